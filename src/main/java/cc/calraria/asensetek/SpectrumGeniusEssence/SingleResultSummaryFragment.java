/*
 * A fragment that lists chosen summary values of one measurement, one row per parameter. Its
 * arguments supply a "measurements" parcelable array, of which only the first element is used, and
 * a "selectedParameters" key list. That list is filtered against getSummaryParameters and expanded
 * into mParameterKeys. When a default filter id is saved, rows whose value falls outside an active
 * filter parameter's min/max are coloured red. Leftward flings on the list go to the swipe
 * listener that onAttach takes from the host SingleResultActivity before onCreateView runs.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import static cc.calraria.asensetek.SpectrumGeniusEssence.S.*;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SingleResultSummaryFragment extends Fragment {
	
	private final static String TAG = "SingleResultSummary";
	private ListView mListView;
	private Context mContext;
	/**
	 * Row keys in display order; row N shows mParameterKeys[N].
	 */
	private ArrayList<String> mParameterKeys = new ArrayList<String>();
	private Measurement mMeasurement;
	private Filter mFilter;
	private TableViewAdapter mAdapter;
	private GestureDetectorCompat mGestureDetector;
	private OnSwipeTouchListener mParentListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.fragment_single_result_summary, container, false);
		Activity act = getActivity();
		// Application context passed to the label and value formatting helpers.
		mContext = act.getApplicationContext();

		mListView = (ListView) v.findViewById(R.id.listview);

		//	Get Bundle
		Bundle extras = getArguments();
		//	Get Measurement
		Parcelable[] measurementArray = extras.getParcelableArray("measurements");
		// A null arguments bundle or an empty array makes this throw before the view is built.
		mMeasurement = (Measurement)measurementArray[0];
		ArrayList<String> selectedKeys = extras.getStringArrayList("selectedParameters");
		
		
        AddParameters(selectedKeys);
        

		// mFilter is only loaded for ids above 0. Otherwise it stays null and no row is
		// highlighted.
		long filterId = pref.getLong("PREF_DEFAULT_FILTER_ID", 0);
		if (filterId > 0) {
			mFilter = daoSession.getFilterDao().load(filterId);
		}

		// Instantiate the gesture detector with the activity and a fling listener
		mGestureDetector = new GestureDetectorCompat(getActivity(), new FlingGestureListener());
		

		mAdapter = new TableViewAdapter(act, new DataSource());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listViewItemClickListener);
		// Returning the detector's result means only events it reports as handled are kept from
		// the list's own scrolling and clicking.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
	    });
		
		return v;
	}
	
	/**
	 * Keeps selected keys that appear in the summary list, in selection order, and splits the
	 * combined TM-30-15 key into two rows without checking the list. For example, [A, "TM-30-15
	 * Rf/Rg", B], with only A a summary parameter, gives [A, "TM-30-15 Rf", "TM-30-15 Rg"]. A
	 * duplicated selection yields duplicate rows.
	 */
	private void AddParameters(ArrayList<String> selectedKeys) {
		String[] targets=getSummaryParameters();

		for (String key : selectedKeys) {
			
			if (key.equals("TM-30-15 Rf/Rg")) {
				mParameterKeys.add("TM-30-15 Rf");
				mParameterKeys.add("TM-30-15 Rg");
			} else {
				for(String t:targets) {
					if(t.equals(key)) {
						mParameterKeys.add(t);
					}
				}
			}
			
		}
	}
	
	/**
	 * Tapping a row has no effect.
	 */
	private OnItemClickListener listViewItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
		}
	};
    
    
    private class DataSource extends BaseTableViewDataSource {
		
		
		@Override
		public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
			// With no measurement the table is empty.
			return (mMeasurement == null)?0:mParameterKeys.size();
		}
		
		@Override
		public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos, boolean isFirstRowInSection, boolean isLastRowInSection) {
			View v = adapter.standardCellViewForPosition(pos);
			
			TextView titleTextView = (TextView) v.findViewById(R.id.cell_title_textview);
			TextView detailTextView = (TextView) v.findViewById(R.id.cell_detail_textview);
			float val;
			
			
			String rowKey=mParameterKeys.get(pos.row);

			// A row whose key is not in the summary list keeps the standard cell's text and is
			// never range-checked.
			String [] targets=getSummaryParameters();
			for(String key:targets) {
				if(rowKey.equals(key)) {

					val = mMeasurement.getValueForKey(key);
					titleTextView.setText(localizedNameForParam(mContext, rowKey));
					detailTextView.setText(formattedValueForKey(mContext,rowKey, val));
					if (mFilter != null) {
						List<Parameter> params = mFilter.getParameterList();
						for (Parameter p : params) {
							if (p.getActive() == true) {
								if (p.getName().equals(rowKey) == true) {
									for(Object[] config:ParameterConfigs) {
										if(config[0].equals(rowKey)) {
											try {
												// Re-rounds val to the displayed precision by
												// formatting with the matching config's pattern and
												// parsing back. For example, a "%.1f" pattern turns
												// 12.345 into 12.3. NumberFormat parses with the
												// default locale's separators, Float.parseFloat is
												// the fallback, and if both fail the raw value is
												// compared.
												Number num = NumberFormat.getInstance().parse(String.format((String)config[6], val));
												val = num.floatValue();
											} catch (ParseException e) {
												try {
													val = Float.parseFloat(String.format((String)config[6], val));
												} catch (Exception exception2){
												}
											}
											break;
										}
									}
									// Bounds are inclusive: a value equal to min or max stays in
									// range.
									if (val < p.getMin() || val > p.getMax()) {
										detailTextView.setTextColor(Color.RED);
									}
								}
							}
						}
					}
				}
			}

			return v;
		}
	}
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The host must be a SingleResultActivity; any other activity makes the cast fail and
			// attaching throws.
			mParentListener = ((SingleResultActivity) activity).getOnSwipeTouchListener();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnTouchListener");
		}
	}
	
	class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
		
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fast enough leftward fling is passed on to the parent as a swipe left
			if (velocityX < -50) {
				mParentListener.onSwipeLeft();
			}
			// The default onFling returns false, so the fling is not reported as consumed.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	     
    }

}
