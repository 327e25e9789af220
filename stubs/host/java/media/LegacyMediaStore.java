// Stand-in for the platform's media store holding the gallery's pictures: images indexed by file path (_data).
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Keeps the path of each image inserted (id = position + 1), finds an image by its path or its Uri and opens its file.
 * Robolectric's own media store keeps no _data value; the app reads a picked photo's file path from it.
 */
public class LegacyMediaStore extends ContentProvider {
    private final List<String> mPaths = new ArrayList<>();

    public static void install() {
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        for (int i = 0; i < mPaths.size(); i++)
            if (selection == null ? uri.getLastPathSegment().equals(String.valueOf(i + 1)) : mPaths.get(i).equals(args[0]))
                c.addRow(new Object[] {i + 1, mPaths.get(i)});
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mPaths.add(values.getAsString(MediaStore.Images.Media.DATA));
        return ContentUris.withAppendedId(uri, mPaths.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(mPaths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
