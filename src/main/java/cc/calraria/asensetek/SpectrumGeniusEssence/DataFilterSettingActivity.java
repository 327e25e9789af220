/*
 * Lists stored filters behind a leading "no filter" row and lets the user pick one as the default,
 * or create, rename and delete filters. The chosen filter's id is kept in the shared preference
 * PREF_DEFAULT_FILTER_ID, with 0 meaning no filter. Every row's checkbox is drawn by comparing a
 * filter's id against that value. Filters come from the DAO session into mFilters, which the
 * DataSource reads at row minus one. The popup menu path relies on editNameOrFilter storing
 * mFilter before onMenuItemClick reads it.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.List;

public class DataFilterSettingActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

	private static final String TAG = DataFilterSettingActivity.class.getSimpleName();
	private ListView mListView;
	/**
	 * When true, filter rows show a delete button instead of the disclosure icon; toggleEditMode
	 * flips it.
	 */
	private boolean mIsEditing;
	/**
	 * Snapshot of all stored filters, read by list row minus one because row 0 is the no-filter
	 * entry; it must be requeried after any insert or delete.
	 */
	private List<Filter> mFilters;
	private TableViewAdapter mAdapter;
	private MenuItem mEditMenuItem;
	/**
	 * Filter the popup menu acts on; editNameOrFilter sets it just before the menu is shown.
	 */
	private Filter mFilter;
	
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long row) {
        	SharedPreferences.Editor editor = S.pref.edit();
        	// Row 0 is the no-filter entry, stored as id 0; any other row maps into mFilters, e.g.
        	// row 2 stores the id of mFilters.get(1).
        	if (row == 0) {
        		editor.putLong("PREF_DEFAULT_FILTER_ID", 0);
    		}
    		else {
    			editor.putLong("PREF_DEFAULT_FILTER_ID", mFilters.get((int)(row-1)).getId());
    		}
        	editor.commit();
        	// The reload redraws every row's checkbox against the new default.
        	mAdapter.reloadData();

        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_filter_setting);
		setupBackButton();
        setupTitle(getString(R.string.title_activity_data_filter_setting));
        setupHomeButton();
        
        mListView = (ListView) findViewById(R.id.listview);
        // Loaded once here. createFilterWithName and the delete handler later replace the list,
        // while a rename edits the held object in place.
        mFilters = S.daoSession.getFilterDao().queryBuilder().list();
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);
	}
	
	public void addDataFilter(View view) {
		addFilter();
	}
	
	/**
	 * Flips edit mode and relabels the button; the reload makes every filter row rebuild with
	 * either the delete button or the disclosure icon.
	 */
	public void toggleEditMode(View view) {
		mIsEditing = !mIsEditing;
		TextView tv = (TextView) view;
		tv.setText(mIsEditing ? R.string.label_done : R.string.label_edit);
		tv.setBackgroundResource( mIsEditing ? R.drawable.btn_blue : R.drawable.btn_tool);
        
		mAdapter.reloadData();
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit_filter:
			Intent i = new Intent(this, DataFilterDetailActivity.class);
			// The detail screen receives the selected filter's id under the key filterId.
			i.putExtra("filterId", mFilter.getId());
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
			break;
		case R.id.action_edit_name:
			UtilDialog.showTextInputDialog(this,
					getString(R.string.action_edit_name),
					mFilter.getName(),
					new UtilDialog.CompletionHandler() {
						
						@Override
						public void onComplete(String value, boolean canceled) {
							if (!canceled) {
								if (value.length() == 0) {
									Toast.makeText(DataFilterSettingActivity.this,
											R.string.error_name_cannot_be_emtpy, Toast.LENGTH_SHORT).show();
								}
								else {
									FilterDao filterDao = S.daoSession.getFilterDao();
									// Names must be unique: any stored filter with this name
									// blocks the rename, including mFilter itself when the name is
									// unchanged.
									long count = filterDao.queryBuilder().where(FilterDao.Properties.Name.eq(value)).count();
									if (count != 0) {
										Toast.makeText(DataFilterSettingActivity.this,
												R.string.error_name_exists, Toast.LENGTH_LONG).show();
									}
									else {
										// The rename changes the object already held in mFilters
										// and persists it, so no requery is needed before the
										// reload.
										mFilter.setName(value);
										filterDao.update(mFilter);
										mAdapter.reloadData();
									}
								}

							}
						}
					});
			break;
		default:
			return false;
		}

		return true;
	}
	
	
	/**
	 * Creates a filter only for a non-empty name that is not already stored, then seeds it with
	 * one parameter per entry in S.ParameterConfigs and reloads the list; an empty or duplicate
	 * name only shows a toast.
	 */
	private void createFilterWithName(String name) {
		FilterDao filterDao = S.daoSession.getFilterDao();
		long count = filterDao.queryBuilder().where(FilterDao.Properties.Name.eq(name)).count();
		if (name.length() == 0) {
			Toast.makeText(DataFilterSettingActivity.this,
					R.string.error_name_cannot_be_emtpy, Toast.LENGTH_LONG).show();
		}
		else if (count != 0) {
			Toast.makeText(DataFilterSettingActivity.this,
					R.string.error_name_exists, Toast.LENGTH_LONG).show();
		}
		else {
			Filter filter = new Filter(null, name);
			filterDao.insert(filter);

			// Each new filter gets one enabled parameter per configured range (key, ..., min, max)
			Object parameter[][] = S.ParameterConfigs;
			ParameterDao parameterDao = S.daoSession.getParameterDao();
			
			for (int i = 0; i < parameter.length; ++i) {
				float min = (Float) parameter[i][3];
				float max = (Float) parameter[i][4];
				String paramName = (String) parameter[i][0];

				// The filter's id is read after its insert, so each parameter links to the newly
				// stored filter; every parameter starts with its flag set to true.
				parameterDao.insert(new Parameter(null, true, max, min, paramName, filter.getId()));
			}
			// Requery so the new filter appears and row indexes stay aligned with the list.
			mFilters = filterDao.queryBuilder().list();
			mAdapter.reloadData();
		}
	}
	
	private void addFilter() {
		UtilDialog.showTextInputDialog(DataFilterSettingActivity.this,
				getString(R.string.action_add_filter),
				"",
				new UtilDialog.CompletionHandler() {
					
					@Override
					public void onComplete(String value, boolean canceled) {
						if (!canceled) {
							createFilterWithName(value);
						}
					}
				});
	}
	
	
	/**
	 * Called from a row's disclosure icon; the filter is stored first because onMenuItemClick
	 * reads mFilter once the user picks an item.
	 */
	public void editNameOrFilter(View view, Filter filter) {
		mFilter = filter;
		
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.datafilter_type);
        popup.setOnMenuItemClickListener(this);
        popup.show();
	}
	
	
	private class DataSource extends BaseTableViewDataSource {

		public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
			// One extra row for the no-filter entry at row 0.
			return mFilters.size() + 1;
		}

		public View viewForCellAt(TableViewAdapter adapter,
				final TableViewCellPosition pos,
				boolean isFirstRowInSection,
				boolean isLastRowInSection) {

			final View vi = adapter.standardCellViewForPosition(pos);
			
			TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
			ToggleButton tb = (ToggleButton) vi.findViewById(R.id.cell_checkbox);
			tb.setVisibility(View.VISIBLE);
			
			if (pos.row == 0) {
				titleTextView.setText(R.string.label_no_filter);
				// The no-filter row is checked when the stored default is 0, which is also what is
				// read when nothing has been saved.
				tb.setChecked(0 == S.pref.getLong("PREF_DEFAULT_FILTER_ID", 0));

			}

			else {
				Filter filter = mFilters.get(pos.row - 1);
				titleTextView.setText(filter.getName());
				tb.setChecked(filter.getId() == S.pref.getLong("PREF_DEFAULT_FILTER_ID", 0));
			}
			
			// Row 0 never gets an edit button or disclosure icon, so it cannot be renamed or
			// deleted.
			if (pos.row > 0) {
				if (mIsEditing) {
					TextView tv = (TextView) vi.findViewById(R.id.cell_edit_button);
					tv.setVisibility(View.VISIBLE);
					tv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Filter f = mFilters.get(pos.row-1);
							// Deleting the current default first resets the preference to 0, so
							// the no-filter row becomes the checked one.
							if (f.getId() == S.pref.getLong("PREF_DEFAULT_FILTER_ID", 0)) {
								SharedPreferences.Editor editor = S.pref.edit();
								editor.putLong("PREF_DEFAULT_FILTER_ID", 0);
								editor.commit();
							}
							
							FilterDao filterDao = S.daoSession.getFilterDao();
							filterDao.delete(mFilters.get(pos.row - 1));
							// Requery after the delete, since pos.row indexes into the list as it
							// was before.
							mFilters = filterDao.queryBuilder().list();
							mAdapter.reloadData();
						}
					});
					
				}
				else {
					ImageView acc = (ImageView) vi.findViewById(R.id.cell_accessory_image_view);
		            acc.setVisibility(View.VISIBLE);
		            acc.setBackgroundResource(R.drawable.ic_disclosure);
		            acc.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Filter f = mFilters.get(pos.row-1);
							editNameOrFilter(view, f);
						}
					});
				}
				
			}

			return vi;
		}
	}
}
