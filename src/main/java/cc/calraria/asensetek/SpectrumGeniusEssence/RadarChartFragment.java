/*
 * Draws the fifteen radar-point values of the first passed measurement as a histogram or radar
 * chart in a single image view. Both charts need the laid-out view size, so onGlobalLayout creates
 * them and then draws the active one. The action text opens a popup whose choice sets
 * mActiveChartType and redraws. Because mActiveChartType is static, the choice carries over to
 * later instances. Both charts read values through their own DataSource over mMeasurement.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.BaseChartDataSource;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.HistogramChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.RadarChart;

public class RadarChartFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener
{	
	private final static String TAG = "RadarChartFragment";
	/**
	 * Holds a chart label string and is compared by that text; being static, it survives
	 * recreation of the fragment.
	 */
	private static String mActiveChartType = null;
	private RelativeLayout mLayout;
	private ImageView mImageView;
	private RadarChart mRadarChart;
	private HistogramChart mHistogramChart;
	private Measurement mMeasurement;
	
	public RadarChartFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Activity act = getActivity();

		// Only the first element is used, so the "measurements" argument must exist and be
		// non-empty.
		Parcelable[] tmp = getArguments().getParcelableArray("measurements");
		mMeasurement = (Measurement) tmp[0];
		
		mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_graph, container , false);
		// Removed again in onStop; every layout pass until then recreates charts if needed and
		// redraws.
		mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mImageView = (ImageView)mLayout.findViewById(R.id.imageview);
		
		TextView tv = (TextView)mLayout.findViewById(R.id.title_textview);
		tv.setText(S.localizedNameForParam(act, "R1~R15"));
		tv = (TextView)mLayout.findViewById(R.id.action_textview);
		tv.setText(R.string.label_select_type);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(this);
		
		if ( mActiveChartType == null ) {
			mActiveChartType = getString(R.string.label_histogram_chart);
		}
		// Cleared so charts are rebuilt at the size of this newly inflated view.
		mRadarChart = null;
		mHistogramChart = null;
		return mLayout;
	}
	
	@Override
	public void onStop() {
		mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		super.onStop();
	}
	
	@Override
	public void onGlobalLayout() {
		createCharts();
		redrawChart();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch( item.getItemId() ) {
		// Ids 0 and 1 match the items added in onClick.
		case 0:
			mActiveChartType = getString(R.string.label_histogram_chart);
			break;
		case 1:
			mActiveChartType = getString(R.string.label_radar_chart);
			break;
		}
		redrawChart();
		return true;
	}

	@Override
	public void onClick(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		Menu menu = popup.getMenu();
		menu.add(0, 0, 0, getString(R.string.label_histogram_chart));
		menu.add(0, 1, 1, getString(R.string.label_radar_chart));

		popup.setOnMenuItemClickListener(this);
		popup.show();
	}
	
	private void redrawChart() {
		Chart chart;
		// Any value other than the histogram label selects the radar chart.
		if ( mActiveChartType.equals(getString(R.string.label_histogram_chart)) ) {
			chart = mHistogramChart;
		} else {
			chart = mRadarChart;
		}
		// chart is null until createCharts has run in the first onGlobalLayout.
		mImageView.setBackground(new BitmapDrawable(getResources(), chart.draw() ));
	}
	
	private void createCharts() {
		// A square side from the smaller dimension less 10 px; a 1080 by 900 layout gives 890.
		int width = Math.min(mLayout.getWidth(), mLayout.getHeight()) - 10;

		// Created once per view, so later layout passes only redraw.
		if ( mRadarChart == null ) {
			mRadarChart = new RadarChart( width, width, new DataSource() );
			mRadarChart.dataRingFillColor = Color.argb(0x33, 0xff, 0xff, 0x00);
			mRadarChart.ringColor = Color.WHITE;
			mRadarChart.spokeColor = Color.WHITE;
			mRadarChart.dataRingStrokeColor = Color.WHITE;
			mRadarChart.textColor = Color.WHITE;
			mRadarChart.dataRingWidth = 2.0f;
			// Seventy percent of the smaller side, halved: for 890 that is (int)623.0 / 2 = 311.
			mRadarChart.radius = (int)(Math.min(mRadarChart.width, mRadarChart.height) * 0.7)/2;
			mRadarChart.labelRingPosition = 1.15f;
			mRadarChart.rotation = 0.20f;
		}
		
		if ( mHistogramChart == null ) {
			mHistogramChart = new HistogramChart( width, width, new DataSource() );
		}
	}
	
	@SuppressLint("DefaultLocale")
	private class DataSource extends BaseChartDataSource 
	{
		public DataSource() {
		}
	
		@Override
		public int numberOfDataPoints(Chart chart) {
			return 15;
		}

		@Override
		public double valueAtIndex(Chart chart, int index) {
			RadarPoint rp = mMeasurement.getRadarPointAtIndex(index);
			// A missing point is drawn as 0 and titled "??".
			if ( rp == null ) return 0.0;
			return rp.getValue().floatValue();
		}

		@Override
		public String titleForIndex(Chart chart, int index) {
			RadarPoint rp = mMeasurement.getRadarPointAtIndex(index);
			if ( rp == null ) return "??";
			// Title plus the value times 100, rounded; a value of 0.876 shows as 88 below the
			// title.
			return String.format("%s\n%d", rp.getTitle(), Math.round(rp.getValue().floatValue()*100f));
		}
		
	}
}
