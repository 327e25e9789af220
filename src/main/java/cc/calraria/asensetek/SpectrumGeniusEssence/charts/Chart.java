/*
 * Base for charts that render to a bitmap. It copies the data source's values into mDataCache
 * through numberOfDataPoints and valueAtIndex, both at construction and on each reloadData call,
 * and subclasses draw from that cache. The canvas size helpers measure from mCanvasOrigin, which
 * the base never sets.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import cc.calraria.asensetek.SpectrumGeniusEssence.SpectrumGeniusApplication;

import java.util.ArrayList;

public abstract class Chart
{
    public int width;
    public int height;
    public int textColor = Color.argb(0xff, 0xff, 0xff, 0xff);
    
    protected ChartDataSource mDataSource;
    protected ArrayList<Double> mDataCache;
    
    protected PointF mCanvasOrigin;
    
    public static int pixelsFromDp(int dp)
    {
        final float scale = SpectrumGeniusApplication.getAppContext().getResources().getDisplayMetrics().density;
	// Adding 0.5 before truncating rounds to nearest: 15 dp at density 2.625 gives 39.875, stored
	// as 39.
	return (int) (dp * scale + 0.5f);
    }
    
    protected void reloadCache()
    {
        // A fresh list each time, so a reload replaces the old values rather than appending to
        // them.
        mDataCache = new ArrayList<>();
        
        int count = mDataSource.numberOfDataPoints(this);
        
        for (int i = 0; i < count; i++)
        {
            mDataCache.add(mDataSource.valueAtIndex(this, i));
        }
    }
    
    protected Rect getCanvasRectangle()
    {
        Rect canvasRect = new Rect((int)mCanvasOrigin.x,
        			   (int)mCanvasOrigin.y,
                        		   (int)(mCanvasOrigin.x + getCanvasWidth()),
                        		   (int)(mCanvasOrigin.y + getCanvasHeight()));
        
        return canvasRect;
    }
    protected double getCanvasWidth()
    {
        return width - mCanvasOrigin.x;
    }
    
    protected double getCanvasHeight()
    {
        return height - mCanvasOrigin.y;
    }
    
    public Chart(int w, int h, ChartDataSource dataSource)
    {
        width = w;
        height = h;
        textColor = Color.BLACK;
        
        mDataSource = dataSource;
        
        // Runs before any subclass constructor body, so the source is queried while subclass
        // fields still hold their defaults.
        reloadData();
    }
    
    public void reloadData()
    {
        reloadCache();
    }
        
    public abstract Bitmap draw();
}
