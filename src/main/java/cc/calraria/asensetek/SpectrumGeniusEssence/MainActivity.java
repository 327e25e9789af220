/*
 * Home screen of the app, built in onCreate: it fills a custom action bar with settings and help
 * buttons, creates the storage folders and requests runtime permissions. It also jumps straight to
 * a sub-function if the launching intent names one, and outside the Google build it checks for a
 * newer version. Each onResume recounts records newer than the last viewed time into a badge and
 * re-reads the meter's battery level. It then opens the guide or, with Bluetooth on, may prompt to
 * turn GPS on. The public show* methods each open one feature screen with the same slide-in
 * animation, and a second Back press within two seconds ends the process.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.calraria.asensetek.SpectrumGeniusEssence.app.APP;
import cc.calraria.asensetek.SpectrumGeniusEssence.app.APPVersion;
import cc.calraria.asensetek.SpectrumGeniusEssence.app.APPVersionCallBack;

import java.io.File;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

///////////////////////////////////////////////////////////////////////////////////////////////
///                       MainActivity
///////////////////////////////////////////////////////////////////////////////////////////////
public class MainActivity extends BaseActivity implements APPVersionCallBack{
	//region UI
    private MainActivity self = this;
    /**
     * Badge showing how many trials are newer than PREF_RECORDS_LAST_VIEWED_TIME; onResume hides
     * it when that count is zero.
     */
    private TextView mAlertNumberTextView;
    /**
     * Action id taken from the intent extra; the default 0 matches no case in initDrawerLayout, so
     * nothing is opened.
     */
    private int mSubFunctionToInvoke= 0;
    private final int REQUEST_ENABLE_BT = 1;
    /**
     * Time of the last Back press in milliseconds; 0 means no pending press, and onResume resets
     * it to that.
     */
    private long mBackPressedMillisecond;
    private static final String TAG = "MainActivity";
    /**
     * Window in milliseconds within which a second Back press exits.
     */
    private static final long EXIT_TIME_INTERVAL = 2000;
	//endregion
	///////////////////////////////////////////////////////////////////////////////////////////
    ///                       Override
    ///////////////////////////////////////////////////////////////////////////////////////////
    //region Override
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom action bar view must be installed before findViews, which looks its buttons
		// up through getCustomView.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.ab_with_logo);
		findViews();
		// Must be read before initDrawerLayout below, which switches on this value.
		mSubFunctionToInvoke = getIntent().getIntExtra("invokeSubFunctionImmediately", 0);
		CheckFolder();
		initDrawerLayout();
		checkPermission();

		// outside the Google build: check for updates
		if (!isGoogleApp()){
			// The answer arrives later through latestVersionCallBack, not as a return value.
			checkAPPVersion();
			// enable the IES TM-30-15 metrics
			SharedPreferences.Editor editor = S.pref.edit();
			// Written on every create outside the Google build, so this preference is on again
			// even if it was turned off earlier.
			editor.putBoolean("PREF_IES_TM_30_15", true);
			// commit writes synchronously on this thread, unlike apply.
			editor.commit();
		}

	}
	private void checkAPPVersion(){
		String packageName = "cc.calraria.asensetek.SpectrumGeniusEssence";
		APP.getType(packageName).getLatestVersion(getString(R.string.latest_version_txt_url), this);
	}
	@Override
	public void latestVersionCallBack(String latestVersion) {
		String packageName = "cc.calraria.asensetek.SpectrumGeniusEssence";
		// Compares the fixed string "3.4.0" with the fetched version; only the OLDER state raises
		// the dialog, so an equal or newer result shows nothing.
		if (APP.getType(packageName).versionState("3.4.0", latestVersion) ==  APPVersion.OLDER){
			showUpdateAppMsg(latestVersion);
		}
	}
	private void showUpdateAppMsg(final String latestVersion){
		// The version callback may run off the main thread, so the dialog is built and shown
		// through runOnUiThread.
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_DayNight_Dialog)
						.setTitle(getString(R.string.check_version))
						.setMessage(String.format(getString(R.string.check_version_wording), latestVersion))
						.setPositiveButton(getString(R.string.download_app), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openDownloadPageInBrowser();
							}
						})
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).show();
			}
		});
	}
	private void openDownloadPageInBrowser(){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.china_app_download_link)));
		startActivity(browserIntent);
	}
	/**
	 * Wires the action bar buttons: left opens settings, right opens help. It also sets the
	 * content layout, which must happen before findViewById can find the badge.
	 */
	private void findViews(){
		//region header
		View v = getActionBar().getCustomView();
		View btn = v.findViewById(R.id.left_button);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(self, SettingActivity.class));
			}
		});
		btn = v.findViewById(R.id.right_button);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(self, HelpActivity.class));
			}
		});
		//endregion
		setContentView(R.layout.activity_main);
		mAlertNumberTextView = (TextView)findViewById(R.id.label_alert_number);
	}
	/**
	 * Maps the requested action id to the same navigation the buttons use, passing null because
	 * the show methods never read their view. Settings and help open without the slide animation.
	 */
	private void initDrawerLayout() {
		switch(mSubFunctionToInvoke) {
			case R.id.action_single_measurement:
				showSingleMeasurement(null);
				break;
			case R.id.action_multiple_measurements:
				showMultipleMeasurements(null);
				break;
			case R.id.action_data_comparison:
				showComparisonChooseRecord(null);
				break;
			case R.id.action_records:
				showRecords(null);
				break;
			case R.id.action_knowledge:
				showKnowledge(null);
				break;
			case R.id.action_settings:
				startActivity(new Intent(self, SettingActivity.class));
				break;
			case R.id.action_help:
				startActivity(new Intent(self, HelpActivity.class));
				break;
		}
	}
	/**
	 * Request code 100 tags this permission request; the library prompts for the listed
	 * permissions.
	 */
	private void checkPermission(){
		PermissionGen.with(this)
				.addRequestCode(100)
				.permissions(
						android.Manifest.permission.CAMERA,
						android.Manifest.permission.INTERNET,
						android.Manifest.permission.ACCESS_NETWORK_STATE,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
						android.Manifest.permission.READ_EXTERNAL_STORAGE,
						android.Manifest.permission.BLUETOOTH,
						android.Manifest.permission.BLUETOOTH_ADMIN,
						android.Manifest.permission.ACCESS_FINE_LOCATION,
						android.Manifest.permission.ACCESS_COARSE_LOCATION,
						android.Manifest.permission.ACCESS_FINE_LOCATION
				)
				.request();
	}
	/**
	 * Creates the folder chain top-down under external storage. mkdir makes one level only, so
	 * each parent must exist before its child, which is why the order runs base, then metadata,
	 * then Reference.
	 */
	private void CheckFolder(){
		String pathEnvironment = Environment.getExternalStorageDirectory().toString();
		String pathToSpectrumGenius = pathEnvironment+"//SpectrumGeniusEssence/";
		String pathToMetada = pathToSpectrumGenius+"/metadata";
		String pathToReference = pathEnvironment+"/SpectrumGeniusEssence/metadata/Reference";
		File SpectrumGeniusFolder = new File(pathToSpectrumGenius);
		File MetadaFolder = new File(pathToMetada);
		File ReferenceFolder = new File(pathToReference);
		if (!SpectrumGeniusFolder.exists()){
			SpectrumGeniusFolder.mkdir();
		}
		if (!MetadaFolder.exists()){
			MetadaFolder.mkdir();
		}
		if(!ReferenceFolder.exists()){
			ReferenceFolder.mkdir();
		}
	}
	//endregion
	///////////////////////////////////////////////////////////////////////////////////////////
    ///                       BaseActivity Override
    ///////////////////////////////////////////////////////////////////////////////////////////
    //region BaseActivity Override
	@Override
	protected void onResume() {
		super.onResume();

		// Clears any Back press made before the activity left the foreground, so the next press
		// only shows the toast.
		mBackPressedMillisecond = 0;

        // Update Alert number
		long ts = S.pref.getLong("PREF_RECORDS_LAST_VIEWED_TIME", 0);
        // With no stored time the value is 0, the epoch, so every trial with a later timestamp
        // counts as new.
        Date date = new Date(ts);
        TrialDao dao = S.daoSession.getTrialDao();
        // Strictly greater than, so a trial stamped exactly at the last viewed time is not
        // counted.
        List<Trial> trials = dao.queryBuilder().where(TrialDao.Properties.Timestamp.gt(date)).list();

        if (trials.size() == 0) {
            mAlertNumberTextView.setVisibility(View.GONE);
        } else {
            // For example, 3 matching trials show "3".
            mAlertNumberTextView.setText(String.format("%d", trials.size()));
            mAlertNumberTextView.setVisibility(View.VISIBLE);
        }

		SpectrumGeniusApplication.setCurrentActivity(this);

		// register battery image
		updateBatteryImage();

		// check if it is the first time install by version code
		boolean showGuide = S.pref.getBoolean("PREF_SHOW_GUIDE", true);
		// The guide opens only when PREF_CHECK_VERSION differs from PREF_VERSION_CODE and
		// PREF_SHOW_GUIDE is true. If neither code is stored, both read as 0, match, and no guide
		// is shown.
		int versionCode = S.pref.getInt("PREF_CHECK_VERSION", 0);
		if (versionCode != S.pref.getInt("PREF_VERSION_CODE", 0) && showGuide) {
			Intent intent = new Intent(self, IndicatorActivity.class);
			startActivity(intent);
		} else {
			// Get the local Bluetooth adapter
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on devices without Bluetooth, so the GPS prompt is
			// skipped there and whenever Bluetooth is off.
			if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
				SharedPreferences pref = S.pref;
				if (pref.getBoolean("PREF_SHOULD_SAVE_GPS", true)) {
					final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// Prompts only when saving GPS is enabled (default true) and the GPS provider
					// is off. OK opens the location settings screen and Cancel does nothing.
					if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(R.string.label_warning);
						builder.setMessage(R.string.error_no_gps);
						builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//Nothing happen
							}
						});
						builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent enableGPSIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(enableGPSIntent);
							}
						});
						builder.show();
					}
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		// The first press compares against 0 and always falls to the toast. For example, presses
		// at 10000 and 11500 ms exit because 10000 + 2000 > 11500, while a second press at 12500
		// ms only shows the toast again.
		if (mBackPressedMillisecond + EXIT_TIME_INTERVAL > System.currentTimeMillis()){
			super.onBackPressed();

			SpectrumGeniusApplication.getAppContext().exitApplication();
			// Ends the process after the application's own exit routine, so no other activity
			// resumes.
			System.exit(0);

		}else{
			Toast.makeText(getBaseContext(), R.string.message_exit_application, Toast.LENGTH_SHORT).show();
			mBackPressedMillisecond = System.currentTimeMillis();
		}
	}
	//endregion
	///////////////////////////////////////////////////////////////////////////////////////////
    ///                       main Function
    ///////////////////////////////////////////////////////////////////////////////////////////
    //region main Function
	public void showKnowledge(View view) {
		startActivity(new Intent(this, KnowledgeActivity.class));
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
	/**
	 * Single and multiple measurements share ParameterChooserActivity and differ only in the
	 * "measurementMode" extra.
	 */
	public void showSingleMeasurement(View view) {
        Intent i = new Intent( this, ParameterChooserActivity.class);
        i.putExtra("measurementMode", "single");
		startActivity(i);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
    public void showDarkCalibration(View view) {
        startActivity(new Intent( this, DarkCalibrationActivity.class));
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
    }
	public void showComparisonChooseRecord(View view) {
		startActivity(new Intent( this, ComparisonChooseRecordActivity.class));
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
    }
	public void showMultipleMeasurements(View view) {
		Intent i = new Intent( this, ParameterChooserActivity.class);
		i.putExtra("measurementMode", "multiple");
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
	public void showContinuousMeasurements(View view) {
		startActivity(new Intent( this, ContinuousParameterChooserActivity.class));
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
	public void showRecords(View view) {
		startActivity(new Intent(this, RecordsActivity.class));
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
	/**
	 * Clears the icon when there is no current meter. Otherwise it reads the level asynchronously
	 * through mHandler, then maps it to four icons by bands: below 0 none, 0–24, 25–49, 50–74, 75
	 * and up. For example, 60 shows img_battery_3, and any error clears the icon.
	 */
	private void updateBatteryImage() {
		final ImageView iv = (ImageView)findViewById(R.id.battery_level_imageview);

		SpectrumMeter meter = S.meterManager.currentMeter();

		if (meter == null) {
			iv.setImageDrawable(null);
		} else {
			// iv is final so the anonymous callback can reach it after this method returns.
			meter.readBatteryLevel(mHandler, new SpectrumMeter.CompletionHandler<Integer>() {
				@Override
				public void onComplete(Integer result, SpectrumMeter.ErrCode error) {
					Log.e("yc", "Has battery " + result + " " + error);

					if (error == SpectrumMeter.ErrCode.None) {
						if (result < 0) {
							iv.setImageDrawable(null);
						} else if (result < 25) {
							iv.setImageResource(R.drawable.img_battery_1);
						} else if (result < 50) {
							iv.setImageResource(R.drawable.img_battery_2);
						} else if (result < 75) {
							iv.setImageResource(R.drawable.img_battery_3);
						} else {
							iv.setImageResource(R.drawable.img_battery_4);
						}
					} else {
						iv.setImageDrawable(null);
					}
				}

				@Override
				public void onError(SpectrumMeter.ErrCode errCode) {
					// Nothing can do here
				}
			});
		}
	}

	@Override
	protected void onConnected() {
		// Reads the battery again whenever onConnected fires, so the icon follows a newly
		// connected meter.
		updateBatteryImage();
	}
	//endregion
}
