/*
 * Shows two measurements side by side as a table of parameter values. onCreateView takes the first
 * two measurements from the arguments and builds the row keys from
 * S.getSummaryComparisonParameters(), keeping those that either trial selected. It then sets the
 * header names and the optional trial images, and hands a DataSource to a TableViewAdapter.
 * DataSource fills each row's two value columns and leaves a column untouched when that trial did
 * not select the parameter. Horizontal scrolls on the list are forwarded as swipes to the swipe
 * listener of the hosting ComparisonResultActivity, which onAttach fetches.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SummaryComparisonFragment extends Fragment {
    private RelativeLayout mLayout;
    private Measurement mFirstMeasurement, mSecondMeasurement;
    private ListView mListView;
    private GestureDetectorCompat mGestureDetector;
    private TableViewAdapter mAdapter;
    private Context mContext;

    private String TAG = "SummaryComparison";
    private ArrayList<String> mParameterKeys = new ArrayList<String>();
    /**
     * Set in onAttach, which runs before onCreateView, so the gesture listener can rely on it.
     */
    private OnSwipeTouchListener mParentListener;
    ArrayList<String> mFirstSelectParam, mSecondSelectParam;
    public  SummaryComparisonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Activity act = getActivity();
        // The application context is kept for localizing names and formatting values in the data
        // source.
        mContext = act.getApplicationContext();


        Bundle extras = this.getArguments();

        Parcelable[] tmp = extras.getParcelableArray("measurements");
        Measurement[] measurements = new Measurement[tmp.length];
        // The Parcelable[] must be copied element by element into a Measurement[], because a
        // direct cast would fail.
        System.arraycopy(tmp, 0, measurements, 0, tmp.length);
        // Only the first two measurements are compared; with fewer than two, both fields stay
        // null.
        if (measurements.length >1){
            mFirstMeasurement = measurements[0];
            mSecondMeasurement = measurements[1];
        }

        mFirstSelectParam = mFirstMeasurement.getTrial().getSelectedParamsAsArrayList();
        mSecondSelectParam = mSecondMeasurement.getTrial().getSelectedParamsAsArrayList();

        // Format Data //
        String allParamArr[] = S.getSummaryComparisonParameters();
        // Cleared first so that building the view again does not append the keys a second time to
        // this field.
        mParameterKeys.clear();

        for (String key: allParamArr) {
            Log.i(TAG,key);
            // A key gets a row if either trial selected it; the non-short-circuit | evaluates both
            // lookups but gives the same result as ||. The combined "TM-30-15 Rf/Rg" key becomes
            // two rows, "TM-30-15 Rf" then "TM-30-15 Rg", because each has its own value.
            if (mFirstSelectParam.contains(key) | mSecondSelectParam.contains(key)) {
                if (key.equals("TM-30-15 Rf/Rg")){
                    mParameterKeys.add("TM-30-15 Rf");
                    mParameterKeys.add("TM-30-15 Rg");
                }else {
                    mParameterKeys.add(key);
                }
            }
        }

        // Inflated without a parent, so the layout parameters that the XML gives the root are not
        // applied.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_comparison, null);

        mListView = (ListView) mLayout.findViewById(R.id.listview);

            mListView.setVisibility(View.VISIBLE);


        TextView tv = (TextView) mLayout.findViewById(R.id.title_textview);
        tv.setText(getResources().getString(R.string.label_parameter));
        TextView tv1 = (TextView) mLayout.findViewById(R.id.first_title_textview);
        tv1.setText(mFirstMeasurement.getTrial().getProduct().getName());
        TextView tv2 = (TextView) mLayout.findViewById(R.id.second_title_textview);
        tv2.setText(mSecondMeasurement.getTrial().getProduct().getName());

        String firstImagePath = extras.getString("firstTrialImagePath");
        // Images are optional: a missing or empty path leaves the layout's image in place;
        // otherwise the file is loaded at 300 by 300.
        if (firstImagePath != null && firstImagePath.length() > 0) {
            Bitmap bm = UtilImageProcess.getBitmapAspectFill(getActivity(), firstImagePath, 300, 300);
            ImageView iv = (ImageView)mLayout.findViewById(R.id.first_imageview);
            iv.setImageBitmap(bm);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        String secondImagePath = extras.getString("secondTrialImagePath");
        if (secondImagePath != null && secondImagePath.length() > 0) {
            Bitmap bm = UtilImageProcess.getBitmapAspectFill(getActivity(), secondImagePath, 300, 300);
            ImageView iv = (ImageView)mLayout.findViewById(R.id.second_imageview);
            iv.setImageBitmap(bm);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        mGestureDetector = new GestureDetectorCompat(getActivity(), new FlingGestureListener());

        // Set up Adapter //
        mAdapter = new TableViewAdapter(act, new DataSource());
        mListView.setAdapter(mAdapter);
        // Touches on the list go to the gesture detector, and its return value decides whether the
        // list still handles the event.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        return mLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast ties this fragment to ComparisonResultActivity; any other host gets a
            // ClassCastException with a message.
            mParentListener = ((ComparisonResultActivity) activity).getOnSwipeTouchListener();
        } catch (ClassCastException e) {
            // The hosting activity is not a ComparisonResultActivity
            throw new ClassCastException(activity.toString()
                    + " must implement OnTouchListener");
        }
    }

    private class DataSource extends BaseTableViewDataSource {

        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            // No rows when no first measurement was set.
            return mFirstMeasurement == null ? 0 : mParameterKeys.size();
        }

        @Override
        public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos,
                                  boolean isFirstRowInSection, boolean isLastRowInSection) {
            View vi = adapter.comparisonCellViewForPosition(pos);
            TextView titleTextView = (TextView)vi.findViewById(R.id.cell_title_textview);
            TextView firstDetailTextView =  (TextView)vi.findViewById(R.id.first_cell_detail_textview);
            TextView secondDetailTextView =  (TextView)vi.findViewById(R.id.second_cell_detail_textview);

            // Row positions index mParameterKeys, so rows follow the order of the summary
            // parameter list.
            String key = mParameterKeys.get(pos.row);

            titleTextView.setText(S.localizedNameForParam(mContext, key));
            Log.i(TAG,S.localizedNameForParam(mContext, key));

            // A trial's value is shown when that trial selected the row key itself, or when the
            // row is the split Rf or Rg and the trial selected the combined key. For example, if
            // only the second trial selected "TM-30-15 Rf/Rg", the Rf row shows a value in the
            // second column only.
            if(mFirstSelectParam.contains(key) || ((mFirstSelectParam.contains("TM-30-15 Rf/Rg")) &&(key.equals("TM-30-15 Rf") || key.equals("TM-30-15 Rg")))) {
                float val = mFirstMeasurement.getValueForKey(key);
                firstDetailTextView.setText(S.formattedValueForKey(mContext, key, val));
            }
            if (mSecondSelectParam.contains(key) || ((mSecondSelectParam.contains("TM-30-15 Rf/Rg")) && (key.equals("TM-30-15 Rf") || key.equals("TM-30-15 Rg")))) {
                float val2 = mSecondMeasurement.getValueForKey(key);
                secondDetailTextView.setText(S.formattedValueForKey(mContext, key, val2));
            }
            return vi;
        }
    }

    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the horizontal distance since the previous scroll event and is positive
            // when the finger moves left; more than 40 pixels either way counts as a swipe. The
            // check runs on every scroll event, so one long drag can fire several page changes.
            if (distanceX > 40) {
                mParentListener.onSwipeLeft();
            } else if (distanceX < -40) {
                mParentListener.onSwipeRight();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


}
