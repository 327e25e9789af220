/*
 * Single-row settings screen that switches the "PREF_SLOW_MODE" preference. The row shows a
 * ToggleButton bound to the preference: toggling it writes the new state, and tapping the row
 * flips the stored value and reloads so the toggle is rebuilt from it.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class PrecisionSettingActivity extends BaseActivity {
	private ListView mListView;
	private TableViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpl_activity_tableview);

		setupBackButton();
		setupTitle(getString(R.string.title_activity_precision_setting));
		setupHomeButton();

		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new TableViewAdapter(this, new DataSource());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listViewItemClickListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}

	//==============================================================================================
	// event handling
	//==============================================================================================

	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// Only the row the adapter reports with id 0 reacts.
			if (id == 0) {
				SharedPreferences.Editor e = S.pref.edit();
				// Reads the current value, defaulting to false, and stores its inverse.
				e.putBoolean("PREF_SLOW_MODE", !S.pref.getBoolean("PREF_SLOW_MODE", false));
				e.commit();
				// The toggle is built from the preference, so reloading makes it show the new
				// value.
				mAdapter.reloadData();
			}
		}
	};

	//==============================================================================================

	private class DataSource extends BaseTableViewDataSource {
		@Override
		public int numberOfSections(TableViewAdapter tableView) {
			return 1;
		}

		@Override
		public int numberOfRowsInSection(TableViewAdapter tableView, int section) {
			return 1;
		}

		@Override
		public View viewForCellAt(TableViewAdapter tableView, TableViewCellPosition position, boolean isFirstRowInSection, boolean isLastRowInSection) {
			View vi = tableView.standardCellViewForPosition(position);
			TextView titleTextView = (TextView)vi.findViewById(R.id.cell_title_textview);
			RelativeLayout cellContentView = (RelativeLayout)vi.findViewById(R.id.cell_right_accessory_layout);

			if(position.section == 0) {
				if (position.row == 0) {
					titleTextView.setText(R.string.title_activity_precision_setting);

					// A new ToggleButton is made and added to the accessory layout each time the
					// cell is built.
					ToggleButton tb = new ToggleButton(PrecisionSettingActivity.this);
					// Layout sizes and margins here are raw pixels.
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(200, 60);
					param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					param.addRule(RelativeLayout.CENTER_VERTICAL);
					param.setMargins(0, 0, 20, 0);
					tb.setLayoutParams(param);
					// A focusable child in a list row would take clicks from the row, so focus is
					// disabled to keep the row click working.
					tb.setFocusable(false);
					tb.setFocusableInTouchMode(false);
					// Text size 0 hides the on and off labels, leaving only the switch drawable.
					tb.setTextSize(0);

					// The state is set before the listener is attached, so this initial setChecked
					// does not write the preference back.
					tb.setChecked(S.pref.getBoolean("PREF_SLOW_MODE", false));
					tb.setBackgroundResource(R.drawable.btn_switch_selector);
					tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton tb, boolean isChecked) {
							SharedPreferences.Editor e = S.pref.edit();
							e.putBoolean("PREF_SLOW_MODE", isChecked);
							e.commit();
						}
					});

					cellContentView.addView(tb);
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
					// Widens the accessory area to 300 px so the 200 px toggle and its right
					// margin fit.
					cellContentView.setLayoutParams(param2);
				}
			}

			return vi;
		}
	}
}
