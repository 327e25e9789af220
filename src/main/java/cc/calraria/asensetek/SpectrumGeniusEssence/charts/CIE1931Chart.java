package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;

public class CIE1931Chart extends CIEChart {
    public CIE1931Chart(int width, int height, ChartDataSource dataSource, Bitmap backgroundBitmap) {
        super(width, height, dataSource, backgroundBitmap);
    }

    /**
     * Maps chromaticity to fractions of the bitmap so it lines up with the background image, e.g.
     * (0.3, 0.3) lands at 0.4035 width, 0.6155 height.
     */
    @Override
    protected PointF canvasPointForDataPoint(PointF pt) {
        PointF o = new PointF(0.1140f, 0.9050f);
        PointF s = new PointF(.9650f, -.9650f);
        return new PointF((o.x + pt.x*s.x)*width, (o.y + pt.y*s.y)*height);
    }
}
