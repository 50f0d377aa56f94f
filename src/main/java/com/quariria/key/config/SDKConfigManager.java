/*
 * Supplies SDK settings through static getters. These cover debug support, the event tracking
 * type, the BLE name matching mode, the advertised name prefix, an offline usage value, and the
 * GATT service and characteristic UUIDs for data, OTA and pairing-status traffic. Only the BLE
 * device read and vehicle status switches can vary, because they ask FeatureSwitch on every call.
 * Every other value is a constant, so changing it means editing this class.
 */
package com.quariria.key.config;

import com.quariria.key.sdk.FeatureSwitch;

public class SDKConfigManager {

  /**
   * 是否支持调试
   */
  public static boolean isSupportDebug() {
    // Always true here, whatever VehicleConnectConfig's own supportDebug holds; that field starts
    // as false.
    return true;
  }

  /**
   * 系统事件跟踪类型
   */
  public static int getEventTrackType() {
    return 2;
  }

  /**
   * 允许是否读取蓝牙设备数据
   */
  public static boolean isEnableReadBleDevice() {
    // Not cached: each call asks FeatureSwitch.isLegacy again, so the answer follows that switch
    // at the moment of the call.
    return FeatureSwitch.isLegacy();
  }

  /**
   * 是否开启读取车辆状态
   */
  public static boolean isEnableVehicleStatus() {
    // Also evaluated on every call, from FeatureSwitch.isEnabled rather than the legacy flag used
    // above.
    return FeatureSwitch.isEnabled();
  }

  /**
   * How a car's BLE name is matched (standard BleDeviceHelper): 2 and 4 match by MAC address,
   * others by name. 0 is VehicleConnectConfig's default.
   */
  public static int getBleNameType() {
    return 0;
  }

  /**
   * The name prefix the cars advertise, the one VehicleConnectTask connects with.
   */
  public static String getBlePeripheralPrefix() {
    return "LEX";
  }

  /**
   * 离线蓝牙时长
   */
  public static int getOfflineUsageTime() {
    return 5;
  }

  /**
   * This is the standard Bluetooth Client Characteristic Configuration descriptor, the one a
   * client writes to turn notifications on. Unlike the other UUIDs it is public and has no getter.
   */
  public static final String BLE_CHARACTERISTIC_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

  /**
   * 蓝牙服务UUID
   */
  private static final String BLE_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";

  /**
   * stb蓝牙服务UUID
   */
  private static final String STB_BLE_SERVICE_UUID = "0000ffa0-0000-1000-8000-00805f9b34fb";

  /**
   * 蓝牙CHARACTERISTIC UUID,发送
   */
  private static final String BLE_CHARACTERISTIC_WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";

  /**
   * 蓝牙CHARACTERISTIC UUID,接收
   */
  private static final String BLE_CHARACTERISTIC_NOTIFY_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

  /**
   * 蓝牙服务CHARACTERISTIC UUID,发送
   */
  private static final String OTA_CHARACTERISTIC_WRITE_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";
  /**
   * 蓝牙服务CHARACTERISTIC UUID,接收
   */
  private static final String OTA_CHARACTERISTIC_NOTIFY_UUID = "0000fff5-0000-1000-8000-00805f9b34fb";

  /**
   * 配对状态SERVICE UUID
   */
  private static final String BLE_PAIR_STATUS_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";

  /**
   * 配对状态特征UUID
   */
  private static final String BLE_PAIR_STATUS_CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";

  /**
   * Every UUID is returned as a string in the 128-bit Bluetooth base form, so callers that need
   * java.util.UUID must parse it.
   */
  public static String getBleServiceUUID() {
    return BLE_SERVICE_UUID;
  }

  public static String getStbBleServiceUUID() {
    return STB_BLE_SERVICE_UUID;
  }

  public static String getBleCharacteristicWriteUUID() {
    return BLE_CHARACTERISTIC_WRITE_UUID;
  }

  public static String getBleCharacteristicNotifyUUID() {
    return BLE_CHARACTERISTIC_NOTIFY_UUID;
  }

  public static String getOtaCharacteristicWriteUUID() {
    return OTA_CHARACTERISTIC_WRITE_UUID;
  }

  public static String getOtaCharacteristicNotifyUUID() {
    return OTA_CHARACTERISTIC_NOTIFY_UUID;
  }

  public static String getBlePairStatusServiceUuid() {
    return BLE_PAIR_STATUS_SERVICE_UUID;
  }

  public static String getBlePairStatusCharacteristicUuid() {
    return BLE_PAIR_STATUS_CHARACTERISTIC_UUID;
  }
}
