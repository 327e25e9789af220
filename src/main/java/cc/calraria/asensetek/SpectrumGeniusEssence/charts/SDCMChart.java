/*
 * Renders a chromaticity close-up around one reference ellipse as a bitmap. draw() paints a black
 * background, a labelled grid, the chosen ellipse at 1, 3, 5 and 7 times its size, the black-body
 * locus, text labels and finally the data points, so later layers cover earlier ones. Every
 * position goes through canvasPointForDataPoint, which maps into a 0.06-wide square centered on
 * the active ellipse, so activeEllipseType must be set before draw(). Points are read from
 * mDataCache as flat x,y pairs. The ellipse table is a lazily built static map shared by every
 * instance.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.HashMap;

public class SDCMChart extends Chart {

    /**
     * Reference ellipses named by nominal CCT; getValue returns the declaration index 0 to 5,
     * which matches ordinal().
     */
    public enum EllipseType {
        E2700K(0),
        E3000K(1),
        E3500K(2),
        E4000K(3),
        E5000K(4),
        E6500K(5);

        private final int value;
        EllipseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Fill color for points whose pair index is in the data source's special group 1; all other
     * points are filled white.
     */
    public int dotColor = Color.YELLOW;
    public int blackRadiationsColor = Color.RED;

    /**
     * Picks the type whose table center is nearest to pt by straight-line distance in x,y; on a
     * tie the earlier type wins because the test is strict. For example (0.38, 0.38) equals the
     * 4000K center and returns E4000K, while (0.45, 0.41) is about 0.016 from the 2700K center and
     * 0.012 from the 3000K center, so it returns E3000K.
     */
    public static EllipseType closestEllipseForPoint(PointF pt) {
        EllipseType[] types = new EllipseType[]{EllipseType.E2700K, EllipseType.E3000K, EllipseType.E3500K, EllipseType.E4000K, EllipseType.E5000K, EllipseType.E6500K};
        double min = Double.MAX_VALUE;
        EllipseType ans = EllipseType.E2700K;
        for (EllipseType t : types) {
            PointF pt2 = (PointF)((HashMap<String, Object>) getReferenceEllipses().get(t)).get("center");
            double dist = dist(pt, pt2);
            if (dist < min) {
                min = dist;
                ans = t;
            }
        }
        return ans;
    }

    /**
     * Sizes follow the bitmap with integer division: for 800×600 the origin is (100, 60), labels
     * are 26 px and dots have a 6 px radius.
     */
    public SDCMChart(int width, int height, TwoDimentionalChartDataSource dataSource) {
        super(width, height, dataSource);
        mCanvasOrigin = new PointF(width / 8, height / 10);
        textColor = Color.WHITE;
        dataPointColor = Color.YELLOW;
        labelTextSize = width / 30;
        dataPointRadius = width / 120;
    }

    @Override
    public Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.BLACK);

        drawGrid(c);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        // Odd scales 1 to 7 give the four nested contours; the legend in drawLabels uses the same
        // scale-to-color pairs, so the two loops must change together.
        for (int s = 1; s <= 7; s += 2) {
            if (s == 1) paint.setColor(Color.YELLOW);
            if (s == 3) paint.setColor(Color.BLUE);
            if (s == 5) paint.setColor(Color.GREEN);
            if (s == 7) paint.setColor(Color.RED);
            Path path = getPathForEllipse(activeEllipseType, s);
            c.drawPath(path, paint);
        }

        drawBlackRadiations(c);

        drawLabels(c);

        // Points come last so they sit above the contours, the locus and the text.
        drawPoints(c);

        return bitmap;
    }

    @Override
    protected double getCanvasWidth() {
        // The right margin is (height / 300) * 20 in integer math, so 600 px high gives 40 px and
        // any height under 300 gives none; for 800×600 the plot is 800 − 100 − 40 = 660 px wide.
        return width - mCanvasOrigin.x - height / 300 * 20;
    }

    @Override
    protected double getCanvasHeight() {
        // The same margin sits at the top, with mCanvasOrigin.y left free at the bottom: for
        // 800×600 the plot is 600 − 60 − 40 = 500 px tall.
        return height - mCanvasOrigin.y - height / 300 * 20;
    }

    /**
     * outRangeString has no format specifiers, so String.format returns it unchanged and ignores
     * the arguments passed with it.
     */
    private final String labelStringFormat = "x = %.4f, y = %.4f, CCT = %dK";
    private final String outRangeString = "Not in standard cct range";
    /**
     * Draws the active ellipse's temperature below its center, then a readout near the top-right
     * corner of the plot, then the 1–7 SDCM legend near the top-left.
     */
    private void drawLabels(Canvas c) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dataPointColor);
        paint.setTextSize(labelTextSize);

        HashMap<String, Object> ellipseInfo = (HashMap<String, Object>) getReferenceEllipses().get(activeEllipseType);
        PointF pt = (PointF)ellipseInfo.get("center");
        // 0.01 lower in data y lands lower on screen because canvas y is flipped; in a 500 px tall
        // plot that is about 83 px below the center.
        PointF pt1 = new PointF(pt.x, pt.y - 0.01);
        int t = (Integer)ellipseInfo.get("temp");
        PointF pt2 = canvasPointForDataPoint(pt1);
        c.drawText(String.format("%dK", t), (float) pt2.x, (float) pt2.y, paint);

        // A single pair is shown as is. dataCCT is set from outside and not derived here; its
        // default 0 is under 2500, so the out-of-range line appears until it is set.
        if (mDataCache.size() == 2) {
            RectF dr = getDataRange();
            // dr.bottom is the largest y, which maps to the top edge, so the right-aligned text
            // hangs just below the top-right corner.
            PointF cpt = canvasPointForDataPoint(new PointF(dr.right, dr.bottom));
            PointF pt3 = new PointF(mDataCache.get(0), mDataCache.get(1));

            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(labelTextSize * 1.2f);

            // A CCT outside 2500–7500 adds a warning line further down, at three label heights.
            if (dataCCT < 2500 || dataCCT > 7500) {
                c.drawText(String.format(outRangeString, pt3.x, pt3.y, (int) dataCCT), (float) cpt.x, (float) (cpt.y + labelTextSize * 3), paint);
            }

            c.drawText(String.format(labelStringFormat, pt3.x, pt3.y, (int) dataCCT), (float) cpt.x, (float) (cpt.y + labelTextSize * 1.2f), paint);
        } else if (mDataCache.size() > 2) {
            RectF dr = getDataRange();
            PointF cpt = canvasPointForDataPoint(new PointF(dr.right, dr.bottom));
            PointF pt3 = new PointF(0.0, 0.0);

            for (int i = 0; i < mDataCache.size(); i += 2) {
                pt3.x += mDataCache.get(i);
                pt3.y += mDataCache.get(i + 1);
            }
            pt3.x /= (mDataCache.size() / 2);
            pt3.y /= (mDataCache.size() / 2);

            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(labelTextSize * 1.2f);

            if (dataCCT < 2500 || dataCCT > 7500) {
                c.drawText(String.format(outRangeString, pt3.x, pt3.y, (int) dataCCT), (float) cpt.x, (float) (cpt.y + labelTextSize * 3), paint);
            }
            c.drawText(String.format(labelStringFormat, pt3.x, pt3.y, (int) dataCCT), (float) cpt.x, (float) (cpt.y + labelTextSize * 1.2f), paint);
        }

        paint.setTextSize(labelTextSize * 1.4f);
        RectF dr = getDataRange();
        // (dr.left, dr.top + height) is the top-left corner on screen. Legend rows start six label
        // sizes to its right and step down two label sizes per row; height / 800 * 30 is integer
        // math and is zero below 800 px.
        PointF ori = new PointF(dr.left, dr.top);
        PointF dpt = new PointF(ori.x, ori.y + dr.height());
        PointF cpt = canvasPointForDataPoint(dpt);

        for (int s = 1; s <= 7; s += 2) {
            if (s == 1) paint.setColor(Color.YELLOW);
            if (s == 3) paint.setColor(Color.BLUE);
            if (s == 5) paint.setColor(Color.GREEN);
            if (s == 7) paint.setColor(Color.RED);

            PointF pt3 = new PointF(cpt.x + labelTextSize * 6, cpt.y + height / 800 * 30 + labelTextSize * (s + 1));
            c.drawText(String.format("%d SDCM", s), (float) pt3.x, (float) pt3.y, paint);
        }
    }

    /**
     * Each x,y pair in mDataCache becomes a dot, and pair index i / 2 is looked up in the indexes
     * the data source returns for special group 1. The fill is drawn first, then a black outline
     * with the same radius.
     */
    private void drawPoints(Canvas c) {
        TwoDimentionalChartDataSource ds = (TwoDimentionalChartDataSource)mDataSource;
        ArrayList<Integer> focusSet = ds.indexesForSpecialGroup(this, 1);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < mDataCache.size(); i += 2) {
            PointF pt = canvasPointForDataPoint(new PointF(mDataCache.get(i), mDataCache.get(i + 1)));
            paint.setStyle(Paint.Style.FILL);
            if (focusSet.contains(i / 2)) {
                paint.setColor(dotColor);
            } else {
                paint.setColor(Color.WHITE);
            }
            c.drawCircle((float)pt.x, (float)pt.y, dataPointRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            c.drawCircle((float)pt.x, (float)pt.y, dataPointRadius, paint);
        }
    }

    /**
     * Draws seven horizontal and seven vertical lines at sixths of the data range and labels each
     * value to three decimals; for the 4000K range 0.35–0.41 the step is 0.01. Lines collect in
     * one path drawn after the loop, while labels are drawn as they are computed.
     */
    private void drawGrid(Canvas c) {
        RectF dr = getDataRange();
        PointF ori = new PointF(dr.left, dr.top);
        double xrange = dr.width();
        double yrange = dr.height();
        canvasPointForDataPoint(ori);
        canvasPointForDataPoint(new PointF(ori.x + xrange, ori.y + yrange));

        float textSize = labelTextSize * 1.2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        Path path = new Path();

        int count = 6;
        for (int i = 0; i <= count; i++) {
            paint.setTextAlign(Paint.Align.RIGHT);
            double y = ori.y + i * yrange / count;
            PointF pt = canvasPointForDataPoint(new PointF(ori.x + xrange, y));
            path.moveTo((float) pt.x, (float) pt.y);
            pt = canvasPointForDataPoint(new PointF(ori.x, y));
            path.lineTo((float) pt.x, (float) pt.y);
            c.drawText(String.format("%.3f", y), (float) (pt.x - width / 800 * 5), (float) (pt.y + height / 800 * 10), paint);

            paint.setTextAlign(Paint.Align.CENTER);
            double x = ori.x + i * xrange / count;
            pt = canvasPointForDataPoint(new PointF(x, ori.y + yrange));
            path.moveTo((float) pt.x, (float) pt.y);
            pt = canvasPointForDataPoint(new PointF(x, ori.y));
            path.lineTo((float) pt.x, (float) pt.y);
            // ori.y maps to the bottom edge, so the x labels sit under the plot.
            c.drawText(String.format("%.3f", x), (float) pt.x, (float) (pt.y + textSize + height / 800 * 20), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.parseColor("#FFDDDDDD"));
        c.drawPath(path, paint);
    }

    /**
     * Walks the locus tables in order and joins every kept point into one polyline, starting at
     * the first kept point; the Y table must be at least as long as the X table.
     */
    private void drawBlackRadiations(Canvas c) {
        RectF dr = getDataRange();
        double minx = dr.left;
        double maxx = dr.right;
        double miny = dr.top;
        double maxy = dr.bottom;

        Path path = new Path();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
        paint.setColor(blackRadiationsColor);

        boolean lineStarted = false;
        for (int i = 0, blackRadiationsSize = ChartConstants.BlackRadiations_X.length; i < blackRadiationsSize; i++) {
            // Points outside the range are skipped, except those just past the edge for the extreme ellipses
            if (ChartConstants.BlackRadiations_X[i] > maxx ||
                    ChartConstants.BlackRadiations_X[i] < minx ||
                    ChartConstants.BlackRadiations_Y[i] > maxy ||
                    ChartConstants.BlackRadiations_Y[i] < miny) {
                // For 2700K a point outside the range is still kept when its x is past the right
                // edge by less than 0.01, whatever its y; for 6500K when its y is below the bottom
                // by less than 0.01. For any other type every outside point is dropped.
                if (activeEllipseType.equals(EllipseType.E2700K)) {
                    if (!(ChartConstants.BlackRadiations_X[i] > maxx && ChartConstants.BlackRadiations_X[i] - 0.01 < maxx)) {
                        continue;
                    }
                } else if (activeEllipseType.equals(EllipseType.E6500K)) {
                    if (!(ChartConstants.BlackRadiations_Y[i] < miny && ChartConstants.BlackRadiations_Y[i] + 0.01 > miny)) {
                        continue;
                    }
                } else {
                    continue;
                }
            }

            PointF dpt = new PointF(ChartConstants.BlackRadiations_X[i], ChartConstants.BlackRadiations_Y[i]);
            PointF pt = canvasPointForDataPoint(dpt);
            if (!lineStarted) {
                lineStarted = true;
                path.moveTo((float) pt.x, (float) pt.y);
            } else {
                path.lineTo((float) pt.x, (float) pt.y);
            }
        }

        c.drawPath(path, paint);
    }

    /**
     * Linear map from data to pixels with y flipped. For 800×600, x from left to right becomes 100
     * to 760 px, and y from dr.top to dr.bottom becomes 540 up to 40 px, the 40 being the top
     * margin.
     */
    private PointF canvasPointForDataPoint(PointF pt) {
        RectF f = getDataRange();
        double x = (pt.x - f.left) / f.width() * getCanvasWidth() + mCanvasOrigin.x;
        double y = (1.0 - (pt.y - f.top) / f.height()) * getCanvasHeight() + (height - getCanvasHeight() - mCanvasOrigin.y);
        return new PointF(x, y);
    }

    /**
     * Builds a contour at a multiple of the table's a and b. Mapping (0,0) and (a,b) and taking
     * the difference cancels the offset of the linear map, leaving a and b in pixels, which are
     * doubled for the full width and height. For 4000K, a = 0.00313 is about 34.4 px in a 660 px
     * plot, so scale 7 gives an oval about 482 px wide.
     */
    private Path getPathForEllipse(EllipseType ellipse, float scale) {
        HashMap<String, Object> ellipseInfo = (HashMap<String, Object>) getReferenceEllipses().get(ellipse);
        double a = (Double)ellipseInfo.get("a");
        double b = (Double)ellipseInfo.get("b");

        PointF ori = canvasPointForDataPoint(new PointF(0, 0));
        PointF cpt = canvasPointForDataPoint(new PointF(a, b));
        double angle = (Double)ellipseInfo.get("angle");
        PointF sz = new PointF(Math.abs(cpt.x - ori.x) * 2, Math.abs(cpt.y - ori.y) * 2);

        Matrix matrix = new Matrix();
        Path path = new Path();
        path.addOval(new RectF(0, 0, (float) (sz.x * scale), (float) (sz.y * scale)), Path.Direction.CCW);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        PointF pt = canvasPointForDataPoint((PointF)ellipseInfo.get("center"));
        // Centering on the origin first makes the rotation act about the ellipse center. The angle
        // is negated because canvas y points down, and the last step moves the shape to the mapped
        // center.
        matrix.postTranslate((float)-(sz.x * scale / 2), (float)-(sz.y * scale / 2));
        matrix.postRotate((float)-angle, 0, 0);
        matrix.postTranslate((float)pt.x, (float)pt.y);
        path.transform(matrix);

        return path;
    }

    /**
     * Rasterizes the contour into a Region clipped to its integer bounds and tests the pixel the
     * point maps to, truncated to int, so the answer has pixel precision.
     */
    private boolean doesEllipseContainPoint(EllipseType ellipse, PointF pt, float scale) {
        RectF rectF = new RectF();
        Path path = getPathForEllipse(ellipse, scale);
        path.computeBounds(rectF, true);

        Region r = new Region();
        r.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

        PointF cpt = canvasPointForDataPoint(pt);
        return r.contains((int)cpt.x, (int)cpt.y);
    }

    private static double dist(PointF s, PointF t) {
        return Math.sqrt(Math.pow(s.x - t.x, 2) + Math.pow(s.y - t.y, 2));
    }

    /**
     * A fixed 0.06 square around the active ellipse's center: 4000K at (0.38, 0.38) gives
     * 0.35–0.41 on both axes. top holds the smaller y, which canvasPointForDataPoint places at the
     * bottom.
     */
    private RectF getDataRange() {
        PointF pt = (PointF)((HashMap<String, Object>) getReferenceEllipses().get(activeEllipseType)).get("center");
        double range = 0.06;
        return new RectF((float)(pt.x - range / 2), (float)(pt.y - range / 2), (float)(pt.x + range / 2), (float)(pt.y + range / 2));
    }

    private static final double DATA_MARGIN = 0.005;
    private static HashMap<EllipseType, Object> mReferenceEllipses = null;
    /**
     * Built once on first use and shared by all instances. Each entry holds an Integer temp, a
     * PointF center and Doubles for angle (in degrees), a and b. Readers cast to exactly these
     * types, so a whole number written without a decimal point would be stored as an Integer and
     * the cast to Double would throw.
     */
    private static HashMap<EllipseType, Object> getReferenceEllipses() {
        if (mReferenceEllipses == null) {
            mReferenceEllipses = new HashMap<>();

            HashMap<String, Object> e = new HashMap<>();
            e.put("temp", 2700);
            e.put("center", new PointF(0.463, 0.420));
            e.put("angle", 57.283);
            e.put("a", 0.00258);
            e.put("b", 0.00137);
            mReferenceEllipses.put(EllipseType.E2700K, e);

            e = new HashMap<>();
            e.put("temp", 3000);
            e.put("center", new PointF(0.440, 0.403));
            e.put("angle", 53.167);
            e.put("a", 0.00278);
            e.put("b", 0.00136);
            mReferenceEllipses.put(EllipseType.E3000K, e);

            e = new HashMap<>();
            e.put("temp", 3500);
            e.put("center", new PointF(0.409, 0.394));
            e.put("angle", 52.967);
            e.put("a", 0.00317);
            e.put("b", 0.00139);
            mReferenceEllipses.put(EllipseType.E3500K, e);

            e = new HashMap<>();
            e.put("temp", 4000);
            e.put("center", new PointF(0.380, 0.380));
            e.put("angle", 54.000);
            e.put("a", 0.00313);
            e.put("b", 0.00134);
            mReferenceEllipses.put(EllipseType.E4000K, e);

            e = new HashMap<>();
            e.put("temp", 5000);
            e.put("center", new PointF(0.346, 0.358));
            e.put("angle", 59.617);
            e.put("a", 0.00274);
            e.put("b", 0.00118);
            mReferenceEllipses.put(EllipseType.E5000K, e);

            e = new HashMap<>();
            e.put("temp", 6500);
            e.put("center", new PointF(0.313, 0.337));
            e.put("angle", 58.383);
            e.put("a", 0.00223);
            e.put("b", 0.00095);
            mReferenceEllipses.put(EllipseType.E6500K, e);
        }
        return mReferenceEllipses;
    }

    /**
     * Must be set before draw(); when it is null the table lookup returns null and reading its
     * center throws a NullPointerException.
     */
    public EllipseType activeEllipseType;
    /**
     * Text color of the temperature label and the readout; the dots use dotColor instead.
     */
    public int dataPointColor;
    public int dataPointRadius;
    public int labelTextSize;

    public float dataCCT = 0;
}
