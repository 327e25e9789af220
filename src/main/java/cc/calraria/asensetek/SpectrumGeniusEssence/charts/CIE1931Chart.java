package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import android.graphics.Bitmap;

public class CIE1931Chart extends CIEChart {
    public CIE1931Chart(int width, int height, ChartDataSource dataSource, Bitmap backgroundBitmap) {
        super(width, height, dataSource, backgroundBitmap);
    }

    /**
     * Maps chromaticity to fractions of the centred square the background image fills, so it lines
     * up with that image, e.g. (0.3, 0.3) lands at 0.4035, 0.6155 of the square.
     */
    @Override
    protected PointF canvasPointForDataPoint(PointF pt) {
        PointF o = new PointF(0.1140f, 0.9050f);
        PointF s = new PointF(.9650f, -.9650f);
        int dim = Math.min(width, height);
        return new PointF((width - dim)/2 + (o.x + pt.x*s.x)*dim, (height - dim)/2 + (o.y + pt.y*s.y)*dim);
    }
}
