/*
 * Collects several spectrum measurements in one session. Each tap on measure asks the current
 * meter for one reading, appends it to an in-memory list and updates the count label. The list and
 * the selected parameter keys travel as intent extras to StatisticsActivity or SaveResultActivity.
 * Measurements passed in at start seed the list, and the review flag hides the measure and save
 * buttons.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Takes measurements one tap at a time (live) or shows a saved multiple record (review, with
 * "hideSaveButton"); StatisticsActivity shows the measurements of both.
 */
public class MultipleResultsActivity extends BaseActivity {

	/**
	 * Selected parameter keys; the last key decides whether measurements include flicker, and the
	 * whole list is forwarded unchanged.
	 */
	private ArrayList<String> mParameterKeys;
	private ArrayList<Measurement> mMeasurements = new ArrayList<Measurement>();
	private String mDeviceName;
	private TextView mCountTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple_results);

		setupBackButton();
		setupTitle(getString(R.string.title_activity_multiple));
		setupHomeButton();

		Bundle extras = getIntent().getExtras();
		mParameterKeys = extras.getStringArrayList("selectedParameters");
		mDeviceName = extras.getString("device_name", "");
		// Measurements arrive as a Parcelable array and each element is cast back to Measurement;
		// a missing extra leaves the list empty.
		Parcelable[] parcels = extras.getParcelableArray("measurements");
		if (parcels != null) {
			for (Parcelable p : parcels) {
				mMeasurements.add((Measurement) p);
			}
		}
		if (extras.getBoolean("hideSaveButton", false)) {
			findViewById(R.id.btn_measure).setVisibility(View.GONE);
			findViewById(R.id.btn_save).setVisibility(View.GONE);
		}

		mCountTextView = (TextView) findViewById(R.id.count_textview);
		// Shows the starting count, which is zero in live mode and the number passed in when
		// reviewing.
		updateCount();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}

	private void updateCount() {
		mCountTextView.setText(getString(R.string.fmt_number_of_records, mMeasurements.size()));
	}

	public void measure(View v) {
		// With no meter connected, only a toast is shown and nothing is measured.
		SpectrumMeter meter = S.meterManager.currentMeter();
		if(meter == null) {
			Toast.makeText(this, R.string.error_dongle_not_connected, Toast.LENGTH_LONG).show();
		} else {
			// Auto integration time overrides the stored value with 0.
			int integrationTime = S.pref.getInt("PREF_INTEGRATION_TIME", 0);
			if (S.pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true)) {
				integrationTime = 0;
			}

			String msg = getResources().getString(R.string.message_measuring);
			final ProgressDialog hud = ProgressDialog.show(this, null, msg);
			hud.show();

			// The flicker flag comes from the last selected key only, e.g. a list ending in a key
			// containing "flicker" turns it on; slow mode and temperature and humidity come from
			// preferences.
			meter.takeMeasurement(mHandler, integrationTime, S.pref.getBoolean("PREF_SLOW_MODE", false),
					S.pref.getBoolean("PREF_HAS_TEMP_HUM", false),
					mParameterKeys.get(mParameterKeys.size() - 1).contains("flicker"),
					new SpectrumMeter.CompletionHandler<Measurement>() {
				@Override
				public void onComplete(Measurement m, SpectrumMeter.ErrCode error) {
					hud.dismiss();
					// The result screen of a single measurement shows the same messages.
					showMessage(self, error.toString());

					// A failed reading can arrive as null; the list and count then stay as they
					// were, while the message above still shows.
					if (m != null) {
						mMeasurements.add(m);
						updateCount();
					}
				}

				@Override
				public void onError(SpectrumMeter.ErrCode error) {
				}
			});
		}
	}

	/**
	 * toArray returns Object[], so the elements are copied into a Parcelable[] for putExtra; each
	 * element is a Measurement.
	 */
	private Parcelable[] getParcels() {
		Parcelable[] parcels = new Parcelable[mMeasurements.size()];
		System.arraycopy(mMeasurements.toArray(), 0, parcels, 0, parcels.length);
		return parcels;
	}

	public void showStatistics(View v) {
		// With no measurements there is nothing to analyse, so the tap is ignored.
		if (mMeasurements.size() == 0) {
			return;
		}
		Intent i = new Intent(this, StatisticsActivity.class);
		i.putExtra("measurements", getParcels());
		i.putExtra("selectedParameters", mParameterKeys);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}

	public void saveResult(View v) {
		if (mMeasurements.size() == 0) {
			return;
		}
		Intent i = new Intent(this, SaveResultActivity.class);
		// Tells SaveResultActivity this is a multiple record; the device name read at start is
		// passed on unchanged.
		i.putExtra("measurementMode", "multiple");
		i.putExtra("measurements", getParcels());
		i.putExtra("selectedParameters", mParameterKeys);
		i.putExtra("device_name", mDeviceName);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
}
