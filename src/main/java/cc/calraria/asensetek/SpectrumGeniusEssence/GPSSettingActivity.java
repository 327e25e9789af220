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

public class GPSSettingActivity extends BaseActivity {

	
	private ListView mListView;
	private TableViewAdapter mAdapter;
	
	
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
			// Only row 0 exists; tapping it inverts the stored flag, e.g. an unset flag reads as
			// true and is saved as false, and the reload redraws the switch.
			if(row == 0){
				SharedPreferences.Editor editor = S.pref.edit();
	  			editor.putBoolean("PREF_SHOULD_SAVE_GPS", !S.pref.getBoolean("PREF_SHOULD_SAVE_GPS", true));
	  			editor.commit();
	  			mAdapter.reloadData();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpl_activity_tableview);
		
		setupBackButton();
        setupTitle(getString(R.string.title_activity_gps_setting));
        setupHomeButton();
		
		
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}

	
	private class DataSource extends BaseTableViewDataSource {

		public int numberOfSections(TableViewAdapter adapter) {
			return 1;
		}
		
		public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
			return 1;
		}

		public View viewForCellAt(TableViewAdapter adapter,
				TableViewCellPosition pos,
				boolean isFirstRowInSection,
				boolean isLastRowInSection) {
			View vi = adapter.standardCellViewForPosition(pos);
			TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
			RelativeLayout cellContentView = (RelativeLayout) vi.findViewById(R.id.cell_right_accessory_layout);
			if (pos.section == 0) {
				if (pos.row == 0) {
					titleTextView.setText(R.string.label_save_gps);
					// A new switch is built each time the cell is drawn, checked from the stored
					// flag.
					ToggleButton tb = new ToggleButton(GPSSettingActivity.this);
					RelativeLayout.LayoutParams param = 
							new RelativeLayout.LayoutParams(200, 60);  
		            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
		            param.addRule(RelativeLayout.CENTER_VERTICAL);  
		            param.setMargins(0, 0, 20, 0);
		            tb.setLayoutParams(param);
		            // The switch is not focusable, so a tap on the rest of the row still reaches
		            // the list's item click listener.
		            tb.setFocusable(false);
		            tb.setFocusableInTouchMode(false);
		            // Text size 0 hides the on/off labels, leaving only the selector background.
		            tb.setTextSize(0);
		            tb.setChecked(S.pref.getBoolean("PREF_SHOULD_SAVE_GPS", true));
		            tb.setBackgroundResource(R.drawable.btn_switch_selector);
		            // A tap on the switch itself saves its new state without reloading the list.
		            tb.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {

		  				@Override
		  				public void onCheckedChanged(CompoundButton tb, boolean isChecked) {
		  					SharedPreferences.Editor editor = S.pref.edit();
		  		  			editor.putBoolean("PREF_SHOULD_SAVE_GPS", isChecked);
		  		  			editor.commit();
		  					
		  				}
		            });	
		            cellContentView.addView(tb);
		            // The accessory layout is made 300 pixels wide and fills the row's height,
		            // leaving room for the 200-pixel switch and its 20-pixel right margin.
		            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
		            cellContentView.setLayoutParams(param2);
				}
			}

			return vi;
		}
	}
	
	
	

}
