/*
 * Collects connection settings in an object whose setters each return this, so calls chain, for
 * example new VehicleConnectConfig().setBleMtuSize(185).setHookCheck(false). Advertising type,
 * debug support, direct connect and hook check live in static fields behind instance methods. A
 * setter called on any instance therefore changes what every instance, existing or later, reports.
 * The remaining settings belong to one instance. No setter checks its argument, so any int or null
 * is stored as given.
 */
package com.quariria.key.config;

public class VehicleConnectConfig {

  /**
   * 蓝牙名称前缀，默认为空
   */
  private String bleNamePrefix = "";

  /**
   * 0:蓝牙广播时支持手机和pad端; 1: 蓝牙广播仅支持手机端; 2:蓝牙广播仅支持pad端
   */
  private static int bleAdvertisingType = 2;

  /**
   * 支持定位算法精度，1：单机兼容定位， 2：跟随定位，3：低精度定位， 4：高精度定位。具体含义见IngeekConstants.BleLocationType
   */
  private int bleLocationType = 4;

  /**
   * 蓝牙连接成功后MTU升级时声明的大小
   */
  private int bleMtuSize = 203;

  /**
   * 代表个人化选项，0代表关闭全部个人化，1代表开启全部个人化，2代表自定义个人化类型，3原有的指定项关闭打开方式。
   */
  private int personalizationSettingType = 0;

  /**
   * 蓝牙钥匙配对时指定蓝牙名称的方式
   */
  private int bleNameType = 0;

  /**
   * RTC时间校准类型
   */
  private int rtcCalibrateType = 0;

  /**
   * 是否支持调试debug
   */
  private static boolean supportDebug = false;

  /**
   * 是否支持目标蓝牙直连
   */
  private static boolean supportDirectConnect = false;

  /**
   * Hook检测，true:开启；false:关闭，默认开启
   */
  private static boolean hookCheck = true;

    /*
   * 调试检测，true:开启防调试模式；false:关闭防调试模式，默认开启
     */
  private boolean debuggingCheck = true;

  public int getBleAdvertisingType() {
    return bleAdvertisingType;
  }

  /**
   * Writes the shared field. After a.setBleAdvertisingType(0), a fresh new
   * VehicleConnectConfig().getBleAdvertisingType() also returns 0, not 2, because the static
   * initializer runs only once when the class is set up.
   */
  public VehicleConnectConfig setBleAdvertisingType(int bleAdvertisingType) {
    VehicleConnectConfig.bleAdvertisingType = bleAdvertisingType;
    return this;
  }

  public int getBleLocationType() {
    return bleLocationType;
  }

  /**
   * Per-instance, so every new object starts at 4 regardless of calls made on other objects.
   */
  public VehicleConnectConfig setBleLocationType(int bleLocationType) {
    this.bleLocationType = bleLocationType;
    return this;
  }

  public int getBleMtuSize() {
    return bleMtuSize;
  }

  public VehicleConnectConfig setBleMtuSize(int bleMtuSize) {
    this.bleMtuSize = bleMtuSize;
    return this;
  }

  public String getBleNamePrefix() {
    return bleNamePrefix;
  }

  /**
   * Passing null replaces the empty-string default with null, and getBleNamePrefix then returns
   * null.
   */
  public VehicleConnectConfig setBleNamePrefix(String bleNamePrefix) {
    this.bleNamePrefix = bleNamePrefix;
    return this;
  }

  public int getPersonalizationSettingType() {
    return personalizationSettingType;
  }

  public VehicleConnectConfig setPersonalizationSettingType(int personalizationSettingType) {
    this.personalizationSettingType = personalizationSettingType;
    return this;
  }

  public int getRtcCalibrateType() {
    return rtcCalibrateType;
  }

  public VehicleConnectConfig setRtcCalibrateType(int rtcCalibrateType) {
    this.rtcCalibrateType = rtcCalibrateType;
    return this;
  }

  public boolean isSupportDebug() {
    return supportDebug;
  }

  /**
   * Shares state the same way as setBleAdvertisingType, so the default false does not come back
   * for later instances.
   */
  public VehicleConnectConfig setSupportDebug(boolean supportDebug) {
    VehicleConnectConfig.supportDebug = supportDebug;
    return this;
  }

  public boolean isSupportDirectConnect() {
    return supportDirectConnect;
  }

  public VehicleConnectConfig setSupportDirectConnect(boolean supportDirectConnect) {
    VehicleConnectConfig.supportDirectConnect = supportDirectConnect;
    return this;
  }

  public boolean isHookCheck() {
    return hookCheck;
  }

  public VehicleConnectConfig setHookCheck(boolean hookCheck) {
    VehicleConnectConfig.hookCheck = hookCheck;
    return this;
  }

  public boolean isDebuggingCheck() {
    return debuggingCheck;
  }

  /**
   * Per-instance, unlike setHookCheck: turning debuggingCheck off on one object leaves new objects
   * at true.
   */
  public VehicleConnectConfig setDebuggingCheck(boolean debuggingCheck) {
    this.debuggingCheck = debuggingCheck;
    return this;
  }
}
