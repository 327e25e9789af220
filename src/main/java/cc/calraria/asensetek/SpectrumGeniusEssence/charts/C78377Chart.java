/*
 * Renders one of eight reference quadrilaterals into a new bitmap. It draws a grid, the active
 * quad's outline, the in-view part of the BlackRadiations curve, a temperature label, a coordinate
 * readout and the data points. getReferenceQuads builds a shared table of corners, centres and
 * temperatures once. getDataRange derives a square view from the active quad, and
 * canvasPointForDataPoint maps every data coordinate to pixels through that view. activeQuadType
 * must be set before draw, and mDataCache supplies points as alternating x and y values.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.HashMap;

public class C78377Chart extends Chart {
    public int quadColor = 0xff00ff00;
    /**
     * Fill colour of points whose pair index is in special group 1; all other points are filled
     * white.
     */
    public int dotColor = 0xffffff00;
    public int blackRadiationsColor = 0xffff0000;
    /**
     * Printed as an int with a K suffix; values below 2500 or above 7500 also add the out-of-range
     * message.
     */
    public float dataCCT;

    /**
     * Colours the temperature label and the coordinate readout; the dots use dotColor or white.
     */
    public int dataPointColor;
    private final String labelStringFormat = "x = %.4f, y = %.4f, CCT = %dK";
    /**
     * Has no format specifiers, so String.format prints it unchanged and ignores the arguments
     * passed with it.
     */
    private final String outRangeString = "Not in standard cct range";
    public int labelTextSize;
    public int dataPointRadius;

    public enum QuadType {
        Q2700K (0),
        Q3000K (1),
        Q3500K(2),
        Q4000K(3),
        Q4500K(4),
        Q5000K(5),
        Q5700K(6),
        Q6500K(7);

        private final int value;
        QuadType(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }

    /**
     * Must be non-null before draw, since getDataRange and drawLabels look up this quad's table
     * entry.
     */
    public QuadType activeQuadType;

    /**
     * Built lazily and shared by all instances. Each value is a map with the keys temp, points and
     * center.
     */
    private static HashMap<QuadType, Object> mReferenceQuads = null;
    /**
     * In data units. getDataRange adds twice this on the left, once on the right, and 1.5 times at
     * the top and bottom.
     */
    private static final double DATA_MARGIN = 0.005;

    /**
     * Returns the quad whose center is nearest in straight-line distance; on a tie the earlier,
     * cooler quad wins because the test is strict. For (0.44, 0.40), Q3000K's center is about
     * 0.0069 away against 0.0205 for Q2700K.
     */
    public static QuadType closestQuadForPoint(PointF pt) {
        QuadType[] types = {QuadType.Q2700K, QuadType.Q3000K, QuadType.Q3500K, QuadType.Q4000K, QuadType.Q4500K, QuadType.Q5000K, QuadType.Q5700K, QuadType.Q6500K};
        double min = Double.MAX_VALUE;
        QuadType ans = QuadType.Q2700K;
        for (QuadType t : types) {
            PointF pt2 = (PointF)((HashMap<String, Object>)getReferenceQuads().get(t)).get("center");
            double dist = dist(pt, pt2);
            if (dist < min) {
                min = dist;
                ans = t;
            }
        }
        return ans;
    }

    /**
     * For a 600 by 600 bitmap, integer division gives an origin offset of (75, 60), 20 px labels
     * and a 5 px dot radius.
     */
    public C78377Chart(int width, int height, TwoDimentionalChartDataSource dataSource) {
        super(width, height, dataSource);
        mCanvasOrigin = new PointF(width/8, height/10);
        textColor = Color.WHITE;
        dataPointColor = Color.YELLOW;
        dataCCT = 0;
        labelTextSize = width / 30;
        dataPointRadius = width / 120;
    }

    /**
     * Layers are painted in this order on black, so the grid lies underneath and the dots end up
     * on top.
     */
    @Override
    public Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.BLACK);

        drawGrid(c);

        Path path = getPathForQuad(activeQuadType);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(quadColor);
        c.drawPath(path, paint);

        drawBlackRadiations(c);
        drawLabels(c);
        drawPoints(c);

        return bitmap;
    }

    /**
     * Leaves mCanvasOrigin.x on the left and (width/300)*20 on the right, so width 600 gives 485
     * px. Below 300 px the right margin is 0. Height follows the same scheme, with 600 giving 500
     * px.
     */
    @Override
    protected double getCanvasWidth() {
        return width - mCanvasOrigin.x - (width/300) * 20;
    }

    @Override
    protected double getCanvasHeight() {
        return height - mCanvasOrigin.y - (height/300) * 20;
    }

    private void drawLabels(Canvas c) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dataPointColor);
        paint.setTextSize(labelTextSize);

        HashMap<String, Object> quadInfo = (HashMap<String, Object>)getReferenceQuads().get(activeQuadType);
        PointF pt = (PointF)quadInfo.get("center");

        // Placed 0.01 data units below the center, which appears lower on screen because y is
        // flipped.
        PointF pt1 = new PointF(pt.x, pt.y - 0.01);
        int t = (Integer)quadInfo.get("temp");
        PointF pt2 = canvasPointForDataPoint(pt1);
        c.drawText(String.format("%dK", t), (float)pt2.x, (float)pt2.y, paint);

        // A single pair is labelled directly, several pairs are averaged, and an empty cache gets
        // no readout.
        if (mDataCache.size() == 2) {
            RectF dr = getDataRange();
            // The range's right and bottom corner is the plot's top-right, since bottom holds the
            // largest y. The readout is right-aligned one line below it, and the warning sits at
            // three label heights.
            PointF cpt = canvasPointForDataPoint(new PointF(dr.right, dr.bottom));
            PointF pt3 = new PointF(mDataCache.get(0), mDataCache.get(1));

            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(labelTextSize * 1.2f);

            if (dataCCT < 2500 || dataCCT > 7500) {
                c.drawText(String.format(outRangeString, pt3.x, pt3.y, (int)dataCCT), (float)cpt.x, (float)(cpt.y + labelTextSize * 3), paint);
            }

            c.drawText(String.format(labelStringFormat, pt3.x, pt3.y, (int)dataCCT), (float)cpt.x, (float)(cpt.y + labelTextSize * 1.2f), paint);
        } else if (mDataCache.size() > 2) {
            //draw coordinate label of average point
            RectF dr = getDataRange();
            PointF cpt = canvasPointForDataPoint(new PointF(dr.right, dr.bottom));
            PointF pt3 = new PointF(0,0);
            // Averages over the pair count; for example, (0.40, 0.39) and (0.42, 0.41) give (0.41,
            // 0.40).
            for (int i = 0; i < mDataCache.size(); i += 2) {
                pt3.x += mDataCache.get(i);
                pt3.y += mDataCache.get(i+1);
            }

            pt3.x /= (mDataCache.size()/2);
            pt3.y /= (mDataCache.size()/2);

            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(labelTextSize * 1.2f);

            if (dataCCT < 2500 || dataCCT > 7500) {
                c.drawText(String.format(outRangeString, pt3.x, pt3.y, (int)dataCCT), (float)cpt.x, (float)(cpt.y + labelTextSize * 3), paint);
            }

            c.drawText(String.format(labelStringFormat, pt3.x, pt3.y, (int)dataCCT), (float)cpt.x, (float)(cpt.y + labelTextSize * 1.2f), paint);
        }
    }

    private void drawPoints(Canvas c) {
        TwoDimentionalChartDataSource ds = (TwoDimentionalChartDataSource) mDataSource;
        // Group membership is checked against the pair index i/2, because the cache holds two
        // values per point.
        ArrayList<Integer> focusSet = ds.indexesForSpecialGroup(this, 1);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < mDataCache.size(); i += 2) {
            PointF pt = canvasPointForDataPoint(new PointF(mDataCache.get(i), mDataCache.get(i+1)));
            // Reset on every pass, because the black outline below leaves the shared paint in
            // STROKE.
            paint.setStyle(Paint.Style.FILL);
            if (focusSet.contains((i/2))) {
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
     * Draws 7 lines each way (6 intervals, both ends included) and prints each position to three
     * decimals. For the Q2700K view, x runs from 0.4273 to 0.4863 in steps of about 0.0098.
     */
    private void drawGrid(Canvas c) {
        RectF dr = getDataRange();

        PointF ori = new PointF(dr.left, dr.top); //origin
        double xrange = dr.width();
        double yrange = dr.height();
        PointF canvasOrigin = canvasPointForDataPoint(ori);
        PointF canvasEndPoint = canvasPointForDataPoint(new PointF(ori.x + xrange, ori.y + yrange));

        float textSize = labelTextSize * 1.2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        int count = 6;

        Path path = new Path();
        PointF pt;
        for (int i = 0; i <= count; i++) {
            paint.setTextAlign(Paint.Align.RIGHT);
            double y = (ori.y + i * yrange / count);
            pt = canvasPointForDataPoint(new PointF(ori.x + xrange, y));
            path.moveTo((float)pt.x, (float)pt.y);
            pt = canvasPointForDataPoint(new PointF(ori.x, y));
            path.lineTo((float)pt.x, (float)pt.y);
            // The (width/800) and (height/800) offsets are 0 for bitmaps under 800 px.
            c.drawText(String.format("%.3f", y), (float)(pt.x - (width/800)*5), (float)(pt.y + (height/800)*10), paint);

            paint.setTextAlign(Paint.Align.CENTER);
            double x = (ori.x + i * xrange / count);
            pt = canvasPointForDataPoint(new PointF(x, ori.y + yrange));
            path.moveTo((float)pt.x, (float)pt.y);
            pt = canvasPointForDataPoint(new PointF(x, ori.y));
            path.lineTo((float)pt.x, (float)pt.y);
            c.drawText(String.format("%.3f", x), (float)pt.x, (float)(pt.y + textSize + (height/800)*20), paint);
        }

        // All lines share one path, stroked after the text so the labels stay filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#FFDDDDDD"));
        c.drawPath(path, paint);
    }



    /**
     * Keeps only curve points inside the view square and joins them in array order into one path.
     * BlackRadiations_Y must be at least as long as BlackRadiations_X.
     */
    private void drawBlackRadiations(Canvas c) {
        RectF dr = getDataRange();

        double minx = dr.left;
        double maxx = dr.right;
        double miny = dr.top;
        double maxy = dr.bottom;

        Path path = new Path();

        PointF dpt;
        boolean lineStarted = false;
        int blackRadiationsSize = ChartConstants.BlackRadiations_X.length;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(blackRadiationsColor);

        for (int i = 0; i < blackRadiationsSize; i++) {
            if (ChartConstants.BlackRadiations_X[i] > maxx || ChartConstants.BlackRadiations_X[i] < minx || ChartConstants.BlackRadiations_Y[i] > maxy || ChartConstants.BlackRadiations_Y[i] < miny) {
                continue;
            }
            double dx = ChartConstants.BlackRadiations_X[i];
            double dy = ChartConstants.BlackRadiations_Y[i];
            dpt = new PointF(dx, dy);
            PointF pt = canvasPointForDataPoint(dpt);

            if (!lineStarted) {
                lineStarted = true;
                path.moveTo((float)pt.x, (float)pt.y);
            } else {
                path.lineTo((float)pt.x, (float)pt.y);
            }
        }

        c.drawPath(path, paint);
    }

    /**
     * A linear map with y flipped. On a 600 px bitmap the view's left and right edges land at x 75
     * and 560, and its top (smallest y) and bottom land at y 540 and 40.
     */
    private PointF canvasPointForDataPoint(PointF pt) {
        RectF f = getDataRange();
        double x = (pt.x - f.left)/f.width()*getCanvasWidth() + mCanvasOrigin.x;
        double y = (1.0 - (pt.y - f.top)/f.height())*getCanvasHeight() + (height - getCanvasHeight() - mCanvasOrigin.y);
        return new PointF(x, y);
    }


    /**
     * Uses exactly four stored corners and closes the path back to the first.
     */
    private Path getPathForQuad(QuadType quad) {
        PointF[] pts = (PointF[])((HashMap<String, Object>)getReferenceQuads().get(quad)).get("points");
        Path path = new Path();

        PointF pt = canvasPointForDataPoint(pts[0]);
        path.moveTo((float)pt.x, (float)pt.y);

        for (int i = 1; i < 4; i++) {
            pt = canvasPointForDataPoint(pts[i]);
            path.lineTo((float)pt.x, (float)pt.y);
        }

        path.close();

        return path;
    }

    //Check whether the quad contains the data point
    private boolean doesQuadContainPoint(QuadType quad, PointF pt) {
        RectF rectF = new RectF();

        Path path = getPathForQuad(quad);
        path.computeBounds(rectF, true);

        // Region.setPath needs a clip, so the path's own bounds are used. The test runs in current
        // pixels with the point truncated to ints.
        Region r = new Region();
        r.setPath(path, new Region((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));

        PointF cpt = canvasPointForDataPoint(pt);

        return r.contains((int)cpt.x, (int)cpt.y);
    }

    /**
     * Pads the corner bounds, then widens the shorter side around the same center so both axes
     * share one scale. For Q2700K the padded box is 0.059 by 0.0576, so y widens to 0.3811–0.4401.
     * In the result, top holds the smallest y.
     */
    private RectF getDataRange() {
        double minx = Double.MAX_VALUE;
        double maxx = Double.MIN_VALUE;
        double miny = Double.MAX_VALUE;
        double maxy = Double.MIN_VALUE;

        PointF[] pts = (PointF[])((HashMap<String, Object>)getReferenceQuads().get(activeQuadType)).get("points");
        for (PointF pt : pts) {
            minx = Math.min(minx, pt.x);
            maxx = Math.max(maxx, pt.x);

            miny = Math.min(miny, pt.y);
            maxy = Math.max(maxy, pt.y);
        }

        minx -= DATA_MARGIN * 2;
        maxx += DATA_MARGIN;
        miny -= DATA_MARGIN * 1.5f;
        maxy += DATA_MARGIN * 1.5f;

        double range = Math.max(maxy - miny, maxx - minx);

        double cx = (minx + maxx) / 2;
        double cy = (miny + maxy) / 2;

        return new RectF((float)(cx - range / 2), (float)(cy - range / 2), (float)(cx + range / 2), (float)(cy + range / 2));
    }


    private static double dist(PointF s, PointF t) {
        return Math.sqrt(Math.pow(s.x - t.x, 2) + Math.pow(s.y - t.y, 2));
    }

    /**
     * Built on the first call only. Neighbours can share corners: Q2700K's second and third
     * corners are Q3000K's first and fourth, so the outlines touch.
     */
    private static HashMap<QuadType, Object> getReferenceQuads() {

        if (mReferenceQuads == null) {
            mReferenceQuads = new HashMap<QuadType, Object>();
            HashMap<String, Object> q = new HashMap<String, Object>();

            q.put("temp", 2700);

            PointF[] points = {new PointF(0.4813, 0.4319), new PointF(0.4562, 0.4260), new PointF(0.4373, 0.3893), new PointF(0.4593, 0.3944)};

            q.put("points", points);

            q.put("center", new PointF(0.4578, 0.4101));
            mReferenceQuads.put(QuadType.Q2700K, q);

            q = new HashMap<String, Object>();

            q.put("temp", 3000);

            PointF[] points1 = {new PointF(0.4562, 0.4260), new PointF(0.4299, 0.4165), new PointF(0.4147, 0.3814), new PointF(0.4373, 0.3893)};
            q.put("points", points1);

            q.put("center", new PointF(0.4338, 0.4030));
            mReferenceQuads.put(QuadType.Q3000K, q);

            q = new HashMap<String, Object>();

            q.put("temp", 3500);

            PointF[] points2 = {new PointF(0.4299, 0.4165), new PointF(0.3996, 0.4015), new PointF(0.3889, 0.369), new PointF(0.4147, 0.3814)};

            q.put("points", points2);

            q.put("center", new PointF(0.4073, 0.3917));
            mReferenceQuads.put(QuadType.Q3500K, q);

            q = new HashMap<String, Object>();

            q.put("temp", 4000);
            PointF[] points3 = {new PointF(0.4006, 0.4044), new PointF(0.3736, 0.3874), new PointF(0.3670, 0.3578), new PointF(0.3898, 0.3716)};

            q.put("points", points3);

            q.put("center", new PointF(0.3818, 0.3797));
            mReferenceQuads.put(QuadType.Q4000K, q);

            q = new HashMap<String, Object>();

            q.put("temp", 4500);
            PointF[] points4 = {new PointF(0.3736, 0.3874), new PointF(0.3548, 0.3736), new PointF(0.3512, 0.3465), new PointF(0.3670, 0.3578)};

            q.put("points", points4);

            q.put("center", new PointF(0.3611, 0.3658));
            mReferenceQuads.put(QuadType.Q4500K, q);

            q = new HashMap<String, Object>();

            q.put("temp", 5000);
            PointF[] points5 = {new PointF(0.3551, 0.3760), new PointF(0.3376, 0.3616), new PointF(0.3366, 0.3369), new PointF(0.3515, 0.3487)};

            q.put("points", points5);

            q.put("center", new PointF(0.3447, 0.3553));
            mReferenceQuads.put(QuadType.Q5000K, q);

            q = new HashMap<String, Object>();

            q.put("temp", 5700);
            PointF[] points6 = {new PointF(0.3376, 0.3616), new PointF(0.3207, 0.3462), new PointF(0.3222, 0.3243), new PointF(0.3366, 0.3369)};

            q.put("points", points6);

            q.put("center", new PointF(0.3287, 0.3417));
            mReferenceQuads.put(QuadType.Q5700K, q);

            q = new HashMap<String, Object>();

            q.put("temp", 6500);

            PointF[] points7 = {new PointF(0.3205, 0.3481), new PointF(0.3028, 0.3304), new PointF(0.3068, 0.3113), new PointF(0.3221, 0.3261)};

            q.put("points", points7);

            q.put("center", new PointF(0.3123, 0.3282));

            mReferenceQuads.put(QuadType.Q6500K, q);
        }

        return mReferenceQuads;
    }
}
