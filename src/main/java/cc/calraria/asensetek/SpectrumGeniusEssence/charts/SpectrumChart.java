/*
 * Draws a spectrum plot into a bitmap: a dashed grid, a curve outline filled with a supplied
 * spectrum image, a frame and axis labels. Nothing but black is drawn when the cache holds fewer
 * than two values. canvasPointForDataPoint maps a cache index to x and a height from 0 to 1 to y,
 * and the grid, the fill outline and the labels place themselves through it. The fill follows the
 * odd indexes, and every 80th even slot supplies an x-axis label value.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class SpectrumChart extends TwoDimentionalChart {

    /**
     * Text size scales with width by integer division, so 600 px wide gives 20 px. The plot origin
     * is 10% of the width and 12% of the height, and the axis titles start empty.
     */
    public SpectrumChart(int width, int height, TwoDimentionalChartDataSource dataSource, Bitmap spectrumBitmap) {
        super(width, height, dataSource);
        textColor = Color.WHITE;
        textSize = width / 30;
        xAxisLabel = "";
        yAxisLabel = "";

        mSpectrumBitmap = spectrumBitmap;

        mCanvasOrigin = new PointF(width * 0.1, height * 0.12);
    }

    @Override
    public Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.BLACK);

        if (mDataCache.size() > 1) {
            drawGrid(c);

            drawSpectrum(c);

            drawAxis(c);
            drawAxisLabel(c);
        }

        return bitmap;
    }

    @Override
    protected double getCanvasHeight() {
        // An 18% bottom reserve is kept besides the 12% origin, so 400 px high gives 400 − 48 − 72
        // = 280 px.
        return height - mCanvasOrigin.y - 36f * height / 200f;
    }

    @Override
    protected double getCanvasWidth() {
        // 600 px wide gives 600 − 60 − 20 = 520 px.
        return width - mCanvasOrigin.x - 10f * width / 300f;
    }

    @Override
    protected PointF canvasPointForDataPoint(PointF pt) {
        double x = (getCanvasWidth() * pt.x / mDataCache.size()) * 0.9 + mCanvasOrigin.x + textSize;
        double y = getCanvasHeight() * (1.0 - pt.y) + mCanvasOrigin.y;
        return new PointF((float)x, (float)y);
    }

    @Override
    protected void drawAxis(Canvas c) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        paint.setStrokeWidth(2.0f);
        Rect rect = getCanvasRectangle();
        // The frame is shifted and narrowed like the x mapping, with the same textSize offset and
        // 0.9 factor.
        rect.left += textSize;
        rect.right = (int)((rect.right - rect.left) * 0.9) + rect.left + (int)textSize;
        c.drawRect(rect, paint);
    }

    @Override
    protected void drawGrid(Canvas c) {
        Path path = new Path();

        // Vertical lines go every 80 entries at index i + 1 and stop 80 short of the end, so 800
        // values give lines for i = 0 to 640, nine in all. Eleven horizontal lines then mark
        // heights 0.0 to 1.0.
        int count = mDataCache.size() - 80;
        for (int i = 0; i < count; i += 80) {
            PointF spt = canvasPointForDataPoint(new PointF(i+1, 0.0));
            PointF ept = canvasPointForDataPoint(new PointF(i+1, 1.0));
            path.moveTo((float)spt.x, (float)spt.y);
            path.lineTo((float)ept.x, (float)ept.y);
        }

        for (int i = 0; i <= 10; i ++) {
            float v = 0.1f * i;
            PointF spt = canvasPointForDataPoint(new PointF(0, v));
            PointF ept = canvasPointForDataPoint(new PointF(mDataCache.size() - 1, v));
            path.moveTo((float)spt.x, (float)spt.y);
            path.lineTo((float)ept.x, (float)ept.y);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.parseColor("#FFAAAAAA"));
        paint.setPathEffect(new DashPathEffect(new float[]{2,2,2,2}, 0));
        c.drawPath(path, paint);
    }

    /**
     * Builds a closed outline along the odd indexes and down to the zero baseline, fills it opaque
     * on a transparent scratch bitmap, then draws the spectrum image over the canvas rectangle
     * with SRC_IN. The image therefore shows only where the outline was filled, and the gray
     * serves only as coverage.
     */
    private void drawSpectrum(Canvas c) {
        PointF spt = canvasPointForDataPointAtIndex(1);
        PointF ept = canvasPointForDataPointAtIndex(mDataCache.size() - 1);
        Path path = new Path();

        path.moveTo((float)spt.x, (float)spt.y);
        for (int i = 1; i < mDataCache.size(); i += 2) {
            PointF pt = canvasPointForDataPointAtIndex(i);
            path.lineTo((float)pt.x, (float)pt.y);
        }
        PointF pt = canvasPointForDataPoint(new PointF(mDataCache.size() - 1, 0));
        path.lineTo((float)ept.x, (float)pt.y);
        path.lineTo((float)spt.x, (float)pt.y);
        path.close();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(bitmap);
        c2.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        int clippingColor = 0xFF424242;
        paint.setColor(clippingColor);
        c2.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c2.drawBitmap(mSpectrumBitmap, null, getCanvasRectangle(), paint);

        Paint paint1 = new Paint();
        c.drawBitmap(bitmap, null, new RectF(0, 0, c.getWidth(), c.getHeight()), paint1);
        // A full-size scratch bitmap is made on every call, so it is recycled once it has been
        // copied onto c.
        bitmap.recycle();
    }

    /**
     * X labels print every 80th even slot as a whole number at the x of the next index; y labels
     * show 0.0 to 1.0 beside the left edge. The y title is drawn rotated a quarter turn about its
     * anchor, and save/restore keeps that rotation off later drawing.
     */
    private void drawAxisLabel(Canvas c) {
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        int count = mDataCache.size();
        for (int i = 0; i < count; i += 80) {
            double v = mDataCache.get(i);
            PointF pt = canvasPointForDataPointAtIndex(i+1);
            c.drawText(String.format("%.0f", v), (float) pt.x, (float) (mCanvasOrigin.y + getCanvasHeight() + textSize + height * 5 / 600), paint);
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 10; i ++) {
            double v = 0.1 * i;
            PointF pt = canvasPointForDataPoint(new PointF(0, v));
            c.drawText(String.format("%.1f", v), (float) mCanvasOrigin.x + width * 16 / 800, (float) pt.y + textSize / 2 - height * 10 / 600, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        c.drawText(xAxisLabel, (float) (mCanvasOrigin.x + getCanvasWidth() / 2), (float) (mCanvasOrigin.y + getCanvasHeight() + textSize + height * 24 / 600), paint);
        paint.setTextAlign(Paint.Align.CENTER);
        c.save();
        c.rotate(-90, textSize + width * 10 / 800, (float) (mCanvasOrigin.y + getCanvasHeight() / 2));
        c.drawText(yAxisLabel, textSize + width * 10 / 800, (float) (mCanvasOrigin.y + getCanvasHeight() / 2), paint);
        c.restore();
    }

    private Bitmap mSpectrumBitmap;

    public int gridColor = Color.WHITE;
    public float textSize;
    public String xAxisLabel;
    public String yAxisLabel;
}
