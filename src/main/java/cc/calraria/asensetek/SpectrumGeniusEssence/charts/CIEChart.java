/*
 * Renders a chromaticity chart as a bitmap. A supplied background image is scaled into the largest
 * centered square. Cached (x, y) value pairs are then mapped onto the canvas through the
 * subclass's canvasPointForDataPoint and drawn as circles, with a CCT text label near the top
 * right. draw layers these steps in a fixed order so later marks cover earlier ones: gray circles
 * for every pair, then the label, then yellow circles over the pairs that special group 0 of the
 * data source does not list. Pair k occupies cache slots 2k and 2k + 1.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

public abstract class CIEChart extends Chart
{
    public float   dataPointRadius;
    public int     dataPointColor;
    public int     labelTextSize;
    public float   dataCCT;
    private final String cctStringFormat    = "CCT = %dK";
    private Bitmap mBackgroundBitmap;
    public CIEChart(int w, int h, ChartDataSource dataSource, Bitmap bitmap)
    {
        super(w, h, dataSource);
        // Integer division, so w = 1000 gives radius 5 and any width under 200 gives 0.
        dataPointRadius = w / 200;
        dataPointColor  = Color.YELLOW;
        mBackgroundBitmap = bitmap;
        // w = 1000 gives a text size of 50.
        labelTextSize   = w / 20;
        dataCCT         = 0;
    }
    
    /**
     * Maps a data-space pair to canvas pixels; each circle position in this class comes from it.
     */
    protected abstract PointF canvasPointForDataPoint(PointF pt);
    
    /**
     * Reads pairs straight from the data source rather than from mDataCache, stepping by two and
     * also reading index i + 1, so the source is expected to report an even count.
     */
    public ArrayList<PointF> getTargetPoints()
    {
        ArrayList<PointF> targetPoints = new ArrayList<>();
        for(int i = 0; i < mDataSource.numberOfDataPoints(this);i += 2) {
	    targetPoints.add(new PointF(mDataSource.valueAtIndex(this, i), mDataSource.valueAtIndex(this, i + 1)));
	}
	
	return targetPoints;
    }
    @Override
    public Bitmap draw()
    {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        
        canvas.drawColor(Color.BLACK);
        
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        
        // Largest centered square: an 800 x 600 chart gives dim 600, l 100, t 0, r 700, b 600, so
        // the background keeps a square shape.
        int dim = Math.min(width, height);
        int l = (width - dim) / 2;
        int t = (height - dim) / 2;
        int r = l + dim;
        int b = t + dim;

        // A null source rectangle draws the whole bitmap, scaled into the destination square.
        canvas.drawBitmap(mBackgroundBitmap, null, new Rect(l, t, r, b), p);
        
        drawDataPoints(canvas);
        
        drawCCTLabel(canvas);
        
        // Drawn last so the yellow markers sit on top of the gray ones drawn at the same positions
        // and size.
        drawChoosePoint(canvas);
	
	return bmp;
    }
    
    /**
     * Indexes in special group 0 count pairs (i / 2), not cache slots. Listed pairs stay gray;
     * every other pair gets a yellow disc with a one-pixel black ring.
     */
    private void drawChoosePoint(Canvas canvas) 
    {
        float radius = 2 * dataPointRadius;
        @SuppressWarnings({ "unchecked", "rawtypes" })
	ArrayList<Integer> filteredSet = ((TwoDimentionalChartDataSource) mDataSource).indexesForSpecialGroup(this, 0);
	Paint p = new Paint();
	
        // The loop reads slot i + 1, so an odd cache size fails on the last step.
        for (int i = 0; i < mDataCache.size(); i+=2)
        {
            PointF dataPoint = new PointF(mDataCache.get(i), mDataCache.get(i + 1));
            PointF cPoint = canvasPointForDataPoint(dataPoint);
            
            p.setStyle(Paint.Style.FILL);
            if (filteredSet.contains(i / 2) != true)
            {
        	p.setColor(Color.YELLOW);
        	canvas.drawCircle((float)cPoint.x, (float)cPoint.y, radius, p);
        	
        	p.setStyle(Paint.Style.STROKE);
        	p.setStrokeWidth(1);
        	p.setColor(Color.BLACK);
        	
        	canvas.drawCircle((float)cPoint.x, (float)cPoint.y, radius, p);
            }
        }
	
    }
    /**
     * Draws every cached pair as a dark gray disc with a black outline, at twice dataPointRadius.
     */
    private void drawDataPoints(Canvas canvas)
    {
        float radius = 2 * dataPointRadius;
	((TwoDimentionalChartDataSource) mDataSource).indexesForSpecialGroup(this, 0);
	Paint p = new Paint();
	
        for (int i = 0; i < mDataCache.size(); i+=2)
        {
            PointF dataPoint = new PointF(mDataCache.get(i), mDataCache.get(i + 1));
            
            PointF cPoint = canvasPointForDataPoint(dataPoint);
	    
	    p.setStyle(Paint.Style.FILL);
            p.setColor(Color.DKGRAY);
    	    canvas.drawCircle((float)cPoint.x, (float)cPoint.y, radius, p);
    	        
    	    p.setStyle(Paint.Style.STROKE);
    	    p.setStrokeWidth(1);
    	    p.setColor(Color.BLACK);
	    
    	    canvas.drawCircle((float)cPoint.x, (float)cPoint.y, radius, p);
        }
	
    }
    private void drawCCTLabel(Canvas canvas)
    {
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        textPaint.setColor(dataPointColor);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(labelTextSize);
        
        // dataCCT is truncated, not rounded: 6499.9 prints as CCT = 6499K.
        String cctString = String.format(cctStringFormat, (int)dataCCT);
        			
	// The centered text is placed half a text size per character in from the right edge: with size
	// 50, the 11-character CCT = 6500K is centered 275 pixels from the right, with its baseline 45
	// pixels from the top.
	Point rePoint = new Point(width - (cctString.length() * (labelTextSize / 2)), labelTextSize - 5);
        canvas.drawText(cctString, rePoint.x, rePoint.y, textPaint);
	
    }
    
    private void drawFocusPoints(Canvas canvas)
    {
        float radius = 3 * dataPointRadius;
        @SuppressWarnings({ "unchecked", "rawtypes" })
	ArrayList<Integer> filteredSet = ((TwoDimentionalChartDataSource) mDataSource).indexesForSpecialGroup(this, 1);
	
	Paint p = new Paint();
	
        if (filteredSet.size() > 0)
        {
            int index = filteredSet.get(0);
            PointF dataPoint = new PointF(mDataCache.get(index), mDataCache.get(index + 1));
            PointF cPoint = canvasPointForDataPoint(dataPoint);
	    
	    if (mDataCache.size() == 2)
	    {
		p.setColor(Color.BLACK);
	    }
	    else
	    {
		p.setColor(Color.BLUE);
	    }
	    canvas.drawCircle((float)cPoint.x, (float)cPoint.y, radius, p);
        }
    }

}
