/*
 * Gives chart data sources defaults, so subclasses only supply the point count and values. Titles
 * are empty, x labels are the value as text, and every point belongs to special group 0. Any other
 * group index yields an empty list.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Random;

public abstract class BaseChartDataSource implements ChartDataSource {
    public abstract int numberOfDataPoints(Chart chart);
    public abstract double valueAtIndex(Chart chart, int index);
    
    @Override
    public String titleForIndex(Chart chart, int index) {
        return "";
    }

    @Override
    public int colorForIndex(Chart chart, int index) {

        // A new Random on each call gives an unrelated opaque colour every time, so an index can
        // change colour between draws.
        Random rnd = new Random();
        return Color.argb(0xff, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    @Override
    public String xLabelForIndex(Chart chart, int index) {
        return "" + valueAtIndex(chart, index);
    }

    @Override
    public int numberOfSpecialGroups(Chart chart) {
        return 1;
    }

    @Override
    public ArrayList<Integer> indexesForSpecialGroup(Chart chart, int index) {
        ArrayList<Integer> set = new ArrayList<Integer>();
        if (index == 0) {
            for (int i = 0; i < numberOfDataPoints(chart); i++) set.add(i);
        }
        return set;
    }

    @Override
    public int groupOfDataPointIndex(int index) {
        return 0;
    }
}
