/*
 * Holds the results of one measurement within a record: CIE 1931 and CIE 1976 point beans, a
 * WaveLengthInfoBean, lists of SpectrumPointsBean and RadarPointsBean entries, and scalar readings
 * such as lux, footCandle, CRI, flicker values and a timestamp. Each field has a plain
 * getter/setter pair with no checks, so unset values stay null, 0 or 0.0. Unlike the other beans
 * shown, it overrides no toString, which is why lists of it print as default object text.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.migration.mudel;

import java.util.List;

public class DataPointsBean {

  /**
   * A null point is stored and returned as is; nothing here builds a default object.
   */
  private Cie1931PointBean cie1931Point;
  private double footCandle;
  private double purity;
  private double cqs;
  private double spectrumPeak;
  /**
   * integrationTime, rawPeak and subbackground are int, so a double reading must be cast before it
   * is set and loses its fraction.
   */
  private int integrationTime;
  private int rawPeak;
  /**
   * lux and footCandle are stored separately; neither setter derives the other, so both must be
   * set for both to be filled.
   */
  private double lux;
  private int subbackground;
  /**
   * The enviorment names are used as they stand. These fields are separate from temperature below
   * and from ASTxtBean's temperature and humidity, and nothing copies values between them.
   */
  private double enviorment_humidity;
  private double enviorment_temperature;
  private double re;
  private double duv;
  private double spratio;
  private double cri;
  private double ppfd;
  /**
   * A double set through a double parameter, unlike ASTxtBean's temperature setter, so fractions
   * are kept: 24.6 stays 24.6.
   */
  private double temperature;
  private double tlciQa;
  private double gai;
  private long timestamp;
  private WaveLengthInfoBean waveLengthInfo;
  private Cie1976PointBean cie1976Point;
  /**
   * Both lists are stored and returned by reference without copying and stay null until set, so
   * callers should check before iterating.
   */
  private List<SpectrumPointsBean> spectrumPoints;
  private List<RadarPointsBean> radarPoints;

  /**
   * The three flicker values are ordinary doubles like the rest and read 0.0 until a setter
   * assigns them.
   */
  private double flickerPercent;
  private double flickerIndex;
  private double flickerFrequency;

  /**
   * Accessor order differs from field order, which has no effect on behaviour.
   */
  public double getCri() {
    return cri;
  }

  public void setCri(double cri) {
    this.cri = cri;
  }

  public Cie1931PointBean getCie1931Point() {
    return cie1931Point;
  }

  public void setCie1931Point(Cie1931PointBean cie1931Point) {
    this.cie1931Point = cie1931Point;
  }

  public Cie1976PointBean getCie1976Point() {
    return cie1976Point;
  }

  public void setCie1976Point(Cie1976PointBean cie1976Point) {
    this.cie1976Point = cie1976Point;
  }

  public WaveLengthInfoBean getWaveLengthInfo() {
    return waveLengthInfo;
  }

  public void setWaveLengthInfo(WaveLengthInfoBean waveLengthInfo) {
    this.waveLengthInfo = waveLengthInfo;
  }

  public double getTemperature() {
    return temperature;
  }

  public void setTemperature(double temperature) {
    this.temperature = temperature;
  }

  public double getLux() {
    return lux;
  }

  public void setLux(double lux) {
    this.lux = lux;
  }

  public double getFootCandle() {
    return footCandle;
  }

  public void setFootCandle(double footCandle) {
    this.footCandle = footCandle;
  }

  public double getPurity() {
    return purity;
  }

  public void setPurity(double purity) {
    this.purity = purity;
  }

  public double getCqs() {
    return cqs;
  }

  public void setCqs(double cqs) {
    this.cqs = cqs;
  }

  public double getSpectrumPeak() {
    return spectrumPeak;
  }

  public void setSpectrumPeak(double spectrumPeak) {
    this.spectrumPeak = spectrumPeak;
  }

  public int getIntegrationTime() {
    return integrationTime;
  }

  public void setIntegrationTime(int integrationTime) {
    this.integrationTime = integrationTime;
  }

  public int getRawPeak() {
    return rawPeak;
  }

  public void setRawPeak(int rawPeak) {
    this.rawPeak = rawPeak;
  }

  public int getSubbackground() {
    return subbackground;
  }

  public void setSubbackground(int subbackground) {
    this.subbackground = subbackground;
  }

  public double getRe() {
    return re;
  }

  public void setRe(double re) {
    this.re = re;
  }

  public double getDuv() {
    return duv;
  }

  public void setDuv(double duv) {
    this.duv = duv;
  }

  public double getSpratio() {
    return spratio;
  }

  public void setSpratio(double spratio) {
    this.spratio = spratio;
  }

  public double getPpfd() {
    return ppfd;
  }

  public void setPpfd(double ppfd) {
    this.ppfd = ppfd;
  }

  public double getTlciQa() {
    return tlciQa;
  }

  public void setTlciQa(double tlciQa) {
    this.tlciQa = tlciQa;
  }

  public double getGai() {
    return gai;
  }

  public void setGai(double gai) {
    this.gai = gai;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public double getEnviorment_temperature() {
    return enviorment_temperature;
  }

  public void setEnviorment_temperature(double enviorment_temperature) {
    this.enviorment_temperature = enviorment_temperature;
  }

  public double getEnviorment_humidity() {
    return enviorment_humidity;
  }

  public void setEnviorment_humidity(double enviorment_humidity) {
    this.enviorment_humidity = enviorment_humidity;
  }

  public double getFlickerPercent() {
    return flickerPercent;
  }

  public void setFlickerPercent(double flickerPercent) {
    this.flickerPercent = flickerPercent;
  }

  public double getFlickerIndex() {
    return flickerIndex;
  }

  public void setFlickerIndex(double flickerIndex) {
    this.flickerIndex = flickerIndex;
  }

  public double getFlickerFrequency() {
    return flickerFrequency;
  }

  public void setFlickerFrequency(double flickerFrequency) {
    this.flickerFrequency = flickerFrequency;
  }

  public List<SpectrumPointsBean> getSpectrumPoints() {
    return spectrumPoints;
  }

  public void setSpectrumPoints(List<SpectrumPointsBean> spectrumPoints) {
    this.spectrumPoints = spectrumPoints;
  }

  public List<RadarPointsBean> getRadarPoints() {
    return radarPoints;
  }

  public void setRadarPoints(List<RadarPointsBean> radarPoints) {
    this.radarPoints = radarPoints;
  }
}
