// Stand-in for the kbeanie image-chooser library: the file handed back by FileChooserManager.
package com.kbeanie.imagechooser.api;

import android.net.Uri;

public class ChosenFile {
    final Uri uri;

    ChosenFile(Uri uri) {
        this.uri = uri;
    }
}
