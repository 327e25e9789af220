/*
 * Screen with one button that toggles the flag S.hasDarkCalibrationData. While the flag is false,
 * a tap shows a progress dialog for one second and then sets the flag; while it is true, a tap
 * clears it at once. The button's icon follows the flag: btn_darken_on while it is false and
 * btn_darken_off while it is true.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class DarkCalibrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dark_calibration);
        setupBackButton();
        setupTitle(getString(R.string.title_activity_dark_calibration));
        setupHomeButton();

        ImageView button = (ImageView) findViewById(R.id.main_button_imageview);
        // The icon is chosen from the flag at creation so that it matches a value set before this
        // screen opened.
        if (!S.hasDarkCalibrationData) {
            button.setImageResource(R.drawable.btn_darken_on);
        } else {
            button.setImageResource(R.drawable.btn_darken_off);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!S.hasDarkCalibrationData) {
                    takeMeasurement();
                } else {
                    clearMeasurement();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    private void takeMeasurement() {
        String msg = getString(R.string.message_measuring);
        final ProgressDialog hud = ProgressDialog.show(this, null, msg);
        hud.show();

        // A Handler made here binds to the UI thread's looper, so the delayed runnable may touch
        // views.
        Handler h = new Handler();
        // After 1000 ms the runnable hides the dialog, sets the flag and switches the icon to
        // btn_darken_off.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.hide();
                S.hasDarkCalibrationData = true;
                ((ImageView) findViewById(R.id.main_button_imageview))
                        .setImageResource(R.drawable.btn_darken_off);
            }
        }, 1000);

    }

    private void clearMeasurement() {
        S.hasDarkCalibrationData = false;
        ((ImageView) findViewById(R.id.main_button_imageview))
                .setImageResource(R.drawable.btn_darken_on);
    }
}
