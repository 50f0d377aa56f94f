/*
 * Queries the vehicle with the fixed four-byte block {1, 0, 1, 0} under command code 20 and flag
 * 2, sending it with the vehicle id through DKTAHelper2.sendCommandWithId. The reply bytes become
 * the return value and are logged in hex. On failure the code and message are logged and an empty
 * array is returned. The binding names no response class.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo(
    type = 1,
    code = 20,
    flag = 2))
public class MobileInfoSendRequest implements IBaseProtocol, IResendProtocol {

  /**
   * Rebuilt by each proto2byte call and kept so toString can print the last block sent; it is null
   * before the first call.
   */
  byte[] res;

  /**
   * 车辆的ID
   */
  private String vehicleId;

  private BleResendManager resendManager = null;

  @Override
  public BleResendManager getResendManager() {
    // Unlike the other requests here, this sets no resend count or split time, so
    // BleResendManager's own defaults apply.
    if (resendManager != null) return resendManager;

    resendManager = new BleResendManager() {
      @Override
      public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol recvProtocol) {

      }
    };
    return resendManager;
  }

  @Override
  public void byte2proto(byte[] src, byte flag, String mac) {

  }

  @Override
  public byte[] proto2byte() {


    res = new byte[4];
    res[0] = 1;
    res[1] = 0;
    res[2] = 1;
    res[3] = 0;
    byte[] data = new byte[0];

    // The vehicle id is sent as stored; setVehicleId should be called before this runs.
    ApiResponse response = DKTAHelper2.getInstance().sendCommandWithId(vehicleId, res, (short) 20);
    if (response.isSuccess()) {
      data = (byte[]) response.getData();

      LogUtils.i(TAG,"获取到的手机电量数据是：" + ByteTools.hexBytes2String(data));

    }else {
      LogUtils.e(TAG,"获取手机电量失败："+response.getCode()+", des = "+response.getMessage());
    }
    return data;
  }

  public void setVehicleId(String vehicleId) {
    this.vehicleId = vehicleId;
  }

  @Override
  public String toString() {
    return "MobileInfoSendRequest{" +
        "mobileInfo=" + ByteTools.hexBytes2String(res) +
        '}';
  }
  /**
   * Log tag passed to LogUtils for both the success and the failure messages.
   */
  private static final String TAG = "MobileInfoSendRequest";
}
