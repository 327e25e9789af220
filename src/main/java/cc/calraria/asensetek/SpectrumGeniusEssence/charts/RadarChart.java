/*
 * Renders the cached values as a radar chart into a new bitmap, with one equal-angle spoke per
 * value starting straight up. It draws polygonal rings at equal fractions of the radius, a
 * translucent polygon joining the values, spoke labels just outside the outer ring and an Ra
 * figure in the top right. Every position comes from pointForValueAtSpoke, where a value of 1
 * reaches the outer ring. draw() paints a black background and then the grid, the data polygon,
 * the labels and the Ra text, each over the last.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;

public class RadarChart extends Chart {

    private final String raStringFormat = "Ra = %d";

    // view size, position, etc.
    public int ringColor = Color.BLACK;
    public int spokeColor = Color.BLACK;
    public int dataRingStrokeColor = Color.BLACK;
    public int dataRingFillColor = Color.argb(128, 255, 0, 0); // semi-transparent
    public int raColor;

    public int numberOfRings;
    public float rotation;
    public float radius;
    public float dataRingWidth;
    public float labelRingPosition;
    public int labelTextSize;

    // constructor
    public RadarChart(int width, int height, ChartDataSource dataSource) {
        super(width, height, dataSource);

        this.raColor = Color.YELLOW;
        this.numberOfRings = 5;
        this.rotation = (float)0.00;
        // For an 800 x 600 chart the radius is 300 - 40 = 260, the ring stroke is 2 px and the
        // label text is 32 px; labels sit at 1.1 times the radius.
        this.radius = Math.min(width, height)/2 - width/20;
        this.dataRingWidth = width/300;
        this.labelRingPosition = (float)1.1;
        this.labelTextSize = width/25;
    }

    @Override
    public Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new  Canvas(bitmap);

        // draw background
        canvas.drawColor(Color.BLACK);

        drawGrid(canvas);
        drawDataPointRing(canvas);
        drawLabels(canvas);
        drawRaLabels(canvas);

        return bitmap;
    }

    private Point pointForValueAtSpoke(double value, int spoke) {
        // The angle of spoke k is 2*pi*k/count - pi/2 + rotation, evaluated in double, so spoke 0
        // points up on a y-down canvas and later spokes go clockwise; spoke count lands on spoke 0
        // again. With 4 spokes, radius 260 and an 800 x 600 bitmap, value 1 is at (400, 40) on
        // spoke 0 and at (660, 300) on spoke 1. Coordinates are truncated to int.
        double midAngle = -Math.PI/2 + this.rotation;
        int spokeCount = mDataCache.size();

        // x-axis points right, y-axis down
        double deltaX = this.radius * value * Math.cos(2 * Math.PI * spoke/spokeCount + midAngle);
        double deltaY = this.radius * value * Math.sin(2 * Math.PI * spoke/spokeCount + midAngle);
        return new Point((int)(width/2 + deltaX), (int)(height/2 + deltaY));
    }

    private void drawGrid(Canvas canvas) {
        Paint colorPaint = new Paint();
        colorPaint.setColor(Color.parseColor("#ff0000"));

        int ringCount = this.numberOfRings;
        int spokeCount = mDataCache.size();

        Path path = new Path();
        Point pt;

        // rings
        for (int i = 1; i <= ringCount; ++i) {
            pt = pointForValueAtSpoke((double)i/ringCount, 0);
            path.moveTo(pt.x, pt.y);

            for (int j = 1; j <= spokeCount; ++j) {
                pt = pointForValueAtSpoke((double)i/ringCount, j);
                path.lineTo(pt.x, pt.y);
            }
        }

        // spokes
        for (int i = 1; i <= spokeCount; ++i) {
            pt = pointForValueAtSpoke(0, (i));
            path.moveTo(pt.x, pt.y);
            pt = pointForValueAtSpoke(1, (i));
            path.lineTo(pt.x, pt.y);
        }

        // Rings and spokes share one path, stroked once.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.dataRingWidth);
        paint.setColor(this.ringColor);
        canvas.drawPath(path, paint);
    }

    private void drawDataPointRing(Canvas canvas) {
        double value;

        Path path = new Path();
        // A polygon needs at least three values. With fewer, the path stays empty and both draws
        // below paint nothing.
        if (mDataCache.size() >= 3) {
            value = mDataCache.get(0);
            Point point = pointForValueAtSpoke(value, 0);
            path.moveTo(point.x, point.y);

            for (int i = 1; i < mDataCache.size(); ++i) {
                value = mDataCache.get(i);
                point = pointForValueAtSpoke(value, i);
                path.lineTo(point.x, point.y);
            }
            path.close();
        }

        // fill styles
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.dataRingFillColor);
        canvas.drawPath(path, paint);

        // stroke
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.dataRingWidth*2);
        paint.setColor(this.dataRingStrokeColor);
        canvas.drawPath(path, paint);
    }

    private void drawLabels(Canvas canvas) {
        // paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.textColor);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        paint.setTextAlign(Paint.Align.CENTER);

        Point pt;
        float titleTextSize;

        // A label may have several lines split on newline. The first line uses labelTextSize and
        // later lines use three quarters of it (32 becomes 24). Line j is drawn j*labelTextSize
        // below the point at 1.1 times the radius.
        for (int i = 0; i < mDataCache.size(); ++i) {
            String label = mDataSource.titleForIndex(this, i);
            String[] lines = label.split("\n");

            float currenY = labelTextSize;
            for (int j = 0; j < lines.length; j++) {
                titleTextSize = (j == 0) ? labelTextSize : labelTextSize * 3 / 4;
                paint.setTextSize(titleTextSize);

                pt = pointForValueAtSpoke(labelRingPosition, i);
                canvas.drawText(lines[j], pt.x, pt.y + j * currenY, paint);
            }
        }
    }

    private void drawRaLabels(Canvas canvas) {
        double ra = 0;
        double re = 0;
        double reAverage;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(raColor);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(labelTextSize);

        // Ra is the average of the first eight values
        for (int i = 0; i < mDataCache.size(); ++i) {
            re += mDataCache.get(i);
            if (i == 7) ra = re / 8;
        }
        reAverage = re / 15;

        String raStr = String.format(raStringFormat, Math.round(ra * 100));

        // The text centre backs off one text size per character from the right edge: "Ra = 85" at
        // size 32 on an 800 px chart is centred at x 576.
        Point raPoint = new Point(width - (raStr.length() *labelTextSize), labelTextSize);

        canvas.drawText(raStr, raPoint.x, raPoint.y, paint);
    }
}
