/*
 * Runs a timed series of spectrum meter measurements and shows each selected parameter as its own
 * swipeable chart page, with a row of dots marking the page shown. onCreate reads the selection
 * and settings from the intent extras and builds the page keys. onResume starts a loop: each
 * finished measurement is added to mMeasurements and pushed to the shown page, and the next
 * request is posted after a delay. The loop ends when mTotalTimes is reached, or when onPause or
 * saveResult sets mShouldStop. The same list feeds the save screen, the retake reset and the
 * emailed summary, charts and files.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.LineChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChartDataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContinuousResultActivity extends BaseActivity {
	final static String TAG = "ContinuousResult";

	// view
	private FrameLayout mFrameLayout;
	private LinearLayout mDotsLayout;

	// data
	private int mSelectedFrame = 0;
	/**
	 * Measurements in arrival order. The charts, the email statistics and the save screen all read
	 * this list, and its size is checked against mTotalTimes to end the loop.
	 */
	private ArrayList<Measurement> mMeasurements = new ArrayList<Measurement>();
	/**
	 * One key per chart page, indexed by mSelectedFrame. A CIE1931 or CIE1976 selection gives two
	 * pages.
	 */
	private ArrayList<String> mFragmentKeys = new ArrayList<String>();
	private ArrayList<String> mParameterKeys;
	private String mNotes = "";
	private String mUser = "";
	private String mManufacturer = "";
	private int mMeasureDelay;
	private int mTotalTimes;
	private String mDeviceName;
	/**
	 * Set by onPause and saveResult so that the next scheduled takeOneMeasurement returns without
	 * asking the meter; onResume clears it.
	 */
	private boolean mShouldStop = false;
	private String mProduct = "";
	/**
	 * The page now in the frame. It is replaced on every page change and updated in place as
	 * measurements arrive.
	 */
	private ContinuousChartFragment mActiveFragment;

	private boolean mHasSavedImages = true;
	/**
	 * Read from the preferences; when false, the email carries no per-parameter chart images.
	 */
	private boolean mShouldSaveImages = true;
	/**
	 * True when the screen shows earlier results: save and retake are hidden, email is shown, and
	 * onResume starts no measurements.
	 */
	private boolean mHideSaveButton;

	private float mTemperature;
	private float mHumidity;
	private float mDistance;
	private float mLampWarmingTime;
	private boolean mWithBackgroundLight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continuous_result);

		setupBackButton();
		setupTitle(getString(R.string.title_activity_continuous_result));
		setupHomeButton();

		Bundle parameters = getIntent().getExtras();
		mParameterKeys = parameters.getStringArrayList("selectedParameters");
		mHideSaveButton = parameters.getBoolean("hideSaveButton", false);
		mMeasureDelay = parameters.getInt("measureDelay", 6);
		mTotalTimes = parameters.getInt("totalTimes", 2);
		mNotes = parameters.getString("notes", "");
		mUser = parameters.getString("user", "");
		mManufacturer = parameters.getString("manufacturer", "");
		mProduct = parameters.getString("product", "");
		mHasSavedImages = parameters.getBoolean("saveImages", true);
		mDeviceName = parameters.getString("device_name", "");
		mShouldSaveImages = S.pref.getBoolean("PREF_SHOULD_SAVE_IMAGES", true);
		mTemperature = parameters.getFloat("temperature");
		mHumidity = parameters.getFloat("humidity");
		mDistance = parameters.getFloat("distance");
		mLampWarmingTime = parameters.getFloat("lamp_warming_time");
		mWithBackgroundLight = parameters.getBoolean("with_background_light", false);	

		// mNotes is replaced by the combined text, which the email body later prints under the
		// note label.
		mNotes = Util.combineNotes(this, mNotes, mTemperature, mHumidity, mDistance, mLampWarmingTime, mWithBackgroundLight);
		
		Log.i(TAG, "mNotes: " + mNotes);
		
		// Measurements passed in by the caller are kept, so a screen opened on earlier results can
		// chart and email them.
		Parcelable[] parcels = parameters.getParcelableArray("measurements");
		if (parcels != null) {
			for (Parcelable p : parcels) {
				mMeasurements.add((Measurement)p);
			}
		}

		int i;
		String[] configs = S.MultipleResultChooseParameters;
		// Pages follow the order of S.MultipleResultChooseParameters, not the order of the
		// selection. A selected CIE1931 becomes two pages, CIE1931x then CIE1931y.
		for (i = 0; i < configs.length; i++) {
			String key = configs[i];
			if (mParameterKeys.contains(key)) {
				if (key.equals("CIE1931")) {
					mFragmentKeys.add("CIE1931x");
					mFragmentKeys.add("CIE1931y");
				}
				else if (key.equals("CIE1976")) {
					mFragmentKeys.add("CIE1976u");
					mFragmentKeys.add("CIE1976v");
				}
				else {
					mFragmentKeys.add(key);
				}
			}
		}

		mFrameLayout = (FrameLayout)findViewById(R.id.frame_layout);
		mDotsLayout = (LinearLayout)findViewById(R.id.page_dots_layout);

		// Swiping right goes back one page and swiping left goes forward; at either end,
		// showFragmentAtIndex ignores the out-of-range index.
		mFrameLayout.setOnTouchListener(new OnSwipeTouchListener(this){
			@Override
			public void onSwipeRight() {
				showFragmentAtIndex(mSelectedFrame - 1);
			}
			@Override
			public void onSwipeLeft() {
				showFragmentAtIndex(mSelectedFrame + 1);
			}
		});

		// dots
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(10, 10);
		param.setMargins(5, 5, 5, 5);
		// One 10 by 10 dot per page, dimmed or highlighted by showFragmentAtIndex.
		for (i = 0; i < mFragmentKeys.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.gray_dot);
			
            mDotsLayout.addView(iv, param);
		}

		// With no fragment keys this does nothing and no chart is shown. A page the fragment
		// manager restored after the screen turned is replaced, not overlaid.
		mActiveFragment = (ContinuousChartFragment) getFragmentManager().findFragmentById(R.id.frame_layout);
		showFragmentAtIndex(mSelectedFrame);

		if (mHideSaveButton) {
			findViewById(R.id.btn_save).setVisibility(View.GONE);
			findViewById(R.id.btn_retake).setVisibility(View.GONE);
			findViewById(R.id.btn_email).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A measurement still in flight may complete and be added, but the delayed next request
		// then finds mShouldStop set and ends the loop.
		mShouldStop = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		mShouldStop = false;

		// Returning to the screen resumes the series from the current count, so a series stopped
		// at 3 of 10 continues with the 4th.
		if (!mHideSaveButton) {
			takeOneMeasurement();
		}
	}

	/**
	 * 產生連續量測的圖像並以電子郵件傳送 .
	 */
	public void email(View v) throws IOException {
		// The statistics below divide by the count, so an empty list must never reach them.
		if (mMeasurements.size() == 0) {
			Toast.makeText(
					self,
					getString(R.string.msg_no_measurement_to_mail),
					Toast.LENGTH_SHORT).show();
			return;
		}

		final ProgressDialog hud = ProgressDialog.show(this, null, getString(R.string.message_preparing_images));

		// Reading preferences, drawing charts and writing files happen off the UI thread; the
		// chooser opens in onPostExecute once the intent is complete.
		new AsyncTask<Void, Void, Void>() {
			private Intent mEmailIntent;

			@Override
			protected Void doInBackground(Void... params) {
				mEmailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
				mEmailIntent.setType("application/octet-stream");

				// The newest measurement supplies the timestamp in the body and the trial whose
				// files are attached.
				Measurement m = mMeasurements.get(mMeasurements.size() - 1);
				int count = mMeasurements.size();
				String msg = getString(R.string.message_install_sge) + "<br/><br/>";
				msg += String.format(getString(R.string.fmt_email_result_at_time), count, m.getTimestamp()) + "<br/>";
				msg += getString(R.string.label_product_name) + ": " + mProduct + "<br/>";
				msg += getString(R.string.label_manufacturer) + ": " + mManufacturer + "<br/>";
				msg += getString(R.string.label_agent) + ": " + mUser + "<br/>";
				msg += getString(R.string.label_note) + ": " + "<br/>";
				msg += mNotes;
				msg += "<br/><br/>";
				String[] keys = S.getEmailParameters();
				int i;
				// For each email parameter, one pass over all measurements gives max, min and
				// mean. For values 3, 5 and 7 the line reads MAX 7, AVG 5, MIN 3.
				for (i = 0; i< keys.length; i++) {
					float max = -Float.MAX_VALUE;
					float min = Float.MAX_VALUE;
					float sum = 0.f;
					for (Measurement m2 : mMeasurements) {
						float v = m2.getValueForKey(keys[i]);
						sum += v;
						if (v > max) {
							max = v;
						}
						if (v < min) {
							min = v;
						}
					}
					String maxLabel = S.formattedValueForKey(self, keys[i], max);
					String minLabel = S.formattedValueForKey(self, keys[i], min);
					String avgLabel = S.formattedValueForKey(self, keys[i], sum / count);
					msg += String.format("<b>%s</b> : MAX - %s, AVG - %s, MIN - %s<br/>",
							S.localizedNameForParam(self, keys[i]), maxLabel, avgLabel, minLabel);
				}
				mEmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));

				ArrayList<Uri> uris = new ArrayList<Uri>();

				// The size preference is a percentage: at 50 the factor is 0.5 and the charts are
				// 600 pixels wide.
				float imgSizeFactor = S.pref.getInt("PREF_SAVE_IMAGE_SIZE", SaveImageSettingActivity.SaveImageSize.Small.getValue()) / 100.f;
				int sz = (int) (1200 * imgSizeFactor);

				Trial trial = m.getTrial();
				mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, trial.getUniqueFileName());
				
				try {
					// Any failure while upgrading, cleaning or building the AST file is swallowed,
					// and only that attachment is left out; the other attachments are still
					// gathered.
					PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);

					trial.upgradeOldFile(pinfo.versionName, Build.VERSION.RELEASE, getString(R.string.not_applicable));
					List<Trial> tiralList = new ArrayList<>();
					tiralList.add(trial);
					UtilImageProcess.cleanTempImage(tiralList);
					ASTFileManager astManager = new ASTFileManager();
					astManager.cleanCacheFile(trial.getStorageMetaPath());
					astManager.buildASTHeader("continuous",
							"SGE", 
							pinfo.versionName,
							trial.getStorageMetaPath());
					File astFile = astManager.buildAST(trial.getStorageMetaPath());
					Uri uri = Uri.fromFile(astFile);
					uris.add(uri);
				}
				catch (Exception ignore) {
				}
				
				// save image
				File storagePath = new File(trial.getStorageMetaPath());
				if (trial != null) {
					String imagePath = trial.getImagePath();
					if (imagePath != null && imagePath.length() > 0) {
						// A product photo, when the trial has one, is scaled by the same factor
						// and attached as product.png in the trial's storage directory.
						Bitmap bmp = UtilImageProcess.getBitmapAspectFill(self, imagePath, imgSizeFactor);
						Uri uri = Uri.fromFile(UtilImageProcess.getAttachFile(storagePath + "/product.png", bmp));
						uris.add(uri);
					}

					if (mShouldSaveImages) {
						int imgSize = S.pref.getInt("PREF_SAVE_IMAGE_SIZE", SaveImageSettingActivity.SaveImageSize.Small.getValue());

						for (i = 0; i < keys.length; i++) {
							String key = keys[i];
							double maxY = S.maxRangeYForParam(key);
							double minY = S.minRangeYForParam(key);
							int decimals = S.decimalsForParam(key);
							Float upperLimit = null;
							Float lowerLimit = null;
							
							// With a default filter set, each active filter parameter whose name
							// matches the key supplies the chart's upper and lower limit. If
							// several match, the last one wins; with no match, the limits stay
							// null.
							long filterId = S.pref.getLong("PREF_DEFAULT_FILTER_ID", 0);
							if (filterId > 0) {
								Filter filter = S.daoSession.getFilterDao().load(filterId);
				                for (Parameter parameter : filter.getParameterList()){
			                		if (parameter.getActive()){
		                				if (parameter.getName().equals(key)){
		                					upperLimit = parameter.getMax();
		                					lowerLimit = parameter.getMin();
		                				}
			                		}
				                }
							}
							// The height uses integer division. At 50 percent, 100 / 50 is 2 and
							// the chart is 600 by 500; at 100 percent it is 1200 by 1000.
							LineChart chart = new LineChart(
									sz, 1000 / (100 / imgSize),
									new DataSource(key), 
									getString(R.string.label_max), getString(R.string.label_avg), getString(R.string.label_min), 
									upperLimit, lowerLimit
								);
							chart.mFill = true;
							chart.numberOfDecimals = decimals;
							// Only the Illuminance and Foot Candle charts turn on automatic
							// adjustment of the top of the Y range.
							chart.shouldAutoAdjustMaxY = (key.equals("Illuminance") || key.equals("Foot Candle"));
							chart.maxYValue = maxY;
							chart.minYValue = minY;
							chart.indicatorLineIndex = 0;
							chart.title = S.localizedNameForParam(self, key);
							chart.reloadData();
							Bitmap bmp = chart.draw();
							// Files are named by the parameter's index in the email keys, so
							// image-0.png holds the first parameter.
							Uri uri = Uri.fromFile(UtilImageProcess.getAttachFile(storagePath + "/image-" + i + ".png", bmp));
							uris.add(uri);
						}
					}
				}

				// raw data file
				Uri uri = Uri.fromFile(trial.getRawDataFile());
				uris.add(uri);
				mEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hud.dismiss();

				startActivity(Intent.createChooser(mEmailIntent, "Send:"));
				// The warning shows only when S.increaseEmailTimes returns true, and its OK button
				// only closes the dialog.
				if (S.increaseEmailTimes()){
					AlertDialog.Builder builder = new AlertDialog.Builder(ContinuousResultActivity.this);
					builder.setTitle(R.string.label_warning);
					builder.setMessage(R.string.message_ast_has_opend);
					builder.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}
							});
					builder.show();
				}
			}
		}.execute();
	}

	/**
	 * 重新產生量測結果 點選重新量測可以將已經顯示於畫面上的量測結果清除 .
	 */
	public void retakeMeasurement(View v) {
		// This is decided before clearing. If the series had finished (for example 2 of 2),
		// nothing is scheduled, so a new series starts here. If it is still running, the pending
		// callback carries on and refills the emptied list.
		boolean shouldTakeMeasurement = (mMeasurements.size() >= mTotalTimes);
		
		// The shown page keeps the old points until the next completed measurement pushes the new
		// list to it.
		mMeasurements.clear();
		
		if (shouldTakeMeasurement) {
			takeOneMeasurement();
		}
	}

	/**
	 * 儲存量測結果 .
	 */
	public void saveResult(View v) {
		if (mMeasurements.size() == 0) {
			return;
		}
		// Stops the series so that no more measurements are requested while the save screen is
		// open; onResume restarts it on return.
		mShouldStop = true;

		Intent i = new Intent(this, SaveResultActivity.class);
		i.putExtra("measurementMode", "continuous");

		Parcelable[] parcels = new Parcelable[mMeasurements.size()];
		// Copied into a Parcelable array, the same form onCreate reads from its own measurements
		// extra.
		System.arraycopy(mMeasurements.toArray(), 0, parcels, 0, parcels.length);

		i.putExtra("measurements", parcels);
		i.putExtra("selectedParameters", mParameterKeys);
		i.putExtra("device_name", mDeviceName);
		startActivity(i);
		this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}

	/**
	 * 前往前一頁 .
	 */
	public void showPreviousPage(View v) {
		showFragmentAtIndex(mSelectedFrame - 1);
	}

	/**
	 * 前往下一頁 .
	 */
	public void showNextPage(View v) {
		showFragmentAtIndex(mSelectedFrame + 1);
	}

	/**
	 * Returns without measuring once mTotalTimes is reached, while stopped, or when no meter is
	 * connected.
	 */
	private synchronized void takeOneMeasurement() {
		if (mMeasurements.size() >= mTotalTimes) {
			return;
		}

		if (mShouldStop) {
			return;
		}

		SpectrumMeter meter = S.meterManager.currentMeter();
		if (meter == null || !meter.isConnected()) {
			return;
		}

		// With automatic integration time on, 0 is sent in place of the stored value.
		int integrationTime = S.pref.getInt("PREF_INTEGRATION_TIME", 0);
		boolean shouldUseAutoTime = S.pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true);
		if (shouldUseAutoTime) {
			integrationTime = 0;
		}

		// Flicker measurement is requested only when the last selected key contains flicker.
		meter.takeMeasurement(mHandler, integrationTime, S.pref.getBoolean("PREF_SLOW_MODE", false),
				S.pref.getBoolean("PREF_HAS_TEMP_HUM", false),
				mParameterKeys.get(mParameterKeys.size() - 1).contains("flicker"),
				new SpectrumMeter.CompletionHandler<Measurement>() {
			@Override
			public void onComplete(Measurement m, SpectrumMeter.ErrCode error) {
				// A null result, like an error, ends the series because no next request is
				// scheduled; a later onResume can start it again.
				if (m == null) {
					return;
				}
				mMeasurements.add(m);
				if (mActiveFragment != null) {
					mActiveFragment.updateMeasurements(mMeasurements);
				}
				// The next request waits mMeasureDelay on mHandler; postDelayed counts that delay
				// in milliseconds.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						takeOneMeasurement();
					}
				}, mMeasureDelay);
			}

			@Override
			public void onError(SpectrumMeter.ErrCode error) {
			}
		});
	}

	private ContinuousChartFragment createFragmentAtIndex(int index) {
		Bundle bundle = new Bundle();

		// The fragment gets the measurements present now; later additions reach the shown page
		// through updateMeasurements.
		Parcelable[] parcels = new Parcelable[mMeasurements.size()];
		System.arraycopy(mMeasurements.toArray(), 0, parcels, 0, parcels.length);
		bundle.putParcelableArray("measurements", parcels);

		bundle.putString("key", mFragmentKeys.get(index));

		ContinuousChartFragment frag = new ContinuousChartFragment();
		frag.setArguments(bundle);
		return frag;
	}

	private void showFragmentAtIndex(int index) {
		// An out-of-range index, from swiping past either end or from an empty page list, changes
		// nothing.
		if (index < 0 || index >= mFragmentKeys.size()) {
			return;
		}

		mSelectedFrame = index;

		FragmentTransaction trans = getFragmentManager().beginTransaction();
		// Each page change builds a new fragment from the current list rather than reusing the old
		// one.
		if (mActiveFragment != null) {
			trans.remove(mActiveFragment);
		}

		mActiveFragment = createFragmentAtIndex(index);

		trans.add(R.id.frame_layout, mActiveFragment);
		trans.commit();

		// The chosen page's dot is fully opaque and the others are at half. With three pages and
		// index 1, the alphas are 0.5, 1, 0.5.
		int count = mDotsLayout.getChildCount();
		for (int i = 0; i < count; i ++) {
			View v = mDotsLayout.getChildAt(i);
			v.setAlpha((i == mSelectedFrame) ? 1.0f : 0.5f);
		}
	}

    @SuppressLint("DefaultLocale")
	private class DataSource extends TwoDimentionalChartDataSource {
        private String mParameterKey = "";
        
        public DataSource(String key) {
            mParameterKey = key;
        }
        
        @Override
        public String yAxisUnitLabel(TwoDimentionalChart chart) {
        	// Keys not listed here get an empty unit label.
        	return mParameterKey.equals("CCT") ? "(K)" :
        		   mParameterKey.equals("λp") ? "(nm)" :
        		   mParameterKey.equals("λD") ? "(nm)" : 
        		   mParameterKey.equals("Illuminance") ? "(lux)" : 
        		   mParameterKey.equals("Foot Candle") ? "(fc)" : 
        		   mParameterKey.equals("Purity") ? "(%)" : "";
        }
        
        @Override
        public int numberOfDataPoints(Chart chart) {
            return mMeasurements.size();
        }
        
        @Override
        public double valueAtIndex(Chart chart, int index) {
        	Measurement m = mMeasurements.get(index);
            double v = m.getValueForKey(mParameterKey);
            return v;
        }
    }
    
}
