/*
 * Shows measured u′v′ chromaticity points on a CIE 1976 chart image that can be panned and
 * pinch-zoomed, and lets the user pick the highlighted measurement from a popup. Measurements come
 * from the "measurements" parcelable array in the arguments. Layout callbacks and menu choices
 * both call redrawChart, which builds a chart the size of the smaller layout side, fed by the
 * inner DataSource. DataSource reads the fragment's measurement array and selected index directly.
 * onTouch keeps a NONE/DRAG/ZOOM state and pushes the resulting matrix to the image view after
 * every event.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.CIE1976Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChartDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CIE1976GraphFragment extends Fragment
                          implements ViewTreeObserver.OnGlobalLayoutListener,
                          View.OnClickListener, PopupMenu.OnMenuItemClickListener,
                          View.OnTouchListener {
        private static final String TAG="CIE1976GraphFragment";

    /**
     * Root view whose width and height size the chart; its observer calls onGlobalLayout until
     * onStop.
     */
    private RelativeLayout mLayout;
    private ImageView mImageView;
    /**
     * Highlighted measurement index, 0 by default and replaced by the chosen popup item id.
     */
    private int mSelectedMeasurementId;
    private Measurement[] mMeasurements;

/**
 * Touch transform and its snapshot from gesture start; moves always rebuild from the snapshot.
 */
Matrix matrix = new Matrix();
Matrix savedMatrix = new Matrix();

/**
 * Gesture states: DRAG from first touch, ZOOM once two fingers are more than 10 px apart, NONE
 * after a lift.
 */
static final int NONE = 0;
static final int DRAG = 1;
static final int ZOOM = 2;
int mode = NONE;

PointF start = new PointF();
PointF mid = new PointF();
float oldDist = 0f;
/**
 * Zoom kept from earlier pinches (scale) and the live pinch factor (nScale); their product is held
 * between 1 and 2.
 */
