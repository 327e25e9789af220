// Stand-in for the kbeanie image-chooser library: hands the file in a chooser result to its listener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FileChooserManager {

    private FileChooserListener mListener;

    public FileChooserManager(Activity activity) {
    }

    public void setFileChooserListener(FileChooserListener listener) {
        mListener = listener;
    }

    public long queryProbableFileSize(Uri uri, Context context) {
        if (uri == null) {
            return 0;
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void submit(int requestCode, Intent data) {
        if (data == null || data.getData() == null) {
            mListener.onError("No file chosen");
        } else {
            // Unlike the library, which first copies the file on a worker thread, this calls the
            // listener at once with the raw Uri.
            mListener.onFileChosen(new ChosenFile(data.getData()));
        }
    }
}
