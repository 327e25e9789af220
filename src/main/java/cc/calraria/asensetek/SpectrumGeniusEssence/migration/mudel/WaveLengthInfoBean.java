/*
 * Holds a wavelength pair for one data point: peak as an int and dominant as a double, with
 * getters, setters and a toString that prints both.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.migration.mudel;

public class WaveLengthInfoBean {


  private int peak;
  private double dominant;

  public int getPeak() {
    return peak;
  }

  public void setPeak(int peak) {
    this.peak = peak;
  }

  public double getDominant() {
    return dominant;
  }

  public void setDominant(double dominant) {
    this.dominant = dominant;
  }

  @Override
  public String toString() {
    return "WaveLengthInfoBean{" +
        "peak=" + peak +
        ", dominant=" + dominant +
        '}';
  }
}
