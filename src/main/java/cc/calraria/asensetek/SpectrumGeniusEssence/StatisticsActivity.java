/*
 * Shows the statistics for a set of measurements as swipeable pages, one fragment per page.
 * onCreate reads the measurements and the selected parameter keys from the intent. AddFragment
 * turns those keys into an ordered list of fragment classes, and one dot per page is added to the
 * dots row. Swipes on the frame and the previous/next handlers all go through showFragmentAtIndex.
 * That method swaps the current fragment for a fresh instance built by reflection and highlights
 * the matching dot.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class StatisticsActivity extends BaseActivity {

    static final String TAG = "StatisticsActivity";
    private OnSwipeTouchListener mOnSwipeTouchListener;
    private FrameLayout mFrameLayout;
    private LinearLayout mDotsLayout;

    private Fragment mActiveFragment;
    private ArrayList<String> mParameterKeys = new ArrayList<String>();
    private int mSelectedFrame = 0;
    /**
     * Page order: index 0 is always the parameter table, followed by the selected graph pages.
     */
    private ArrayList<Class> mFragmentClasses;
    private Measurement[] mMeasurements;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the Layout //
        setContentView(R.layout.activity_statistics);

        // Set up the Back Button //
        setupBackButton();

        // Set up the Title //
        setupTitle(getString(R.string.title_activity_statistics));

        // Set up the Home Button //
        setupHomeButton();

        Bundle extra = getIntent().getExtras();
        Parcelable[] parcels = extra.getParcelableArray("measurements");
        mMeasurements = new Measurement[parcels.length];
        // getParcelableArray yields a Parcelable[] that cannot be cast to Measurement[], so the
        // elements are copied; an element of another type would throw ArrayStoreException.
        System.arraycopy(parcels, 0, mMeasurements, 0, parcels.length);

        mParameterKeys =
                extra.getStringArrayList("selectedParameters");


        mFragmentClasses = new ArrayList<>();

        AddFragment();

        // A right swipe goes back one page and a left swipe goes forward; showFragmentAtIndex
        // ignores indexes outside the page list.
        mOnSwipeTouchListener = new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                showFragmentAtIndex(mSelectedFrame - 1);
            }
            public void onSwipeLeft() {
                showFragmentAtIndex(mSelectedFrame + 1);
            }


        };

        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        mDotsLayout = (LinearLayout) findViewById(R.id.page_dots_layout);

        mFrameLayout.setOnTouchListener(mOnSwipeTouchListener);
        // Each dot is 10 by 10 pixels with 5-pixel margins on every side.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(10, 10);
        param.setMargins(5,5,5,5);

        // Generate page dots //
        for (int i = 0; i < mFragmentClasses.size(); i++) {
            ImageView iv =  new ImageView(this);
            iv.setImageResource(R.drawable.gray_dot);

            mDotsLayout.addView(iv, param);
        }

        // A page the fragment manager restored after the screen turned is replaced, not overlaid.
        mActiveFragment = getFragmentManager().findFragmentById(R.id.frame_layout);
        // mSelectedFrame is not saved, so a recreated activity starts again at page 0.
        showFragmentAtIndex(mSelectedFrame);
    }

    private void AddFragment() {

        mFragmentClasses.add(ParamStatisticTableFragment.class);

        // The two arrays are parallel: the key at position i enables the class at position i. For
        // example, selecting "IEC-SDCM" and "CIE1931" gives pages [table, CIE1931GraphFragment,
        // SDCMGraphFragment] and three dots, following this array's order rather than the
        // selection's order.
        String[] pairKey = new String[] { "R1~R15", "TM-30-15 Rf/Rg",  "CIE1931", "CIE1976", "C78.377-2008", "IEC-SDCM" };
        Class[] pairValue = new Class[] { RadarChartFragment.class, TM30RFRGPlotFragment.class, CIE1931GraphFragment.class, CIE1976GraphFragment.class, C78377GraphFragment.class, SDCMGraphFragment.class };
        for (int i = 0; i < pairKey.length; i++) {

            String key = pairKey[i];
            if (mParameterKeys.contains(key)) {
                Class value = pairValue[i];
                mFragmentClasses.add(value);
            }
        }
    }

    public OnSwipeTouchListener getOnSwipeTouchListener() {
        return mOnSwipeTouchListener;
    }

    /**
     * The View argument is unused; both page handlers go through the range check in
     * showFragmentAtIndex, so pressing past either end does nothing.
     */
    public void showPreviousPage(View v) {
        showFragmentAtIndex(mSelectedFrame - 1);
    }

    public void showNextPage(View v) {
        showFragmentAtIndex(mSelectedFrame + 1);
    }

    private Fragment createFragmentAtIndex(int index) {
        Fragment fragment = null;
        try {
            Bundle bundle = new Bundle();
            // Every page gets the same arguments: all the measurements and the selected keys.
            bundle.putParcelableArray("measurements", mMeasurements);
            bundle.putStringArrayList("selectedParameters", mParameterKeys);
            final Class<?> c = mFragmentClasses.get(index);
            // Requires each page class to have an accessible no-argument constructor; on any
            // failure the stack trace is printed and null is returned.
            fragment = (Fragment) c.newInstance();
            fragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    private void showFragmentAtIndex(int index) {
        if (index >= mFragmentClasses.size() || index < 0) { return; }
        mSelectedFrame = index;

        FragmentTransaction trans = getFragmentManager().beginTransaction();
        if (mActiveFragment != null) {
            // The previous fragment is removed in the same transaction that adds the new one, so
            // pages never stack on top of each other.
            trans.remove(mActiveFragment);
        }
        mActiveFragment = createFragmentAtIndex(index);
        trans.add(R.id.frame_layout, mActiveFragment);
        trans.commit();

        int count = mDotsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mDotsLayout.getChildAt(i);
            // The current page's dot is fully opaque and the others are half transparent.
            v.setAlpha(i == mSelectedFrame ? 1.0f : 0.5f);
        }
    }
}
