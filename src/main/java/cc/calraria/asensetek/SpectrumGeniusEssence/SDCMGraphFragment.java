/*
 * Shows measurements on an IEC SDCM chart: onCreateView copies the Parcelable array in the
 * "measurements" argument into Measurement objects, picks the ellipse type that most measurements
 * lie closest to, and averages their colour temperature. redrawChart draws the chart as a bitmap
 * on every global layout pass of the inflated layout and again after each popup menu choice. The
 * action label opens a popup of six CCT entries, and their item ids 0 to 5 set mActiveEllipseType.
 * An inner DataSource feeds the chart each measurement's CIE 1931 x and y from the shared
 * mMeasurements array.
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

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.PointF;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.SDCMChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChartDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDCMGraphFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private static final String TAG = SDCMGraphFragment.class.getSimpleName();

    private RelativeLayout mLayout = null;
    private ImageView mImageView = null;

    /**
     * Filled once in onCreateView; read by the chart data source and by both helper methods.
     */
    private Measurement[] mMeasurements;

    private int mSelectedMeasurementId;

    /**
     * Replaced in onCreateView by the most common closest ellipse, then by menu choices, so this
     * initial value holds only until the view is created.
     */
    private SDCMChart.EllipseType mActiveEllipseType = SDCMChart.EllipseType.E2700K;
    private float mAverageCCT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity act = getActivity();
        // The argument must hold Measurement parcelables; System.arraycopy throws
        // ArrayStoreException for any element that is not a Measurement.
        Parcelable[] parcelables = getArguments().getParcelableArray("measurements");
        mMeasurements = new Measurement[parcelables.length];
        System.arraycopy(parcelables, 0, mMeasurements, 0, parcelables.length);

        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_graph, container, false);
        // Drawing waits for a layout pass so redrawChart reads the laid-out width and height
        // rather than zero.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mImageView = (ImageView)mLayout.findViewById(R.id.imageview);
        mActiveEllipseType = getActiveEllipseType(mMeasurements);
        mAverageCCT = getAverageCCT(mMeasurements);

        TextView titleView = (TextView) mLayout.findViewById(R.id.title_textview);
        titleView.setText(S.localizedNameForParam(act, "IEC-SDCM"));

        TextView actionView = (TextView) mLayout.findViewById(R.id.action_textview);
        actionView.setText(R.string.label_select_cct);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(this);

        return mLayout;
    }

    @Override
    public void onStop() {
        // Unregisters the layout listener so redrawChart no longer runs once the fragment is
        // stopped.
        mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onStop();
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass, so the bitmap is rebuilt to match the current layout size.
        redrawChart();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Item ids come from onClick; any other id leaves the current type unchanged but still
        // redraws.
        switch (item.getItemId()) {
            case 0:
                mActiveEllipseType = SDCMChart.EllipseType.E2700K;
                break;
            case 1:
                mActiveEllipseType = SDCMChart.EllipseType.E3000K;
                break;
            case 2:
                mActiveEllipseType = SDCMChart.EllipseType.E3500K;
                break;
            case 3:
                mActiveEllipseType = SDCMChart.EllipseType.E4000K;
                break;
            case 4:
                mActiveEllipseType = SDCMChart.EllipseType.E5000K;
                break;
            case 5:
                mActiveEllipseType = SDCMChart.EllipseType.E6500K;
                break;
        }
        redrawChart();
        return true;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);

        Menu menu = popup.getMenu();

        menu.add(0, 0, 0, "2700K");
        menu.add(0, 1, 1, "3000K");
        menu.add(0, 2, 2, "3500K");
        menu.add(0, 3, 3, "4000K");
        menu.add(0, 4, 4, "5000K");
        menu.add(0, 5, 5, "6500K");

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    private void redrawChart() {
        // The chart is square and fits the shorter side with 10 px to spare, e.g. a 1080 by 1600
        // layout gives 1070 by 1070.
        final int size = Math.min(mLayout.getWidth(), mLayout.getHeight()) - 10;
        // A new chart and data source are built on each call; nothing is cached between draws.
        SDCMChart chart = new SDCMChart(size, size, new DataSource());
        chart.activeEllipseType = mActiveEllipseType;
        chart.dataCCT = mAverageCCT;
        mImageView.setImageBitmap(chart.draw());
    }

    /**
     * Needs at least one measurement, since element 0 seeds the result. Counts in a map how often
     * each type is closest, and because the comparison is strictly greater, the first type to
     * reach a new highest count wins ties: closest types A, B, B, A give B, while A, B gives A.
     */
    private SDCMChart.EllipseType getActiveEllipseType(Measurement[] measurements) {
        Map<SDCMChart.EllipseType, Integer> typeMap = new HashMap<SDCMChart.EllipseType, Integer>();

        SDCMChart.EllipseType activeType = SDCMChart.closestEllipseForPoint(new PointF(
                measurements[0].getValueForKey("CIE1931x"),
                measurements[0].getValueForKey("CIE1931y")
        ));

        int activeCount = 0;

        for (int i = 0; i < measurements.length; i++) {
            SDCMChart.EllipseType type = SDCMChart.closestEllipseForPoint(new PointF(
                    measurements[i].getValueForKey("CIE1931x"),
                    measurements[i].getValueForKey("CIE1931y")
            ));
            int typeCount = 0;
            if (typeMap.get(type) != null) {
                typeCount = typeMap.get(type);
            }
            typeMap.put(type, ++typeCount);

            if (typeCount > activeCount) {
                activeType = type;
                activeCount = typeCount;
            }
        }

        return activeType;
    }

    /**
     * Arithmetic mean of getTemperature over all measurements; an empty array divides 0 by 0 and
     * yields NaN.
     */
    private float getAverageCCT(Measurement[] measurements) {
        float avgDataCCT = 0;
        for (int i = 0; i < measurements.length; i++) {
            avgDataCCT += measurements[i].getTemperature();
        }
        return avgDataCCT / measurements.length;
    }

    /**
     * Presents the measurements to the chart as one flat series with x and y interleaved.
     */
    @SuppressLint("DefaultLocale")
    private class DataSource extends TwoDimentionalChartDataSource {
        @Override
        public int numberOfSpecialGroups(Chart chart) {
            // Both groups list the same measurement indexes.
            return 2;
        }

        @Override
        public ArrayList<Integer> indexesForSpecialGroup(Chart chart, int index) {
            ArrayList<Integer> result = new ArrayList<>();
            // Indexes run over measurements, 0 to n-1, not over the 2n data points.
            for (int i = 0; i < mMeasurements.length; i++) {
                result.add(i);
            }
            return result;
        }

        @Override
        public int numberOfDataPoints(Chart chart) {
            // Two values per measurement, x then y.
            return mMeasurements.length * 2;
        }

        @Override
        public double valueAtIndex(Chart chart, int index) {
            // Index 2k is the x of measurement k and 2k+1 is its y, e.g. index 5 is the y of
            // measurement 2.
            Measurement m = mMeasurements[index /2];
            return m.getValueForKey(index % 2 == 0 ? "CIE1931x" : "CIE1931y");
        }
    }
}
