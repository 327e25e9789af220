package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class HelpActivity extends BaseActivity {
	
	private ListView mListView;
	/**
	 * Titles of the menu entries, one per section; each is also passed on as its page's title.
	 */
	private String[] mMenuItems;
	
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long row) {
			// The click position is used directly as both an index into mMenuItems and the case
			// number below.
			String title = mMenuItems[position];
			
			switch (position) {
			case 0:
				showHelp(title);
				break;
			case 1:
				showAboutUs(title);
				break;
			case 2:
				showContactUs(title);
				break;
			case 3:
				showFAQ(title);
				break;
			case 4:
				// Entry 4 depends on the build: the purchase screen when isGoogleApp is true, the
				// apps page otherwise; entry 5 always opens the apps page.
				if (isGoogleApp()) {
					showPurchase();
				}
				else {
					showOtherApps(title);
				}
				break;
			case 5:
				showOtherApps(title);
				break;
			default:
				break;
			}
		}
    };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpl_activity_tableview);
		setupBackButton();
        setupTitle(getString(R.string.title_activity_help));
        setupHomeButton();
		
        Resources res = getResources();
        mListView = (ListView) findViewById(R.id.listview);
        // The same isGoogleApp check decides entry 4's action in the click handler.
        if (isGoogleApp()) {
        	mMenuItems = res.getStringArray(R.array.help_activity_menu_items);
        }
        else {
        	mMenuItems = res.getStringArray(R.array.help_activity_menu_items_for_china);
        }
        mListView.setAdapter(new TableViewAdapter(this, new DataSource()));
        mListView.setOnItemClickListener(listViewItemClickListener);
	}
	
	
	
	/**
	 * Opens the in-app browser on the Instruction asset; the other browser helpers differ only in
	 * the asset name they pass.
	 */
	private void showHelp(String title) {
		Intent i = new Intent(this, WebBrowserActivity.class);
		i.putExtra("url", Util.getAssetFilePath(HelpActivity.this, "Instruction"));
		i.putExtra("title", title);
		startActivity(i);
		// Slides the new screen in from the left while this one stays still.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}

	
	private void showAboutUs(String title) {
		Intent i = new Intent(this, WebBrowserActivity.class);
		i.putExtra("url", Util.getAssetFilePath(HelpActivity.this, "copyright"));
		i.putExtra("title", title);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}

	private void showContactUs(String title) {
		Intent i = new Intent(this, WebBrowserActivity.class);
		i.putExtra("url", Util.getAssetFilePath(HelpActivity.this, "contact_us"));
		i.putExtra("title", title);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}

	private void showFAQ(String title) {
		Intent i = new Intent(this, WebBrowserActivity.class);
		i.putExtra("url", Util.getAssetFilePath(HelpActivity.this, "faq"));
		i.putExtra("title", title);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}

	/**
	 * Opens the purchase screen without passing a title or URL.
	 */
	private void showPurchase() {
		Intent i = new Intent(this, PurchaseActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}

	private void showOtherApps(String title) {
		Intent i = new Intent(this, WebBrowserActivity.class);
		i.putExtra("url", Util.getAssetFilePath(HelpActivity.this, "apps"));
		i.putExtra("title", title);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
	}

	private class DataSource extends BaseTableViewDataSource {

		public int numberOfSections(TableViewAdapter adapter) {
			// One section per menu entry, each holding a single row.
			return mMenuItems.length;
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
			// Rows are labeled by section index, since each section holds only one row.
			titleTextView.setText(mMenuItems[pos.section]);
			return vi;
		}
	}
}
