/*
 * Draws a chart of two sets of 2D points onto the canvas passed to onDraw. Type 0 shows arrows
 * from each reference point to its source point over a background image, and Type 1 shows a
 * filled, image-textured source polygon under a reference outline. Other Type values draw nothing.
 * The area is a square of 1024·Size pixels, and Zoom maps each coordinate to pixels around its
 * centre. onDraw stores the canvas in myCanvas before calling any helper, and every helper paints
 * through that field.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import cc.calraria.asensetek.SpectrumGeniusEssence.R;

import java.util.ArrayList;

public class TM30ColorChart  extends View {

    private PointF center = new PointF();
    private ArrayList<PointF> referencePoint;
    private ArrayList<PointF> sourcePoint;
    private Bitmap chart;
    private float width, height;
    /**
     * Type selects the drawing in onDraw; Rf and Rg are only printed as text.
     */
    private int Type,Rf,Rg;
    /**
     * Scale factor for the chart: the side length, text sizes and polygon and arrow strokes all
     * multiply by it.
     */
    private float Size;
    private Canvas myCanvas;


    public TM30ColorChart(Context context, ArrayList<PointF> referencePoint, ArrayList<PointF> sourcePoint, int Rf, int Rg, int Type,float Size) {
        super(context);

        this.Size=Size;
        // A Size of 1 gives a 1024-pixel square centred at (512, 512).
        this.width=1024*this.Size;
        this.height=1024*this.Size;
        this.referencePoint = referencePoint;
        this.sourcePoint = sourcePoint;
        this.Type = Type;
        this.Rf=Rf;
        this.Rg=Rg;
        center.setPointX(this.width/2);
        center.setPointY(this.height/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.myCanvas = canvas;

        switch (this.Type) {
            case 0 :
                this.DrawTM30_1();
                break;
            case 1 :
                this.DrawTM30_2();
                break;
        }

    }

    private void DrawTM30_2() {
        float radius;
        if(this.width > this.height){
            radius=this.height/2;
        }else{
            radius=this.width/2;
        }

        // The source is filled first and the reference outline is drawn after it, so the outline
        // stays visible over the fill.
        DrawHexadecagon(this.sourcePoint, Color.YELLOW, Paint.Style.FILL_AND_STROKE,true);
        DrawHexadecagon(this.referencePoint, Color.WHITE, Paint.Style.STROKE,false);
        DrawText(radius);
        DrawRgfText(radius);
    }
    private void DrawTM30_1() {
        float radius;
        if(this.width > this.height)radius=this.height/2;
        else radius=this.width/2;

        Paint mPaint=new Paint();
        // Width and height are equal, so radius is 512·Size and the scaled background covers the
        // whole square from y = 0.
        Bitmap bmp = ImageZoom(BitmapFactory.decodeResource(this.getResources(), R.drawable.color_vector_background),2.0f*radius,2.0f*radius);
        myCanvas.drawBitmap(bmp, 0, (float) this.center.getPointY()-radius, mPaint);

        DrawLine();
        DrawHexadecagon(this.referencePoint,Color.BLACK, Paint.Style.STROKE,false);
        DrawHexadecagon(this.sourcePoint,Color.RED, Paint.Style.STROKE,false);
        // Reads indexes 0 to 15, so each list needs at least 16 points. Each arrow runs from a
        // reference point to the source point with the same index.
        for(int i=0;i<16;i++) {
            drawAL(Color.GREEN,
                    Zoom(this.referencePoint.get(i).getPointX(), (float) this.center.getPointX()),
                    Zoom(this.referencePoint.get(i).getPointY(), (float) this.center.getPointY()),
                    Zoom(this.sourcePoint.get(i).getPointX(), (float) this.center.getPointX()),
                    Zoom(this.sourcePoint.get(i).getPointY(), (float) this.center.getPointY()));
        }

        DrawText(radius);
        DrawRgfText(radius);
    }

    private void DrawText(float radius){
        Paint source=new Paint();
        Paint reference=new Paint();
        source.setTextSize(45f*this.Size);
        reference.setTextSize(45f*this.Size);
        // Type 0 labels both colours; Type 1 writes only the white reference line.
        switch (this.Type) {
            case 0 :
                source.setColor(Color.RED);
                reference.setColor(Color.BLACK);
                // For Size 1 the legend x is 512 + 170.7 + 10 ≈ 692.7, with the source line near y
                // 906 and the reference line near y 967.
                myCanvas.drawText("- Test Source", (float) this.center.getPointX()+radius/3+this.Size*10,(float) this.center.getPointY()+radius/3*2+this.Size*10+radius/3/4,source);
                break;
            case 1 :
                reference.setColor(Color.WHITE);
                break;
        }

        myCanvas.drawText("- Reference", (float) this.center.getPointX()+radius/3+this.Size*10,(float) this.center.getPointY()+radius/3*2+radius/3/3*2,reference);

    }

    private void DrawRgfText(float radius){
        Paint RfRg=new Paint();
        RfRg.setColor(Color.YELLOW);
        RfRg.setTextSize(45f*this.Size);
        // For Size 1, Rf lands near y 160.7 and Rg near y 92.4, so Rg is printed above Rf at the
        // top right.
        myCanvas.drawText("Rf: "+this.Rf,(float) this.center.getPointX()+radius/3*2+this.Size*10,(float) this.center.getPointY()-radius+radius/3-this.Size*10,RfRg);
        myCanvas.drawText("Rg: "+this.Rg,(float) this.center.getPointX()+radius/3*2+this.Size*10,(float) this.center.getPointY()-radius+radius/5-this.Size*10,RfRg);

    }

    private void DrawLine(){

        Paint mPaint=new Paint();
        // Seven offsets from -3 to 3, width/6 apart. At ±3 the offset is width/2, so the outer
        // lines lie on the square's edges.
        for(int i=-3;i<4;i++){
            Path mPath1 = new Path();
            mPaint.setColor(Color.GRAY);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setAntiAlias(true);
            float x=((float) this.center.getPointX())+ i*this.width/6;
            float y=((float) this.center.getPointY())+ i*this.width/6;
            mPath1.moveTo(0, y);
            mPath1.lineTo(((float) this.center.getPointX())*2, y);
            mPath1.close();
            myCanvas.drawPath(mPath1, mPaint);

            mPath1.moveTo(x,((float) this.center.getPointY()+this.width/2));
            mPath1.lineTo(x,((float) this.center.getPointY()-this.width/2));
            mPath1.close();
            myCanvas.drawPath(mPath1, mPaint);

        }
    }

    private void DrawHexadecagon(ArrayList<PointF> points,int color,Paint.Style style,Boolean mask) {

        Path mPath = new Path();
        Paint mPaint = new Paint();
        Resources res = getResources();
        float radius;

        if(this.width > this.height){
            radius=this.height/2;
        }else{
            radius=this.width/2;
        }

        mPaint.setColor(color);
        mPaint.setStyle(style);
        mPaint.setStrokeWidth(5f*this.Size);
        mPaint.setAntiAlias(true);

        // The path starts at the first point and the loop visits it again, so the list must not be
        // empty. close() then joins the last point back to the first.
        mPath.moveTo(Zoom(points.get(0).getPointX(),(float) this.center.getPointX()),Zoom(points.get(0).getPointY(),(float) this.center.getPointY()));
        for (PointF point : points) {
            mPath.lineTo(Zoom(point.getPointX(),(float) this.center.getPointX()),Zoom(point.getPointY(),(float) this.center.getPointY()));
        }
        mPath.close();
        // The polygon must be painted before the bitmap: with SRC_IN the bitmap is kept only where
        // the destination already has pixels, so the texture shows through the polygon. Both go
        // on a layer of their own, so a background already on the canvas is no such pixel.
        if(mask){
            Bitmap bmp = ImageZoom(BitmapFactory.decodeResource(res, R.drawable.color_vector_masked_background),2.0f*radius,2.0f*radius);
            int layer = myCanvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            myCanvas.drawPath(mPath, mPaint);

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            myCanvas.drawBitmap(bmp, 0, (float) this.center.getPointY()-radius, mPaint);
            myCanvas.restoreToCount(layer);
        }else{
            myCanvas.drawPath(mPath, mPaint);
        }

    }
    public void drawAL(int color, float sx, float sy , float ex, float ey){
        Paint mPaint=new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(3f*this.Size);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        double H=8f*this.Size; // 箭头高度
        double L=3.5*this.Size; // 底边的一半
        int x3 = 0;
        int y3 = 0;
        int x4 = 0;
        int y4 = 0;
        double  awrad=Math.atan(L/H); //箭头角度
        double  arraow_len = Math.sqrt(L*L+H*H); //箭头的长度
        // The shaft vector is rotated by plus and minus the half-angle and rescaled to the side
        // length. Subtracting each result from the tip gives the two base corners; for Size 1 that
        // angle is about 0.412 rad and the side about 8.73 pixels.
        double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraow_len);
        double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraow_len);
        double x_3 = ex - arrXY_1[0]; // (x3,y3)是第一端点
        double y_3 = ey - arrXY_1[1];
        double x_4 = ex - arrXY_2[0]; // (x4,y4)是第二端点
        double y_4 = ey - arrXY_2[1];
        // Corners are truncated to whole pixels. A zero-length arrow makes rotateVec divide 0 by
        // 0, and intValue turns the NaN into 0, putting both corners at (0, 0).
        Double X3 = new Double(x_3);
        x3 = X3.intValue();
        Double Y3 = new Double(y_3);
        y3 = Y3.intValue();
        Double X4 = new Double(x_4);
        x4 = X4.intValue();
        Double Y4 = new Double(y_4);
        y4 = Y4.intValue();

        // 画线
        myCanvas.drawLine(sx,sy, ex, ey, mPaint);
        Path triangle = new Path();
        triangle.moveTo(ex, ey);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close();
        myCanvas.drawPath(triangle, mPaint);
    }

    public double[] rotateVec(float px, float py, double ang, boolean isChLen, double newLen) {
        double[] mathstr = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        // Standard 2D rotation by ang. The array is filled only when isChLen is true; otherwise
        // both entries stay 0.
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }

    private float Zoom(double dPoint,float centerXY){
        // Both axes use width/3 per unit: with Size 1, a coordinate of 1.0 lands 341.3 pixels from
        // the centre.
        float fPoint=(float)dPoint*width/3+centerXY;
        return fPoint;
    }

    /**
     * No drawing method reads or writes chart; only this getter and setChart touch it.
     */
    public Bitmap getChart() {
        return chart;
    }

    public void setChart(Bitmap chart) {
        this.chart = chart;
    }

    private Bitmap ImageZoom(Bitmap image, float sWidth, float sHeight){
        // 获取图片大小
        int bmpWidth = image.getWidth();
        int bmpHeight = image.getHeight();
        // 缩放比例
        float scaleWidth = sWidth/bmpWidth;
        // Separate factors stretch the image to exactly sWidth by sHeight; for example, a
        // 512-pixel square scaled to 1024 uses a factor of 2 on both axes. With filtering off, the
        // pixels are not smoothed.
        float scaleHeight = sHeight/bmpHeight;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 设置图片的缩放比例
        matrix.postScale(scaleWidth, scaleHeight);
        // 生成新的图片
        Bitmap bimap = Bitmap.createBitmap(image, 0, 0, bmpWidth,bmpHeight, matrix, false);
        return bimap;
    }
}
