/*
 * Sends a set of keys to be removed to the vehicle. setNeedDelKeys supplies the bytes, and
 * proto2byte forwards them with the vehicle id and command code 23 through
 * DKTAHelper2.sendCommandWithId. It returns the reply bytes, or an empty array when the call
 * fails. Replies are bound to InvalidKeysDelResponse, and the resend manager allows no resends
 * with a split time of 5 * 1000.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.InvalidKeysDelResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo(
    type = 1,
    code = 23,
    flag = 0x00),
    protocol = InvalidKeysDelResponse.class)
public class InvalidKeysSendToVehicleRequest implements IBaseProtocol, IResendProtocol {

  private String vehicleId;

  public byte[] getNeedDelKeys() {
    return needDelKeys;
  }

  /**
   * Stored and returned by reference; setNeedDelKeys and setVehicleId should both be called before
   * proto2byte.
   */
  private byte[] needDelKeys;

  private BleResendManager resendManager = null;

  @Override
  public BleResendManager getResendManager() {
    // The manager is built once, and this check returns that same instance to later callers.
    if (resendManager != null) {
      return resendManager;
    }
    resendManager = new BleResendManager() {
      @Override
      public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol recvProtocol) {

      }
    };
    resendManager.setMaxResendCount(0);
    resendManager.setSpiltTime(5 * 1000);
    return resendManager;
  }

  @Override
  public void byte2proto(byte[] src, byte flag, String mac) {
    //ignore
  }

  @Override
  public byte[] proto2byte() {

    byte[] data = new byte[0];

    // The key bytes go out exactly as set, with 23 matching the binding's code.
    ApiResponse response = DKTAHelper2.getInstance().sendCommandWithId(getVehicleId(), needDelKeys, (short) 23);
    if (response.isSuccess()) {
      data = (byte[]) response.getData();
    }
    return data;
  }

  public String getVehicleId() {
    return vehicleId;
  }

  public void setNeedDelKeys(byte[] needDelKeys) {
    this.needDelKeys = needDelKeys;
  }

  public void setVehicleId(String vehicleId) {
    this.vehicleId = vehicleId;
  }

  @Override
  public String toString() {
    // Prints the key bytes as hex under the label MobileInfoSendRequest and the field name
    // mobileInfo.
    return "MobileInfoSendRequest{" +
        "mobileInfo=" + ByteTools.hexBytes2String(needDelKeys) +
        '}';
  }
}
