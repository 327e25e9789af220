package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashSet;

public class DeviceListActivity extends BaseActivity {

	private static final String TAG = DeviceListActivity.class.getSimpleName();
	
	private ListView mListView;
	private boolean mIsEditing;
	private TableViewAdapter mAdapter;
	/**
	 * Row indexes into mFileList picked for deletion; cleared when edit mode ends and after each
	 * delete.
	 */
	private HashSet<Integer> mSelectedRows;
	private TextView mEditTextView;
	private TextView mDeleteSelectedTextView;

	/**
	 * Number of leading mFileList slots holding kept names; slots past it stay null.
	 */
	private int  mFileListCount;
	private String[]  mFileList;
	
	
	

	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
    	
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position,
                                long row) {
        	TableViewCellPosition pos = mAdapter.getCellPositionForPosition(position);
        	
        	if (mSelectedRows.contains(pos.row)) {
        		mSelectedRows.remove(pos.row);
        	}
        	else {
        		mSelectedRows.add(pos.row);
        	}
        	
        	mAdapter.reloadData();
        }
    };
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The scan runs before the adapter is built, since the row count comes from
		// mFileListCount.
		getDeviceFileCount();
        setContentView(R.layout.activity_device_list);
		
        setupBackButton();
        setupTitle(getString(R.string.title_activity_device_list));
        setupHomeButton();
        mEditTextView = (TextView) findViewById(R.id.edit_textview);
        mDeleteSelectedTextView = (TextView) findViewById(R.id.delete_textview);
        mIsEditing = false;
        mSelectedRows = new HashSet<Integer>();
        
        
        
        
        mListView = (ListView) findViewById(R.id.menu_listview);
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);
        
        SharedPreferences.Editor editor = S.pref.edit();
		// Stamps when this screen was opened, in milliseconds since the epoch.
		editor.putLong("PREF_RECORDS_LAST_VIEWED_TIME", System.currentTimeMillis());
		editor.commit();
		
	}
	
	
	public void toggleEditMode(View v) {
		TextView tv = (TextView) v;
		
		mIsEditing = !mIsEditing;
		tv.setText(mIsEditing ? R.string.label_done : R.string.label_edit);
		tv.setBackgroundResource( mIsEditing ? R.drawable.btn_blue : R.drawable.btn_tool);

		
		// Leaving edit mode drops any pending selection.
		if (!mIsEditing) {
			mSelectedRows.clear();
		}
	
		
		mAdapter.reloadData();
	}
	
	
	
	
	/**
	 * A name is kept only when its extension contains "dat" and the whole name contains one of the
	 * listed codes, e.g. "xALP.dat" is kept while "xALP.txt" and "notes.dat" are skipped.
	 */
	private void getDeviceFileCount() { // collect the device .dat files (ALP, LPE, LPP, PPE, ALN) for display
    	String patch = Environment.getExternalStorageDirectory().toString();
		File folder = new File(patch + "/SpectrumGeniusEssence/params/");
    	StringBuffer text = new  StringBuffer();
    	try {
    		String[] fileList = folder.list();
    		// The count resets on every scan, so a rescan after a delete starts from zero; an
    		// empty folder returns with the count still 0.
    		mFileListCount = 0;
    		
    		if (fileList.length == 0) {
				return;
			}
    		// Sized for every folder entry, with kept names packed at the front.
    		mFileList = new String[fileList.length];	
    			for (int i = 0; i < fileList.length; i++) {
					File fileName = new File(fileList[i]);
					int dotIndex = fileName.getName().lastIndexOf('.');
					// The extension includes the dot, e.g. ".dat"; a name without a dot gets an
					// empty extension and is skipped.
					String fileType = dotIndex < 0 ? "" : fileName.getName().substring(dotIndex);
					if (!(fileType.contains("dat")) || 
							!((fileList[i].contains("ALP")) || (fileList[i].contains("LPE")) ||
							  (fileList[i].contains("LPP")) || (fileList[i].contains("PPE")) ||
							  (fileList[i].contains("ALN")))) {
						continue;
					}
					mFileList[mFileListCount] = fileList[i];
					mFileListCount++;
				}
			
    		
		}catch(Exception e){
			
		}
    	
    	
    	
		System.out.println(text);
    }

	
	/**
	 * Deletes the selected files off the UI thread while a progress dialog is shown.
	 */
	public synchronized void deleteSelectedRecords(View view) {
		
		final ProgressDialog hud = ProgressDialog.show(this, null, getString(R.string.message_deleting));
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for (int row: mSelectedRows) {
					String patch = Environment.getExternalStorageDirectory().toString();
					File folder = new File(patch + "/SpectrumGeniusEssence/params/");
					// Each selected row is an index into mFileList as it stood when the row was
					// selected.
					File parameterFile = new File(folder, mFileList[row]);
					parameterFile.delete();
				}
				mSelectedRows.clear();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread after all deletes, so the rescan, the reload
				// and the dialog dismissal happen there.
				getDeviceFileCount();
				mAdapter.reloadData();
				hud.dismiss();
			}
		}.execute();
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
			// Only section 0 exists, so the row count is the number of kept files.
			return section == 0 ? mFileListCount : 1;
		}

		@SuppressLint("SimpleDateFormat")
		public View viewForCellAt(TableViewAdapter adapter,
				final TableViewCellPosition pos,
				boolean isFirstRowInSection,
				boolean isLastRowInSection) {
			final View vi = adapter.standardCellViewForPosition(pos);
			
			final TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
	        SimpleDateFormat sdf = new SimpleDateFormat("y/M/d HH:mm:ss");
			// The title is the first 16 characters of the file name.
			String title = mFileList[pos.row].substring(0, 16);
			titleTextView.setText(title );
			
			// Icon
			ImageView iv = (ImageView) vi.findViewById(R.id.cell_imageview);
			iv.setImageBitmap(null);
			iv.setVisibility(View.VISIBLE);
			
			if (mIsEditing) {
				TextView tv = (TextView) vi.findViewById(R.id.cell_edit_button);
				tv.setVisibility(View.VISIBLE);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The edit button deletes just this row by making it the whole selection and
						// running the shared delete path.
						mSelectedRows.clear();
						mSelectedRows.add(pos.row);
						deleteSelectedRecords(v);
					}

				});
			}
			return vi;
		}
	}
	

}
