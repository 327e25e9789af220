/*
 * Renders a horizontal bar chart into a new bitmap: each cached value gets one row, drawn as a bar
 * whose length is the value on a 0 to 1 scale. Around the bars it draws a dashed percentage grid,
 * row names R1, R2 and so on, each row's percentage, and Ra and Re figures in the top right.
 * draw() paints a black background and then runs the four drawing steps in a fixed order, so each
 * step lies over the one before. Every position comes from canvasPointForDataPoint, which takes
 * its margins from the origin set in the constructor and from the canvas size overrides.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;

// Ra & Re histogram
public class HistogramChart extends Chart {

    private final String raStringFormat = "Ra = %d";
    private final String reStringFormat = "Re = %d";

    /**
     * Row i is painted with barColors[i], so the table holds colours for fifteen rows.
     */
    public int barColors[] = {
            Color.argb(255, 195, 157, 141),  // 0
            Color.argb(255, 191, 127, 77),   // 1
            Color.argb(255, 167, 160, 70),   // 2
            Color.argb(255, 52, 123, 123),   // 3
            Color.argb(255, 50, 140, 176),   // 4
            Color.argb(255, 64, 174, 172),   // 5
            Color.argb(255, 133, 140, 189),  // 6
            Color.argb(255, 172, 147, 191),  // 7
            Color.argb(255, 217, 43, 40),    // 8
            Color.argb(255, 221, 218, 80),   // 9
            Color.argb(255, 56, 121, 67),    // 10
            Color.argb(255, 44, 50, 91),     // 11
            Color.argb(255, 241, 230, 241),  // 12
            Color.argb(255, 52, 100, 57),    // 13
            Color.argb(255, 234, 184, 146)   // 14
    };

    public int textColor;
    public int raColor;

    public int labelTextSize;
    public float dataBarWidth;

    /**
     * Sizes scale with the bitmap through integer division: a 720 px wide chart gets 24 px label
     * text and 20 px thick bars.
     */
    public HistogramChart(int width, int height, ChartDataSource dataSource) {
        super(width, height, dataSource);

        mCanvasOrigin = new PointF(width/16, height/12);
        textColor = Color.WHITE;
        raColor = Color.YELLOW;
        labelTextSize = width/30;
        dataBarWidth = width/36;
    }

    @Override
    public Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new  Canvas(bitmap);

        // draw background
        canvas.drawColor(Color.BLACK);

        drawGrid(canvas);
        drawDataBar(canvas);
        drawLabels(canvas);
        drawRaLabels(canvas);

        return bitmap;
    }

    @Override
    protected double getCanvasWidth() {
        // width/800 is integer division, so the right margin is 0 below 800 px and 40 px from 800
        // to 1599 px.
        return width - mCanvasOrigin.x - ((width/800)*40);
    }

    @Override
    protected double getCanvasHeight() {
        return height - mCanvasOrigin.y - ((height/800)*30);
    }

    // value (pt.y) runs along x, item index (pt.x) along y
    private PointF canvasPointForDataPoint(PointF pt) {
        // The value (pt.y, 0 to 1) goes to x and the row index (pt.x) goes to y, each using 80
        // percent of its span plus fixed margins. Value 1.0 lands at 0.8 of the canvas width past
        // origin.x plus width*60/800. Rows are 0.8*canvasHeight/size apart, so their spacing
        // changes with the data count.
        return new PointF(
                ((getCanvasWidth() * pt.y) * 0.8) + mCanvasOrigin.x + ((width*60)/800),
                ((getCanvasHeight()/mDataCache.size() * pt.x) * 0.8) + (mCanvasOrigin.y/1.5) + ((height*60)/800)
        );
    }

    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);

        PointF spt, ept;
        Path path = new Path();
        int i;

        // lines and labels
        for (i = 0; i < mDataCache.size(); ++i) {
            // Each row gets a horizontal guide from value 0 to 1, and its R label sits left of the
            // row start, lowered a third of the text size to centre it on the line.
            spt = this.canvasPointForDataPoint(new PointF(i, 0.0));
            ept = this.canvasPointForDataPoint(new PointF(i, 1.0));
            path.moveTo((float)spt.x, (float)spt.y);
            path.lineTo((float)ept.x, (float)ept.y);

            canvas.drawText(String.format("R%d", i+1),
                    (float)(spt.x - ((width*35)/800)), (float)(spt.y + (labelTextSize/3)), paint);
        }

        // Eleven vertical guides at 0, 0.1 ... 1.0 span from the first row to the last and are
        // labelled 0 to 100 below the last row.
        for (i = 0; i < 11; ++i) {
            spt = this.canvasPointForDataPoint(new PointF(0.0, 0.1*i));
            ept = this.canvasPointForDataPoint(new PointF(mDataCache.size() - 1, 0.1*i));
            path.moveTo((float)spt.x, (float)spt.y);
            path.lineTo((float)ept.x, (float)ept.y);

            canvas.drawText(String.format("%d", i * 10),
                    (float)(ept.x), (float)(ept.y + (labelTextSize/2) + ((height*30)/800)), paint);
        }

        // The labels are already drawn in textColor, so the same paint can now become a dashed
        // gray stroke for the single draw of the whole path.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#FFDDDDDD")); // grid line color: gray
        paint.setPathEffect(new DashPathEffect(new float[] {2, 2, 2, 2}, 0));
        canvas.drawPath(path, paint);
    }

    private void drawDataBar(Canvas canvas) {
        PointF spt, ept;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dataBarWidth);
        Path path = new Path();

        for (int i = 0; i < mDataCache.size(); ++i) {
            paint.setColor(barColors[i]);

            // A negative value leaves its row empty.
            if (mDataCache.get(i) < 0) continue;

            spt = this.canvasPointForDataPoint(new PointF(i, 0.0));
            ept = this.canvasPointForDataPoint(new PointF(i, mDataCache.get(i)));
            path.moveTo((float)spt.x, (float)spt.y);
            path.lineTo((float)ept.x, (float)ept.y);

            canvas.drawPath(path, paint);
            // Resetting keeps the next bar, in another colour, from redrawing this one.
            path.reset();
        }
    }

    private void drawLabels(Canvas canvas) {
        PointF ept;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < mDataCache.size(); ++i) {
            ept = this.canvasPointForDataPoint(new PointF(i, 1.0));

            // Values appear as rounded percentages right of the 1.0 guide end, so 0.876 is shown
            // as 88.
            canvas.drawText(String.format("%d", Math.round(mDataCache.get(i) * 100)),
                    (float)(ept.x + ((width*30)/800)), (float)(ept.y + (labelTextSize/3)), paint);
        }
    }

    private void drawRaLabels(Canvas canvas) {
        float ra = 0;
        float re = 0, reAverage;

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
        // Re divides the full sum by 15, so fifteen values of 0.9 give 13.5 / 15 = 0.9, shown as
        // 90.
        reAverage = re / 15;


        String raStr = String.format(raStringFormat, Math.round(ra * 100));

        // The text centre backs off one text size per character from the right edge: "Ra = 90" at
        // size 24 on a 720 px chart is centred at x 552.
        Point raPoint = new Point(width - (raStr.length() *labelTextSize), labelTextSize - ((height*5)/800));

        canvas.drawText(raStr, raPoint.x, raPoint.y, paint);

        String reStr = String.format(reStringFormat, Math.round(reAverage * 100));
        // Re goes one text line below Ra, placed by the same right-edge rule.
        canvas.drawText(reStr, width - (reStr.length() *labelTextSize), raPoint.y + labelTextSize, paint);
    }
}
