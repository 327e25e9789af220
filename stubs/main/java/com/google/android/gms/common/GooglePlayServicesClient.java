// Stand-in for Google Play services (client callbacks): the connection callbacks of LocationClient.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
