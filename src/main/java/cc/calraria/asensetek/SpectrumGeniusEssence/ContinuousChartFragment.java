/*
 * Shows one measured parameter across a list of measurements as a square line chart bitmap, with a
 * seek bar that picks one measurement and shows its ordinal, value and time. onCreateView reads
 * the measurements and the parameter key from the fragment arguments and inflates the layout.
 * Drawing waits for the first global layout pass, because redrawChart returns early while the
 * layout still has no size. After that, seek bar moves and updateMeasurements redraw the chart,
 * with the picked index as the indicator line. The inner DataSource feeds the chart from the
 * shared mMeasurements list and mParameterKey, so each redraw sees the current list.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.LineChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChartDataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ContinuousChartFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "ContinuousChartFragment";
	private RelativeLayout mLayout;
	private ImageView mImageView;
	private TextView mOrdialTextView;
	private TextView mValueTextView;
	private TextView mTimestampTextView;
	/**
	 * Set by the first redrawChart that finds a nonzero size, so later layout passes stop
	 * triggering redraws.
	 */
	private boolean mInited;
	private SeekBar mSeekbar;
	/**
	 * The seek bar runs from 0 to this value and is scaled down to a measurement index in
	 * onProgressChanged.
	 */
	private final int MAX_PROGRESS = 1000;
	private int mCurrentMesurementId;
	private ArrayList<Measurement> mMeasurements = new ArrayList<Measurement>();
	private String mParameterKey;
	
	public ContinuousChartFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//get measurements
		Bundle arg=this.getArguments();
		// The arguments must hold a Parcelable array under "measurements" whose items are
		// Measurement objects, and the parameter name under "key"; each item is cast as it is
		// added.
		Parcelable[] parcels = (arg.getParcelableArray("measurements"));
		for (Parcelable p : parcels) {
			mMeasurements.add((Measurement) p);
		}
		mParameterKey = arg.getString("key");
		mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_continuous_chart, container, false);
		// The layout has no width or height yet, so the first draw is deferred to onGlobalLayout.
		mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		//prepare contents
		mImageView = (ImageView)mLayout.findViewById(R.id.imageview);
		mOrdialTextView = (TextView)mLayout.findViewById(R.id.ordial_textview);
		mValueTextView = (TextView)mLayout.findViewById(R.id.value_textview);
		mTimestampTextView = (TextView)mLayout.findViewById(R.id.timestamp_textview);
		mSeekbar = (SeekBar)mLayout.findViewById(R.id.seekbar);
		//setup seekbar
		mSeekbar.setProgress(0);
		mSeekbar.incrementProgressBy(1);
		mSeekbar.setMax(MAX_PROGRESS);
		mSeekbar.setOnSeekBarChangeListener(this);
		return mLayout;
	}
	
	@Override
	public void onStop() {
		//remove listener
		mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		super.onStop();
	}

	//this will get called when layout is ready
	@Override
	public void onGlobalLayout() {
		if (!mInited) {
			redrawChart();
		}
	}
	
	//seekbar delegates
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Integer scaling turns progress into an index: with 5 measurements, progress 999 gives
		// 4995/1000 = 4 and progress 1000 gives 5, which fails the check and keeps the last index.
		// With an empty list nothing passes, so no redraw happens.
		if (mMeasurements.size()*progress/MAX_PROGRESS < mMeasurements.size()) {
			mCurrentMesurementId = mMeasurements.size()*progress/MAX_PROGRESS;
			redrawChart();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	public void updateMeasurements(ArrayList<Measurement> measurements) {
		mMeasurements = measurements;
		redrawChart();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void redrawChart() {
		// Using the smaller side keeps the chart square; both sides are 0 until layout has run,
		// which is why the method bails out there.
		int chartWidth = Math.min(mLayout.getWidth(), mLayout.getHeight());
		if (chartWidth == 0) {
			return;
		}
		mInited = true;
		double maxY = S.maxRangeYForParam(mParameterKey);
		double minY = S.minRangeYForParam(mParameterKey);
		int decimals = S.decimalsForParam(mParameterKey);
		Float maxLimit = null;
		Float minLimit = null;
		// A stored filter id of 0 means no filter. Otherwise the last active parameter in the
		// filter whose name equals the key supplies the max and min limit lines; if none matches,
		// both stay null.
		long filterId = S.pref.getLong("PREF_DEFAULT_FILTER_ID", 0L);
		if (filterId > 0L) {
			Filter filter = S.daoSession.getFilterDao().load(filterId);
			for (Parameter p: filter.getParameterList()) {
				if (p.getActive() && p.getName().equals(mParameterKey)) {
					maxLimit = p.getMax();
					minLimit = p.getMin();
				}
			}
		}
		LineChart chart = new LineChart(chartWidth, chartWidth, new DataSource(), getString(R.string.label_max), 
				getString(R.string.label_avg), getString(R.string.label_min), maxLimit, minLimit);
		chart.numberOfDecimals = decimals;
		// Only these two keys let the chart raise its Y maximum to fit the data; the others keep
		// the fixed range from S.
		chart.shouldAutoAdjustMaxY = mParameterKey.equals("Illuminance") || mParameterKey.equals("Foot Candle");
		chart.maxYValue = maxY;
		chart.minYValue = minY;
		chart.indicatorLineIndex = mCurrentMesurementId;
		chart.title = S.localizedNameForParam(getActivity(), mParameterKey);
		//set text to indicators
		int ordial = mCurrentMesurementId + 1;
		// English ordinal suffix from the last two digits: 1 gives "st", 11 gives "th" because d
		// is 11, 21 gives "st", 112 gives "th" because d is 12.
		String suffix = "th";
		int d = ordial % 100;
		int c = ordial % 10;
		if (c== 1 && d != 11)
			suffix="st"; 
		if (c== 2 && d != 12)
			suffix="nd"; 
		if (c== 3 && d != 13)
			suffix="rd"; 
		Activity act = getActivity();
		String fmt = act.getString(R.string.fmt_ordial_result);
		mOrdialTextView.setText(String.format(fmt, ordial, suffix));
		// Guards the lookup when the list is empty or was replaced by a shorter one through
		// updateMeasurements; the indicator texts are then cleared.
		if (mCurrentMesurementId>=0 && mCurrentMesurementId < mMeasurements.size()) {
			Measurement m = mMeasurements.get(mCurrentMesurementId);
			//set value and timestamp to indicators
			mValueTextView.setText(S.formattedValueForKey(act, mParameterKey, m.getValueForKey(mParameterKey)));
			// Twelve-hour clock with an AM/PM marker.
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");
			mTimestampTextView.setText(sdf.format(m.getTimestamp()));
			if (mParameterKey.equals("PPFD"))
				mValueTextView.setTextSize(18);
		} else {
			mValueTextView.setText("");
			mTimestampTextView.setText("");
		}
		//redraw
		chart.reloadData();
		mImageView.setImageBitmap(chart.draw());
	}
	
	@SuppressLint("DefaultLocale")
	private class DataSource extends TwoDimentionalChartDataSource {
		@Override
		public String yAxisUnitLabel(TwoDimentionalChart chart) {
			// Maps a parameter key to its unit label; any key not listed gets no unit.
			return mParameterKey.equals("CCT")? "(K)" :
				mParameterKey.equals("\u03bbp")? "(nm)" : 
					mParameterKey.equals("\u03bbD")? "(nm)" :
						mParameterKey.equals("Illuminance")? "(lux)" :
							mParameterKey.equals("Foot Candle")? "(fc)" :
								mParameterKey.equals("Purity")? "(%)" :
					"";
		}
		
		@Override
		public int numberOfDataPoints(Chart chart) {
			// Reads the field on each call, so a list swapped in by updateMeasurements is picked
			// up on the next redraw.
			return mMeasurements.size();
		}

		@Override
		public double valueAtIndex(Chart chart, int index) {
			Measurement measurement = mMeasurements.get(index);
			double value = measurement.getValueForKey(mParameterKey);
			return value;
		}
	}
}
