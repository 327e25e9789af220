/*
 * Draws one measurement's spectrum as a chart over a background picture, under a localized
 * "Spectrum" title. onCreateView takes the first entry of the "measurements" argument and keeps
 * its point list; the chart is drawn only on layout, in redrawChart, which builds a new
 * SpectrumChart sized to the layout on every pass. DataSource feeds the chart from that point list
 * as x/y pairs.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.SpectrumChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChartDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SpectrumGraphFragment extends Fragment implements
		ViewTreeObserver.OnGlobalLayoutListener
{
	private final static String TAG = "SpectrumGraphFragment";
	
	private Measurement mMeasurement;
	private List<SpectrumPoint> mSpectrumPoints;
	
	private RelativeLayout mLayout;
	private ImageView mImageView;

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Activity act = getActivity();
		Parcelable[] tmp = getArguments().getParcelableArray("measurements");
		// Only the first measurement is shown; any further entries are ignored.
		mMeasurement = (Measurement)tmp[0];
		mSpectrumPoints = mMeasurement.getSpectrumPointList();
		mLayout = (RelativeLayout)inflater.
				inflate(R.layout.fragment_graph, container, false);
		// The chart needs the laid-out size, so drawing waits for this listener, which onStop
		// removes.
		mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		mImageView = (ImageView) mLayout.findViewById(R.id.imageview);
		
		TextView tv = (TextView)mLayout.findViewById(R.id.title_textview);
		tv.setText( S.localizedNameForParam(act, "Spectrum") );
		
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
	
	private void redrawChart()
	{
		try
		{
			// The chart is square, with a side equal to the shorter layout dimension minus 10
			// pixels.
			int width = Math.min(
					mLayout.getWidth(),
					mLayout.getHeight()) - 10;
			
			// The background asset is decoded again on each redraw; an IOException is printed and
			// the previous background remains.
			InputStream is = getActivity().getAssets().open("bkg_spectrum.jpg");
			SpectrumChart chart = new SpectrumChart(width, width, 
					new DataSource(), BitmapFactory.decodeStream(is));
			is.close();
			chart.xAxisLabel = getResources().getString(R.string.label_wavelength);
			chart.yAxisLabel = getResources().getString(R.string.label_relative_intensity);
			// The chart is set as the view's background, not its image.
			mImageView.setBackground(new BitmapDrawable(getResources(), chart.draw()));
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	private class DataSource extends TwoDimentionalChartDataSource
	{
		@Override
		public int numberOfDataPoints(Chart chart)
		{
			// Each point contributes two entries, wavelength then value.
			return mSpectrumPoints.size()*2;
		}

		@Override
		public double valueAtIndex(Chart chart, int index)
		{
			float value = 0;
			SpectrumPoint spt = mSpectrumPoints.get( index/2 );
			// Even indices give the x wavelength and odd ones the y value; index 7 is point 3's
			// value.
			value = index % 2 == 0 ? 
					spt.getWavelength() : spt.getValue();
			return value;
		}
	}
}
