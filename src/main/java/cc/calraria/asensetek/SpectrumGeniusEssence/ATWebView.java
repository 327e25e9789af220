/*
 * Extends WebView so callers can read the full vertical scroll range and capture the page as one
 * bitmap, built by stitching the drawing cache taken at successive scroll offsets.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

// this class is wrapper class of WebView class, used to
//          - generate image from webview content
//          - acquire inner content range by webview componet
//
public class ATWebView extends WebView{

    public ATWebView(Context context) {
        super(context);
    }

    public ATWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ATWebView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public int getScrollContentRange(){
        return computeVerticalScrollRange();
    }

    public Bitmap getContentImage(){

        // The remainder of range modulo view height sizes the first strip, so the later
        // full-height strips end exactly at the bottom. For example, with a range of 2500 and a
        // height of 1000, strips of 500, 1000 and 1000 are taken at offsets 0, 500 and 1500. A
        // view with zero height makes the modulo throw ArithmeticException.
        int contentHeight = getScrollContentRange();
        int heightSum = contentHeight % getHeight();
        this.scrollTo(0, 0);
        Bitmap converImg = getDrawingCache();

        if(heightSum>0){
            converImg = Bitmap.createBitmap(converImg, 0, 0, converImg.getWidth(), heightSum);
        } else{
            heightSum = getHeight();
        }

        // Capture stops once the summed height reaches the scroll range or 4096.
        while (heightSum < getScrollContentRange() && heightSum<4096){
            this.scrollTo(0, heightSum);
            Bitmap temp = getDrawingCache();
            converImg = Util.combineImagesVertically(converImg, temp);

            heightSum += getHeight();
            Log.d("jsmith","offset: " + heightSum);
        }

        return converImg;
    }
}
