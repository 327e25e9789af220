/*
 * Lets the user pick which parameters to measure in "single" or "multiple" mode, restoring the
 * last choice from preferences as colon-separated row indices and saving it again on continue.
 * onCreate fills parallel arrays of keys, localized labels and selection flags. The list rows draw
 * from the flags, while the list click and the select-all bar button change them and reload.
 * nextStep passes the chosen keys to BacklightSubtractionActivity.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public class ParameterChooserActivity extends BaseActivity {
	private String mMeasurementMode;
	private String[] mMenuItems;
	/**
	 * mMenuKeys, mMenuItems and mIsMenuItemSelected have the same length and share the row index.
	 */
	private String[] mMenuKeys;

	private boolean[] mIsMenuItemSelected;

	private TableViewAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paramater_chooser);

		setupBackButton();
 		// Default title; the single and multiple branches below replace it.
 		setupTitle(getString(R.string.title_activity_continuous));

		mListView = (ListView)findViewById(R.id.listview);

		Bundle extras = getIntent().getExtras();
		mMeasurementMode = extras.getString("measurementMode");

		// Without a current meter the list is built as for a non-sensor meter.
		boolean isSensor = false;
		if (S.meterManager.currentMeter() != null) {
			isSensor = S.meterManager.currentMeter().isSensorBoard();
		}
		String[] menuKeys = S.getChooseParameters(mMeasurementMode, isSensor);
		// update menu items
		mMenuKeys = new String[menuKeys.length];
		mMenuItems = new String[menuKeys.length];
		mIsMenuItemSelected = new boolean[menuKeys.length];

		for (int i = 0; i < menuKeys.length; i++) {
			mMenuKeys[i] = menuKeys[i];
			mMenuItems[i] = S.localizedNameForParam(this, menuKeys[i]);
			mIsMenuItemSelected[i] = false;
		}

		String idString = "";
		if (mMeasurementMode.equals("single")) {
			setupTitle(getString(R.string.title_activity_single));
			idString = S.pref.getString("PREF_DEFAULT_SINGLE_PARAMS", "");
		} else if (mMeasurementMode.equals("multiple")) {
			setupTitle(getString(R.string.title_activity_multiple));
			idString = S.pref.getString("PREF_DEFAULT_MULTIPLE_PARAMS", "");
		}

		// E.g. "0:2:5" splits into "0", "2" and "5", each a row index into menuKeys.
		String[] IdList = idString.split(":");

		if (!idString.isEmpty()) {
			for (int i = 0; i < IdList.length && i < menuKeys.length; i++) {
				// Empty pieces are skipped and indices at or past the list length are ignored;
				// with three keys, "0:4" marks only row 0.
				if (IdList[i].length() > 0 && Integer.valueOf(IdList[i]) < menuKeys.length) {
					mIsMenuItemSelected[Integer.valueOf(IdList[i])] = true;
				}
			}
		} else {
			for (int i = 0; i < menuKeys.length; i++) {
				// With nothing saved, every parameter whose key contains "flicker" starts
				// unselected and all others start selected.
				mIsMenuItemSelected[i] = !mMenuKeys[i].contains("flicker");
			}
		}

		mAdapter = new TableViewAdapter(this, new DataSource());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listViewItemClickListener);
		
		// setup select all button
		String title = getString(isAllMenuItemsSelected() ? R.string.label_select_none : R.string.label_select_all);
		setupRightBarButton(title, 220, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAllItemsSelected = isAllMenuItemsSelected();

				TextView tv = (TextView)v;
				tv.setText(isAllItemsSelected ? R.string.label_select_all : R.string.label_select_none);
				// If all are selected the tap clears every flag, otherwise it selects every flag.
				Arrays.fill(mIsMenuItemSelected, !isAllItemsSelected);
				mAdapter.reloadData();
			}
		});
	}

	//==============================================================================================
	// next
	//==============================================================================================

	public void nextStep(View view) {
		// save all chosen param IDs for next time usage
		ArrayList<String> selectedParameterKeys = new ArrayList<String>();
		String idString = "";
		// Builds the string with a trailing colon, e.g. flags true, false, true give "0:2:", which
		// is trimmed to "0:2" below.
		for (int i = 0; i < mIsMenuItemSelected.length; i++) {
			if (mIsMenuItemSelected[i]) {
				selectedParameterKeys.add(mMenuKeys[i]);
				idString += (i + ":");
			}
		}

		if (selectedParameterKeys.size() > 0) {
			idString = idString.substring(0, idString.length() - 1);
			SharedPreferences.Editor e = S.pref.edit();
			// Modes other than single and multiple save nothing but still move on to the next
			// screen.
			if (mMeasurementMode.equals("single")) {
				e.putString("PREF_DEFAULT_SINGLE_PARAMS", idString);
			} else if (mMeasurementMode.equals("multiple")) {
				e.putString("PREF_DEFAULT_MULTIPLE_PARAMS", idString);
			}
			// commit writes synchronously, so the choice is stored before the next activity
			// starts.
			e.commit();

			Intent i = new Intent(this, BacklightSubtractionActivity.class);
			i.putExtra("measurementMode", mMeasurementMode);
			i.putExtra("selectedParameters", selectedParameterKeys);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
		} else {
			// show warning if no parameter is selected
			Toast.makeText(this, getResources().getString(R.string.error_no_parameter_selected), Toast.LENGTH_LONG).show();
		}
	}

	//==============================================================================================
	// back
	//==============================================================================================

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}

	//==============================================================================================
	// select items
	//==============================================================================================

	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// The list's first position is not a parameter row; position p maps to flag index p -
			// 1.
			if (position != 0) {
				mIsMenuItemSelected[position - 1] = !mIsMenuItemSelected[position - 1];
				// update right button
				TextView tv = (TextView) getActionBar().getCustomView().findViewById(R.id.right_button);
				tv.setText(isAllMenuItemsSelected() ? R.string.label_select_none : R.string.label_select_all);
				mAdapter.reloadData();
			}
		}
	};

	//==============================================================================================
	// select all
	//==============================================================================================

	private boolean isAllMenuItemsSelected() {
		// An empty flag array counts as all selected.
		for (int i = 0; i < mIsMenuItemSelected.length; i++) {
			if (!mIsMenuItemSelected[i]) return false;
		}
		return true;
	}

	//==============================================================================================

	private class DataSource extends BaseTableViewDataSource {
		@Override
		public String titleForSection(TableViewAdapter tableView, int section) {
			return getString(R.string.label_select_parameters);
		}

		@Override
		public int numberOfRowsInSection(TableViewAdapter tableView, int section) {
			return mMenuItems.length;
		}

		@Override
		public View viewForCellAt(TableViewAdapter tableView, TableViewCellPosition position, boolean isFirstRowInSection, boolean isLastRowInSection) {
			View vi = tableView.standardCellViewForPosition(position);
			TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
			titleTextView.setText(mMenuItems[position.row]);

			ImageView accessoryImageView = (ImageView) vi.findViewById(R.id.cell_accessory_image_view);
			accessoryImageView.setBackgroundResource(R.drawable.ic_checked);
			// The check icon is hidden with GONE rather than INVISIBLE, so unselected rows reserve
			// no space for it.
			accessoryImageView.setVisibility(mIsMenuItemSelected[position.row] ? View.VISIBLE : View.GONE);

			return vi;
		}
	}
}
