/*
 * Supplies a chart with values by index, plus per-index labels, colors and groups, and lists of
 * special indexes; most methods receive the asking chart, so one source can serve several charts.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import java.util.ArrayList;

public interface ChartDataSource
{
    public int numberOfDataPoints(Chart drawingChart);
    public double valueAtIndex(Chart drawingChart, int i);
    public String xLabelForIndex(Chart chart, int i);
    public int colorForIndex(Chart chart, int i);
    public int groupOfDataPointIndex(int i);
    public String titleForIndex(Chart drawingChart, int i);
    public int numberOfSpecialGroups(Chart drawingChart);
    public ArrayList<Integer> indexesForSpecialGroup(Chart drawingChart, int group);
}
