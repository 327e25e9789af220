package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;

public class CIE1976Chart extends CIEChart {
    public CIE1976Chart(int width, int height, ChartDataSource dataSource, Bitmap backgroundBitmap) {
        super(width, height, dataSource, backgroundBitmap);
    }

    @Override
    protected PointF canvasPointForDataPoint(PointF pt) {
        // Same origin as the 1931 chart with a larger scale, e.g. (0.2, 0.5) lands at 0.377 width,
        // 0.2485 height. The image and these numbers must change together.
        PointF o = new PointF(0.1140f, 0.9050f); //origin compare to background image
        PointF s = new PointF(1.3150f, -1.3130f); //scaling compare to background image
        return new PointF((o.x + pt.x*s.x)*width, (o.y + pt.y*s.y)*height);
    }
}
