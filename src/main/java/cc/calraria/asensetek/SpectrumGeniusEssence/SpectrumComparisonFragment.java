/*
 * Shows two measurements' spectra on one chart image, with a seek bar that picks a point index and
 * shows both values there, and a switch between stored values and lux-scaled values. onCreateView
 * reads the "measurements" argument, fills the titles, thumbnails and first-point readouts, and
 * wires the seek bar, the switch and a fling detector on the chart image. The chart is built only
 * in onGlobalLayout through createCharts, once the layout has a size; until then mSpectrumChart is
 * null and the switch handler does nothing. The handlers share mIsNormalized and mProgress, and
 * DataSource reads the same fields whenever the chart reloads. Flings go to the swipe listener of
 * the hosting ComparisonResultActivity.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.BaseChartDataSource;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.SpectrumComparisonChart;

import java.util.List;

public class SpectrumComparisonFragment extends Fragment implements
		ViewTreeObserver.OnGlobalLayoutListener,
		SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener
{
	/**
	 * Wavelength shown at seek bar position 0; the label is derived from the index as progress +
	 * 380, so position 25 reads "405nm", not from each point's own wavelength.
	 */
	private static final int MIN_WAVE = 380;
	private static final String STR_SPECTRUM_POINT_FORMAT = "%.2f";

	private static final String STR_NM_FORMAT = "%dnm";
	private SpectrumComparisonChart mSpectrumChart;
	private Measurement mFirstMeasurement;
	private Measurement mSecondMeasurement;
	/**
	 * Last seek bar index, reused by onCheckedChanged to refresh the readouts after a toggle.
	 */
	private int mProgress;
	/**
	 * True shows stored point values; false scales each value by the measurement's lux over the
	 * activity's unnormalized lux, in the readouts, the chart data and maxY alike.
	 */
	private boolean mIsNormalized;

	private RelativeLayout mLayout;
	private SeekBar mSeekbar;
	private ImageView mImageView;
	private TextView mFirstValueTextview;
	private TextView mSecondValueTextview;
	private TextView mNMTextview;
	private GestureDetectorCompat mGestureDetector;
	/**
	 * Set in onAttach, which runs before onCreateView, so the fling listener always has a target.
	 */
	private OnSwipeTouchListener mParentListener;

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState)
	{
		// State is reset on each view creation; the chart is rebuilt on the next layout pass.
		mSpectrumChart = null;
		mProgress = 0;
		mIsNormalized = true;
		
		Bundle extras = getArguments();
		Parcelable[] tmp = extras.getParcelableArray("measurements");
		Measurement[] measurements = new Measurement[tmp.length];
		// System.arraycopy checks each element and throws ArrayStoreException if an entry is not a
		// Measurement.
		System.arraycopy(tmp, 0, measurements, 0, tmp.length);
		// Only the first two entries are used; any further ones are ignored.
		if (measurements.length > 1)
		{
			mFirstMeasurement = measurements[0];
			mSecondMeasurement = measurements[1];
		}
				
		mLayout = (RelativeLayout)inflater.
			inflate(R.layout.fragment_spectrum_comparison, null);
		// The chart needs the layout's real width and height, which are known only after layout;
		// the listener is removed in onStop.
		mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

		mImageView = (ImageView) mLayout.findViewById(R.id.imageview);
		// MATRIX keeps the chart bitmap at its own pixel size instead of fitting it to the view.
		mImageView.setScaleType( ImageView.ScaleType.MATRIX );

		String firstImagePath = extras.getString("firstTrialImagePath");
		if (firstImagePath != null && firstImagePath.length() > 0)
		{
			// The thumbnail is decoded to fill 300x300 keeping aspect; a null or empty path leaves
			// the layout's default image.
			Bitmap bm = UtilImageProcess.getBitmapAspectFill(
					getActivity(), firstImagePath, 300, 300);
			ImageView iv = (ImageView) mLayout.findViewById(R.id.first_imageview);
			iv.setImageBitmap( bm );
			iv.setScaleType( ImageView.ScaleType.FIT_CENTER );
		}
		String secondImagePath = extras.getString("secondTrialImagePath");
		if (secondImagePath != null && secondImagePath.length() > 0)
		{
			Bitmap bm = UtilImageProcess.getBitmapAspectFill(
					getActivity(), secondImagePath, 300, 300);
			ImageView iv = (ImageView) mLayout.findViewById(R.id.second_imageview);
			iv.setImageBitmap( bm );
			iv.setScaleType( ImageView.ScaleType.FIT_CENTER );
		}

		TextView tv = (TextView)mLayout.findViewById(R.id.first_title_textview);
		tv.setText(mFirstMeasurement.getTrial().getProduct().getName());
		tv = (TextView)mLayout.findViewById(R.id.second_title_textview);
		tv.setText(mSecondMeasurement.getTrial().getProduct().getName());

		mNMTextview = (TextView)mLayout.findViewById(R.id.nm_textview);
		// Initial readouts match seek bar position 0, e.g. "380nm" and each measurement's first
		// value.
		mNMTextview.setText(String.format(STR_NM_FORMAT, MIN_WAVE));
		mFirstValueTextview = (TextView)mLayout.findViewById(R.id.first_value_textview);
		mFirstValueTextview.setText(String.format(STR_SPECTRUM_POINT_FORMAT, 
				mFirstMeasurement.getSpectrumPointList().get(0).getValue()));
		mSecondValueTextview = (TextView)mLayout.findViewById(R.id.second_value_textview);
		mSecondValueTextview.setText(String.format(STR_SPECTRUM_POINT_FORMAT, 
				mSecondMeasurement.getSpectrumPointList().get(0).getValue()));
		Switch normalizedSwitch = (Switch)mLayout.findViewById(R.id.normalized_switch);
		normalizedSwitch.setOnCheckedChangeListener(this);
		mSeekbar = (SeekBar) mLayout.findViewById(R.id.seekbar);
		mSeekbar.setOnSeekBarChangeListener(this);
		// The maximum is the point count minus one, so every position is a valid index into the
		// first list; the second list is read with the same index.
		mSeekbar.setMax(mFirstMeasurement.getSpectrumPointList().size() - 1);
		mSeekbar.setProgress(0);
		mGestureDetector = new GestureDetectorCompat(
				getActivity(), new FlingGestureListener());
		mImageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				mGestureDetector.onTouchEvent(event);
				// Consuming every touch lets the detector see the whole down-move-up sequence it
				// needs to recognise a fling.
				return true;
			}
		});

		return mLayout;
	}
	
	class FlingGestureListener extends GestureDetector.SimpleOnGestureListener 
	{
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, 
	    		float velocityX, float velocityY) 
	    {
	    	// Negative horizontal velocity means the finger moved left; zero velocity calls
	    	// neither listener.
	    	if (velocityX < 0) 
	    	{
	    		mParentListener.onSwipeLeft();
	    	} 
	    	else if (velocityX > 0) 
	    	{
	    		mParentListener.onSwipeRight();
	    	}
	    	return super.onFling(e1, e2, velocityX, velocityY);
	    }
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try 
		{
			// The host must be a ComparisonResultActivity; otherwise the cast failure is rethrown
			// with the activity's name in the message.
			mParentListener = ((ComparisonResultActivity)activity).getOnSwipeTouchListener();
    	} 
		catch (ClassCastException e) 
		{
            throw new ClassCastException(activity.toString()
                    + " must implement OnTouchListener");
        }
	}

	@Override
	public void onStop()
	{
		// Stops createCharts from running on later layout passes once the fragment is stopped.
		mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		super.onStop();
	}
	
	@Override
	public void onGlobalLayout()
	{
		// Runs on every layout pass, not just the first; createCharts reuses the existing chart
		// and only redraws.
		createCharts();
	}

	/**
	 * OnCheckedChangeListener
	 */
	@Override
	public void onCheckedChanged(CompoundButton switchBtn, boolean isChecked)
	{
		// Before the first layout there is no chart, so the toggle is ignored and mIsNormalized
		// stays unchanged.
		if (mSpectrumChart != null)
		{
			mIsNormalized = isChecked;
			// 1.0 is the normalized ceiling and also the floor for the scaled case; e.g. lux 500,
			// unnormalized lux 250 and peak value 0.8 give 500*0.8/250 = 1.6, so maxY becomes 1.6.
			float maxY = 1.0f;
			if ( !mIsNormalized )
			{
				List<SpectrumPoint> spectrumPoints = null;
				spectrumPoints = mFirstMeasurement.getSpectrumPointList();
				for (int i = 0; i < spectrumPoints.size(); i++)
				{
					SpectrumPoint sp = spectrumPoints.get(i);
					float floatValue = sp.getValue();
					maxY = Math.max(maxY, mFirstMeasurement.getLux() * 
							floatValue / 
							(float) ((ComparisonResultActivity)getActivity()).getmFirstUnNormalizedLux());
				}

				spectrumPoints = mSecondMeasurement.getSpectrumPointList();
				for (int i = 0; i < spectrumPoints.size(); i++)
				{
					SpectrumPoint sp = spectrumPoints.get(i);
					float floatValue = sp.getValue();
					maxY = Math.max(maxY, mSecondMeasurement.getLux() * 
							floatValue / 
							(float) ((ComparisonResultActivity)getActivity()).getmSecondUnNormalizedLux());
				}
			}
			// Axis ceiling and mode are set before reloadData so DataSource returns values for the
			// new mode; the call to onProgressChanged then refreshes the readouts and indicator at
			// the stored index.
			mSpectrumChart.maxY = maxY;
			mSpectrumChart.isNormalized = mIsNormalized;
			mSpectrumChart.reloadData();
			mImageView.setImageBitmap(mSpectrumChart.draw());
			onProgressChanged(mSeekbar, mProgress, false);
		}
	}
	
	/**
	 * OnSeekBarChangeListener
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		String firstValue;
		String secondValue;
		
		// Uses the same lux-over-unnormalized-lux scaling as DataSource and the maxY loop, so
		// readouts match the plotted curve.
		if ( !mIsNormalized )
		{
			float floatValue = mFirstMeasurement.getSpectrumPointList().get(progress).getValue();
			float value = (mFirstMeasurement.getLux() * floatValue) / 
					(float) ((ComparisonResultActivity)getActivity()).getmFirstUnNormalizedLux();
			firstValue = String.format(STR_SPECTRUM_POINT_FORMAT, value);
			floatValue = mSecondMeasurement.getSpectrumPointList().get(progress).getValue();
			value = (mSecondMeasurement.getLux() * floatValue) / 
					(float) ((ComparisonResultActivity)getActivity()).getmSecondUnNormalizedLux();
			secondValue = String.format(STR_SPECTRUM_POINT_FORMAT, value);
		}
		else
		{
			firstValue = String.format(STR_SPECTRUM_POINT_FORMAT,
					mFirstMeasurement.getSpectrumPointList().get(progress).getValue());
			secondValue = String.format(STR_SPECTRUM_POINT_FORMAT, 
					mSecondMeasurement.getSpectrumPointList().get(progress).getValue());
		}
		mProgress = progress;
		mNMTextview.setText(String.format(STR_NM_FORMAT, progress+MIN_WAVE));
		mFirstValueTextview.setText( firstValue );
		mSecondValueTextview.setText(secondValue);

		// The readouts update even before the chart exists; only the indicator redraw waits for
		// it.
		if (mSpectrumChart != null)
		{
			// Moves the vertical marker to the selected point and redraws without reloading data.
			mSpectrumChart.indicatorLineIndex = progress;
			mImageView.setImageBitmap( mSpectrumChart.draw() );
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@SuppressLint("DefaultLocale")
	private class DataSource extends BaseChartDataSource
	{
		@Override
		public int numberOfDataPoints(Chart chart)
		{
			return mFirstMeasurement.getSpectrumPointList().size()*2 +
					mSecondMeasurement.getSpectrumPointList().size()*2;
		}

		@Override
		public int groupOfDataPointIndex(int index)
		{
			// With 401 points in the first list, indices 0 to 801 are group 0 and 802 onward are
			// group 1.
			return index < mFirstMeasurement.getSpectrumPointList().size()*2 ? 0:1;
		}

		@Override
		public double valueAtIndex(Chart chart, int index)
		{
			List<SpectrumPoint> spectrumPoints = null;
			double adjustFactor;
			if (index < mFirstMeasurement.getSpectrumPointList().size()*2)
			{
				spectrumPoints = mFirstMeasurement.getSpectrumPointList();
				// The factor is computed in both modes but used only when values are not
				// normalized.
				adjustFactor = mFirstMeasurement.getLux() / 
						((ComparisonResultActivity)getActivity()).getmFirstUnNormalizedLux();
			}
			else
			{
				spectrumPoints = mSecondMeasurement.getSpectrumPointList();
				// Rebases into the second list; with 401 first points, index 805 becomes 3, which
				// is the y value of point 1.
				index -= mFirstMeasurement.getSpectrumPointList().size()*2;
				adjustFactor = mSecondMeasurement.getLux() / 
						((ComparisonResultActivity)getActivity()).getmSecondUnNormalizedLux();
			}
			double value = 0;
			// index/2 selects the point and index%2 selects the coordinate.
			SpectrumPoint spt = spectrumPoints.get( index/2 );
			if ( mIsNormalized )
			{
				value = index % 2 == 0 ? 
						spt.getWavelength() : spt.getValue();
			}
			else
			{
				if (index % 2 == 0)
				{
					// x-axis wavelength
					value = spt.getWavelength();
				}
				else
				{
					// y-axis relative intensity
					value = (spt.getValue() * adjustFactor);
				}
			}
			return value;
		}
	}


	public void createCharts()
	{
		// The chart width is the shorter side of the layout minus a 10-pixel margin.
		int width = Math.min(
				mLayout.getWidth(),
				mLayout.getHeight() ) - 10;
		// reserve 200dp of vertical space below the chart
		int px = Math.round(200.0f * getResources().getDisplayMetrics().density);
		// The chart is created once with the first layout's size; later layout passes only redraw
		// it at that size.
		if (mSpectrumChart == null)
			mSpectrumChart = new SpectrumComparisonChart(
					width, mLayout.getHeight()-px, new DataSource());

		mSpectrumChart.xAxisLabel = getResources().getString(R.string.label_wavelength);
		mSpectrumChart.yAxisLabel = getResources().getString(R.string.label_relative_intensity);
		// Text colours that tell the two series apart.
		mSpectrumChart.firstTextColor = getResources().getColor(R.color.Lime);
		mSpectrumChart.secondTextColor = getResources().getColor(R.color.LightPurple);
		mImageView.setImageBitmap(mSpectrumChart.draw());
	}
}
