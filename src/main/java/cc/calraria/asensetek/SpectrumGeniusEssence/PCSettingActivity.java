/*
 * Lets the user set the PC address and port kept in S.pref under PREF_PC_ADDRESS and PREF_PC_PORT,
 * the keys NetManager.connectServer reads when it opens a connection. onCreate loads both values
 * into fields, DataSource shows them as two one-row sections, and tapping a row opens an input
 * dialog. An accepted dialog value is saved to the preferences, then reloadData redraws the list
 * from the fields.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class PCSettingActivity extends BaseActivity {
	
	
	
	private TableViewAdapter mAdapter;
	private ListView mListView;
	private String mIPAddress;
	private int mPort;
	
	private final int DEFAULT_PORT = 5050;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpl_activity_tableview);
		
		setupBackButton();
		setupTitle(getString(R.string.title_activity_pc_setting));
		setupHomeButton();
		
		mIPAddress = S.pref.getString("PREF_PC_ADDRESS", "");
		// The port is written back at once, so a first visit stores 5050, and NetManager, whose
		// fallback is 0, finds a port even if the user never edits it. The address gets no such
		// write and stays unset until the user enters one.
		mPort = S.pref.getInt("PREF_PC_PORT", DEFAULT_PORT);
		
		SharedPreferences.Editor editor = S.pref.edit();
		editor.putInt("PREF_PC_PORT", mPort);
		editor.commit();
		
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
	
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long row) {
			// Position 0 is the address row and position 1 the port row, in the same order as the
			// sections in DataSource.
			switch (position) {
			case 0:
				editIPAddress();
				break;
			case 1:
				editPort();
				break;
			default:
				break;
			}
		}
	};
	
	private void editIPAddress() {
		UtilDialog.showTextInputDialog(this, getString(R.string.label_ip_address), mIPAddress, new UtilDialog.CompletionHandler() {

			@Override
			public void onComplete(String value, boolean bCancelled) {
				// A cancelled dialog or empty text keeps the old address; any other text is stored
				// as typed, with no format check, and commit writes it before the list reloads.
				if (bCancelled || value.length() == 0) {
					return;
				}
				mIPAddress = value;
				SharedPreferences.Editor editor = S.pref.edit();
				editor.putString("PREF_PC_ADDRESS", mIPAddress);
				editor.commit();
				mAdapter.reloadData();
			}
			
		});
	}
	
	private void editPort() {
		UtilDialog.showIntegerInputDialog(this, getString(R.string.label_port), String.valueOf(mPort), new UtilDialog.CompletionHandler() {

			@Override
			public void onComplete(String value, boolean bCancelled) {
				if (bCancelled || value.length() == 0) {
					return;
				}
				// parseInt throws before the assignment, so text that is not an integer leaves
				// both mPort and the stored port unchanged.
				try {
					mPort = Integer.parseInt(value);
				} catch (Exception e) {
					return;
				}
				SharedPreferences.Editor editor = S.pref.edit();
				editor.putInt("PREF_PC_PORT", mPort);
				editor.commit();
				mAdapter.reloadData();
			}
			
		});
	}
	
	private class DataSource extends BaseTableViewDataSource {

		@Override
		public int numberOfSections(TableViewAdapter adapter) {
			// Two sections of one row each: section 0 holds the address, and section 1 holds the
			// port along with the tips footer.
			return 2;
		}

		@Override
		public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
			return 1;
		}

		@Override
		public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos, boolean isFirstRowInSection, boolean isLastRowInSection) {
			View cellView = adapter.standardCellViewForPosition(pos);
			
			TextView titleTextView = (TextView)cellView.findViewById(R.id.cell_title_textview);
			TextView detailTextView = (TextView)cellView.findViewById(R.id.cell_detail_textview);
			
			if (pos.section == 0) {
				titleTextView.setText(R.string.label_ip_address);
				detailTextView.setText(mIPAddress);
			} else if (pos.section == 1) {
				titleTextView.setText(R.string.label_port);
				detailTextView.setText(String.valueOf(mPort));
				
				TextView footerTextView = (TextView)cellView.findViewById(R.id.cell_footer_textview);
				footerTextView.setText(R.string.label_pc_setting_tips);
				footerTextView.setVisibility(View.VISIBLE);					
			}
			// The detail text takes half the list width, leaving the rest for the title.
			detailTextView.setWidth(mListView.getWidth() / 2);
			
			return cellView;
		}
		
	}

}
