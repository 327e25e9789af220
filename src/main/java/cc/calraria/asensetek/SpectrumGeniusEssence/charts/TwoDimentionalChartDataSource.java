/*
 * Gives TwoDimentionalChart its axis unit labels; both default to empty, which drawAxis skips
 * drawing.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

public abstract class TwoDimentionalChartDataSource extends BaseChartDataSource {
    // Optional
    public String yAxisUnitLabel(TwoDimentionalChart chart) {
        return "";
    }

    // Optional
    public String xAxisUnitLabel(TwoDimentionalChart chart) {
        return "";
    }
}
