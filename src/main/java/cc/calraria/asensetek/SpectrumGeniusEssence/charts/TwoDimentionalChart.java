/*
 * Maps a cached numeric series to canvas points, with each value's index on X and the value on Y,
 * and draws the shared Y-axis labels, unit labels, dashed grid and axis lines. reloadData
 * refreshes the cache through Chart and may raise maxYValue. The mapping, labels and grid all read
 * minYValue and maxYValue, so reloadData has to run before drawing for the Y range to fit the
 * data. The Y range is split into ten equal steps, which the labels and grid lines share.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

public abstract class TwoDimentionalChart extends Chart {
    /**
     * When true, reloadData may raise maxYValue to fit the data; it never lowers it.
     */
    public boolean shouldAutoAdjustMaxY = true;
    /**
     * Minimum number of X slots, so a shorter series spreads over only part of the width.
     */
    public int maxXCount;
    /**
     * minYValue and maxYValue bound the plotted Y range, and both the mapping and the labels
     * divide by their difference.
     */
    public double minYValue;
    public double maxYValue;

    public TwoDimentionalChart(int width, int height, TwoDimentionalChartDataSource dataSource) {
        super(width, height, dataSource);
    }

    @Override
    public void reloadData() {
        super.reloadData();

        // adjust maxY automatically
        if (shouldAutoAdjustMaxY) {
            // Starting from 0 means empty or all-negative data leaves max at 0.
            double max = 0;
            for (double n : mDataCache) {
                max = Math.max(max, n);
            }
            int yCount = 10;    // y axis => 100%
            double gap = max / yCount;
            // round up to a multiple of yCount only when each step is at least 1
            if (!(gap < 1)) {
                // For example, a max of 37 gives a gap of 3.7, rounded up to 4, so max becomes 40.
                // A max of 5 gives a gap of 0.5 and stays 5.
                max = yCount * Math.ceil(gap);
            }
            // Keeping the larger value means repeated reloads never shrink the axis.
            this.maxYValue = Math.max(this.maxYValue, max);
        }
    }

    protected PointF canvasPointForDataPointAtIndex(int index) {
        return canvasPointForDataPoint(new PointF(index, mDataCache.get(index)));
    }

    // 將資料點 PointF 轉為畫面中的 Point
    protected PointF canvasPointForDataPoint(PointF pt) {
        // The last index reaches the right edge. With 11 values and a canvas 800 wide, rangex is
        // 10 and index 5 lands at x = 400 plus the origin.
        double rangex = Math.max(mDataCache.size(), this.maxXCount) - 1;
        double rangey = maxYValue - minYValue;
        double x = (getCanvasWidth() * pt.x) / rangex;
        double y = (getCanvasHeight() * (pt.y - minYValue)) / (rangey);
        x += mCanvasOrigin.x;
        // Subtracting from height flips the axis, so larger values appear higher.
        y = height - mCanvasOrigin.y - y;
        return new PointF(x, y);
    }

    protected void drawAxis(Canvas c) {
        float textSize = pixelsFromDp(15);
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        int ticks = 10;   // 10 ticks => 100%

        double yUnit = (maxYValue - minYValue) / ticks;
        for (int i = 0; i <= 10; i++) {
            // With a range of 0 to 40, yUnit is 4 and the labels read 0, 4, … 40. With a range of
            // 0 to 5, yUnit is 0.5 and the labels read 0.000, 0.500, and so on.
            String text = String.format((yUnit > 1) ? ("%.0f") : ("%.3f"), i * yUnit + minYValue);
            double x = mCanvasOrigin.x - 10;
            // Adding half the text size centres each label on its grid line.
            double y = height - mCanvasOrigin.y - i / 10f * getCanvasHeight() + textSize / 2f;
            c.drawText(text, (float) x, (float) y, paint);
        }

        // This constructor accepts only this type, which the cast relies on.
        TwoDimentionalChartDataSource chartDataSource = (TwoDimentionalChartDataSource) mDataSource;
        String label = chartDataSource.yAxisUnitLabel(this);
        if (label != null && label.length() > 0) {
            double x = mCanvasOrigin.x - 10;
            double y = 50;
            // Labels longer than eight characters are drawn at 8dp instead of 15dp.
            if (label.length() > 8) {
                Paint smallerPaint = new Paint();
                smallerPaint.setColor(textColor);
                smallerPaint.setTextSize(pixelsFromDp(8));
                smallerPaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, (float) x, (float) y, smallerPaint);
            } else {
                c.drawText(label, (float) x, (float) y, paint);
            }
        }

        label = chartDataSource.xAxisUnitLabel(this);
        if (label != null && label.length() > 0) {
            double x = mCanvasOrigin.x + getCanvasWidth();
            double y = getCanvasHeight() + 5;
            c.drawText(label, (float) x, (float) y, paint);
        }
    }

    protected void drawGrid(Canvas c) {
        Path mdashline = new Path();
        // These are the same eleven heights as the drawAxis labels.
        for (int i = 0; i <= 10; i++) {
            double x = mCanvasOrigin.x;
            double y = height - mCanvasOrigin.y - i / 10f * getCanvasHeight();
            mdashline.moveTo((float) x, (float) y);
            mdashline.lineTo((float) (x + getCanvasWidth()), (float) y);
        }
        Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2f);
        int lightNoneLine = Color.parseColor("#FFAAAAAA");
        dashPaint.setColor(lightNoneLine);
        // Dashes are 10 pixels drawn, then 10 pixels skipped.
        float[] intervals = new float[]{10f, 10f};
        PathEffect effects = new DashPathEffect(intervals, 0);
        dashPaint.setPathEffect(effects);
        c.drawPath(mdashline, dashPaint);

        Path w = new Path();
        double x = mCanvasOrigin.x;
        double y = height - mCanvasOrigin.y;
        // A solid L runs from the top of the left edge down to the bottom, then along the bottom
        // edge.
        w.moveTo((float) x, (float) (height - mCanvasOrigin.y - getCanvasHeight()));
        w.lineTo((float) x, (float) y);
        w.lineTo((float) (x + getCanvasWidth()), (float) y);
        Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
        pp.setStyle(Paint.Style.STROKE);
        pp.setStrokeWidth(2f);
        int darkNoneLine = Color.parseColor("#FF555555");
        pp.setColor(darkNoneLine);
        c.drawPath(w, pp);
    }
}
