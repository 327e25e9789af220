/*
 * Shows, for one parameter at a time, the maximum, minimum and average over the measurements
 * passed in the fragment arguments, plus a list with one row per measurement. onCreateView turns
 * the selected parameter names into per-value keys, loads an optional filter from preferences,
 * builds the list and calls refreshUI. Picking a parameter from the popup sets
 * mSelectedParameterId, which both refreshUI and the list's DataSource read to choose the key.
 * Left flings on the list go to the swipe listener taken from the hosting StatisticsActivity in
 * onAttach. Global layout callbacks shrink text that renders too tall.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ParamStatisticTableFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	private String TAG = "ParamStatisticTable";
	private OnSwipeTouchListener mParentListener;

	private RelativeLayout mLayout;
	private GestureDetectorCompat mGestureDetector;

	private TableViewAdapter mAdapter;
	private ListView mListView;
	/**
	 * Filled from the "measurements" argument; its length is both the row count and the divisor
	 * for the average.
	 */
	private Measurement[] mMeasurements;
	/**
	 * Expanded keys, so one selected name can add two entries; mSelectedParameterId and the popup
	 * menu item ids both index into this list.
	 */
	private ArrayList<String> mParameterKeys = new ArrayList<>();
	private int mSelectedParameterId;
	/**
	 * Stays null unless the preference holds a positive filter id.
	 */
	private Filter mFilter;

	/**
	 * In scaled pixels, since it goes through TextView.setTextSize(float); refreshUI reapplies it
	 * to the heading on every refresh.
	 */
	private int mTextSize;

	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Bundle arguments = getArguments();

		Parcelable[] parcels = arguments.getParcelableArray("measurements");
		mMeasurements = new Measurement[parcels.length];
		// A Parcelable[] cannot be cast to Measurement[], so elements are copied one by one;
		// arraycopy checks each element's type and throws ArrayStoreException for one that is not
		// a Measurement.
		System.arraycopy(parcels, 0, mMeasurements, 0, parcels.length);

		// precondition param keys
		for (String paramName: arguments.getStringArrayList("selectedParameters")) {
			// Combined names become one key per component, e.g. "CIE1931" adds "CIE1931x" and
			// "CIE1931y", so each coordinate gets its own statistics and menu entry.
			if (paramName.equals("CIE1931")) {
				mParameterKeys.add("CIE1931x");
				mParameterKeys.add("CIE1931y");
			} else if (paramName.equals("CIE1976")) {
				mParameterKeys.add("CIE1976u");
				mParameterKeys.add("CIE1976v");
			} else if (paramName.equals("TM-30-15 Rf/Rg")) {
				mParameterKeys.add("TM-30-15 Rf");
				mParameterKeys.add("TM-30-15 Rg");
			} else if (
				paramName.equals("R1~R15") ||
				paramName.equals("Spectrum") ||
				paramName.equals("IEC-SDCM") ||
				paramName.equals("C78.377-2008") ||
				paramName.equals("TM-30-15 Graphics"))
			{
				// These names get no key here, so they never appear in the table or the popup
				// menu.
				continue;
			} else {
				mParameterKeys.add(paramName);
			}
		}

		mSelectedParameterId = 0;
		mTextSize = 30;
		// A value of 0, also the default, means no filter, so rows keep their default text colour.
		long filterId = S.pref.getLong("PREF_DEFAULT_FILTER_ID", 0);
		if (filterId > 0) {
			mFilter = S.daoSession.getFilterDao().load(filterId);
		}

		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_statistic_table, container, false);

		// parameter set button
		mLayout.findViewById(R.id.select_item_button).setOnClickListener(this);

		mGestureDetector = new GestureDetectorCompat(getActivity(), new FlingGestureListener());

        mListView = (ListView)mLayout.findViewById(R.id.listview);
		mAdapter = new TableViewAdapter(getActivity(), new DataSource());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listViewItemClickListener);

        // setup fling listener & swipe listener
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Returning the detector's result lets the list keep its own scrolling and clicks
                // whenever the detector does not consume the event.
                return mGestureDetector.onTouchEvent(e);
            }
        });
		// Runs last because it needs mLayout and mAdapter to exist.
		refreshUI();
		Log.i(TAG, "ParamStatisticTableFragment");
		return mLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mParentListener = ((StatisticsActivity) activity).getOnSwipeTouchListener();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnTouchListener");
		}
	}

	// Added on each start and removed again in onStop; it must not outlive the layout.
	@Override
	public void onStart() {
		super.onStart();
		mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onStop() {
		mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		super.onStop();
	}

	// handling font size of parameter name on differenct phones
	@Override
	public void onGlobalLayout() {
		TextView tv = (TextView) mLayout.findViewById(R.id.heading_textview);
		// getHeight is in pixels; a heading taller than 150 px drops to 20 sp, and because
		// refreshUI resets it to mTextSize, the check runs again after each parameter change.
		if (tv.getHeight() > 150) {
			tv.setTextSize(20);
		}

		TextView maxtv = (TextView) mLayout.findViewById(R.id.max_value_textview);
		TextView mintv = (TextView) mLayout.findViewById(R.id.min_value_textview);
		TextView avgtv = (TextView) mLayout.findViewById(R.id.avg_value_textview);
		// Only the max field's height is tested, but all three value fields shrink together so
		// they keep one size.
		if (maxtv.getHeight() > 57) {
			maxtv.setTextSize(12);
			mintv.setTextSize(12);
			avgtv.setTextSize(12);
		}
	}

	private void refreshUI() {
		String key = mParameterKeys.get(mSelectedParameterId);
		float max = 0.0f, min = 0.0f, avg = 0.0f;
		// With no measurements, max, min and avg all stay 0.
		if (mMeasurements.length > 0) {
			Measurement m = mMeasurements[0];
			// Seeding from the first value instead of 0 keeps min and max right when every value
			// is negative or every value is positive; e.g. 3, 5, 4 gives max 5, min 3, sum 12, avg
			// 4.
			min = max = m.getValueForKey(key);
			float sum = min;
			for (int i = 1; i < mMeasurements.length; i++) {
				m = mMeasurements[i];
				float val = m.getValueForKey(key);
				max = Math.max(max, val);
				min = Math.min(min, val);
				sum += val;
			}
			avg = sum / mMeasurements.length;
		}
        
		// title
		TextView tv = (TextView) mLayout.findViewById(R.id.heading_textview);
		tv.setText(S.localizedNameForParam(getActivity(), key));
		tv.setTextSize(mTextSize);

		// statistics numbers
		tv = (TextView) mLayout.findViewById(R.id.max_value_textview);
		tv.setText(S.formattedValueForKey(getActivity(), key, max));

		tv = (TextView) mLayout.findViewById(R.id.min_value_textview);
		tv.setText(S.formattedValueForKey(getActivity(), key, min));

		tv = (TextView) mLayout.findViewById(R.id.avg_value_textview);
		tv.setText(S.formattedValueForKey(getActivity(), key, avg));

		// Rows read the same selected key, so they must be rebuilt after it changes.
		mAdapter.reloadData();
	}

	@Override
	public void onClick(View v) {
		View b = mLayout.findViewById(R.id.select_item_button);
		PopupMenu popup = new PopupMenu(getActivity(), b);
		Menu menu = popup.getMenu();
		for (int i = 0; i < mParameterKeys.size(); i++) {
			String title = S.localizedNameForParam(getActivity(), mParameterKeys.get(i));
			// Item id and order are both the key index, so onMenuItemClick can use getItemId
			// directly as mSelectedParameterId.
			menu.add(0, i, i, title);
		}

		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		mSelectedParameterId = item.getItemId();
		refreshUI();
		return true;
	}

	class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Horizontal fling threshold. A value below this one is treated
         * as a swipe to the left. This needs to be a negative value.
         */
        private final static float SWIPE_TO_LEFT_MIN_VELOCITY = -50f;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // velocityX is in pixels per second and negative for leftward motion, so -120 triggers
            // a swipe and -30 does not.
            if (velocityX < SWIPE_TO_LEFT_MIN_VELOCITY) {
                mParentListener.onSwipeLeft();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

	private class DataSource extends BaseTableViewDataSource {
		@Override
		public int numberOfRowsInSection(TableViewAdapter tableView, int section) {
			return mMeasurements.length;
		}

		@Override
		public View viewForCellAt(TableViewAdapter tableView, TableViewCellPosition position, boolean isFirstRowInSection, boolean isLastRowInSection) {
			View vi = tableView.standardCellViewForPosition(position);
			TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
			TextView detailTextView = (TextView) vi.findViewById(R.id.cell_detail_textview);

			// Rows are zero-based, ordinals one-based; the suffix follows English rules, e.g. 21
			// gives c=1, d=21, "st", while 11 and 112 give d=11 or d=12 and stay "th".
			int ordial = position.row + 1;
			String suffix = "th";
			int d = ordial % 100;
			int c = ordial % 10;
			if (c == 1 && d != 11) {
				suffix = "st";
			}
			if (c == 2 && d != 12) {
				suffix = "nd";
			}
			if (c == 3 && d != 13) {
				suffix = "rd";
			}

			Measurement m = mMeasurements[position.row];
			String key = mParameterKeys.get(mSelectedParameterId);
			float val = m.getValueForKey(key);

			String fmt = ParamStatisticTableFragment.this.getActivity().getString(R.string.fmt_ordial);
			titleTextView.setText(String.format(fmt, ordial, suffix));
			detailTextView.setText(S.formattedValueForKey(ParamStatisticTableFragment.this.getActivity(), key, val));

			// The value turns red when an active filter parameter with the same name has a range
			// that excludes it.
			if (mFilter != null) {
				List<Parameter> params = mFilter.getParameterList();
				for (Parameter p: params) {
					if (p.getActive() && p.getName().equals(key)) {
						// Bounds are inclusive: a value equal to min or max keeps the default
						// colour.
						if (p.getMin() > val || p.getMax() < val) {
							detailTextView.setTextColor(Color.RED);
						}
					}
				}
			}

			return vi;
		}
	}
}
