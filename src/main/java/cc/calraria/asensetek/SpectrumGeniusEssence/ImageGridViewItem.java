/*
 * Holds the Uri of one grid image, which the adapter loads and compares against the activity's
 * selection.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.net.Uri;

public class ImageGridViewItem {

    private Uri imageUri;

    public ImageGridViewItem(Uri imageUri) {
        this.imageUri = imageUri;
    }


    public Uri getUri() {
        return imageUri;
    }

    public void setUri(Uri uri) {
        this.imageUri = uri;
    }
}
