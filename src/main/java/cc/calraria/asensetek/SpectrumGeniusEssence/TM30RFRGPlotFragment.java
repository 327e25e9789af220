/*
 * Computes a TM-30 Rf/Rg point for each measurement passed in the fragment arguments and shows
 * them as a chart image. onCreateView copies the parcelled measurements and takes 401 spectrum
 * values from each. It passes them with the measurement's temperature to
 * SpectrumDataProcessor.CalculateTM30 and stores the resulting point in Rfgs, in the same order as
 * mMeasurements. getTM30Graph builds a TM30RFRGPlotChart from Rfgs and renders it offscreen into a
 * 1024×1024 bitmap for the ImageView. When there is more than one point, tapping the action label
 * opens a list that redraws the chart for all points or for one chosen point. Rfgs must be filled
 * in onCreateView before the picker or the chart reads it.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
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
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TM30Data;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TM30RFRGPlotChart;

import java.util.ArrayList;

public class TM30RFRGPlotFragment extends Fragment {

    /**
     * ALL builds the chart from the whole list; ONE_POINT also passes the chart the index of one
     * entry in Rfgs.
     */
    enum Type {
        ALL, ONE_POINT
    }

    private final static String TAG = "TM30RFRGPlotFragment";

    /**
     * One point per measurement: the x value is shown as Rf and the y value as Rg throughout this
     * class.
     */
    private ArrayList<PointF> Rfgs = new ArrayList<PointF>();
    private RelativeLayout mLayout;
    private ImageView mImageView;

    private Measurement[] mMeasurements;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //init data
        Bundle bundle = getArguments();
        // Expects a Parcelable array under the "measurements" key; arraycopy throws
        // ArrayStoreException if any element is not a Measurement.
        Parcelable[] parcelables = bundle.getParcelableArray("measurements");


        mMeasurements = new Measurement[parcelables.length];
        System.arraycopy(parcelables, 0, mMeasurements, 0, parcelables.length);

        for (int m = 0; m < parcelables.length; m++) {
            // Reads exactly the first 401 spectrum points, so each measurement's list must hold at
            // least that many; each value passes through float before it is stored as a double.
            double[] wave = new double[401];
            for (int i = 0; i < 401; i++) {
                wave[i] = mMeasurements[m].getSpectrumPointList().get(i).getValue().floatValue();
            }

            // The temperature is also narrowed to float before the calculation.
            TM30Data tm30Data = new TM30Data(SpectrumDataProcessor.CalculateTM30(wave, 401, mMeasurements[m].getTemperature().floatValue()));
            Rfgs.add(tm30Data.getRfgs());
        }

        // Inflate the layout for this fragment
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_graph, container, false);
        mImageView = (ImageView) mLayout.findViewById(R.id.imageview);
        // The first image always shows all points; the position argument is ignored for ALL.
        mImageView.setImageBitmap(getTM30Graph(Type.ALL, 0));
        ((TextView) mLayout.findViewById(R.id.title_textview)).setText(R.string.label_tm3015);

        //init Dropmenu
        TextView tv = (TextView) mLayout.findViewById(R.id.action_textview);
        tv.setVisibility(View.VISIBLE);
        // With several points the label reads "None", matching item 0 of the picker. With one
        // point it shows the rounded values, e.g. Rf 84.6 and Rg 101.2 give "Rf = 85 | Rg = 101".
        if (Rfgs.size() > 1)
            tv.setText("None");
        else {
            tv.setText(String.format("Rf = %d | Rg = %d", (int) Math.round(Rfgs.get(0).getPointX()), (int) Math.round(Rfgs.get(0).getPointY())));
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is offered only when there is more than one point to choose from.
                if (Rfgs.size() > 1)
                    ShowRFRGItem();
            }
        });

        return mLayout;
    }


    private void ShowRFRGItem() {
        // Item 0 is "None", which plots all points. Item n is Rfgs entry n-1, so the list is one
        // longer than Rfgs.
        final String[] items = new String[Rfgs.size() + 1];
        items[0] = "None";
        int i = 1;

        for (PointF pt : Rfgs) {
            // Labels are numbered from 1, e.g. a second point of (91.4, 98.6) becomes "(2) Rf=91 |
            // Rg=99".
            items[i] = "(" + i + ") Rf=" + String.valueOf((int) Math.round(pt.getPointX())) + " | Rg=" + String.valueOf((int) Math.round(pt.getPointY()));
            i++;
        }

        AlertDialog.Builder dialog_list = new AlertDialog.Builder(getActivity());
        dialog_list.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mImageView.setImageBitmap(getTM30Graph(Type.ALL, 0));
                } else {
                    // Subtract one to skip the "None" entry and get the Rfgs index.
                    mImageView.setImageBitmap(getTM30Graph(Type.ONE_POINT, which - 1));
                }

                // The label takes the chosen item's text, so it names the selection now on screen.
                TextView tv = (TextView) mLayout.findViewById(R.id.action_textview);
                tv.setText(items[which]);
            }

        });
        dialog_list.show();
    }

    /**
     * Draws into a new ARGB_8888 bitmap of the given size. It paints the view's background
     * drawable first, or white if there is none, then the view itself.
     */
    public static Bitmap getBitmapFromView(View view, int width, int height) {
        //Define a bitmap of the given size
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Builds a new chart view on every call, so switching selections always renders from the
     * current Rfgs.
     */
    private Bitmap getTM30Graph(Type type, int position) {

        View v = null;
        switch (type) {
            case ALL:
                v = new TM30RFRGPlotChart(getActivity(), Rfgs, (float) 1.0);
                break;
            case ONE_POINT:
                v = new TM30RFRGPlotChart(getActivity(), Rfgs, position, (float) 1.0);
                break;
        }
        // setBackgroundColor gives the view a background drawable, so getBitmapFromView paints
        // black here rather than its white fallback.
        v.setBackgroundColor(Color.BLACK);
        return getBitmapFromView(v, 1024, 1024);
    }
}
