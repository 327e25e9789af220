/*
 * Lets the user measure and subtract backlight on the current meter, then starts a measurement in
 * the mode passed by the launching intent. The toggle flag, the button image and the meter's
 * backlight data are kept in step by the toggle handler. The mode string picks the path: single
 * mode measures here and opens SingleResultActivity. Multiple and continuous modes forward the
 * parameter keys and device name to their own activities. Error strings from meter callbacks
 * gather in one list that travels to the single-result screen.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class BacklightSubtractionActivity extends BaseActivity {
  private static final String TAG = "BacklighSubtractionActivity";

  /**
   * True only while a backlight measurement is active; it starts false on every create and returns
   * to false when the measurement fails or the user toggles off.
   */
  private boolean mShouldSubtractBacklight;
  private String mMeasurementMode;

  private ArrayList<String> mParameterKeys;
  /**
   * Holds ErrCode strings from meter callbacks and is passed as the "errorCode" extra to the
   * single-result screen.
   */
  private ArrayList<String> mErrorList;

  private Handler mHandler;

  /**
   * Entry point of the activity
   * @param savedInstanceState  The saved instance state.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_backlight_subtraction);

    setupBackButton();
    setupHomeButton();

    mErrorList = new ArrayList<String>();
    mHandler = new Handler();

    Bundle extras = getIntent().getExtras();

    // Extras must be present and carry "measurementMode", or the equals calls below throw. An
    // unrecognised mode leaves the title unset.
    mMeasurementMode = extras.getString("measurementMode");
    mParameterKeys = extras.getStringArrayList("selectedParameters");

    if (mMeasurementMode.equals("single")) {
      setupTitle(getString(R.string.title_activity_single));
    } else if (mMeasurementMode.equals("multiple")) {
      setupTitle(getString(R.string.title_activity_multiple));
    } else if (mMeasurementMode.equals("continuous")) {
      setupTitle(getString(R.string.title_activity_continuous));
    }

    // Each entry starts without subtraction. Stale backlight data on the meter is cleared when a
    // meter is connected, and the button shows the "on" image to match.
    mShouldSubtractBacklight = false;

    SpectrumMeter meter = S.meterManager.currentMeter();
    if(meter != null) {
      meter.resetBacklightSubtractionData();
    }
    ImageView button = (ImageView)findViewById(R.id.main_button_imageview);
    button.setImageResource(R.drawable.btn_darken_on);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Toggle to subtract backlight or not
   * @param view
   */
  public void toggleBacklightSubtractionClicked(View view) {
    SpectrumMeter meter = S.meterManager.currentMeter();
    if(meter == null) {
      Toast.makeText(this, R.string.error_dongle_not_connected, Toast.LENGTH_LONG).show();
    } else {
      // The flag is flipped and pushed to the meter before measuring. A failed measurement sets
      // the flag back to false in onComplete.
      mShouldSubtractBacklight = !mShouldSubtractBacklight;

      meter.setHasBackgroundSpectrum(mShouldSubtractBacklight);

      final ImageView button = (ImageView)findViewById(R.id.main_button_imageview);
      if (mShouldSubtractBacklight == true) {
        // When the auto preference is set (it defaults to true), it overrides the stored
        // integration time with the meter's auto value.
        int integrationTime = S.pref.getInt("PREF_INTEGRATION_TIME", 0);
        if (S.pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true)) {
          integrationTime = SpectrumMeter.AUTO_INTEGRATION_TIME;
        }
        String msg = getResources().getString(R.string.message_processing);
        final ProgressDialog hud = ProgressDialog.show(this, null, msg);
        hud.show();

        meter.backlightSubtract(mHandler, integrationTime, S.pref.getBoolean("PREF_SLOW_MODE", false),
                                new SpectrumMeter.CompletionHandler<Void>() {
                                  @Override
                                  public void onComplete(Void result, SpectrumMeter.ErrCode error) {
                                    hud.dismiss();
                                    // Any code other than None undoes the toggle and clears the
                                    // meter's backlight data. The button is left showing "on".
                                    if (error != SpectrumMeter.ErrCode.None) {
                                      mShouldSubtractBacklight = false;
                                      meter.resetBacklightSubtractionData();
                                      Toast.makeText(self, R.string.error_backlight_not_measured, Toast.LENGTH_LONG).show();
                                      return;
                                    }

                                    new AlertDialog.Builder(self)
                                            .setTitle(R.string
                                                    .label_subtract_backlight)
                                            .setMessage(R.string
                                                    .message_backlight_subtracted)
                                            .setPositiveButton(getString(R.string.ok),
                                                    new DialogInterface.OnClickListener() {
                                                      public void onClick
                                                              (DialogInterface
                                                                       dialog,
                                                               int which) {
                                                        dialog.dismiss();
                                                      }
                                                    })
                                            .show();

                                    // The image switches to "off" only after a successful
                                    // backlight measurement.
                                    button.setImageResource(R.drawable.btn_darken_off);
                                  }

                                  @Override
                                  public void onError(SpectrumMeter.ErrCode error) {
                                    hud.dismiss();
                                    // Only records the error; the flag and the image are left
                                    // unchanged.
                                    mErrorList.add(error.toString());
                                  }
                                });
      }
      else {
        // Toggling off discards the measured backlight and restores the "on" image.
        meter.resetBacklightSubtractionData();
        button.setImageResource(R.drawable.btn_darken_on);
      }
    }
  }

  /**
   * Start taking measurement
   * @param view  The view attached to the onlick action
   */
  public void takeMeasurementClicked(View view) {
    SpectrumMeter meter = S.meterManager.currentMeter();
    if(meter == null) {
      Toast.makeText(this, R.string.error_dongle_not_connected, Toast.LENGTH_LONG).show();
    } else {
      // These checks are independent, but the mode is a single string, so at most one branch runs.
      if (mMeasurementMode.equals("single")) {
        measureSingleResult();
      }

      if (mMeasurementMode.equals("multiple")) {
        measureMultipleResults();
      }

      if (mMeasurementMode.equals("continuous")) {
        measureContinuousResults();
      }
    }
  }

  /**
   * Start taking single measurement.
   */
  private void measureSingleResult() {
    // Clearing here keeps only this run's errors in the list sent to the result screen.
    mErrorList.clear();
    final SpectrumMeter meter = S.meterManager.currentMeter();
    if(meter == null) {
      Toast.makeText(this, R.string.error_dongle_not_connected, Toast.LENGTH_LONG).show();
    } else {
      int integrationTime = S.pref.getInt("PREF_INTEGRATION_TIME", 0);
      if (S.pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true)) {
        integrationTime = SpectrumMeter.AUTO_INTEGRATION_TIME;
      }

      String msg = getResources().getString(R.string.message_measuring);
      final ProgressDialog hud = ProgressDialog.show(this, null, msg);
      hud.show();

      // The flicker flag comes from whether the last selected parameter key contains "flicker". An
      // empty key list throws here.
      meter.takeMeasurement(mHandler, integrationTime, S.pref.getBoolean("PREF_SLOW_MODE", false),
                            S.pref.getBoolean("PREF_HAS_TEMP_HUM", false),
                            mParameterKeys.get(mParameterKeys.size() - 1).contains("flicker"),
                            new SpectrumMeter.CompletionHandler<Measurement>() {
        @Override
        public void onComplete(Measurement m, SpectrumMeter.ErrCode error) {
          // Every completion adds its error string, the None case included, so the list always
          // gains at least one entry.
          mErrorList.add(error.toString());

          hud.dismiss();
          // A null measurement ends the run here: the progress dialog is already dismissed and no
          // result screen opens.
          if (m == null) {
            return;
          }

          Intent i = new Intent(BacklightSubtractionActivity.this, SingleResultActivity.class);
          i.putExtra("measurement", m);
          i.putExtra("selectedParameters", mParameterKeys);
          i.putExtra("device_name", meter.getName());
          i.putExtra("hideEmailButton", true);
          i.putExtra("errorCode", mErrorList);

          startActivity(i);
          overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
        }

        @Override
        public void onError(SpectrumMeter.ErrCode error) {
          mErrorList.add(error.toString());

        }
      });
    }
  }

  /**
   * Start taking multiple measurements.
   */
  private void measureMultipleResults() {
    Intent i = new Intent(BacklightSubtractionActivity.this, MultipleResultsActivity.class);

    i.putExtra("selectedParameters", mParameterKeys);
    // The caller has just checked that currentMeter() is non-null.
    i.putExtra("device_name", S.meterManager.currentMeter().getName());
    startActivity(i);
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
  }

  /**
   * Start taking continuous measurements.
   */
  private void measureContinuousResults() {
    Bundle extras = getIntent().getExtras();
    Intent i = new Intent(BacklightSubtractionActivity.this, ContinuousResultActivity.class);

    i.putExtra("selectedParameters", mParameterKeys);
    // When the launching intent omits these values, they fall back to a delay of 6 and a total of
    // 2.
    i.putExtra("measureDelay", extras.getInt("measureDelay", 6));
    i.putExtra("totalTimes", extras.getInt("totalTimes", 2));
    i.putExtra("device_name", S.meterManager.currentMeter().getName());
    startActivity(i);
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
  }
}
