/*
 * Draws a C78.377 chart for a set of measurements passed in through the fragment arguments.
 * onCreateView copies the measurements and computes two values from them: the quad that is most
 * often closest to their CIE1931 points, and their average colour temperature. It also registers
 * the fragment as a global layout listener. Each layout pass and each pick from the eight-option
 * CCT popup calls redrawChart, which builds a new square chart backed by DataSource. DataSource
 * reads the shared mMeasurements array, so that array must be set before any layout pass runs.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.C78377Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.PointF;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChartDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class C78377GraphFragment extends Fragment
        implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private static final String TAG = C78377GraphFragment.class.getSimpleName();

    private RelativeLayout mLayout;
    private ImageView mImageView;
    private Measurement[] mMeasurements;
    /**
     * The default is replaced in onCreateView by the quad computed from the measurements.
     */
    private C78377Chart.QuadType mActiveQuadType = C78377Chart.QuadType.Q2700K;
    private float mAverageCCT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity act = getActivity();

        // A Parcelable[] cannot be cast to Measurement[], so the elements are copied into a typed
        // array instead. System.arraycopy throws ArrayStoreException if any element is not a
        // Measurement.
        Parcelable[] tmp = getArguments().getParcelableArray(C.ACTIVITY_PARAM_MEASUREMENTS);
        mMeasurements = new Measurement[tmp.length];
        System.arraycopy(tmp, 0, mMeasurements, 0, tmp.length);
        // Both helpers need at least one measurement: getActiveQuadType reads element 0, and
        // getAverageCCT divides by the array length.
        mActiveQuadType = getActiveQuadType(mMeasurements);
        mAverageCCT = getAverageCCT(mMeasurements);

        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_graph, container, false);
        // The layout listener provides the real view size before drawing; onStop removes it.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mImageView = (ImageView) mLayout.findViewById(R.id.imageview);

        TextView tv = (TextView) mLayout.findViewById(R.id.title_textview);
        tv.setText(S.localizedNameForParam(act, C.PARAM_KEY_C78377));

        TextView actionView = (TextView) mLayout.findViewById(R.id.action_textview);
        actionView.setText(R.string.label_select_cct);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(this);

        return mLayout;
    }

    @Override
    public void onStop() {
        mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onStop();
    }

    @Override
    public void onGlobalLayout() {
        // This runs on every layout pass, and each pass builds and draws a completely new chart.
        redrawChart();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The ids 0 to 7 match the ids given in onClick. An unknown id leaves the quad unchanged,
        // but the chart is still redrawn.
        switch (item.getItemId()) {
            case 0: mActiveQuadType = C78377Chart.QuadType.Q2700K; break;
            case 1: mActiveQuadType = C78377Chart.QuadType.Q3000K; break;
            case 2: mActiveQuadType = C78377Chart.QuadType.Q3500K; break;
            case 3: mActiveQuadType = C78377Chart.QuadType.Q4000K; break;
            case 4: mActiveQuadType = C78377Chart.QuadType.Q4500K; break;
            case 5: mActiveQuadType = C78377Chart.QuadType.Q5000K; break;
            case 6: mActiveQuadType = C78377Chart.QuadType.Q5700K; break;
            case 7: mActiveQuadType = C78377Chart.QuadType.Q6500K; break;
        }
        redrawChart();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The popup is rebuilt on every tap, with ids and orders 0 to 7 in rising CCT order.
        PopupMenu popup = new PopupMenu(getActivity(), v);
        Menu menu = popup.getMenu();
        menu.add(0, 0, 0, "2700K");
        menu.add(0, 1, 1, "3000K");
        menu.add(0, 2, 2, "3500K");
        menu.add(0, 3, 3, "4000K");
        menu.add(0, 4, 4, "4500K");
        menu.add(0, 5, 5, "5000K");
        menu.add(0, 6, 6, "5700K");
        menu.add(0, 7, 7, "6500K");
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    private void redrawChart() {
        // The chart is a square that fits the layout with a 10 px margin, e.g. a 1080×1500 layout
        // gives a 1070×1070 chart.
        int size = Math.min(mLayout.getWidth(), mLayout.getHeight()) - 10;
        C78377Chart chart = new C78377Chart(size, size, new DataSource());

        chart.activeQuadType = mActiveQuadType;
        chart.dataCCT = mAverageCCT;
        mImageView.setImageBitmap(chart.draw());
    }

    private C78377Chart.QuadType getActiveQuadType(Measurement[] measurements) {
        Map<C78377Chart.QuadType, Integer> typeMap = new HashMap<C78377Chart.QuadType, Integer>();
        // This seeds the result with the first measurement's quad, which the loop also counts as
        // its first entry.
        C78377Chart.QuadType activeType =
                C78377Chart.closestQuadForPoint(
                        new PointF(
                                measurements[0].getValueForKey(C.PARAM_KEY_CIE1931x),
                                measurements[0].getValueForKey(C.PARAM_KEY_CIE1931y)));
        int activeCount = 0;

        for (int i = 0; i < measurements.length; ++i) {
            C78377Chart.QuadType type =
                    C78377Chart.closestQuadForPoint(
                            new PointF(
                                measurements[i].getValueForKey(C.PARAM_KEY_CIE1931x),
                                measurements[i].getValueForKey(C.PARAM_KEY_CIE1931y)));
            int typeCount = 0;
            if (typeMap.get(type) != null) {
                typeCount = typeMap.get(type);
            }
            // Counts how many measurements fall nearest each quad; a type seen for the first time
            // starts at 1.
            typeMap.put(type, ++typeCount);

            // Because the comparison is strict, a tie keeps the type that reached the count first.
            // For example, quads A, B, B, A end with A=2 and B=2, and B wins because it reached 2
            // first.
            if (typeCount > activeCount) {
                activeType = type;
                activeCount = typeCount;
            }
        }
        return activeType;
    }

    private float getAverageCCT(Measurement[] measurements) {
        float avgDataCCT = 0;
        for (int i = 0; i < measurements.length; ++i) {
            avgDataCCT += measurements[i].getTemperature();
        }
        // Returns the arithmetic mean of getTemperature across all measurements as a float.
        avgDataCCT /= measurements.length;
        return avgDataCCT;
    }

    @SuppressLint("DefaultLocale")
    private class DataSource extends TwoDimentionalChartDataSource {
        @Override
        public int numberOfSpecialGroups (Chart chart) {
            // Returns two special groups, and indexesForSpecialGroup gives every measurement index
            // whatever group index is asked for.
            return 2;
        }
        @Override
        public ArrayList<Integer> indexesForSpecialGroup (Chart chart, int index) {
            ArrayList<Integer> result = new ArrayList<Integer>();

            for (int i = 0; i < mMeasurements.length; ++i) {
                result.add(i);
            }
            return result;
        }
        @Override
        public int numberOfDataPoints (Chart chart) {
            return mMeasurements.length * 2;
        }
        @Override
        public double valueAtIndex (Chart chart, int index) {
            // Each measurement supplies two values in turn, x then y: index 4 gives measurement
            // 2's x, and index 5 gives its y.
            Measurement m = mMeasurements[index / 2];

            return m.getValueForKey(index % 2 == 0 ? C.PARAM_KEY_CIE1931x : C.PARAM_KEY_CIE1931y);
        }
    }
}
