/*
 * Splits a flat array of at least 66 doubles, read as x,y pairs, into 16 reference points from
 * values 0 to 31, 16 source points from values 32 to 63, and one Rfgs pair from values 64 and 65.
 * The getters return the internal lists themselves, so changes a caller makes to them show up in
 * this object.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.charts;

import java.util.ArrayList;

public class TM30Data {

    private ArrayList<PointF> ReferencePoint = new ArrayList<>();
    private ArrayList<PointF> SourcePoint = new ArrayList<>();
    private PointF Rfgs = new PointF();
    public TM30Data(double[] result)
    {

        for(int i = 0; i < 64; i+=2) {
            PointF point = new PointF();
            if(i<32){
                point.setPoint(result[i], result[i+1]);
                ReferencePoint.add(point);
            }else{
                point.setPoint(result[i], result[i+1]);
                SourcePoint.add(point);
            }
        }
        Rfgs.setPoint(result[64],result[65]);
    }

    public ArrayList<PointF> getReferencePoint() {
        return ReferencePoint;
    }

    public PointF getRfgs() {
        return Rfgs;
    }

    public ArrayList<PointF> getSourcePoint() {
        return SourcePoint;
    }

    @Override
    public String toString() {
        return "TM30Data{" +
                "ReferencePoint=" + ReferencePoint +
                ", SourcePoint=" + SourcePoint +
                ", Rfgs=" + Rfgs +
                '}';
    }
}
