/*
 * Renders one data series as a polyline into a new bitmap. It adds a three-column statistics strip
 * at the top, a right-aligned title, optional cyan limit lines, a red indicator line at one index,
 * and dots marking the highest and lowest points. draw() runs its steps in a fixed order on one
 * canvas, so the data line lies under everything drawn after it. The max, average and min captions
 * and the two optional limits are fixed in the constructor, while point placement comes from the
 * parent's canvasPointForDataPointAtIndex.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class LineChart extends TwoDimentionalChart {

    public double filterLow;
    public double filterHigh;
    public int indicatorLineIndex = 0;

    // utility
    public float indicatorLineWidth = (float)2.0;
    public int indicatorLineColor = Color.RED;
    /**
     * This strip height in pixels is removed from the plot by getCanvasHeight, and drawStatsLabel
     * puts its baseline at half of it.
     */
    public float statisticsLabelHeight = (float)100.0;
    public boolean showIndicatorLine = true;

    // chart properties
    public int dataPointRadius = 4;
    public float lineWidth = 2.0f;
    public int lineColor = Color.YELLOW;
    public String title = "";
    public String valueFormat = "%0.0f";
    public int numberOfDecimals = 0;

    public Float mUpperLimit = null;
    public Float mLowerLimit = null;

    /**
     * When this is false, no background is painted and the new bitmap keeps its transparent
     * pixels.
     */
    public boolean mFill = false;

    public String mMax, mAvg, mMin;

    public LineChart(int width, int height, TwoDimentionalChartDataSource dataSource,
                     String max, String avg, String min, Float upLimit, Float lowLimit) {
        super(width, height, dataSource);

        mMax = max;
        mAvg = avg;
        mMin = min;

        // A null limit means drawLimitLines draws no line for it.
        mUpperLimit = upLimit;
        mLowerLimit = lowLimit;

        // The origin is a fixed pixel offset, whatever the bitmap size; drawTitleLabel and
        // drawIndicatorLine measure origin.y up from the bottom edge.
        mCanvasOrigin = new PointF(160, 100);
        textColor = Color.WHITE;
    }

    @Override
    public Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new  Canvas(bitmap);

        // draw background
        if (mFill) {
            Rect rt = new Rect(0, 0, width, height);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(rt, paint);
        }

        drawDataLine(canvas);
        drawGrid(canvas);
        drawLimitLines(canvas);
        drawIndicatorLine(canvas);
        drawStatsLabel(canvas);
        drawTitleLabel(canvas);
        drawAxis(canvas);
        drawMaxMinPoint(canvas);

        return bitmap;
    }

    @Override
    protected double getCanvasHeight() {
        // A 600 px tall chart leaves 600 - 100 - 100 = 400 px for the plot.
        return height - mCanvasOrigin.y - statisticsLabelHeight;
    }

    private void drawStatsLabel(Canvas canvas) {
        float textSize = Chart.pixelsFromDp(15);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // An empty series draws nothing. Otherwise max, min and sum are seeded from the first
        // value, and one pass over the rest finishes them.
        if (mDataCache.size() <= 0) return;
        double max = mDataCache.get(0);
        double min = mDataCache.get(0);
        double sum = mDataCache.get(0);
        double avg = 0;

        for (int i = 1; i < mDataCache.size(); ++i) {
            double val = mDataCache.get(i);
            max = Math.max(max, val);
            min = Math.min(min, val);
            sum += val;
        }
        avg = sum / mDataCache.size();

        // The canvas width is cut into three equal columns, with each label centred in its own: a
        // canvas width of 900 puts the centres at 310, 610 and 910.
        double unit = getCanvasWidth()/3;
        double curXPos = this.mCanvasOrigin.x + unit/2;

        double yPos = this.statisticsLabelHeight/2;
        // The number format is built from numberOfDecimals, so 2 gives "%.2f".
        String valFormat = String.format("%%.%df", this.numberOfDecimals);

        // max
        canvas.drawText(mMax + ": " + String.format(valFormat, max), (float)curXPos, (float)yPos, paint);
        curXPos += unit;

        // avg
        canvas.drawText(mAvg + ": " + String.format(valFormat, avg), (float)curXPos, (float)yPos, paint);
        curXPos += unit;

        // min
        canvas.drawText(mMin + ": " + String.format(valFormat, min), (float)curXPos, (float)yPos, paint);
    }

    private void drawTitleLabel(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(Chart.pixelsFromDp(30));
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.RIGHT);

        // The title's right end sits 10 px in from the right edge, with its baseline 10 px above
        // the bottom offset.
        canvas.drawText(title, (float)(width-10), (float)(height - mCanvasOrigin.y - 10), paint);
    }

    private void drawMaxMinPoint(Canvas canvas) {
        // Canvas y is compared instead of the data values, so the lowest value gets the blue dot
        // and the highest gets the red one. Because the comparisons are strict, tied values keep
        // the earliest point.
        if (mDataCache.size() < 2) {
            return;
        }

        PointF pt;
        PointF maxPt, minPt;

        minPt = maxPt = this.canvasPointForDataPointAtIndex(0);
        for (int i = 1; i < mDataCache.size(); ++i) {
            pt = this.canvasPointForDataPointAtIndex(i);

            // smaller is high
            if (pt.y > minPt.y) {
                minPt = pt;
            }

            if (pt.y < maxPt.y) {
                maxPt = pt;
            }
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((int)minPt.x, (int)minPt.y, 8, paint);

        paint.setColor(Color.RED);
        canvas.drawCircle((int)maxPt.x, (int)maxPt.y, 8, paint);
    }

    private void drawDataLine(Canvas canvas) {
        PointF pt;
        Path path = new Path();

        // With fewer than two points the path stays empty, and the stroke below draws nothing.
        if (mDataCache.size() > 1) {
            pt = this.canvasPointForDataPointAtIndex(0);
            path.moveTo((float)pt.x, (float)pt.y);

            for (int i = 1; i < mDataCache.size(); ++i) {
                pt = this.canvasPointForDataPointAtIndex(i);
                path.lineTo((float)pt.x, (float)pt.y);
            }
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        canvas.drawPath(path, paint);
    }

    private void drawLimitLines(Canvas canvas) {
        if (mDataCache.size() < 2) {
            return;
        }

        PointF pt;
        if (mUpperLimit != null) {
            // Only the y of the mapped limit is used. The line starts at origin.x, and its far end
            // lies past the right edge, where the canvas clips it.
            pt = this.canvasPointForDataPoint(new PointF(0, mUpperLimit.floatValue()));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.0f);
            paint.setColor(Color.CYAN);

            canvas.drawLine((float)this.mCanvasOrigin.x, (float)pt.y, width + (float)this.mCanvasOrigin.x, (float)pt.y, paint);
        }

        if (mLowerLimit != null) {
            pt = this.canvasPointForDataPoint(new PointF(0, mLowerLimit.floatValue()));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.0f);
            paint.setColor(Color.CYAN);

            canvas.drawLine((float)this.mCanvasOrigin.x, (float)pt.y, width + (float)this.mCanvasOrigin.x, (float)pt.y, paint);
        }
    }

    private void drawIndicatorLine(Canvas canvas) {
        // An index outside the data draws nothing, and with an empty series every index is
        // outside.
        if (this.indicatorLineIndex < 0 || this.indicatorLineIndex >= mDataCache.size()) {
            return;
        }

        PointF pt = this.canvasPointForDataPointAtIndex(indicatorLineIndex);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(indicatorLineWidth);
        paint.setColor(indicatorLineColor);

        // The line spans the plot height: with height 600, origin.y 100 and a canvas height of 400
        // it runs from y 100 to y 500.
        canvas.drawLine((float)pt.x, (float)(height - mCanvasOrigin.y - this.getCanvasHeight()),
                (float)pt.x, (float)(height - mCanvasOrigin.y), paint);
    }
}
