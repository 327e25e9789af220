/*
 * Draws a scatter plot of fidelity index Rf (50 to 100, left to right) against gamut index Rg (60
 * to 140, bottom to top) as a View on a square canvas 1024×Size pixels wide. SetImageSize derives
 * the plot frame from Size, and each onDraw paints, in order, a black background, a white plot
 * area, grey wedge bands, Y then X tick marks, the points mapped through ZoomPoint, and the two
 * axis titles. A position of -1 draws every point in blue; a non-negative position draws grey dots
 * with that one point ringed in red and yellow.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;

public class TM30RFRGPlotChart extends View {
    /**
     * Scale factor for every length, so 1 gives a 1024-pixel square and 0.5 a 512-pixel one.
     */
    private float Size;
    /**
     * Index into Rfgs of the highlighted point, or -1 for none; a non-negative value must be below
     * the list size because DrawPoint reads Rfgs.get(position).
     */
    private int position;
    /**
     * Set at the start of each onDraw so the helpers, which take no arguments, can draw on it.
     */
    private Canvas canvas;
    private float height;
    private float width;
    private ArrayList<PointF> Rfgs;
    /**
     * Plot-frame bounds in pixels set by SetImageSize; with Size 1 they run about 146.3 to 994
     * across and 102.4 to 921.6 down.
     */
    private float coordinateMinX;
    private float coordinateMinY;
    private float coordinateMaxX;
    private float coordinateMaxY;

    /**
     * Leaves position at -1, so every point is drawn blue with no highlight.
     */
    public TM30RFRGPlotChart(Context context, ArrayList<PointF> RFRGs_List, float RFRG_Size) {
        super(context);
        Size = RFRG_Size;
        SetImageSize();
        Rfgs = RFRGs_List;
        position = -1;
    }

    public TM30RFRGPlotChart(Context context, ArrayList<PointF> RFRGs_List, int Position, float RFRG_Size) {
        super(context);
        Size = RFRG_Size;
        Rfgs = new ArrayList<PointF>();
        SetImageSize();
        Rfgs = RFRGs_List;
        position = Position;
    }

    /**
     * Keeps width/7 on the left for Rg labels, 30×Size on the right, and a tenth of the height
     * above and below.
     */
    public void SetImageSize() {
        width = 1024 * Size;
        height = 1024 * Size;

        coordinateMinX = width / 7;
        coordinateMaxX = width - (30 * Size);

        coordinateMinY = height / 10;
        coordinateMaxY = height / 10 * 9;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // The margins stay black, which is what lets the white labels drawn later show.
        canvas.drawColor(0xFF000000);
        drawTM30_3();
    }

    private void drawTM30_3() {
        Paint mPaint = new Paint();

        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2f);
        mPaint.setAntiAlias(true);
        // The wedges drawn next cover only the right side, so a white region stays at the left
        // middle.
        canvas.drawRect(coordinateMinX, coordinateMinY, coordinateMaxX, coordinateMaxY, mPaint);
        DrawCoordinateBackGround();
        DrawLineY();
        DrawLineX();
        DrawPoint();
        mPaint.setTextSize(40 * Size);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawText("Fidelity Index, Rf", width / 8 * 3, height - 30 * Size, mPaint);
        // Rotating -90 degrees about the left-margin midpoint turns the next text vertical,
        // reading upward; it is the last step, so nothing drawn earlier is rotated.
        canvas.rotate(-90, width / 10 / 2, height / 2);
        canvas.drawText("Gamut Index, Rg", 0, height / 2, mPaint);
    }

    private void DrawPoint() {
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(0.00001f);
        for(PointF p:Rfgs)
        {
            p = ZoomPoint(p);
            if(position<0)
            {
                mPaint.setColor(Color.BLUE);
                canvas.drawCircle((float) p.getPointX(), (float) p.getPointY(), 10 * Size, mPaint);
            }
            else
            {
                // The highlight is redrawn after every grey dot, so it ends on top of all of them.
                PointF focus=ZoomPoint(Rfgs.get(position));
                mPaint.setColor(Color.LTGRAY);
                canvas.drawCircle((float) p.getPointX(), (float) p.getPointY(), 5 * Size, mPaint);
                mPaint.setColor(Color.RED);
                canvas.drawCircle((float) focus.getPointX(), (float) focus.getPointY(), 10 * Size, mPaint);
                mPaint.setColor(Color.YELLOW);
                canvas.drawCircle((float) focus.getPointX(), (float) focus.getPointY(), 7 * Size, mPaint);
            }
        }

    }

    private PointF ZoomPoint(PointF rfg) {
        // Rf axis 50~100, Rg axis 60~140 (top is 140)
        PointF p = new PointF();
        // Rf 50 maps to coordinateMinX and Rf 100 to coordinateMaxX; Rg 140 maps to coordinateMinY
        // and Rg 60 to coordinateMaxY. With Size 1, Rf 75 and Rg 100 give x = 146.29 + 16.95×25 ≈
        // 570.1 and y = 102.4 + 10.24×40 = 512.
        p.setPoint(coordinateMinX + (coordinateMaxX - coordinateMinX) / 50 * (rfg.getPointX() - 50)
                , coordinateMinY + height * 8 / 10 / 80 * (80 - rfg.getPointY() + 60));
        return p;
    }

    private void DrawCoordinateBackGround() {
        PointF point1 = new PointF();
        PointF point2 = new PointF();
        PointF point3 = new PointF();
        int normal = Color.rgb(240, 240, 240);
        int gray = Color.rgb(190, 190, 190);

        point1.setPoint(coordinateMinX, coordinateMinY);
        // coordinateMinY×5 is height/2, which ZoomPoint maps to Rg 100, so the upper and lower
        // wedges meet at the right edge at Rg 100.
        point2.setPoint(coordinateMaxX, coordinateMinY * 5);
        point3.setPoint(coordinateMaxX, coordinateMinY);
        DrawTriangle(point1, point2, point3, normal);

        // 2×coordinateMinX maps to Rf of about 58.6 for any Size, since both frame bounds scale
        // with it. The darker wedge is drawn over the lighter one, leaving a light strip along its
        // slanted edge.
        point1.setPoint(coordinateMinX * 2, coordinateMinY);
        point2.setPoint(coordinateMaxX, coordinateMinY * 5);
        point3.setPoint(coordinateMaxX, coordinateMinY);
        DrawTriangle(point1, point2, point3, gray);

        point1.setPoint(coordinateMaxX, coordinateMinY * 5);
        point2.setPoint(coordinateMaxX, coordinateMaxY);
        point3.setPoint(coordinateMinX, coordinateMaxY);
        DrawTriangle(point1, point2, point3, normal);

        point1.setPoint(coordinateMaxX, coordinateMinY * 5);
        point2.setPoint(coordinateMaxX, coordinateMaxY);
        point3.setPoint(coordinateMinX * 2, coordinateMaxY);
        DrawTriangle(point1, point2, point3, gray);
    }

    private void DrawTriangle(PointF point1, PointF point2, PointF point3, int color) {
        Paint mPaint = new Paint();
        Path mPath = new Path();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPath.moveTo((float) point1.getPointX(), (float) point1.getPointY());
        mPath.lineTo((float) point2.getPointX(), (float) point2.getPointY());
        mPath.lineTo((float) point3.getPointX(), (float) point3.getPointY());
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    private void DrawLineX() {
        Paint mPaint = new Paint();

        // Six major ticks labelled 50 to 100, one every fifth of the frame width, which is 10 Rf
        // units.
        for (int i = 0; i < 6; i++) {
            // The width is reset on each pass because the minor-tick loop below leaves it at 2.
            mPaint.setStrokeWidth(5 * Size);
            mPaint.setTextSize(30 * Size);
            mPaint.setColor(0xFFFFFFFF);

            // The label starts 30×Size left of its tick and sits coordinateMinY/4 below the frame.
            canvas.drawText(String.valueOf(i * 10 + 50), coordinateMinX + (float) i * (coordinateMaxX - coordinateMinX) / 5 - 30 * Size, coordinateMaxY + coordinateMinY / 4, mPaint);

            mPaint.setColor(0xFF000000);
            canvas.drawLine(coordinateMinX + (float) i * (coordinateMaxX - coordinateMinX) / 5, coordinateMaxY
                    , coordinateMinX + (float) i * (coordinateMaxX - coordinateMinX) / 5, coordinateMaxY - 30 * Size, mPaint);
            mPaint.setStrokeWidth(2);
            for (int j = 0; j < 5; j++) {
                // Minor ticks fall every 2 Rf units, and j = 0 overlaps the major tick; the i < 5
                // check stops ticks past Rf 100.
                if (i < 5)
                    canvas.drawLine(coordinateMinX + (float) i * (coordinateMaxX - coordinateMinX) / 5 + j * ((coordinateMaxX - coordinateMinX) / 5) / 5, coordinateMaxY
                            , coordinateMinX + (float) i * (coordinateMaxX - coordinateMinX) / 5 + j * ((coordinateMaxX - coordinateMinX) / 5) / 5, coordinateMaxY - 15 * Size, mPaint);
            }
        }
    }

    private void DrawLineY() {
        Paint mPaint = new Paint();

        // Nine labels run from 140 down to 60, one every coordinateMinY pixels, which equals 10 Rg
        // units under ZoomPoint's scale.
        for (int i = 0; i < 9; i++) {
            mPaint.setStrokeWidth(5 * Size);
            mPaint.setTextSize(30 * Size);
            mPaint.setColor(0xFFFFFFFF);

            // The text baseline sits on the tick's height, at half the left margin.
            canvas.drawText(String.valueOf(140 - i * 10), coordinateMinX / 2, coordinateMinY + (coordinateMinY * 8) / 8 * i, mPaint);

            mPaint.setColor(0xFF000000);
            canvas.drawLine(coordinateMinX, coordinateMinY + (coordinateMinY * 8) / 8 * i
                    , coordinateMinX + 30 * Size, coordinateMinY + (coordinateMinY * 8) / 8 * i, mPaint);
            mPaint.setStrokeWidth(2);
            for (int j = 0; j < 5; j++) {
                // Minor ticks fall every coordinateMinY/5, which is 2 Rg units; the i < 8 check
                // stops ticks below Rg 60.
                if (i < 8)
                    canvas.drawLine(coordinateMinX, coordinateMinY + (coordinateMinY * 8) / 8 * i + j * (coordinateMinY) / 5
                            , coordinateMinX + 20 * Size, coordinateMinY + (coordinateMinY * 8) / 8 * i + j * (coordinateMinY) / 5, mPaint);
            }
        }
    }
}
