/*
 * Draws two spectra that sit back to back in one cached series: the first from the front half of
 * mDataCache and the second from the back half, on a shared x scale of size/2 points. draw()
 * paints in a fixed order (black fill, dashed grid, both curves, axis frame, labels, red
 * indicator), so each later layer covers the earlier ones. Every position goes through
 * canvasPointForDataPoint, which uses 90% of the canvas width and scales y by maxY, so the grid,
 * frame and indicator line up with the curves.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class SpectrumComparisonChart extends Chart {

    public int dataGroup;
    public int textColor;
    public int gridColor;
    public int indicatorLineColor;
    public int firstTextColor;
    public int secondTextColor;
    public int labelTextSize;
    public float dataBarWidth;
    /**
     * Top of the y-axis: a value equal to maxY lands on the top edge, 0 on the bottom, and larger
     * values plot above the frame.
     */
    public float maxY;
    /**
     * Index into the drawn series of every second sample: k marks sample 2k+1 of the first
     * spectrum, and values out of range draw no line.
     */
    public int indicatorLineIndex;
    /**
     * Picks the y tick labels: true prints 0.0 to 1.0 in tenths, false prints only 0 and maxY.
     */
    public boolean isNormalized;
    public String yAxisLabel;
    public String xAxisLabel;


    public SpectrumComparisonChart(int imageWidth, int imageHeight, ChartDataSource dataSource) {
        super(imageWidth, imageHeight, dataSource);

        mCanvasOrigin = new PointF(100, 50);
        textColor = Color.WHITE;
        gridColor = Color.WHITE;
        indicatorLineColor = Color.RED;
        firstTextColor = Color.GREEN;
        secondTextColor = Color.WHITE;
        labelTextSize = 30;
        dataBarWidth = 30;
        maxY = (float) 1.00;
        indicatorLineIndex = 0;
        isNormalized = true;
        yAxisLabel = "";
        xAxisLabel = "";
    }

    @Override
    public Bitmap draw() {
        Bitmap chart = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(chart);

        c.drawColor(Color.BLACK);
        drawGrid(c);
        drawSpectrum(c);
        drawAxis(c);
        drawAxisLabel(c);
        drawIndicatorLine(c);

        return chart;
    }

    @Override
    protected double getCanvasHeight() {
        // With height 336 this is 336 - 50 - 26 = 260 pixels, which leaves a strip below the plot
        // where drawAxisLabel writes the x tick values.
        return height - mCanvasOrigin.y - height * 26 / 336;
    }

    @Override
    protected double getCanvasWidth() {
        // With width 320 this is 320 - 100 - 2 = 218 pixels, and the 100-pixel origin leaves room
        // on the left for the y labels.
        return width - mCanvasOrigin.x - width * 2 / 320;
    }

    protected PointF canvasPointForFirstDataPointAtIndex(int index) {
        PointF pt = new PointF(index, mDataCache.get(index));
        return this.canvasPointForDataPoint(pt);
    }

    protected PointF canvasPointForSecondDataPointAtIndex(int index) {
        PointF pt = new PointF(index, mDataCache.get( mDataCache.size()/2 + index ));
        return this.canvasPointForDataPoint(pt);
    }

    protected PointF canvasPointForDataPoint(PointF pt) {
        // Example: with 800 cached values (400 per spectrum), index 200 lands 0.45 of the canvas
        // width past the origin, and y = maxY/2 lands halfway down.
        double x = getCanvasWidth() * pt.x / (mDataCache.size()/2) * 0.9 + mCanvasOrigin.x;
        double y = getCanvasHeight() * ( 1- (pt.y/maxY)) + mCanvasOrigin.y;
        PointF rt = new PointF((float)x, (float)y);
        return rt;
    }

    protected void drawAxis(Canvas c) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(gridColor);
        p.setStrokeWidth(2);

        Rect rect = getCanvasRectangle();
        // Narrowed to 90% of its width to match the 0.9 factor in canvasPointForDataPoint, so the
        // frame ends where the last sample does.
        rect.right = (int)((rect.right - rect.left) * 0.9) + rect.left;
        c.drawRect(rect, p);
    }

    protected void drawGrid(Canvas c) {

        Path path = new Path();
        // Vertical lines fall every 80 samples at index i+1, and the bound keeps the last line at
        // least 80 samples before the end.
        int count = mDataCache.size()/2 - 80;

        int i;

        for(i = 0; i < count; i += 80) {
            PointF spt = this.canvasPointForDataPoint(new PointF(i+1, 0.0));
            PointF ept = this.canvasPointForDataPoint(new PointF(i+1, maxY));
            path.moveTo((float)spt.x, (float)spt.y);
            path.lineTo((float)ept.x, (float)ept.y);
        }

        for(i = 0; i <= 10; i += 1) {
            float v = ( maxY / 10f ) * i;
            PointF spt = this.canvasPointForDataPoint(new PointF(0.0, v));
            PointF ept = this.canvasPointForDataPoint(new PointF(mDataCache.size()/2 -1, v));
            path.moveTo((float)spt.x, (float)spt.y);
            path.lineTo((float)ept.x, (float)ept.y);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#FFAAAAAA"));

        paint.setPathEffect(new DashPathEffect(new float[]{2, 2, 2, 2}, 0));
        c.drawPath(path, paint);
    }

    private void drawSpectrum(Canvas c) {
        // Only odd indices are joined, which halves the segments. The moveTo and the final lineTo
        // pin each curve to sample 1 and to the last sample, even when the stride skips it.
        int spectrumPointCount = mDataCache.size()/2;

        PointF spt = this.canvasPointForFirstDataPointAtIndex(1);
        PointF ept = this.canvasPointForFirstDataPointAtIndex(spectrumPointCount -1);
        Path first_path = new Path();
        first_path.moveTo((float)spt.x,(float)spt.y);
        int i ;
        for(i = 1; i < spectrumPointCount; i += 2) {
                PointF pt = this.canvasPointForFirstDataPointAtIndex(i);
                first_path.lineTo((float) pt.x, (float) pt.y);
        }
        first_path.lineTo((float) ept.x, (float) ept.y);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(firstTextColor);

        c.drawPath(first_path , paint);


        spt = this.canvasPointForSecondDataPointAtIndex(1);
        ept = this.canvasPointForSecondDataPointAtIndex(spectrumPointCount -1);
        Path second_path = new Path();
        second_path.moveTo((float)spt.x,(float)spt.y);

        for(i = 1; i < spectrumPointCount; i += 2) {
            PointF pt = this.canvasPointForSecondDataPointAtIndex(i);
            second_path.lineTo((float) pt.x, (float) pt.y);
        }
        second_path.lineTo((float) ept.x, (float) ept.y);

        paint.setColor(secondTextColor);
        c.drawPath(second_path, paint);

    }

    private void drawAxisLabel(Canvas c) {

        float textSize =  30;

        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);


        // draw x-axis label
        int count = mDataCache.size()/2;
        int i;
        // Tick labels use the same i+1 positions as the grid lines and print the cached value at
        // index i with no decimals. This loop runs to size/2, so it can place one more label than
        // the grid has lines.
        for(i = 0; i < count; i += 80) {
            double v = mDataCache.get(i);
            PointF pt = this.canvasPointForDataPoint(new PointF(i+1, 1));
            c.drawText(String.format("%.0f",v), (float)pt.x, (float)(mCanvasOrigin.y + getCanvasHeight() + textSize + 5), paint);

        }

        // draw y-axis label
        paint.setTextAlign(Paint.Align.RIGHT);
        if(isNormalized) {
            for(i = 0; i<= 10; i+=1) {
                double v = (0.1 * i);
                PointF pt = this.canvasPointForDataPoint(new PointF(0, v));
                // Adding textSize/2 - 10 (5 pixels here) puts each baseline just below its grid
                // line.
                c.drawText(String.format("%.1f", v), (float)mCanvasOrigin.x - 10, (float)pt.y + textSize/2 - 10, paint);
            }
        } else {
            // A step of 10 gives only i = 0 and i = 10.
            for(i = 0; i<= 10; i+=10) {
                double v = (maxY / 10f) * i;
                PointF pt = this.canvasPointForDataPoint(new PointF(0, v));
                c.drawText(String.format("%.1f", v), (float)mCanvasOrigin.x - 10, (float)pt.y + textSize/2 - 10, paint);
            }
        }

        paint.setTextAlign(Paint.Align.CENTER);
        c.drawText(xAxisLabel, (float)(mCanvasOrigin.x + getCanvasWidth()/2), (float)(mCanvasOrigin.y + getCanvasHeight() + 2*textSize + 5), paint);

        paint.setTextAlign(Paint.Align.CENTER);
        c.save();
        // Rotating by -90 around the anchor makes the y title read from bottom to top, and
        // save/restore keeps that rotation off the later drawing.
        c.rotate(-90, textSize , (float)(mCanvasOrigin.y + getCanvasHeight()/2));
        c.drawText(yAxisLabel,  textSize , (float)(mCanvasOrigin.y + getCanvasHeight()/2), paint);
        c.restore();
    }

    private void drawIndicatorLine(Canvas c) {

        // The bound is a quarter of the cache because each spectrum has size/2 samples and only
        // every second one is drawn. With 800 values, indices 0 to 199 map to samples 1 to 399.
        if( (indicatorLineIndex >= 0) && (indicatorLineIndex < mDataCache.size()/4) ) {
            PointF pt = this.canvasPointForFirstDataPointAtIndex(indicatorLineIndex*2 + 1);

            Rect rect = getCanvasRectangle();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2);
            p.setColor(indicatorLineColor);
            c.drawLine((float)pt.x, rect.top, (float)pt.x, rect.bottom, p);
        }
    }
}
