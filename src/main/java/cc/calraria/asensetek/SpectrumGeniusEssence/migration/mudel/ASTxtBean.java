/*
 * Holds one exported record as plain fields: product, file, device, software and firmware details,
 * measuring conditions, location and a list of DataPointsBean measurements. There is no logic
 * beyond getter/setter pairs and a toString, so every field keeps its Java default (null, 0, 0.0
 * or false) until a setter assigns it. Four numeric fields are stored as double but set through
 * int parameters. The string dump prints latitude and longitude quoted, like text.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.migration.mudel;

import java.util.List;

public class ASTxtBean {


  private String product_name;
  private String filename;
  private long timestamp;
  private String manufacturer;
  private String agent;
  private String device_name;
  private double temperature;
  private double humidity;
  private double distance;
  private double lampWarmingTime;
  private boolean withBackgroundLight;
  private String notes;
  private double latitude;
  private double longitude;
  /**
   * A single string with no parsing here; any structure inside it is left to whatever code reads
   * it.
   */
  private String selectedParams;
  private int activeEllipse;
  private int activeQuad;
  private boolean hasSavedImages;
  /**
   * Stored as free text; nothing in this class limits which values it may take.
   */
  private String measurement_type;
  private boolean autotime;
  private String os_version;
  private String sw_version;
  /**
   * Whole-number only on both the getter and the setter, unlike the double fields above.
   */
  private int battery;
  private String hw_version;
  private String fw_version;
  /**
   * The setter stores the list reference as passed and the getter returns that same reference, so
   * changes made through either end show up in this bean; it is null until set.
   */
  private List<DataPointsBean> data_points;

  public String getProduct_name() {
    return product_name;
  }

  public void setProduct_name(String product_name) {
    this.product_name = product_name;
  }

  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public String getAgent() {
    return agent;
  }

  public void setAgent(String agent) {
    this.agent = agent;
  }

  public String getDevice_name() {
    return device_name;
  }

  public void setDevice_name(String device_name) {
    this.device_name = device_name;
  }

  public double getTemperature() {
    return temperature;
  }

  /**
   * The int parameter is widened to double, so a value set here is always whole.
   * setTemperature(25) makes getTemperature() return 25.0, and a caller holding 24.6 must cast it,
   * which truncates to 24.
   */
  public void setTemperature(int temperature) {
    this.temperature = temperature;
  }

  public double getHumidity() {
    return humidity;
  }

  /**
   * Takes an int like setTemperature, so the stored humidity is a whole number, such as 60.0 for
   * 60.
   */
  public void setHumidity(int humidity) {
    this.humidity = humidity;
  }

  public double getDistance() {
    return distance;
  }

  /**
   * Distance is likewise set from an int and read back as a double; for example, 30 becomes 30.0.
   */
  public void setDistance(int distance) {
    this.distance = distance;
  }

  public double getLampWarmingTime() {
    return lampWarmingTime;
  }

  /**
   * Same int-to-double widening: a warming time of 5 is stored and returned as 5.0.
   */
  public void setLampWarmingTime(int lampWarmingTime) {
    this.lampWarmingTime = lampWarmingTime;
  }

  /**
   * Boolean getters use the is prefix, so this pairs with setWithBackgroundLight rather than a get
   * method.
   */
  public boolean isWithBackgroundLight() {
    return withBackgroundLight;
  }

  public void setWithBackgroundLight(boolean withBackgroundLight) {
    this.withBackgroundLight = withBackgroundLight;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public String getSelectedParams() {
    return selectedParams;
  }

  public void setSelectedParams(String selectedParams) {
    this.selectedParams = selectedParams;
  }

  public int getActiveEllipse() {
    return activeEllipse;
  }

  public void setActiveEllipse(int activeEllipse) {
    this.activeEllipse = activeEllipse;
  }

  public int getActiveQuad() {
    return activeQuad;
  }

  public void setActiveQuad(int activeQuad) {
    this.activeQuad = activeQuad;
  }

  public boolean isHasSavedImages() {
    return hasSavedImages;
  }

  public void setHasSavedImages(boolean hasSavedImages) {
    this.hasSavedImages = hasSavedImages;
  }

  public String getMeasurement_type() {
    return measurement_type;
  }

  public void setMeasurement_type(String measurement_type) {
    this.measurement_type = measurement_type;
  }

  public boolean isAutotime() {
    return autotime;
  }

  public void setAutotime(boolean autotime) {
    this.autotime = autotime;
  }

  public String getOs_version() {
    return os_version;
  }

  public void setOs_version(String os_version) {
    this.os_version = os_version;
  }

  public String getSw_version() {
    return sw_version;
  }

  public void setSw_version(String sw_version) {
    this.sw_version = sw_version;
  }

  public int getBattery() {
    return battery;
  }

  public void setBattery(int battery) {
    this.battery = battery;
  }

  public String getHw_version() {
    return hw_version;
  }

  public void setHw_version(String hw_version) {
    this.hw_version = hw_version;
  }

  public String getFw_version() {
    return fw_version;
  }

  public void setFw_version(String fw_version) {
    this.fw_version = fw_version;
  }

  public List<DataPointsBean> getData_points() {
    return data_points;
  }

  public void setData_points(List<DataPointsBean> data_points) {
    this.data_points = data_points;
  }

  /**
   * Builds a one-line dump of every field in declaration order. Latitude and longitude are wrapped
   * in single quotes like strings, e.g. latitude='25.03'. data_points goes through List.toString,
   * which calls each element's toString; DataPointsBean defines none, so each entry shows as its
   * class name and hash code.
   */
  @Override
  public String toString() {
    return "ASTxtBean{" +
        "product_name='" + product_name + '\'' +
        ", filename='" + filename + '\'' +
        ", timestamp=" + timestamp +
        ", manufacturer='" + manufacturer + '\'' +
        ", agent='" + agent + '\'' +
        ", device_name='" + device_name + '\'' +
        ", temperature=" + temperature +
        ", humidity=" + humidity +
        ", distance=" + distance +
        ", lampWarmingTime=" + lampWarmingTime +
        ", withBackgroundLight=" + withBackgroundLight +
        ", notes='" + notes + '\'' +
        ", latitude='" + latitude + '\'' +
        ", longitude='" + longitude + '\'' +
        ", selectedParams='" + selectedParams + '\'' +
        ", activeEllipse=" + activeEllipse +
        ", activeQuad=" + activeQuad +
        ", hasSavedImages=" + hasSavedImages +
        ", measurement_type='" + measurement_type + '\'' +
        ", autotime=" + autotime +
        ", os_version='" + os_version + '\'' +
        ", sw_version='" + sw_version + '\'' +
        ", battery=" + battery +
        ", hw_version='" + hw_version + '\'' +
        ", fw_version='" + fw_version + '\'' +
        ", data_points=" + data_points +
        '}';
  }
}
