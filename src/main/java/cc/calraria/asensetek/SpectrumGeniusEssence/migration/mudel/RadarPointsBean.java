/*
 * Holds sixteen double values, Ra and R1 through R15, each with a plain getter/setter pair and no
 * checks, so every one reads 0.0 until it is set. DataPointsBean keeps a list of these beans, and
 * toString lists all sixteen in field order.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.migration.mudel;

public class RadarPointsBean {


  /**
   * The fields keep their capitalised names, which the accessor names repeat after get or set; for
   * example, R10 pairs with getR10 and setR10.
   */
  private double Ra;
  private double R1;
  private double R2;
  private double R3;
  private double R4;
  private double R5;
  private double R6;
  private double R7;
  private double R8;
  private double R9;
  private double R10;
  private double R11;
  private double R12;
  private double R13;
  private double R14;
  private double R15;

  public double getRa() {
    return Ra;
  }

  /**
   * Setters overwrite without range checks, so any double, including NaN or a negative, is kept as
   * given.
   */
  public void setRa(double Ra) {
    this.Ra = Ra;
  }

  public double getR1() {
    return R1;
  }

  public void setR1(double R1) {
    this.R1 = R1;
  }

  public double getR2() {
    return R2;
  }

  public void setR2(double R2) {
    this.R2 = R2;
  }

  public double getR3() {
    return R3;
  }

  public void setR3(double R3) {
    this.R3 = R3;
  }

  public double getR4() {
    return R4;
  }

  public void setR4(double R4) {
    this.R4 = R4;
  }

  public double getR5() {
    return R5;
  }

  public void setR5(double R5) {
    this.R5 = R5;
  }

  public double getR6() {
    return R6;
  }

  public void setR6(double R6) {
    this.R6 = R6;
  }

  public double getR7() {
    return R7;
  }

  public void setR7(double R7) {
    this.R7 = R7;
  }

  public double getR8() {
    return R8;
  }

  public void setR8(double R8) {
    this.R8 = R8;
  }

  public double getR9() {
    return R9;
  }

  public void setR9(double R9) {
    this.R9 = R9;
  }

  public double getR10() {
    return R10;
  }

  public void setR10(double R10) {
    this.R10 = R10;
  }

  public double getR11() {
    return R11;
  }

  public void setR11(double R11) {
    this.R11 = R11;
  }

  public double getR12() {
    return R12;
  }

  public void setR12(double R12) {
    this.R12 = R12;
  }

  public double getR13() {
    return R13;
  }

  public void setR13(double R13) {
    this.R13 = R13;
  }

  public double getR14() {
    return R14;
  }

  public void setR14(double R14) {
    this.R14 = R14;
  }

  public double getR15() {
    return R15;
  }

  public void setR15(double R15) {
    this.R15 = R15;
  }

  /**
   * Prints every value as name=value in declaration order, with no quotes since all are numbers;
   * an unset bean gives RadarPointsBean{Ra=0.0, R1=0.0, ...}.
   */
  @Override
  public String toString() {
    return "RadarPointsBean{" +
        "Ra=" + Ra +
        ", R1=" + R1 +
        ", R2=" + R2 +
        ", R3=" + R3 +
        ", R4=" + R4 +
        ", R5=" + R5 +
        ", R6=" + R6 +
        ", R7=" + R7 +
        ", R8=" + R8 +
        ", R9=" + R9 +
        ", R10=" + R10 +
        ", R11=" + R11 +
        ", R12=" + R12 +
        ", R13=" + R13 +
        ", R14=" + R14 +
        ", R15=" + R15 +
        '}';
  }
}
