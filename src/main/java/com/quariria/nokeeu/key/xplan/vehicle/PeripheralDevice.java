/*
 * Holds one XBleDevice; the field is protected so subclasses can reach it directly as well as
 * through the accessors.
 */
package com.quariria.nokeeu.key.xplan.vehicle;

import com.quariria.nokeeu.key.ble.XBleDevice;

public class PeripheralDevice {
  protected XBleDevice bleDevice;

  public XBleDevice getBleDevice() {
    return bleDevice;
  }

  public void setBleDevice(XBleDevice bleDevice) {
    this.bleDevice = bleDevice;
  }
}
