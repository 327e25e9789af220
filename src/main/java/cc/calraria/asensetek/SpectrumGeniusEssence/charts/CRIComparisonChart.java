/*
 * Draws a two-sided horizontal bar chart comparing two sets of values on a black bitmap. The
 * cache's first half belongs to group 0 and its second half to group 1, as the data source's
 * groupOfDataPointIndex reports. Each value's row is its position within its half.
 * canvasPointForDataPoint maps (row, value) to pixels: group 0's bars grow leftward from the
 * middle and group 1's grow rightward, with value 1 as full length. draw paints the dashed grid
 * and axis numbers first, then the colored bars, then each value times 100 beyond the outer end of
 * its row.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

public class CRIComparisonChart extends Chart
{
    /**
     * One color per row index, and rows come from half the cache size, so each group can have at
     * most 15 values.
     */
    public int[] barColors = { Color.argb(0xff, 0xc3, 0x9d, 0x8d), Color.argb(0xff, 0xbf, 0x7f, 0x4d), 
    	                          Color.argb(0xff, 0xa7, 0xa0, 0x46), Color.argb(0xff, 0x34, 0x7b, 0x7b),
    	                          Color.argb(0xff, 0x32, 0x8c, 0xb0), Color.argb(0xff, 0x40, 0xae, 0xac),
    	                          Color.argb(0xff, 0x85, 0x8c, 0xbd), Color.argb(0xff, 0xac, 0x93, 0xbf),
    	                          Color.argb(0xff, 0xd9, 0x2b, 0x28), Color.argb(0xff, 0xdd, 0xda, 0x50), 
    	                          Color.argb(0xff, 0x38, 0x79, 0x43), Color.argb(0xff, 0x2c, 0x32, 0x5b),
    	                          Color.argb(0xff, 0xf1, 0xe6, 0xf1), Color.argb(0xff, 0x34, 0x64, 0x39),
    	                          Color.argb(0xff, 0xea, 0xb8, 0x92) };

    /**
     * Declared here as well as in Chart, so this field hides the base one, and the drawing code
     * here reads this one.
     */
    public int   textColor;
    public int   firstTextColor;
    public int   secondTextColor;
    
    public int labelTextSize;
    public float dataBarWidth;
    public int dataGroup;
    
    public CRIComparisonChart(int w, int h, ChartDataSource dataSource)
    {
        super(w, h, dataSource);
        // Left and top margins in pixels; the canvas width and height subtract these plus fixed
        // right and bottom padding.
        mCanvasOrigin = new PointF(100, 50);
        textColor = Color.WHITE;
        firstTextColor = Color.GREEN;
        secondTextColor = Color.WHITE;
        labelTextSize = 30;
        dataBarWidth = 30;
    }
    
    @Override
    public Bitmap draw()
    {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        
        canvas.drawColor(Color.BLACK);
        
        drawGrid(canvas);
        
        drawDataBar(canvas);
        
        drawLabels(canvas);
        
	
	return bmp;
    }
    protected double getCanvasWidth()
    {
        // With width 1000 and origin x 100 this is 885.
        return width - mCanvasOrigin.x - 15;
    }
    
    protected double getCanvasHeight()
    {
        // With height 600 and origin y 50 this is 545.
        return height - mCanvasOrigin.y - 5;
    }
    
    /**
     * dataPoint.x is the row and dataPoint.y the value, normally 0 to 1. Take width 1000, height
     * 600 and 15 values per group. Group 0 puts value 0 at x 474 and value 1 at x 120; group 1
     * puts value 0 at x 562.5 and value 1 at x 916.5, leaving a central gap. Rows start at y 93.3
     * and are 545 / 15 * 0.8, about 29.1 pixels apart. The row count uses integer division of the
     * cache size.
     */
    private PointF canvasPointForDataPoint(int group, PointF dataPoint)
    {
    	PointF p;
    	if (group == 0)
    	{
    		p = new PointF(mCanvasOrigin.x
    					   + 20 //Shift to the right a bit
    	        			 + getCanvasWidth()
    	        			 * 0.4
    	        			 * (1 - dataPoint.y),
    	        			   ((mCanvasOrigin.y/1.5) + 60) + dataPoint.x * ((getCanvasHeight() / (mDataCache.size() / 2)) * .8)) ;
    	}
    	else 
    	{
    		p = new PointF(mCanvasOrigin.x + 20 + ((getCanvasWidth() / 2)) + (dataPoint.y * .4 * getCanvasWidth()),
    		((mCanvasOrigin.y/1.5) + 60) + dataPoint.x * ((getCanvasHeight() / (mDataCache.size() / 2)) * .8));

    	}
    	
    	return p;
    }
    
    private void drawDataBar(Canvas canvas)
    {
	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    	p.setStyle(Paint.Style.STROKE);
    	p.setStrokeWidth(dataBarWidth);
    	
    	Path path = new Path();
    	
	int dataPointsSize = mDataCache.size();
	
        for (int i = 0; i < dataPointsSize; i+=1) 
        {
	    // Negative values get no bar, though drawLabels still prints them.
	    if (mDataCache.get(i) < 0) continue;
	        
            int group = mDataSource.groupOfDataPointIndex(i);
            
            // Turns the cache slot into a row within its group: with 30 values, slot 17 in group 1
            // is row 2.
            int index = i - ((dataPointsSize / 2) * group);
            
            p.setColor(barColors[index]);
            
            PointF startPoint = canvasPointForDataPoint(group, new PointF(index, 0));
            PointF endPoint   = canvasPointForDataPoint(group, new PointF(index, mDataCache.get(i).doubleValue()));
            
            path.moveTo((float)startPoint.x, (float)startPoint.y);
            path.lineTo((float)endPoint.x,   (float)endPoint.y);
                        
            // Each bar is its own path, drawn and then reset, so it keeps its own color; the
            // stroke width turns the line into a bar centered on its row.
            canvas.drawPath(path, p);
            path.reset();
        }
    }

    private void drawLabels(Canvas canvas)
    {
	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        p.setColor(textColor);
        p.setTextSize(labelTextSize);
        p.setTextAlign(Paint.Align.CENTER);
        
	int dataPointsSize = mDataCache.size();
	
        for (int i = 0; i < dataPointsSize; i+=1) 
        {
	    int group = mDataSource.groupOfDataPointIndex(i);
            
            int index = i - ((dataPointsSize / 2) * group);
            
            // Value 1 is the outer end of the row, so each number sits 30 pixels beyond the
            // full-length position, on the outward side.
            PointF point    = canvasPointForDataPoint(group, new PointF(index, 1));
            if (group == 0)
            {
        	  p.setColor(firstTextColor);
        	  // Values are printed as whole percentages: 0.934 prints 93.
        	  canvas.drawText(String.format("%d", Math.round(mDataCache.get(i) * 100)), (float)(point.x - 30),(float)(point.y + (labelTextSize / 3)), p);
            }
            else
            {
        	 
	    	p.setColor(secondTextColor);
        	canvas.drawText(String.format("%d", Math.round(mDataCache.get(i) * 100)), (float)(point.x + 30),(float)(point.y + (labelTextSize / 3)), p);
            }
        }
    }
    /**
     * Collects every grid line in one path and strokes it once at the end. Text is drawn
     * immediately, with the fill paint in textColor.
     */
    private void drawGrid(Canvas canvas)
    {
	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        p.setColor(textColor);
        p.setTextSize(labelTextSize);
        p.setTextAlign(Paint.Align.CENTER);
        
        Path path = new Path();
	
	int dataPointsSize = mDataCache.size();
	
        for (int i = 0; i < dataPointsSize; i+=1) 
        {
            int group = mDataSource.groupOfDataPointIndex(i);
            
            int index = i - ((dataPointsSize / 2) * group);
            
            PointF startPoint = canvasPointForDataPoint(group, new PointF(index, 0));
            PointF endPoint   = canvasPointForDataPoint(group, new PointF(index, 1));
            
            path.moveTo((float)startPoint.x, (float)startPoint.y);
            path.lineTo((float)endPoint.x, (float)endPoint.y);
            
            if (group == 0)
            {
	    	// Row names R1, R2 and so on appear only once, in the gap to the right of group 0's
	    	// zero point.
	    	canvas.drawText(String.format("R%d", index + 1), (float)(startPoint.x + 45),(float)(startPoint.y + (labelTextSize / 3)), p);
            }
            
        } 
	
	// Five value lines at 0, 0.25, 0.5, 0.75 and 1 run from row 0 to the last row on both sides,
	// labelled 0 to 100 below the last row's end.
	for (int i = 0; i < 5; i += 1) {
	    PointF startPoint = canvasPointForDataPoint(0, new PointF(0, 0.25 * i));
	    PointF endPoint = canvasPointForDataPoint(0, new PointF(dataPointsSize/2 - 1, 0.25 * i));
            
	    path.moveTo((float)startPoint.x, (float)startPoint.y);
	    path.lineTo((float)endPoint.x, (float)endPoint.y);
	    
	    canvas.drawText(String.format("%d", i * 25), (float)endPoint.x,(float)(endPoint.y + (labelTextSize / 2) + 30), p);
	    
	    startPoint = canvasPointForDataPoint(1, new PointF(0, 0.25 * i));
	    endPoint = canvasPointForDataPoint(1, new PointF(dataPointsSize/2 - 1, 0.25 * i));
	    
	    path.moveTo((float)startPoint.x, (float)startPoint.y);
	    path.lineTo((float)endPoint.x, (float)endPoint.y);
	    
	    canvas.drawText(String.format("%d", i * 25), (float)endPoint.x,(float)(endPoint.y + (labelTextSize / 2) + 30), p);
	}
	
        
    	//Draw the grid
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2);
        p.setColor(Color.parseColor("#FFDDDDDD"));
        // The stroke style and dash must be set after all text is drawn, since the same paint
        // serves both.
        p.setPathEffect(new DashPathEffect(new float[] { 2, 2, 2, 2 }, 0));
	
        canvas.drawPath(path, p);
    }
}
