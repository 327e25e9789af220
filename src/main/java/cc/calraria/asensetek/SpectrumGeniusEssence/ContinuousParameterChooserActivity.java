/*
 * Lets the user choose which parameters to record in a continuous run, the delay between
 * measurements and how many to take, then starts BacklightSubtractionActivity with those choices.
 * Selection lives in a boolean array kept parallel to mMenuKeys and mMenuItems; it is restored
 * from, and saved back to, a preference holding the chosen positions. The delay sent on is
 * mDelayTime times a millisecond multiplier set by the unit spinner, and the total count is raised
 * to at least 2 wherever it is changed. The list adapter reads the arrays through the inner
 * DataSource. Each toggle, single or all, reloads the adapter and resets the right bar button
 * label between select all and select none.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public class ContinuousParameterChooserActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private static final String TAG = "ContinuousParameterChooserActivity";
	private TableViewAdapter mAdapter;
	private ListView mListView;
	private String[] mMenuKeys;
	private String[] mMenuItems;
	private boolean[] mIsMenuItemSelected;
	/**
	 * Milliseconds per delay unit; onItemSelected sets it to 1, 1000 or 60000 for spinner
	 * positions 0, 1 and 2.
	 */
	private int mDelayTimeMultipler = 60 * 1000; //default to minute
	private int mDelayTime = 1;	//default to 1 minute
	private int mTotalTimes = 5;//default to 5 times
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continuous_parameter_chooser);
		setupTitle(getString(R.string.title_activity_continuous));
		setupBackButton();
		mListView = (ListView)findViewById(R.id.listview);
		// Having no current meter counts as not a sensor board, which decides which parameter list
		// is offered.
		boolean isSensor = S.meterManager.currentMeter()==null ? false : S.meterManager.currentMeter().isSensorBoard();
		String keys[] = S.getChooseParameters("continuous", isSensor);
		mMenuKeys = new String[keys.length];
		mMenuItems = new String[keys.length];
		mIsMenuItemSelected = new boolean[keys.length];
		for (int i=0; i<keys.length; i++) {
			mMenuKeys[i] = keys[i];
			mMenuItems[i] = S.localizedNameForParam(this, keys[i]);
			mIsMenuItemSelected[i] = false;
		}
		//set default selection
		SharedPreferences pref = S.pref;
		String selected = pref.getString("PREF_DEFAULT_CONTINUOUS_PARAMS", "");
		// The preference holds the chosen positions joined by ":", such as "0:2:3". These are
		// indices into the keys array, so they depend on getChooseParameters returning keys in the
		// same order. An empty preference splits into one empty item, which is skipped below, as
		// is a position beyond the list, saved with a meter whose list is longer.
		String[] items = selected.split(":");
		for (int i=0; i<items.length; i++) {
			if (items[i].length()>0 && Integer.valueOf(items[i]) < keys.length)
				mIsMenuItemSelected[Integer.valueOf(items[i])] = true;
		}
		
		mAdapter = new TableViewAdapter(this, new DataSource());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listViewItemClickListener);
		setupDelayTimeTextView();
		setupDelayTimeUnitSpinner();
		setupTotalTimesTextStepper();
		// The button's first label matches the restored selection: "select none" only when every
		// row is already checked.
		String title = getString(isAllMenuItemsSelected() ? R.string.label_select_none : R.string.label_select_all);
		setupRightBarButton(title, 220, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				boolean isAllItemsSelected = isAllMenuItemsSelected();
				TextView tv = (TextView)v;
				tv.setText(isAllItemsSelected ? R.string.label_select_all : R.string.label_select_none);
				// Acts as a toggle: a fully checked list is cleared, and any other state checks
				// every row.
				Arrays.fill(mIsMenuItemSelected, !isAllItemsSelected);
				mAdapter.reloadData();
			}
		});
	}

	private void setupTotalTimesTextStepper() {
		//total times of measures
		ViewGroup vg = (ViewGroup)findViewById(R.id.text_stepper);
		final TextView textView = (TextView)vg.findViewById(R.id.stepper_textview);
		textView.setText(""+mTotalTimes);
		textView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				editTotalTimes(textView);
			}
		});
		ImageView iv = (ImageView)vg.findViewById(R.id.stepper_left_imageview);
		iv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Both arrow buttons go through updateTotalTimes, which holds the floor of 2.
				updateTotalTimes(-1, textView);
			}
		});
		ImageView iv2 = (ImageView)vg.findViewById(R.id.stepper_right_imageview);
		iv2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				updateTotalTimes(1, textView);
			}
		});
	}

	private void setupDelayTimeTextView() {
		final TextView tv = (TextView)findViewById(R.id.measure_delay_textview);
		tv.setText(""+mDelayTime);
		tv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				editDelayTime(tv);
			}
		});
	}

	private void setupDelayTimeUnitSpinner() {
		Spinner spinner = (Spinner)findViewById(R.id.measure_delay_unit_spinner);
		String[] items = getResources().getStringArray(R.array.delay_time_unit);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.style_spinner, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextSize(16);
				tv.setTextColor(getResources().getColor(R.color.White));
				return tv;
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View row=getLayoutInflater().inflate(R.layout.style_spinner_dropdown, parent, false);
				TextView label=(TextView)row.findViewById(R.id.spinner_textview);
				label.setText(getItem(position));
				return row;
			}
		};
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		// Picks the last unit in the array; the selection listener then sets the multiplier for
		// that position, and only positions 0 to 2 change it.
		spinner.setSelection(items.length-1);
	}
	
	// button callback
	public void nextStep(View v) {
		ArrayList<String> parameters = new ArrayList<String>();
		String positions = "";
		for (int i=0; i<mIsMenuItemSelected.length; i++) {
			if (mIsMenuItemSelected[i]) {
				parameters.add(mMenuKeys[i]);
				// Builds the saved form of the selection, for example rows 0 and 2 give "0:2:",
				// which is trimmed to "0:2" below.
				positions += String.format("%d:", i);
			}
		}
		// At least one selection means positions ends with one trailing ":", so cutting off the last
		// character is always safe here.
		if (parameters.size() > 0) {
			//save to preference
			positions = positions.substring(0,positions.length()-1);
			SharedPreferences pref = S.pref;
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("PREF_DEFAULT_CONTINUOUS_PARAMS", positions);
			editor.commit();
			//builder intent
			Intent i = new Intent(this, BacklightSubtractionActivity.class);
			i.putExtra("measurementMode", "continuous");
			i.putExtra("selectedParameters", parameters);
			//delay time and total times
			i.putExtra("measureDelay", mDelayTime*mDelayTimeMultipler);
			i.putExtra("totalTimes", mTotalTimes);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
		} else {
			Toast.makeText(this, getString(R.string.error_no_parameter_selected), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}
	
	//spinner delegates
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Any other position leaves the multiplier at its previous value.
		if (pos == 0){
			mDelayTimeMultipler  = 1;
		}
		if (pos == 1){
			mDelayTimeMultipler  = 1000;
		}
		if (pos == 2){
			mDelayTimeMultipler  = 60*1000;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	// listview implementation
	private class DataSource extends BaseTableViewDataSource {
		@Override
		public String titleForSection(TableViewAdapter adatper, int section) {
			return getString(R.string.label_select_parameters);
		}

		@Override
		public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
			return mMenuItems.length;
		}

		@Override
		public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos, boolean isFirstRowInSection, boolean isLastRowInSection) {
			View vi = adapter.standardCellViewForPosition(pos);
			TextView titleTextView = (TextView)vi.findViewById(R.id.cell_title_textview);
			titleTextView.setText(mMenuItems[pos.row]);
			ImageView accessoryImageView = (ImageView)vi.findViewById(R.id.cell_accessory_image_view);
			accessoryImageView.setBackgroundResource(R.drawable.ic_checked);
			accessoryImageView.setVisibility(mIsMenuItemSelected[pos.row] ? View.VISIBLE : View.GONE);
			
			return vi;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// boiler plates
	///////////////////////////////////////////////////////////////////////////////////////////////
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {			
			// The click position is one higher than the row index in the arrays, so one is taken
			// off before toggling.
			mIsMenuItemSelected[position-1] = !mIsMenuItemSelected[position-1];
			// The label created by setupRightBarButton is found through the action bar's custom
			// view, so it follows single-row toggles too.
			TextView tv = (TextView)ContinuousParameterChooserActivity.this.getActionBar().getCustomView().findViewById(R.id.right_button);
			tv.setText(isAllMenuItemsSelected() ? R.string.label_select_none : R.string.label_select_all);
			mAdapter.reloadData();
		}
	};
	
	private void updateTotalTimes(int delta, TextView tv) {
		mTotalTimes += delta;
		// At least two measurements are kept; decrementing from 2 stays at 2.
		if (mTotalTimes < 2)
			mTotalTimes = 2;
		tv.setText(""+mTotalTimes);
	}
	
	private void editTotalTimes(final TextView tv) {
		UtilDialog.showIntegerInputDialog(this, getString(R.string.label_total_times), ""+mTotalTimes, new UtilDialog.CompletionHandler() {
			@Override
			public void onComplete(String value, boolean isCancelled) {
				// Cancelling or confirming an empty field leaves the count unchanged; a value that
				// does not parse as an int also returns before the assignment, so the old count
				// stays.
				if (isCancelled || value.length() == 0)
					return;
				try {
					mTotalTimes = Integer.parseInt(value);
				} catch (Exception e) {
					return;
				}
				// Typed values below 2, including zero and negatives, are raised to 2, the same
				// floor the stepper uses.
				if (mTotalTimes < 2)
					mTotalTimes = 2;
				tv.setText(""+mTotalTimes);
			}
		});
	}
	
	private void editDelayTime(final TextView tv) {
		EditText input = new EditText(this);
		input.setText(""+mDelayTime);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		UtilDialog.showIntegerInputDialog(this, getString(R.string.label_measure_delay), ""+mDelayTime, new UtilDialog.CompletionHandler() {
			@Override
			public void onComplete(String value, boolean isCancelled) {
				// Same handling as the total count: cancel, empty or unparsable input keeps the
				// previous delay.
				if (isCancelled || value.length() == 0)
					return;
				try {
					mDelayTime = Integer.parseInt(value);
				} catch (Exception e) {
					return;
				}
				// A delay below 1 is raised to 1 unit, so the product sent on is never below the
				// multiplier.
				if (mDelayTime < 1)
					mDelayTime = 1;
				tv.setText(""+mDelayTime);
				//dismiss keyboard
				View v = getCurrentFocus();
				if (v != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
	
	/**
	 * Returns true for an empty array as well, since no unchecked row is found.
	 */
	private boolean isAllMenuItemsSelected() {
		for (int i=0; i<mIsMenuItemSelected.length; i++) {
			if (!mIsMenuItemSelected[i])
				return false;
		}
		return true;
	}
}
