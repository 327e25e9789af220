package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;

public class CIE1976Chart extends CIEChart {
    public CIE1976Chart(int width, int height, ChartDataSource dataSource, Bitmap backgroundBitmap) {
        super(width, height, dataSource, backgroundBitmap);
    }

    @Override
    protected PointF canvasPointForDataPoint(PointF pt) {
        // Same origin as the 1931 chart with a larger scale, in fractions of the centred square the
        // background fills, e.g. (0.2, 0.5) lands at 0.377, 0.2485 of the square. The image and
        // these numbers must change together.
        PointF o = new PointF(0.1140f, 0.9050f); //origin compare to background image
        PointF s = new PointF(1.3150f, -1.3130f); //scaling compare to background image
        int dim = Math.min(width, height);
        return new PointF((width - dim)/2 + (o.x + pt.x*s.x)*dim, (height - dim)/2 + (o.y + pt.y*s.y)*dim);
    }
}
