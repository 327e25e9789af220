/*
 * Shows two measurements from the launching intent side by side as three swipeable pages:
 * spectrum, summary and CRI, with one indicator dot per page. onCreate copies the measurements,
 * builds the dots and shows the first page. It then lays out a hidden CRI radar chart and a hidden
 * HTML comparison table, and computes each spectrum's unnormalized lux. The spectrum chart pulls
 * points through DataSource, whose output depends on the shared mIsNormalized flag and those lux
 * values. email redraws the charts in both modes, captures the hidden views, writes them as PNG
 * attachments and opens a send chooser.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.BaseChartDataSource;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.CRIComparisonChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.SpectrumComparisonChart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComparisonResultActivity extends BaseActivity {
	private String TAG = "ComparisonResult";
	private FrameLayout mFrameLayout = null;
	private LinearLayout mDotsLayout = null;
	private RelativeLayout mCmpTblLayout;
	private RelativeLayout mCriLayout;
	/**
	 * Read by DataSource on every valueAtIndex call, so it must be set before the spectrum chart's
	 * reloadData for the drawn curve to match the chart's isNormalized mode.
	 */
	private boolean mIsNormalized = true;
	/**
	 * Returns the lux that getNormalizedLux computes, which stays 0 until onCreate has run it.
	 */
	public double getmFirstUnNormalizedLux() {
		return mFirstUnNormalizedLux;
	}

	public double getmSecondUnNormalizedLux() {
		return mSecondUnNormalizedLux;
	}


	/**
	 * Element 4 of the colorimetric result for the first spectrum; DataSource and email divide by
	 * it to rescale that spectrum.
	 */
	private double  mFirstUnNormalizedLux;
	private double mSecondUnNormalizedLux;
	private OnSwipeTouchListener mOnSwipeTouchListener;

	/**
	 * Index into mFragmentClasses of the page on screen; only showFragmentAtIndex changes it,
	 * after a bounds check.
	 */
	private int mSelectedFrame = 0;
	/**
	 * Set in onCreate and used by the email task to turn attachment files into URIs.
	 */
	private static Context mContext;

	/**
	 * Index FIRST_DATA_GROUP (0) holds the first measurement and SECOND_DATA_GROUP (1) the second;
	 * both data sources read these slots directly.
	 */
	private Measurement[] mMeasurements;
	private String mFirstImagePath;
	private String mSecondImagePath;
	private CRIComparisonChart mCRIChart;
	private Bitmap summaryBM=null;
	private Bitmap criBM=null;
	private ListView mListView;
	public static final int FIRST_DATA_GROUP = 0;
	public static final int SECOND_DATA_GROUP = 1;

	public static final int DATA_GROUP_SIZE = 2;
	/**
	 * The order here is the page order: spectrum 0, summary 1, CRI 2; dot i in mDotsLayout matches
	 * entry i.
	 */
	private ArrayList<Class> mFragmentClasses = new ArrayList<Class>();

	Measurement mFirstMeasurement;
	Measurement mSecondMeasurement;
	ArrayList<String> mFirstSelectParam;
	ArrayList<String> mSecondSelectParam;
	SpectrumComparisonChart mSpectrumChart = null;
	Bitmap normalizedBM=null;
	Bitmap unnormalizedBM=null;
	/**
	 * Attachment URIs; the email task clears it before adding the four files, so repeated sends
	 * don't pile up.
	 */
	ArrayList<Uri> uris = new ArrayList<Uri>();
	private ArrayList<String> mParameterKeys = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getBaseContext();
		setContentView(R.layout.activity_comparison_result);
		mFirstMeasurement=null;
		mSecondMeasurement=null;
        this.setupBackButton();
        this.setupTitle(this.getString(R.string.title_activity_comparison_result));
        this.setupHomeButton();

		int colorPrimary = getResources().getColor(R.color.Lime);
		Bundle extras = getIntent().getExtras();
		// The intent must carry at least two measurements under this key, since slots 0 and 1 are
		// read below; arraycopy throws ArrayStoreException if an element is not a Measurement.
		Parcelable[] parcels = extras.getParcelableArray("measurements");
		mMeasurements = new Measurement[parcels.length];
		System.arraycopy(parcels, 0, mMeasurements, 0, parcels.length);

		mFirstImagePath = extras.getString("firstTrialImagePath");
		mSecondImagePath = extras.getString("secondTrialImagePath");

		mFragmentClasses.add(SpectrumComparisonFragment.class);
		mFragmentClasses.add(SummaryComparisonFragment.class);
		mFragmentClasses.add(CRIComparisonFragment.class);

		// Swiping right moves back one page and swiping left moves forward; at either end
		// showFragmentAtIndex ignores the out-of-range index.
		mOnSwipeTouchListener = new OnSwipeTouchListener(this) {
			@Override
			public void onSwipeRight() {
				showFragmentAtIndex(mSelectedFrame - 1);
			}
			@Override
			public void onSwipeLeft() {
				showFragmentAtIndex(mSelectedFrame + 1);
			}
		};

		mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
		mDotsLayout = (LinearLayout) findViewById(R.id.page_dots_layout);
		// add onSwipeTouchListener
		mFrameLayout.setOnTouchListener(mOnSwipeTouchListener);

		// Each dot is 10 by 10 pixels with 5-pixel margins, and one is added per page class.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(10, 10);
		param.setMargins(5, 5, 5, 5);

		for (int i = 0; i < mFragmentClasses.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.gray_dot);
			mDotsLayout.addView(iv,param);
		}

		// A page the fragment manager restored after the screen turned is replaced, not overlaid.
		mActiveFragment = getFragmentManager().findFragmentById(R.id.frame_layout);
		// mSelectedFrame is 0 here, so the spectrum page is shown first.
		showFragmentAtIndex(mSelectedFrame);

		mFirstMeasurement= mMeasurements[FIRST_DATA_GROUP];
		Log.i (TAG,"mFirstMeasurement getRf: "+mFirstMeasurement.getTm30Data().getRfgs().toString());
		mSecondMeasurement = mMeasurements[SECOND_DATA_GROUP];
		Log.i (TAG,"mSecondMeasurement getRf: "+mSecondMeasurement.getTm30Data().getRfgs().toString());
		mFirstSelectParam = mFirstMeasurement.getTrial().getSelectedParamsAsArrayList();
		mSecondSelectParam = mSecondMeasurement.getTrial().getSelectedParamsAsArrayList();

        
		// Converts 300 density-independent units to pixels using the horizontal dpi; for example,
		// xdpi 320 gives 300 × 2 = 600 px, so the spectrum chart is 600 px square and the CRI
		// chart 720 px.
		float dpi = getResources().getDisplayMetrics().xdpi;
		int px = Math.round(300 * (dpi / 160f));
		if (mSpectrumChart == null)
			mSpectrumChart = new SpectrumComparisonChart(px, px, new DataSource());

		mCriLayout = (RelativeLayout)findViewById(R.id.cri_comparison);
		// The CRI layout is filled here but set INVISIBLE below, so it keeps its size and can
		// still be captured as a bitmap for the email attachment.
		ImageView imageView = (ImageView) mCriLayout.findViewById(R.id.imageview);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setVisibility(View.VISIBLE);

		TextView tv = (TextView) mCriLayout.findViewById(R.id.title_textview);
		tv.setText(getResources().getString(R.string.title_cri));
		TextView tv1 = (TextView) mCriLayout.findViewById(R.id.first_title_textview);
		tv1.setText(mFirstMeasurement.getTrial().getProduct().getName());
		TextView tv2 = (TextView) mCriLayout.findViewById(R.id.second_title_textview);
		tv2.setText(mSecondMeasurement.getTrial().getProduct().getName());

		final String firstImagePath = extras.getString("firstTrialImagePath");
		// The thumbnail loads only when the path is non-empty; otherwise the image view keeps
		// whatever the layout gives it.
		if (firstImagePath != null && firstImagePath.length() > 0) {
			int side = 300;
			Bitmap bm = UtilImageProcess.getBitmapAspectFill(this, firstImagePath, side,side);
			ImageView iv = (ImageView) mCriLayout.findViewById(R.id.first_imageview);
			iv.setImageBitmap(bm);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		final String secondImagePath = extras.getString("secondTrialImagePath");
		if (secondImagePath != null && secondImagePath.length() > 0) {
			int side = 300;
			Bitmap bm = UtilImageProcess.getBitmapAspectFill(this, secondImagePath, side,side);
			ImageView iv = (ImageView) mCriLayout.findViewById(R.id.second_imageview);
			iv.setImageBitmap(bm);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		if (mCRIChart == null)
			mCRIChart = new CRIComparisonChart((int) (px * 1.2), (int) (px * 1.2), new CriDataSource());
		// Colors are set before the single draw call below; the first measurement is drawn in lime
		// and the second in light purple, matching the spectrum chart.
		mCRIChart.firstTextColor = this.getResources().getColor(R.color.Lime);
		mCRIChart.secondTextColor = this.getResources().getColor(R.color.LightPurple);

		imageView.setImageBitmap(mCRIChart.draw());
		mCriLayout.setVisibility(View.INVISIBLE);

		// The summary table is rendered into this hidden web view, and email captures it with
		// getContentImage.
		webView = (ATWebView) findViewById(R.id.table_web_view);
		webView.setDrawingCacheEnabled(true);
		String msg = "<html><head>"+
				"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"+
				"<style type=\"text/css\">\np {color: white; border-color: #ff0000 #0000ff;}\nbody {background-color: black; }table {color: white;}td {text-align:center; vertical-align:middle;}"+
				"</style></head><body><p>";


		msg = msg + "<br/><br/><table border='1'><tr><th>"+mFirstMeasurement.getTrial().getProduct().getName()+ "</th><th>"+ getResources().getString(R.string.label_parameter)+ "</th><th>"+mSecondMeasurement.getTrial().getProduct().getName()+"</th></tr>";
		// Keeps a parameter if either trial selected it, and expands the combined TM-30 key into
		// separate Rf and Rg rows.
		String[] keys = S.getSummaryComparisonParameters();
		ArrayList<String> mailParameterKeys = new ArrayList<String>();
		for (String key : keys) {
			if ( mFirstSelectParam.contains(key) || mSecondSelectParam.contains(key) ) {
				if (key.equals("TM-30-15 Rf/Rg")) {
					mailParameterKeys.add("TM-30-15 Rf");
					mailParameterKeys.add("TM-30-15 Rg");
				} else {
					mailParameterKeys.add(key);
				}
			}
		}
		// A side's cell is filled only when that trial selected the key, or selected the combined
		// TM-30 key and the row is Rf or Rg. For example, if only the first trial selected
		// "TM-30-15 Rf/Rg", the Rf row shows the first value and an empty second cell.
		for (String k : mailParameterKeys) {
			String firstValue = "";
			String secondValue = "";
			if (mFirstSelectParam.contains(k) ||
					(mFirstSelectParam.contains("TM-30-15 Rf/Rg") && (k.equals("TM-30-15 Rf") ||  k.equals("TM-30-15 Rg"))) ) {
				float val1 = mFirstMeasurement.getValueForKey(k);
				firstValue = S.formattedValueForKey(this, k, val1);
			}
			if (mSecondSelectParam.contains(k) ||
					(mSecondSelectParam.contains("TM-30-15 Rf/Rg") && (k.equals("TM-30-15 Rf") ||  k.equals("TM-30-15 Rg"))) ) {
				float val2 = mSecondMeasurement.getValueForKey(k);;
				secondValue = S.formattedValueForKey(this, k, val2);
			}
			msg = msg + "<tr><td>" + firstValue + "</td><td>" +
					S.localizedNameForParam(getApplicationContext(), k)
					+ "</td><td>" + secondValue +
					 "</td></tr>";
		}
		msg = msg + "</table></p></body></html>";


		webView.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
		webView.setVisibility(View.INVISIBLE);

		// Must run after both measurements are assigned above, because it reads their spectra.
		getNormalizedLux();

	}

	/**
	 * Copies each spectrum into a 401-slot buffer and passes it with the CIE wavelength table to
	 * GetColormetricParam, keeping element 4 as that spectrum's unnormalized lux. A spectrum with
	 * more than 401 points throws ArrayIndexOutOfBoundsException here.
	 */
	private void getNormalizedLux() {
		//First Measurement
		double[] ypData = new double[401];
		for (int i = 0; i < mFirstMeasurement.getSpectrumPointList().size(); i++)
			ypData[i] = mFirstMeasurement.getSpectrumPointList().get(i).getValue().floatValue();

		double[] FirstUnNormalizedColorParam = SpectrumDataProcessor.GetColormetricParam(SpectrumDataProcessor.wavelengthCIE, ypData, 401, 0);
		mFirstUnNormalizedLux = FirstUnNormalizedColorParam[4];

		//second Measurement
		for (int i = 0; i < mSecondMeasurement.getSpectrumPointList().size(); i++)
			ypData[i] = mSecondMeasurement.getSpectrumPointList().get(i).getValue().floatValue();

		double[] SecondUnNormalizedColorParam = SpectrumDataProcessor.GetColormetricParam(SpectrumDataProcessor.wavelengthCIE, ypData, 401, 0);
		mSecondUnNormalizedLux = SecondUnNormalizedColorParam[4];
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays a slide-out-to-the-right animation while the activity closes.
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}

	/**
	 * Takes a View so it can serve as a layout click handler; on the first page the call does
	 * nothing.
	 */
	public void showPreviousPage(View v){
		showFragmentAtIndex(mSelectedFrame - 1);
	}

	public void showNextPage(View v){
		showFragmentAtIndex(mSelectedFrame + 1);
	}

	public OnSwipeTouchListener getOnSwipeTouchListener() {
		return mOnSwipeTouchListener;
	}

	private Fragment mActiveFragment;
	private ATWebView webView;
	/**
	 * Captures the table on the UI thread before starting the task, then keeps a progress dialog
	 * up until the chooser opens.
	 */
	public void email(View v) {
		this.summaryBM = webView.getContentImage();
		final ProgressDialog hud = ProgressDialog.show(this, null, getString(R.string.message_preparing_images));
		new AsyncTask<Void, Void, Void>() {
			private Intent mEmailIntent;
			@Override
			protected Void doInBackground(Void... params) {
				mEmailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
				mEmailIntent.setType("application/octet-stream");

				//first normalizePng
				mSpectrumChart.xAxisLabel = ComparisonResultActivity.this.getResources().getString(R.string.label_wavelength);
				mSpectrumChart.yAxisLabel = ComparisonResultActivity.this.getResources().getString(R.string.label_relative_intensity);
				mSpectrumChart.firstTextColor = ComparisonResultActivity.this.getResources().getColor(R.color.Lime);
				mSpectrumChart.secondTextColor = ComparisonResultActivity.this.getResources().getColor(R.color.LightPurple);
				mSpectrumChart.isNormalized = true;
				mSpectrumChart.maxY = 1f;
				mIsNormalized = true;
				mSpectrumChart.reloadData();
				normalizedBM=mSpectrumChart.draw();

				//Unnormalize chart

				float maxY = 1f;

				List<SpectrumPoint> spectrumPoints = mFirstMeasurement.getSpectrumPointList();
				for (int i = 0 ; i < spectrumPoints.size(); i++) {
					SpectrumPoint sp = spectrumPoints.get(i);
					maxY = Math.max(maxY, sp.getValue().floatValue() * mFirstMeasurement.getLux().floatValue() / (float)mFirstUnNormalizedLux);
				}

				spectrumPoints = mSecondMeasurement.getSpectrumPointList();
				for (int i = 0; i < spectrumPoints.size(); i++) {
					SpectrumPoint sp = spectrumPoints.get(i);
					maxY = Math.max(maxY, sp.getValue().floatValue() * mSecondMeasurement.getLux().floatValue() / (float)mSecondUnNormalizedLux);
				}

				mSpectrumChart.maxY = maxY;
				mSpectrumChart.isNormalized = false;
				// The flag stays false after this pass, so any later reload of the spectrum chart
				// returns scaled values.
				mIsNormalized = false;
				mSpectrumChart.reloadData();
				unnormalizedBM=mSpectrumChart.draw();

				// Captured from the hidden CRI layout, which onCreate filled and left INVISIBLE.
				criBM = Util.getBitmapFromView(mCriLayout);

				// The attachments are added in a fixed order: normalized spectrum, unnormalized
				// spectrum, summary table, then CRI chart.
				uris.clear();
				File img1 = UtilImageProcess.getAttachFile(Util.GetTempPath()+"normalized.png", normalizedBM);
				uris.add(Util.UriFromFile(mContext, img1));
				File img2 = UtilImageProcess.getAttachFile(Util.GetTempPath()+"unnormalized.png", unnormalizedBM);
				uris.add(Util.UriFromFile(mContext, img2));
				File img3 = UtilImageProcess.getAttachFile(Util.GetTempPath()+"summary.png", summaryBM);
				uris.add(Util.UriFromFile(mContext, img3));
				File img4 = UtilImageProcess.getAttachFile(Util.GetTempPath()+"cri-comparison.png", criBM);
				uris.add(Util.UriFromFile(mContext, img4));


				// The subject reads "<first product> vs <second product>".
				mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, mFirstMeasurement.getTrial().getProduct().getName()+" vs " +mSecondMeasurement.getTrial().getProduct().getName());

				mEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hud.dismiss();
				// onPostExecute runs on the UI thread, so the dialog is dismissed there before the
				// chooser starts.
				startActivity(Intent.createChooser(mEmailIntent, "Send:"));
			}
		}.execute();
	}

	/**
	 * Gives every page the same arguments: both measurements and both image paths. The page class
	 * is built by reflection, so it needs an accessible no-argument constructor; any failure is
	 * printed and null is returned.
	 */
	private Fragment createFragmentAtIndex(int index) {
		Fragment fragment = null;
		try {
			Bundle bundle = new Bundle();
			bundle.putParcelableArray("measurements", mMeasurements);
			bundle.putString("firstTrialImagePath", mFirstImagePath);
			bundle.putString("secondTrialImagePath", mSecondImagePath);

			Class c = mFragmentClasses.get(index);
			fragment = (Fragment)c.newInstance();
			fragment.setArguments(bundle);
		} catch (Exception e) {
			e.printStackTrace();
			fragment = null;
		}

		return fragment;
	}

	/**
	 * Ignores out-of-range indexes, which stops swipes and buttons at the first and last pages.
	 * Otherwise it replaces the current page with a new instance in one transaction and highlights
	 * the matching dot at full opacity, dimming the rest to half.
	 */
	private void showFragmentAtIndex(int index) {
		if (index < 0 || index >= mFragmentClasses.size()) {
			return;
		}

		mSelectedFrame = index;

		FragmentTransaction trans = getFragmentManager().beginTransaction();
		if (mActiveFragment != null) {
			trans.remove(mActiveFragment);
		}

		mActiveFragment = createFragmentAtIndex(index);

		trans.add(R.id.frame_layout, mActiveFragment);
		trans.commit();

		// Update UI
		int count = mDotsLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mDotsLayout.getChildAt(i);
			v.setAlpha((i == mSelectedFrame) ? 1.0f : 0.5f);
		}
	}

	@SuppressLint("DefaultLocale")
	private class DataSource extends BaseChartDataSource {

		@Override
		public int numberOfDataPoints(Chart chart) {
			Measurement mFirstMeasurement = mMeasurements[FIRST_DATA_GROUP];
			Measurement mSecondMeasurement = mMeasurements[SECOND_DATA_GROUP];
			
			return	mFirstMeasurement.getSpectrumPointList().size() * 2 + 
			 		mSecondMeasurement.getSpectrumPointList().size() * 2;
		}
		
		@Override
		public int groupOfDataPointIndex(int index) {
			Measurement mFirstMeasurement = mMeasurements[FIRST_DATA_GROUP];
			Measurement mSecondMeasurement = mMeasurements[SECOND_DATA_GROUP];
			return index >= mFirstMeasurement.getSpectrumPointList().size() * 2 ? SECOND_DATA_GROUP : FIRST_DATA_GROUP;
		}

		@Override
		public double valueAtIndex(Chart chart, int index){
			int dataIndex = index;
			Measurement mFirstMeasurement = mMeasurements[FIRST_DATA_GROUP];
			Measurement mSecondMeasurement = mMeasurements[SECOND_DATA_GROUP];
			List<SpectrumPoint> spectrumPoints;
			double amplificationFactorLux;
			// Index 803 with a 401-point first spectrum lands here as dataIndex 1, which is the
			// value of the second measurement's point 0.
			if (index < mFirstMeasurement.getSpectrumPointList().size() * 2) {
				spectrumPoints = mFirstMeasurement.getSpectrumPointList();
				// Measured lux divided by computed lux; the unnormalized curve multiplies each
				// value by this, so a spectrum whose computed lux is half the measured lux is
				// drawn twice as high.
				amplificationFactorLux = mFirstMeasurement.getLux().floatValue() / mFirstUnNormalizedLux;
			} else {
				spectrumPoints = mSecondMeasurement.getSpectrumPointList();
				dataIndex = index - mFirstMeasurement.getSpectrumPointList().size() * 2;
				amplificationFactorLux = mSecondMeasurement.getLux().floatValue() / mSecondUnNormalizedLux;
			}

			SpectrumPoint spt = spectrumPoints.get(dataIndex / 2);
			double value = 0;
			if (mIsNormalized) {
				value = ((dataIndex % 2 == 0) ? spt.getWavelength() : spt.getValue()).floatValue();
			} else {
				value = (dataIndex % 2 == 0) ? spt.getWavelength().floatValue() : spt.getValue().floatValue() * amplificationFactorLux;
			}

			return value;
		}
	}

	// CRI data source
	@SuppressLint("DefaultLocale")
	private class CriDataSource extends BaseChartDataSource {
		/**
		 * Each measurement contributes 15 radar values: indices 0–14 belong to the first and 15–29
		 * to the second.
		 */
		private static final int NUM_RADAR_POINTS = 15;

		@Override
		public double valueAtIndex(Chart chart, int index) {

			Measurement mFirstMeasurement = mMeasurements[FIRST_DATA_GROUP];
			Measurement mSecondMeasurement = mMeasurements[SECOND_DATA_GROUP];
			RadarPoint rp = null;
			if (index < NUM_RADAR_POINTS) {
				rp = mFirstMeasurement.getRadarPointAtIndex(index);

			} else {
				rp = mSecondMeasurement.getRadarPointAtIndex(index - NUM_RADAR_POINTS);
			}

			// Check point is valid
			double value = (rp == null ?  0.0 : rp.getValue().floatValue());
			return value;

		}

		@Override
		public int numberOfDataPoints(Chart chart) {
			return NUM_RADAR_POINTS * 2;
		}

		@Override
		public int groupOfDataPointIndex(int index) {
			return index < NUM_RADAR_POINTS ? FIRST_DATA_GROUP : SECOND_DATA_GROUP;
		}
	}

}
