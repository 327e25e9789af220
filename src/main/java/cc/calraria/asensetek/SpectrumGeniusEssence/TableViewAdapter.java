/*
 * Presents a sectioned table from a BaseTableViewDataSource as a flat ListView adapter. reloadData
 * asks the source for the section count, the row count and the title of each section, and caches
 * them. getCount, getItem and getView map each flat position through getCellPositionForPosition.
 * There, a section with a non-null title uses one extra position for its header, marked by row -1.
 * Row views come from the data source, which can call the standard, comparison or purchase helpers
 * here to inflate row layouts. Callers must call reloadData after the source's data changes; the
 * constructor calls it once.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TableViewAdapter extends BaseAdapter {

	/**
	 * Row value placed in a TableViewCellPosition to mean "this position is the section header",
	 * not a data row.
	 */
	private static final int SECTION_TITLE_MAGIC_ROW_NUM = -1;
	
	private LayoutInflater mInflater;
	private BaseTableViewDataSource mSource;
	private Context mCtx;
	/**
	 * Both arrays are indexed by section and stay null when the data source is null.
	 */
	private int[] mNumberOfRows;
	private String[] mSectionTitles;
	
	public TableViewAdapter(Context ctx, BaseTableViewDataSource source) {
        mSource = source;
		mCtx = ctx;
		mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		reloadData();
	}
	
	/**
	 * Refreshes the cached counts and titles, then notifies the ListView so every visible row is
	 * rebuilt through getView.
	 */
	public void reloadData() {
		if (mSource != null) {
			int sections = mSource.numberOfSections(this);
			mNumberOfRows = new int[sections];
			mSectionTitles = new String[sections];
			for(int sec = 0; sec < mNumberOfRows.length; sec++) {
				mNumberOfRows[sec] = mSource.numberOfRowsInSection(this, sec);
				mSectionTitles[sec] = mSource.titleForSection(this, sec);
			}
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		if (mNumberOfRows == null) 
			return 0;
		
		int count = 0;
		for(int sec = 0; sec < mNumberOfRows.length; sec++) {
			// E.g. section "A" with 2 rows plus an untitled section with 3 rows gives 1 + 2 + 3 =
			// 6 positions.
			count = count + ((mSectionTitles[sec] != null) ? 1 : 0);
			count = count + mNumberOfRows[sec];
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (mNumberOfRows == null) 
			return null;
		
		Object obj = null;
		TableViewCellPosition cellPos = getCellPositionForPosition(position);
		if (cellPos != null ) {
			// A header position returns the title string; any other position returns whatever the
			// source gives for that cell.
			obj = ( cellPos.row == SECTION_TITLE_MAGIC_ROW_NUM ) ? mSectionTitles[cellPos.section] : mSource.itemForCellAt(this, cellPos);
		}
		
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the flat position, which click listeners compare directly.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (mSource == null)		// No data source, nothing to show
			return null;
		
		View vi = null;
		TableViewCellPosition cellPos = getCellPositionForPosition(position);
		if (cellPos != null) {
			if (cellPos.row == SECTION_TITLE_MAGIC_ROW_NUM) {
				vi = mInflater.inflate(R.layout.section_header, null);
				((TextView)vi).setText(mSectionTitles[cellPos.section]);
			} else {
				boolean isFirstRow = (cellPos.row == 0);		// 0 is first
				// E.g. in a section of 3 rows, row 2 is the last; in a 1-row section, row 0 is
				// both first and last.
				boolean isLastRow = (cellPos.row == mNumberOfRows[cellPos.section] - 1);	// Number of rows -1 is last
				vi = mSource.viewForCellAt(this, cellPos, isFirstRow, isLastRow);
			}
		}
		
		return vi;
	}
	
	/**
	 * Styles a list_row as part of a grouped block. The first row gets the top background, the
	 * last row the bottom one, and a single row gets both. Horizontal padding is 10dp, e.g. 20 px
	 * at density 2.0. Top padding is added only when no title header sits above the row, and the
	 * last row always gets bottom padding. Middle rows keep the layout's defaults.
	 */
	public View standardCellViewForPosition(TableViewCellPosition cellPos) {
		if (cellPos.row == SECTION_TITLE_MAGIC_ROW_NUM) 
			return null;
		
		boolean isFirstRow = (cellPos.row == 0);		// 0 is first
		boolean isLastRow = (cellPos.row == mNumberOfRows[cellPos.section] - 1);	// Number of rows -1 is last

		View vi = null;
		Resources res = mCtx.getResources();
		float density = res.getDisplayMetrics().density;
		int padding = (int) (10 * density);
		vi = mInflater.inflate(R.layout.list_row, null);
	    RelativeLayout layout = (RelativeLayout) vi.findViewById(R.id.cell_padding_layout);
	    LinearLayout contentLayout = (LinearLayout) vi.findViewById(R.id.cell_content_layout);
		if (isFirstRow && !isLastRow) {
			contentLayout.setBackground(res.getDrawable(R.drawable.grouped_cell_t));
			if (mSectionTitles[cellPos.section] != null) {
				layout.setPadding(padding, 0, padding, 0);
			}
			else {
				layout.setPadding(padding, padding, padding, 0);
			}
	    } else if (isFirstRow && isLastRow) {
	    	contentLayout.setBackground(res.getDrawable(R.drawable.grouped_cell_tb));
			if (mSectionTitles[cellPos.section] != null) {
				layout.setPadding(padding, 0, padding, padding);
			}
			else {
				layout.setPadding(padding, padding, padding, padding);
			}
	    } else if (!isFirstRow && isLastRow) {
	    	contentLayout.setBackground(res.getDrawable(R.drawable.grouped_cell_b));
			layout.setPadding(padding, 0, padding, padding);
	    }
		
		return vi;
	}
	
	/**
	 * Both helpers inflate their own row layout for data rows and return null for header
	 * positions.
	 */
	public View comparisonCellViewForPosition(TableViewCellPosition cellPos) {
		return (cellPos.row != SECTION_TITLE_MAGIC_ROW_NUM) ? mInflater.inflate(R.layout.comparison_list_row, null) : null;
	}
	
	public View purchaseCellViewForPosition(TableViewCellPosition cellPos) {
		return (cellPos.row != SECTION_TITLE_MAGIC_ROW_NUM) ? mInflater.inflate(R.layout.purchase_list_row, null) : null;
	}
	
	/**
	 * Walks the sections, subtracting each header and row count from the position. E.g. with "A"
	 * (2 rows) and an untitled section (3 rows), position 4 becomes 3 after A's header and 1 after
	 * A's rows. That gives section 1, row 1. A position at or beyond getCount returns null.
	 */
	public TableViewCellPosition getCellPositionForPosition(int position) {
		TableViewCellPosition cellPosition = null;
		for(int sec = 0; sec < mNumberOfRows.length; sec++) {
			if (mSectionTitles[sec] != null) {
				if (position == 0) {
					cellPosition = new TableViewCellPosition(sec, SECTION_TITLE_MAGIC_ROW_NUM);
					break;
				}
				position--;
			}
			
			if (position < mNumberOfRows[sec]) {
				cellPosition = new TableViewCellPosition(sec, position);
				break;
			} 
			position = position - mNumberOfRows[sec];
		}
		return cellPosition;
	}
}
