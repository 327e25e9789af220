// Stand-in for Google Play services location (LocationClient): connects at once; the fix is the platform LocationManager's newest last known one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {

    private final Context mContext;
    private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
    }

    /**
     * Unlike Play services, which connects asynchronously and can report failure, this stub calls
     * onConnected at once inside connect.
     */
    public void connect() {
        mCallbacks.onConnected(null);
    }

    public void disconnect() {
    }

    public Location getLastLocation() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
