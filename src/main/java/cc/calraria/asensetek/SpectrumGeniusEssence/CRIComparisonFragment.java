/*
 * Compares the colour rendering of two measurements on one radar chart, with the product names and
 * optional photos of both. The first two measurements in the "measurements" argument array are
 * used. onGlobalLayout calls createCharts, which lazily builds the chart fed by DataSource.
 * Horizontal flings on the chart go through a gesture detector to the host activity's swipe
 * listener, which onAttach fetches.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.BaseChartDataSource;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.CRIComparisonChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;

public class CRIComparisonFragment extends Fragment
                implements ViewTreeObserver.OnGlobalLayoutListener {
    private RelativeLayout mLayout;
    private ImageView mImageView;
    private CRIComparisonChart mCRIChart;
    
    private Measurement mFirstMeasurement;
    private Measurement mSecondMeasurement;
    private GestureDetectorCompat mGestureDetector;
    private OnSwipeTouchListener mParentListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
               Bundle savedInstanceState) {

        // Cleared so each new view builds its own chart on the first layout pass.
        mCRIChart = null;
        Bundle bundle = getArguments();
        Parcelable[] tmp = bundle.getParcelableArray("measurements");
        Measurement[] measurements = new Measurement[tmp.length];
        System.arraycopy(tmp, 0, measurements, 0, tmp.length);
        // Only the first two entries are used, and only when more than one is given.
        if (measurements.length > 1) {
            mFirstMeasurement = measurements[0];
            mSecondMeasurement = measurements[1];
        }

        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_comparison, null);
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mImageView = (ImageView)mLayout.findViewById(R.id.imageview);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setVisibility(View.VISIBLE);
        
        TextView tv = (TextView)mLayout.findViewById(R.id.title_textview);
        tv.setText(getResources().getString(R.string.title_cri));
        
        tv = (TextView)mLayout.findViewById(R.id.first_title_textview);
        tv.setText(mFirstMeasurement.getTrial().getProduct().getName());

        tv = (TextView)mLayout.findViewById(R.id.second_title_textview);
        tv.setText(mSecondMeasurement.getTrial().getProduct().getName());

        // Product photos are optional; a missing or empty path leaves that image view as inflated.
        // Bitmaps are requested at 300x300.
        String tmpString = bundle.getString("firstTrialImagePath");
        if (tmpString != null && tmpString.length() > 0) {
            Bitmap bm = UtilImageProcess.getBitmapAspectFill(getActivity(), tmpString, 300, 300);
            ImageView iv = (ImageView)mLayout.findViewById(R.id.first_imageview);
            iv.setImageBitmap(bm);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        tmpString = bundle.getString("secondTrialImagePath");
        if (tmpString != null && tmpString.length() > 0) {
            Bitmap bm = UtilImageProcess.getBitmapAspectFill(getActivity(), tmpString, 300, 300);
            ImageView iv = (ImageView)mLayout.findViewById(R.id.second_imageview);
            iv.setImageBitmap(bm);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // Returning true keeps the chart receiving the whole touch sequence, so the detector can
        // see complete flings.
        mGestureDetector = new GestureDetectorCompat(getActivity(), new FlingGestureListener());
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        return mLayout;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must be a ComparisonResultActivity; a cast failure is rethrown with a
            // message.
            mParentListener = ((ComparisonResultActivity)activity).getOnSwipeTouchListener();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTouchListener");
        }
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
        createCharts();
    }

    public void createCharts()
    {
        int size = 10;
        // Smaller layout side less a 10 px margin: a 700x1100 layout gives a 690 px square.
        size = Math.min(mLayout.getWidth(), mLayout.getHeight()) - size;
        // Built once per view and reused on later layout passes; the colours are reapplied on each
        // pass.
        if (mCRIChart == null)
            mCRIChart = new CRIComparisonChart(size, size, new DataSource());
        mCRIChart.firstTextColor = getResources().getColor(R.color.Lime);
        mCRIChart.secondTextColor = getResources().getColor(R.color.LightPurple);
        //cri chart must have at least 15 radar points, if not, some default values of 0 will be
        //provided
        mImageView.setImageBitmap(mCRIChart.draw());
    }

    @SuppressLint("DefaultLocale")
    private class DataSource extends BaseChartDataSource
    {
        private static final int NUM_RADAR_POINTS = 15;
        
        @Override
        public int numberOfDataPoints(Chart chart)
        {
            return 2 * NUM_RADAR_POINTS;
        }
        
        @Override
        public int groupOfDataPointIndex(int index)
        {
            // Indexes 0–14 belong to the first measurement (group 0), and 15–29 to the second
            // (group 1).
            return (index < NUM_RADAR_POINTS) ? 0 : 1;
        }
        
        @Override
        public double valueAtIndex(Chart chart, int index)
        {
            RadarPoint rp;
            if (index < NUM_RADAR_POINTS)
                rp = mFirstMeasurement.getRadarPointAtIndex(index);
            else
                rp = mSecondMeasurement.getRadarPointAtIndex(index - NUM_RADAR_POINTS);
            // A missing radar point plots as 0; index 17 reads the second measurement's point 2.
            return (rp == null) ? 0.0 : rp.getValue().floatValue();
        }
    }

/**
 * Forwards a fling's horizontal direction to the host: negative velocity is a left swipe, positive
 * a right swipe, and zero does nothing.
 */
class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		if (velocityX < 0)
			mParentListener.onSwipeLeft();
		else if (velocityX > 0)
			mParentListener.onSwipeRight();
		return super.onFling(event1, event2, velocityX, velocityY);
	}
}
}
