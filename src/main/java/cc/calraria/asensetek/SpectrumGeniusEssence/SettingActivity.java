/*
 * A settings menu screen that shows one single-row section per menu entry and opens a sub-screen
 * when an entry is tapped. Display labels come from a string-array resource. A parallel array of
 * fixed keys from getSettingParameters decides which screen a tap opens and which saved preference
 * fills the row's detail column. Both arrays are read by the same index, so they must match in
 * length and order. If the current meter is a sensor board, the pro label array and
 * getSettingParameters(true) are used together. onResume reloads the table so values changed in
 * sub-screens show on return.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import static cc.calraria.asensetek.SpectrumGeniusEssence.S.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

public class SettingActivity extends BaseActivity {
	
	private ListView mListView;
	private String[] mMenuItems;
	/**
	 * Keys parallel to mMenuItems. Dispatch and detail text compare against these literal strings,
	 * so the labels can change without affecting behaviour.
	 */
	private String[] mMenuChecks;
	private TableViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpl_activity_tableview);
        
        setupBackButton();
        setupTitle(getString(R.string.title_activity_setting));
        setupHomeButton();

        mListView = (ListView) findViewById(R.id.listview);
        mMenuItems = getResources().getStringArray(R.array.setting_activity_menu_items);
        
    	// The null check short-circuits before isSensorBoard is called. Labels and keys are
    	// switched together here so their indexes stay aligned.
    	if(meterManager.currentMeter()!=null && meterManager.currentMeter().isSensorBoard()) {
    		mMenuItems = getResources().getStringArray(R.array.setting_activity_menu_pro_items);
    		mMenuChecks = getSettingParameters(true);
    	} else {
    		mMenuChecks = getSettingParameters(false);
    	}
        
        mAdapter = new TableViewAdapter(this, new DataSource());
		mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// onCreate always runs first and sets mAdapter. Reloading here rebuilds every detail cell
    	// from the current preferences after a child screen edits them.
    	mAdapter.reloadData();
    }
    
	private OnItemClickListener listViewItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
			// The tapped position indexes mMenuChecks directly, so list positions must line up
			// one-to-one with menu entries. A key matching no branch does nothing.
			String s = mMenuChecks[position];
			if(s.equals("Bluetooth Pairing")) {
				showBluetoothSetting();
			} else if(s.equals("Integration Time")) {
				showIntegrationTimeSetting();
			} else if(s.equals("User Setting")) {
				showIdentitySetting();
			} else if(s.equals("Capture Images")) {
				showSaveImageSetting();
			} else if(s.equals("Data Filter")) {
				showDataFilterSetting();
			} else if(s.equals("PC Setting")) {
				showPCSetting();
			} else if(s.equals("GPS Setting")) {
				showGPSSetting();
			} else if(s.equals("Unit")) {
				showUnitSetting();
			} else if(s.equals("Clean Device Cache")) {
				purgeCacheData();
			} else if(s.equals("Bluetooth Pairing")) {
				showBluetoothSetting();
			} else if(s.equals("Temperature & Humidity")) {
				showTempHumSetting();
			} else if(s.equals("Precision Mode")) {
				showPrecisionSetting();
			}
		}
	};
	
	private void purgeCacheData() {
        // Opens DeviceListActivity, with the same launch pattern as the show methods below.
        Intent myIntent = new Intent(this, DeviceListActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
	
	private void showIntegrationTimeSetting() {
        Intent myIntent = new Intent(this, IntegrationTimeSettingActivity.class);
        startActivity(myIntent);
        // This call follows startActivity so the slide-in-from-left transition applies to that
        // launch. Every show method below repeats this pattern.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}


	private void showSaveImageSetting() {
        Intent myIntent = new Intent(this, SaveImageSettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
	
	private void showIdentitySetting() {
        Intent myIntent = new Intent(this, IdentitySettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);      
	}
	
	private void showPCSetting() {
        Intent myIntent = new Intent(this, PCSettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);      
	}
	
	
	private void showDataFilterSetting() {
        Intent myIntent = new Intent(this, DataFilterSettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}
	
	private void showGPSSetting() {
        Intent myIntent = new Intent(this, GPSSettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);      
	}

	private void showTempHumSetting() {
        Intent myIntent = new Intent(this, TempHumSettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);      
	}

	private void showPrecisionSetting() {
        Intent myIntent = new Intent(this, PrecisionSettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);      
	}
	

	private void showUnitSetting() {
        Intent myIntent = new Intent(this, UnitSettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);      
	}


	private void showBluetoothSetting() {
        Intent myIntent = new Intent(this, BluetoothSettingActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);      
	}
	
	
	
	
	/**
	 * Builds one section per label with one row each, so pos.section is the menu index.
	 */
	private class DataSource extends BaseTableViewDataSource {
		
		@Override
		public int numberOfSections(TableViewAdapter adapter) {
			return mMenuItems.length;
		}
		
		@Override
		public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
			return 1;
		}
		
		@Override
		public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos, boolean isFirstRowInSec, boolean isLastRowInSec) {
			View v = adapter.standardCellViewForPosition(pos);

			TextView titleTextView = (TextView) v.findViewById(R.id.cell_title_textview);
			titleTextView.setText(mMenuItems[pos.section]);
			
			 TextView detailTextView = (TextView) v.findViewById(R.id.cell_detail_textview);
			 String s=mMenuChecks[pos.section];
			 if(s.equals("Integration Time")) {
					// Auto integration time is assumed when the preference is unset, and the
					// detail shows the auto label.
					boolean autoIntegrationTime = pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true);
					String integrationTimeString = getString(R.string.label_auto);
					if (autoIntegrationTime == false) {
						//	Get from SharedPreferences
						int integrationTime = pref.getInt("PREF_INTEGRATION_TIME", SpectrumMeter.MIN_INTEGRATION_TIME);
						// Manual values above 1000 are shown in seconds with one decimal,
						// otherwise in milliseconds: 2500 gives "2.5s" and 1000 gives "1000ms".
						// String.format uses the default locale, so the decimal separator can be a
						// comma.
						if (integrationTime > 1000) {
							integrationTimeString = String.format("%.1fs", integrationTime/1000f);
						} else {
							integrationTimeString = String.format("%dms", integrationTime);
						}
					}   
					detailTextView.setText(integrationTimeString);
			 } else if(s.equals("Capture Images")) {
		            boolean saveImage = pref.getBoolean("PREF_SHOULD_SAVE_IMAGES", true);
		            detailTextView.setText((saveImage == true)?R.string.label_on:R.string.label_off);
			 } else if(s.equals("Data Filter")) {
					long filterId = pref.getLong("PREF_DEFAULT_FILTER_ID", 0);
					// Shows the not-applicable label whenever load returns null for the saved id,
					// which defaults to 0.
					Filter usedFilter = daoSession.getFilterDao().load(filterId);
					detailTextView.setText((usedFilter == null)?getString(R.string.not_applicable):usedFilter.getName());
			 } else if(s.equals("GPS Setting")) {
		            boolean savePos = pref.getBoolean("PREF_SHOULD_SAVE_GPS", true);
		            detailTextView.setText((savePos == true)?R.string.label_on:R.string.label_off);
			 } else if(s.equals("Unit")) {
					int unitSetting = pref.getInt("PREF_UNIT_SETTING", 0);
					// 0 means metric; any other stored value shows imperial.
					detailTextView.setText((unitSetting == 0)?R.string.label_metric:R.string.label_imperial);
			 } else if(s.equals("Temperature & Humidity")) {
				 // This row and Precision Mode default to off, while the image and GPS rows
				 // default to on.
				 boolean hasTempHum = pref.getBoolean("PREF_HAS_TEMP_HUM", false);
				 detailTextView.setText(hasTempHum?R.string.label_on:R.string.label_off);
			 } else if(s.equals("Precision Mode")) {
				 boolean slowMode = pref.getBoolean("PREF_SLOW_MODE", false);
				 detailTextView.setText(slowMode?R.string.label_on:R.string.label_off);
			 }
			 // Limits the detail column to half the list's current width.
			 detailTextView.setWidth(mListView.getWidth()/2);
				return v;
		}
	}
	
}
