// Stand-in for the kbeanie image-chooser library: the file chooser's callbacks.
package com.kbeanie.imagechooser.api;

public interface FileChooserListener {
    void onFileChosen(ChosenFile file);

    void onError(String reason);
}