float scale = 1f;
float nScale = 1f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
               Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        Activity act = getActivity();
        // Elements are copied into a Measurement array, since the Parcelable[] itself cannot be
        // cast.
        Parcelable[] tmp = bundle.getParcelableArray("measurements");
        mMeasurements = new Measurement[tmp.length];
        System.arraycopy(tmp, 0, mMeasurements, 0, tmp.length);
        
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_graph, container, false);
        // The chart is drawn from layout callbacks, once the layout has real dimensions.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        
        mImageView = (ImageView)mLayout.findViewById(R.id.imageview);
        // Needed so setImageMatrix from onTouch actually moves and scales the image.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        
        TextView tv = (TextView)mLayout.findViewById(R.id.title_textview);
        tv.setText(S.localizedNameForParam(act, "CIE1976"));
        // The u′v′ label is shown only when a measurement exists; a tap on it reaches onClick.
        if (mMeasurements.length >= 1) {
            tv = (TextView)mLayout.findViewById(R.id.action_textview);
            Measurement m = mMeasurements[mSelectedMeasurementId];
            tv.setText(String.format("u'=%.4f, v'=%.4f", m.getU(), m.getV()));
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(this);
        }
        return mLayout;
    }

    @Override
    public void onStop()
    {
        mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onStop();
    }
    
    @Override
    public void onGlobalLayout()
    {
        redrawChart();
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // The item id was set to the array index in onClick.
        mSelectedMeasurementId = item.getItemId();
        TextView tv = (TextView)mLayout.findViewById(R.id.action_textview);
        Measurement m = mMeasurements[mSelectedMeasurementId];
        tv.setText(String.format("u'=%.4f, v'=%.4f", m.getU(), m.getV()));
        redrawChart();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only offers a choice when there are at least two measurements.
        if (mMeasurements.length >= 2) {
            PopupMenu popup = new PopupMenu(getActivity(), v);
            Menu menu = popup.getMenu();
            
            for (int i = 0; i < mMeasurements.length; ++i) {
                // Picks st, nd or rd from the last digit unless the last two digits are 11–13: 3
                // gives "rd", 13 gives "th", 23 gives "rd".
                int ordial = i + 1;
                String suffix = "th";
                int d = ordial % 100;
                int c = ordial % 10;
                if ((c == 1) && (d != 11))
                    suffix = "st";
                if ((c == 2) && (d != 12))
                    suffix = "nd";
                if ((c == 3) && (d != 13))
                    suffix = "rd";
                
                // The item id is the array index, read back in onMenuItemClick.
                menu.add(Menu.NONE, i, i,
                        String.format(getActivity().getString(R.string.fmt_ordial_result), ordial, suffix));
            }
            popup.setOnMenuItemClickListener(this);
            popup.show();
        }
    }
    /**
     * Averages pointers 0 and 1 into point; requires two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    /**
     * Distance between pointers 0 and 1: (10,10) and (13,14) give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    private void redrawChart()
    {
        try {
            // Square chart with no margin: a 600x900 layout gives 600x600.
            int size = Math.min(mLayout.getWidth(), mLayout.getHeight());
            AssetManager am = getActivity().getAssets();
            InputStream is = am.open("bkg_cie1976.png");
            
    
            CIE1976Chart chart = new CIE1976Chart(size, size, new DataSource(), BitmapFactory.decodeStream(is));
            is.close();
            // The colour temperature is set only when a measurement exists to read it from.
            if (mMeasurements.length >= 1)
                chart.dataCCT = mMeasurements[mSelectedMeasurementId].getTemperature();
            mImageView.setImageDrawable(new BitmapDrawable(getResources(), chart.draw()));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

@Override
public boolean onTouch(View v, MotionEvent event) {
    // While dragging, a second finger more than 10 px away starts zoom. The current transform is
    // snapshotted, the finished pinch factor is folded into scale, and mid records the pinch
    // centre.
    if (event.getPointerCount() == 2 && mode == DRAG) {
        oldDist = spacing(event);
        Log.d(TAG, "oldDist=" + oldDist);
        if (oldDist > 10f) {
            savedMatrix.set(matrix);
            scale *= nScale;
            nScale = 1f;
            midPoint(mid, event);
            Log.d(TAG, "mode=ZOOM" );
            mode = ZOOM;
        }
    }

    // Masking drops the pointer index so ACTION_POINTER_UP matches for any finger.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {

    case MotionEvent.ACTION_DOWN:
        savedMatrix.set(matrix);
        start.x = event.getX();
        start.y = event.getY();
        Log.d(TAG, "mode=DRAG" ); //write to LogCat
        mode = DRAG;
        break;

    case MotionEvent.ACTION_UP:
    // Any finger lift ends the gesture; a new drag needs a fresh ACTION_DOWN.
    case MotionEvent.ACTION_POINTER_UP:
        mode = NONE;
        Log.d(TAG, "mode=NONE" );
        break;

    case MotionEvent.ACTION_MOVE:

        // The translation is the total offset since the down point, applied to the snapshot.
        if (mode == DRAG) {
            //just drag

            Log.d(TAG, "mode=DRAG! " + (event.getX() - start.x) + " " + (event.getY() - start.y));
            matrix.set(savedMatrix);
            matrix.postTranslate(event.getX() - start.x, event.getY()
                    - start.y); // create the transformation in the matrix of points

        } else if (mode == ZOOM) {
            //pinch zooming
            float newDist = spacing(event);
            // Near-touching fingers (10 px or less) are ignored so the ratio to oldDist stays
            // stable.
            if (newDist > 10f) {
                matrix.set(savedMatrix);
                nScale = newDist / oldDist;
                Log.d(TAG, "0newDist=" + newDist + " " + nScale + " " + scale);
                // Keeps the total zoom within [1, 2]: scale 1.2 with ratio 0.5 would give 0.6, so
                // nScale becomes 1/1.2 ≈ 0.83.
                if (scale * nScale > 2f)
                    nScale = 2f / scale;
                
                if (scale * nScale < 1f)
                    nScale = 1f / scale;
                Log.d(TAG, "1newDist=" + newDist + " " + nScale + " " + scale);
                matrix.postScale(nScale, nScale, mid.x, mid.y); // create the transformation in the matrix of points
            }
        }

        break;
    }

    mImageView.setImageMatrix(matrix); // display the transformation on screen

    return true; // indicate event was handled
}


/**
 * Data adapter that reads the enclosing fragment's array and selection each time it is queried.
 */
@SuppressLint("DefaultLocale")
private class DataSource extends TwoDimentionalChartDataSource {

    @Override
    public int numberOfSpecialGroups(Chart chart) {
        return 2;
    }

    @Override
    public ArrayList<Integer> indexesForSpecialGroup(Chart chart, int index) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        // Group 1 is the selected measurement alone; other group indexes list the rest.
        if (index == 1)
            result.add(mSelectedMeasurementId);
        else {
            for (int i = 0; i < mMeasurements.length; ++i)
                if (i != mSelectedMeasurementId)
                    result.add(i);
        }
        return result;
    }

    @Override
    public int numberOfDataPoints(Chart chart) {
        // One u′ and one v′ value per measurement.
        return 2 * mMeasurements.length;
    }
    
    @Override
    public double valueAtIndex(Chart chart, int index) {
        // Interleaved order: index 4 is measurement 2's u′, and index 5 is its v′.
        Measurement m = mMeasurements[index / 2];
        Float num;
        if ((index % 2) == 0)
            num = m.getU();
        else
            num = m.getV();

        return num.floatValue();
    }
}
}
