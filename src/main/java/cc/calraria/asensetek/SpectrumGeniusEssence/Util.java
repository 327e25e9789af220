/*
 * Static helpers used across the app: Base64 and XOR string decoding, building save names and
 * folder names from a remark, a user name and a time stamp, resolving HTML assets with a locale
 * fallback, formatting measurement conditions into a note line, composing and capturing bitmaps,
 * and turning files into shareable Uris. The methods keep no state between calls. combineNotes
 * reads the unit setting from S.pref and treats BaseActivity.DEFAULT_VALUE as a missing
 * measurement. UriFromFile chooses by platform level between a file Uri and getImageContentUri,
 * which tries a MediaStore lookup before the app's FileProvider.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    public static int getSizeofInteger(){
        // Integer.SIZE counts bits, so dividing by the 8 bits of a byte gives 4, the byte width of
        // a Java int.
        return Integer.SIZE / Byte.SIZE;
    }

    /**
     * Base64-decodes the input, then XORs each byte with a key byte chosen by index modulo
     * txtKeyLen, which is one less than the key's byte length. For a 5-byte key, byte 6 of the
     * text uses key byte 6 % 4 = 2, and key byte 4 never takes part. The result bytes are read
     * back in the platform's default charset.
     */
    public static String xorDecrypt (String base64KeyText, String key){
        byte[] keyText = Base64.decode(base64KeyText, Base64.DEFAULT);
        int keyTextLen = keyText.length;
        byte[] txtKey = key.getBytes();
        int txtKeyLen = txtKey.length - 1;

        int i;
        byte outStr[] = new byte[keyTextLen];
        for (i = 0; i < keyTextLen; i++) {
            outStr[i] = (byte) (keyText[i] ^ txtKey[i % txtKeyLen]);
        }
        return new String(outStr);
    }

    /**
     * The result is the Base64 payload read back as a string in the platform's default charset; if
     * an encoding exception is caught it stays empty.
     */
    public static String decode(String base64Text, String key){
        String retkey = "";
        String retvalue = "";
        try {
            retkey = Base64.encodeToString(key.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] txt = Base64.decode(base64Text, Base64.DEFAULT);
            retvalue = new String(txt);
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retvalue;
    }


    /**
     * Three name shapes, checked in order. A sample-data remark gives remark-username with no time
     * stamp, so the same sample always maps to one name. A non-empty remark gives
     * remark-username-stamp, and otherwise the name is username-stamp. With remark "R2", username
     * "amy" and ".csv", the second shape is "R2-amy-<stamp>.csv", where the stamp follows
     * yMMdd-HHmmss and a single y prints the full year. The extension is appended as given, so it
     * must carry its own dot.
     */
    public static String getSaveFilename(String remark, String username, String extension, Date dt){
        String retValue = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yMMdd-HHmmss");

        if( SampleData.isSampleData(remark)){
            retValue = String.format("%s-%s%s", remark, username, extension);
        }else if( remark!=null && remark.length() > 0 ) {
            retValue = String.format("%s-%s-%s%s", remark, username, sdf.format(dt), extension);
        }else{
            retValue = String.format("%s-%s%s", username, sdf.format(dt), extension);
        }
        return retValue;
    }

    /**
     * Uses the same three cases as getSaveFilename but adds no extension, so for the same remark,
     * username and Date a record's folder and its file share one stem.
     */
    public static String getFolderName(String remark, String username, Date dt){
        String retValue = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yMMdd-HHmmss");

        if( SampleData.isSampleData(remark)){
            retValue = String.format("%s-%s", remark, username);
        }else if( remark!=null && remark.length() > 0 ) {
            retValue = String.format("%s-%s-%s", remark, username, sdf.format(dt));
        }else{
            retValue = String.format("%s-%s", username, sdf.format(dt));
        }

        return retValue;
    }

    /**
     * Queries the content Uri for the MediaStore DATA column and returns the first row's value, or
     * null when the cursor has no rows; the cursor is closed in both cases.
     */
    public static String getRealPathFromURI(Context ctx, Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = ctx.getContentResolver().query(contentUri, proj, null, null, null);
        if(cursor.moveToFirst()){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    public static String getAssetFilePathNoLocale(Context ctx, String assetName) {

        AssetManager assetManager = ctx.getResources().getAssets();
        String localFullPath = null;

        InputStream input;
        try {
            input = assetManager.open(assetName + ".html");
            if (input != null)
                input.close();
            localFullPath = "file:///android_asset/" + assetName + ".html";
        }
        catch (IOException e) {
            localFullPath = "file:///android_asset/" + assetName + ".html";
        }

        return localFullPath;
    }

    /**
     * Probes for a page suffixed with the code_locale string resource and falls back to the
     * English page if opening it throws. With code "fr" and asset "help", the result is
     * help_fr.html when that asset exists and help_en.html otherwise; the English page itself is
     * not probed.
     */
    public static String getAssetFilePath(Context ctx, String assetName) {

        AssetManager assetManager = ctx.getResources().getAssets();
        String localFullPath = null;
        // Check if there is a local translation or use English as default
        String lang_code = ctx.getString(R.string.code_locale);
        InputStream input;
        try {
            input = assetManager.open(assetName + "_" + lang_code + ".html");
            if (input != null)
                input.close();
            localFullPath = "file:///android_asset/" + assetName + "_" + lang_code + ".html";
        }
        catch (IOException e) {
            localFullPath = "file:///android_asset/" + assetName + "_" + "en" + ".html";
        }

        return localFullPath;
    }


    /**
     * Builds one line in a fixed order: temperature, humidity, distance, lamp warming time,
     * background light, then the free-text note. A numeric argument equal to
     * BaseActivity.DEFAULT_VALUE counts as not measured and is left out, while the background
     * light entry is always written as Yes or No. Each entry ends with ", ", so the line ends with
     * that separator when plainNote is empty.
     */
    public static String combineNotes(Context ctx, String plainNote, float temperature, float humidiy, float distance, float lampWarmingTime, boolean withBackgroundLight){
        String allNotes = "";
        String value = "No";

        if( withBackgroundLight ){
            value = "Yes";
        }

        if( temperature != BaseActivity.DEFAULT_VALUE ){
            // 0 = celsius, 1 = f
            String uniText = "";
            // Any unit setting other than 0 converts the Celsius reading to Fahrenheit: 25 becomes
            // 9*25/5+32 = 77, and 36.6 becomes 97.88, which prints as 97 because the cast
            // truncates.
            if ( S.pref.getInt("PREF_UNIT_SETTING", 0) == 0 ) {
                uniText = ctx.getString(R.string.label_temperature);
            }
            else{
                uniText = ctx.getString(R.string.label_temperatureF);
                temperature = 9.0f * temperature / 5.0f + 32.0f;
            }

            allNotes += uniText + ":" + (int)temperature + ", ";
        }

        // Humidity, distance and warming time print as full floats, such as 45.0, while
        // temperature is truncated to an int.
        if( humidiy != BaseActivity.DEFAULT_VALUE ){
            allNotes += ctx.getString(R.string.label_humidity) + ":" + humidiy + ", ";
        }

        if( distance != BaseActivity.DEFAULT_VALUE ){
            allNotes += ctx.getString(R.string.label_distance) + ":" + distance + ", ";
        }

        if( lampWarmingTime != BaseActivity.DEFAULT_VALUE ){
            allNotes += ctx.getString(R.string.label_lamp_warming_time) + ":" + lampWarmingTime + ", ";
        }

        allNotes += ctx.getString(R.string.label_with_background_light) + ":" + value + ", ";

        if( plainNote.length() > 0 ){
            allNotes += plainNote;
        }

        return allNotes;
    }


    /**
     * @brief combineImagesVertically
     * @param top
     * @param bottom
     * @return combined bitmap
     */
    public static Bitmap combineImagesVertically(Bitmap top, Bitmap bottom) {
        // The canvas takes the wider of the two widths and the sum of the heights. A 100x50 top
        // over an 80x30 bottom gives 100x80, with the bottom drawn at y = 50 and the strip beside
        // the narrower image left transparent.
        int width, height = 0;
        if (top.getWidth() > bottom.getWidth()) {
            width = top.getWidth();
            height = top.getHeight() + bottom.getHeight();
        } else {
            height = top.getHeight() + bottom.getHeight();
            width = bottom.getWidth();
        }

        Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(top, 0f, 0f, null);
        comboImage.drawBitmap(bottom, 0f, top.getHeight(), null);

        Log.d("mikewu", "cs.height: "+cs.getHeight());
        return cs;
    }

    /**
     * Returns the temp folder under external storage with a trailing slash, so callers can append
     * a file name directly; the folder is created if it is missing.
     */
    public static String GetTempPath(){
        String tempPath = Environment.getExternalStorageDirectory().toString() + "/SpectrumGeniusEssence/temp/";
        File f = new File(tempPath);
        if(!f.exists())
            f.mkdir();

        return tempPath;
    }

    /**
     * The background is painted before view.draw so the view's content lands on top, and a view
     * without a background gets white instead of transparent pixels. The view must already be laid
     * out, because the bitmap takes its current size and createBitmap throws for a zero width or
     * height.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }


    public static Uri UriFromFile(Context ctx, File file){
        Uri uri;
        if(Build.VERSION.SDK_INT >= 24){
            uri = getImageContentUri(ctx, file);
        }
        else{
            // Before Android 7, use a file URI.
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    // Get Content URI for an Image File (for Android 7 or later)
    // Example: content://media/external/images/media/111309
    private static Uri getImageContentUri(Context context, File imageFile) {
        // Finds the image in MediaStore by its absolute path. If it is not indexed but exists on
        // disk, the app's FileProvider gives its Uri; if it is not on disk, the result is null.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                // The authority must match the provider declared for this package, or
                // getUriForFile throws IllegalArgumentException.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
            } else {
                return null;
            }
        }
    }
}
