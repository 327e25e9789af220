/*
 * Shows and edits a trial's note together with its temperature, humidity, distance, lamp warming
 * time and background-light flag, all received as intent extras, and hands the edited values back
 * as the activity result. onCreate fills the fields from the extras, converts temperature and
 * distance for display when PREF_UNIT_SETTING is 1, and may show only the last comma-separated
 * piece of the note. onBackPressed parses the fields, converts them back to Celsius and metres,
 * and returns all six values. LinedEditText is the ruled text box that the layout inflates for the
 * note.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class NoteEntryActivity extends BaseActivity {
	
	static final String TAG = "NoteEntryActivity";

	/**
	 * Text box that draws a horizontal rule under each text line; the layout builds it through the
	 * (Context, AttributeSet) constructor.
	 */
	public static class LinedEditText extends EditText {

        private Paint mPaint;

        public LinedEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            
            initPaint();
        }
        
        private void initPaint() {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0x80000000);
            mPaint.setStrokeWidth(2);
        }
        
        /**
         * Rules fill at least the padded height and extend further when the text has more lines
         * than fit. For a height of 300, paddings of 10 and a line height of 40, (300 - 10 - 10) /
         * 40 = 7 rules are drawn at y = 50, 90, ... 290. The base class draws last, so the text
         * lands on top of the rules.
         */
        @Override
        protected void onDraw(Canvas canvas) {
        	
        	int left = getLeft();
        	int right = getRight();
        	int top = getPaddingTop();
        	int bottom = getPaddingBottom();
        	int leftpadding = getPaddingLeft();
        	int rightpadding = getPaddingRight();
        	
        	int height = getHeight();
        	int line_count = 0;
        	
        	line_count = (height - top - bottom) / getLineHeight();
        	if (line_count < getLineCount()) {
        		line_count = getLineCount();
        	}
        	
            for (int i = 0; i < line_count; i++) {
                int baseline = (i+1) * getLineHeight() + top;
                canvas.drawLine(left + leftpadding, baseline, right - rightpadding, baseline, mPaint);
            }
            
            super.onDraw(canvas);
        }
    }
	
	private String mNote = "";
	private float mTemperature;
	private float mHumidity;
	private float mDistance;
	private boolean mIsReadonly;
	private EditText mTemperatureEditText;
	private EditText mHumidityEditText;
	private EditText mDistanceEditText;
	private LinedEditText mEditText;
	private float mLampWarmingTime;
	private EditText mLampWarmingTimeEditText;
	private boolean mWithBackgroundLight;
	private CheckBox mWithBackgroundLightCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_entry);
		
		setupBackButton();
		setupTitle(getString(R.string.title_activity_note_entry));
		
		//get extras
		Bundle extras = getIntent().getExtras();
		// A missing read-only flag means the fields stay editable, and the float extras below read
		// as 0 when absent.
		mIsReadonly = extras.getBoolean("readonly", false);
		mNote = extras.getString("notes");
		
		mEditText = (LinedEditText)findViewById(R.id.edittext);
		
		mEditText.setText(mNote);
		
		mTemperature = extras.getFloat("temperature");
		mTemperatureEditText = (EditText)findViewById(R.id.temperature_edittext);
		// A value equal to DEFAULT_VALUE leaves its field blank, so an unset measurement shows no
		// number.
		if (mTemperature != DEFAULT_VALUE) {
			// Temperature and humidity keep their decimals, as distance and lamp warming time do.
			mTemperatureEditText.setText(String.valueOf(mTemperature));
		}
		
		Log.i(TAG, "extras.getFloat>>>>>mTemperature: "+mTemperature+", mHumidity:"+mHumidity);
		
		mHumidity = extras.getFloat("humidity");
		mHumidityEditText = (EditText)findViewById(R.id.humidity_edittext);
		if (mHumidity != DEFAULT_VALUE) {
			mHumidityEditText.setText(String.valueOf(mHumidity));
		}
		
		mDistance = extras.getFloat("distance");
		mDistanceEditText = (EditText)findViewById(R.id.distance_edittext);
		if (mDistance != DEFAULT_VALUE) {
			mDistanceEditText.setText(String.valueOf(mDistance));
		}
		
		mLampWarmingTime = extras.getFloat("lamp_warming_time");
		mLampWarmingTimeEditText = (EditText)findViewById(R.id.lamp_warming_time_edittext);
		if (mLampWarmingTime != DEFAULT_VALUE) {
			mLampWarmingTimeEditText.setText(String.valueOf(mLampWarmingTime));
		}
		
		mWithBackgroundLight = extras.getBoolean("with_background_light", false);
		mWithBackgroundLightCheckBox = (CheckBox)findViewById(R.id.with_background_light_checkBox);
		mWithBackgroundLightCheckBox.setChecked(mWithBackgroundLight);
		
		
		int unitSetting = S.pref.getInt("PREF_UNIT_SETTING", 0);
		// Setting 1 switches the labels. Temperature 25 shows as 25 * 1.8 + 32 = 77. Distance is
		// divided by 0.3048, so 10 m shows as 32.8084 ft.
		if (unitSetting == 1) {
			TextView textView = (TextView)findViewById(R.id.temperature_text);
			textView.setText(R.string.label_temperatureF);
			textView = (TextView)findViewById(R.id.distance_text);
			textView.setText(R.string.label_distanceFt);
			// Only values other than DEFAULT_VALUE are converted; the fields hold the stored
			// Celsius and metre values, and onBackPressed converts the typed numbers back.
			if (mTemperature != DEFAULT_VALUE) {
				mTemperatureEditText.setText(String.valueOf(mTemperature*1.8f + 32.0f));
			}
			if (mDistance != DEFAULT_VALUE) {
				mDistanceEditText.setText(String.valueOf(mDistance/0.3048f));
			}
		}
		
		//set ReadOnly
		if (mIsReadonly) {
			mTemperatureEditText.setEnabled(false);
			mHumidityEditText.setEnabled(false);
			mDistanceEditText.setEnabled(false);
			mLampWarmingTimeEditText.setEnabled(false);
			mEditText.setEnabled(false);
		}
		
		// Ends up one more than the number of measurements that carry a value, and the note split
		// below uses it as the index of the free-text piece.
		int temperatureHumidityDistanceCount = 1;
		
		if (mTemperature != DEFAULT_VALUE) {
			temperatureHumidityDistanceCount += 1;
		}
		if (mHumidity != DEFAULT_VALUE) {
			temperatureHumidityDistanceCount += 1;
		}
		if (mDistance != DEFAULT_VALUE) {
			temperatureHumidityDistanceCount += 1;
		}
		if (mLampWarmingTime != DEFAULT_VALUE) {
			temperatureHumidityDistanceCount += 1;
		}
		
		// When the note splits on commas into exactly count + 1 pieces, only the last piece is
		// shown. With temperature and humidity set and the other two at DEFAULT_VALUE, the count
		// is 3, so "a,b,c,text" shows "text"; any other number of pieces shows the whole note.
		if (mNote != null) {
			String [] notes = mNote.split(",");
			if (notes.length > 0 && notes.length == (temperatureHumidityDistanceCount + 1)) {
				mEditText.setText(notes[temperatureHumidityDistanceCount]);
			} else {
				mEditText.setText(mNote);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Each field is parsed in its own try block, so an empty or unparsable field keeps the
		// value that came in with the intent without stopping the others. With unit setting 1, a
		// typed 77 becomes (77 - 32) * 5 / 9 = 25.
		try {
			mTemperature = Float.parseFloat(mTemperatureEditText.getText().toString());
			
			int unitSetting = S.pref.getInt("PREF_UNIT_SETTING", 0);
			if (unitSetting == 1) {
				mTemperature = (mTemperature - 32.0f)*5.0f/9.0f;
			}
			
		} catch (Exception e) {
			
		}
		
		try {
			mHumidity = Float.parseFloat(mHumidityEditText.getText().toString());
		} catch (Exception e) {
			
		}
		
		try {
			mDistance = Float.parseFloat(mDistanceEditText.getText().toString());
			
			int unitSetting = S.pref.getInt("PREF_UNIT_SETTING", 0);
			if (unitSetting == 1) {
				// Entered distance is multiplied by 0.3048, so 32.8084 ft becomes 10 m.
				mDistance = mDistance*0.3048f;
			}
			
		} catch (Exception e) {
			
		}
		
		try {
			mLampWarmingTime = Float.parseFloat(mLampWarmingTimeEditText.getText().toString());
		} catch (Exception e) {
			
		}
		
		// An emptied text box returns the incoming note unchanged instead of an empty string.
		if (mEditText.getText().length() > 0) {
			mNote = mEditText.getText().toString();
		}
		
		
		Intent intent = new Intent();
        intent.putExtra("notes", mNote);
        
        intent.putExtra("temperature", mTemperature);
        intent.putExtra("humidity", mHumidity);
        intent.putExtra("distance", mDistance);
        intent.putExtra("lamp_warming_time", mLampWarmingTime);
        // The checkbox is read directly, because mWithBackgroundLight is never updated after
        // onCreate.
        intent.putExtra("with_background_light", mWithBackgroundLightCheckBox.isChecked());
        
        // Back always returns RESULT_OK with all six values, even when nothing was edited.
        setResult(RESULT_OK, intent);
        
        finish();
		// Runs after finish so the closing screen slides out to the right.
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}
}
