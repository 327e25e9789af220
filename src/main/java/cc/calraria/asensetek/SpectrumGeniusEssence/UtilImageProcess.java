/*
 * Creates, decodes, scales and writes image files for capture and record storage. Both forms of
 * getBitmapAspectFill do the shared decoding: they read the bounds, read the EXIF orientation,
 * decode with a sample size, retry through the ContentResolver when the path fails as a file, and
 * rotate the pixels upright. compressImage and saveImageFileToRecordFolder run it and re-encode
 * the result to a file. cleanTempImage deletes image-*.png files from each trial's metadata
 * folder.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class UtilImageProcess {

    /**
     * createTempFile inserts a generated number between prefix and suffix, so two calls in the
     * same second still get distinct JPEG_stamp_N.jpg names in the app's Pictures subfolder.
     */
    public static File createImageFile(Context ctx) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        String rootPath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + "/" + ctx.getString(R.string.app_name) + "/";

        File storageDir = new File(rootPath);
        storageDir.mkdirs();

        File image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );


        return image;
    }

    /**
     * Decoding at the image's own bounds makes the scale factor min(w/w, h/h) = 1. The full-size
     * image is then rewritten in place as JPEG at the given quality, with the EXIF rotation
     * applied to the pixels. If decoding returns null the file is left untouched, because the
     * output stream is opened only afterward.
     */
    public static void compressImage(Context ctx, String path, int quality) {
        File imageFile = new File(path);
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bmOptions);

            Bitmap bmp = getBitmapAspectFill(ctx, path, bmOptions.outWidth, bmOptions.outHeight);
            if (bmp == null) return;
            FileOutputStream fout = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            fout.close();
        } catch (IOException e) {
        }
    }

    /**
     * createNewFile returns false for an existing file, and the stream that follows still
     * truncates and rewrites it.
     */
    public static File getAttachFile(String filePath, Bitmap img) {
        File attachFile = new File(filePath);
        try {
            attachFile.createNewFile();
            FileOutputStream fout = new FileOutputStream(attachFile);
            // PNG ==> 無壓縮, 100% 複製原圖
            // 註: 參數2 當為 png 時並未做任何壓縮, 所以無論你給任何值, 產出結果都一樣
            img.compress(Bitmap.CompressFormat.PNG, 30, fout);
            fout.close();
        } catch (IOException e) {
        }

        return attachFile;
    }

    public static void saveImageFileToRecordFolder(Context ctx, String destPath, String sourcePath){
        if( sourcePath == null || sourcePath.length() == 0 )
            return;

        File saveFile = new File(destPath);
        try {
            boolean isSuccess = saveFile.createNewFile();
            // A thumbnail is written only when destPath did not exist before, so an existing
            // record image is never replaced.
            if( isSuccess ){

                // With a 300x300 target, a 4000x3000 photo gives min(13, 10) = 10. The decoder
                // rounds this down to the power of two 8, yielding a 500x375 bitmap before
                // rotation.
                Bitmap bmp = getBitmapAspectFill(ctx, sourcePath, 300, 300);
                if (bmp == null) {
                    // Removes the empty file created above, so a later call can create it again
                    // and retry.
                    saveFile.delete();
                    return;
                }
                FileOutputStream fout = new FileOutputStream(saveFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 1, fout);
                fout.close();
            }

        } catch (IOException e) {
        }

    }

    /**
     * Decodes at a reduced size that keeps both sides at least newWidth by newHeight, as a fill
     * crop needs, then turns the image upright by its EXIF orientation. Returns null when the EXIF
     * data can't be read or the fallback stream can't be opened.
     */
    public static Bitmap getBitmapAspectFill(Context ctx, String path, int newWidth, int newHeight){

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;



        // 將圖片轉正
        int rotate = 0;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations set an angle; mirrored or transposed orientations leave
        // rotate at 0.
        if ( orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotate = 90;
        }else if ( orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotate = 180;
        }else if( orientation == ExifInterface.ORIENTATION_ROTATE_270 ){
            rotate = 270;
        }

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / newWidth, photoH / newHeight);

        Log.d("yc", "Facor " + scaleFactor + " " + path + " "  + newWidth + " " + newHeight );

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeFile(path, bmOptions);

        // 如果圖片檔路徑讀取失敗
        // 改用 ContentResolver 以 Uri 讀取
        if( bm==null ) {
            try {
                Uri imageUri = Uri.parse(path);
                bm = BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(imageUri), null, bmOptions);
            }catch( FileNotFoundException e ){
                e.printStackTrace();
                return null;
            }
        }

        // 將圖片轉正
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // For 90 or 270 degrees the new bitmap has its width and height swapped; at 0 it holds the
        // same pixels.
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

        return bm;
    }

    /**
     * Scales by a factor instead of a target size. inSampleSize is 1/scale truncated, so 0.25
     * gives 4, and 0.3 gives 3, which the decoder rounds down to 2.
     */
    public static Bitmap getBitmapAspectFill(Context ctx, String path, float scale){

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;



        // 將圖片轉正
        int rotate = 0;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if ( orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotate = 90;
        }else if ( orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotate = 180;
        }else if( orientation == ExifInterface.ORIENTATION_ROTATE_270 ){
            rotate = 270;
        }

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inPurgeable = true;
        // The decode overwrites these targets, writing the decoded size back into outWidth and
        // outHeight. The crop below therefore uses the decoded size, for example 1000x750 for a
        // 4000x3000 image at scale 0.25.
        bmOptions.outWidth  = (int)(photoW * scale);
        bmOptions.outHeight = (int)(photoH * scale);
        bmOptions.inSampleSize = (int)(1f / scale);
        Bitmap bm = BitmapFactory.decodeFile(path, bmOptions);

        // 如果圖片檔路徑讀取失敗
        // 改用 ContentResolver 以 Uri 讀取
        if( bm==null ) {
            try {
                Uri imageUri = Uri.parse(path);
                bm = BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(imageUri), null, bmOptions);
            }catch( FileNotFoundException e ){
                e.printStackTrace();
                return null;
            }
        }

        // 將圖片轉正
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        bm = Bitmap.createBitmap(bm, 0, 0, bmOptions.outWidth, bmOptions.outHeight, matrix, true);


        return bm;
    }

    // Delete the temporary image files in each trial's folder
    public static final void cleanTempImage(List<Trial> trials){
        Iterator<Trial> itrTrial = trials.iterator();
        while (itrTrial.hasNext()) {
            Trial trial = itrTrial.next();
            File storagePath = new File(trial.getStorageMetaPath());
            FilenameFilter imageFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    boolean flag = false;
                    int idx;
                    // A name matches when it starts with image- and its text from the last dot
                    // contains .png: image-3.png and image-3.pngx match, but image-3.png.bak does
                    // not.
                    if (name.startsWith("image-",0) &&
                            (name.lastIndexOf('.')>0)){
                        idx = name.lastIndexOf('.');
                        if( name.substring(idx).contains(".png") ){
                            flag = true;
                        }
                    }
                    return flag;
                }
            };
            File[] files = storagePath.listFiles(imageFilter);
            // listFiles returns null when the folder is missing or unreadable, so such trials are
            // skipped.
            if (files != null){
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
