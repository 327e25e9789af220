/*
 * Draws a TM-30 color graphic for the first measurement in its arguments and shows it as a bitmap.
 * onResume and every tap on the action label call getTM30Graph. That method computes TM-30 data
 * for each measurement, builds a TM30ColorChart from the first result and renders it off-screen
 * into a bitmap. Each tap flips Type between 0 and 1 before redrawing, and the chart receives
 * Type.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.PointF;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TM30ColorChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TM30Data;

import java.util.ArrayList;

public class TM30ColorGraphicFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "TM30ColorGraphicFragment";
    private RelativeLayout mLayout;
    private ImageView mImageView;
    private Measurement[] mMeasurements;
    /**
     * Starts at 0, the int default, and onClick toggles it.
     */
    private int Type;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_graph, container, false);
        mImageView =       (ImageView) mLayout.findViewById(R.id.imageview);
        TextView title = (TextView) mLayout.findViewById(R.id.title_textview);
        title.setText(R.string.label_tm3015);
        TextView action = (TextView) mLayout.findViewById(R.id.action_textview);
        action.setText(R.string.label_select_type);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(this);
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The graph is recomputed on every resume, not cached.
        Bitmap tm30Bitmap = getTM30Graph();
        mImageView.setImageBitmap(tm30Bitmap);
    }
    private Bitmap getTM30Graph(){
        Bundle extras = this.getArguments();
        Parcelable[] tmp = extras.getParcelableArray("measurements");
        mMeasurements = new Measurement[tmp.length];
        // A Parcelable[] cannot be cast to Measurement[], so the elements are copied one by one.
        System.arraycopy(tmp, 0, mMeasurements, 0, tmp.length);
        ArrayList<TM30Data> tm30Datas = new ArrayList<TM30Data>();

        for(int i=0;i<tmp.length;i++) {
            double[] wave = new double[401];
            // Each measurement must have at least 401 spectrum points; only the first 401 are
            // used, each converted through float to double.
            for (int j = 0; j < 401; j++) {
                wave[j] = mMeasurements[i].getSpectrumPointList().get(j).getValue().floatValue();
            }
            // Each measurement's temperature is passed in alongside its spectrum.
            TM30Data tm30Data = new TM30Data(SpectrumDataProcessor.CalculateTM30(wave, 401, mMeasurements[i].getTemperature().floatValue()));
            tm30Datas.add(tm30Data);
        }
        // Only the first measurement's result is drawn, and at least one measurement is needed,
        // otherwise get(0) throws.
        ArrayList<PointF> referencePoint = tm30Datas.get(0).getReferencePoint();
        ArrayList<PointF> sourcePoint = tm30Datas.get(0).getSourcePoint();
        // The two integers are the rounded x and y of getRfgs(); for example, 87.6 becomes 88.
        View v = new TM30ColorChart(getActivity(),referencePoint,sourcePoint,
                (int)Math.round(tm30Datas.get(0).getRfgs().x),(int)Math.round(tm30Datas.get(0).getRfgs().y),Type,1.0F);
        v.setBackgroundColor(Color.BLACK);
        // The chart is never attached to a window; it is drawn straight into a 1024 by 1024
        // bitmap.
        return getBitmapFromView(v,1024,1024);
    }
    @Override
    public void onClick(View view) {
        // Any value other than 0 becomes 0, so Type only alternates between 0 and 1.
        if(Type ==0)
            Type = 1;
        else
            Type = 0;
        Bitmap tm30Bitmap = getTM30Graph();
        mImageView.setImageBitmap(tm30Bitmap);
    }
    public static Bitmap getBitmapFromView(View view, int destWidth, int destHeight) {
        //Define a bitmap of the requested size
        Bitmap returnedBitmap = Bitmap.createBitmap(destWidth, destHeight,Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        // The black color set on the chart is its background drawable, so this branch paints it; a
        // view without a background gets white instead.
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }   else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
}
