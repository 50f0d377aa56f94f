/*
 * Starts the first step of full authentication under command code 2. proto2byte looks up a stored
 * key for the vehicle id. Only when one exists does it ask the bridge from SecurityBridgeHolder to
 * run requestAuth, and the bridge's data becomes the frame body. A missing key and a failed bridge
 * call both produce an UN_EXIST_KEY response, an error log and an empty body. setVehicleId should
 * be called before proto2byte.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.error.ErrorCode2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.FullAuthStepOneResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.bridge.OperationResult;
import com.quariria.key.security.bridge.SecurityBridgeHolder;
import com.quariria.key.tools.DKString;

@ProtocolBinding(info = @CommandInfo(
    type = 1,
    code = 2,
    flag = 0x00),
    protocol = FullAuthStepOneResponse.class)
public class FullAuthStepOneRequest implements IBaseProtocol, IResendProtocol {

  private String vehicleId = "";

  private BleResendManager resendManager = null;

  private String getVehicleId() {
    return vehicleId;
  }

  @Override
  public BleResendManager getResendManager() {
    if (resendManager != null) return resendManager;
    resendManager = new BleResendManager() {
      @Override
      public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol recvProtocol) {

      }
    };
    resendManager.setMaxResendCount(0);
    resendManager.setSpiltTime(15 * 1000);
    return resendManager;
  }

  @Override
  public void byte2proto(byte[] src, byte flag, String mac) {
    //ignore
  }

  @Override
  public byte[] proto2byte() {
      byte[] data = new byte[0];
      DKTAHelper2 ap = DKTAHelper2.getInstance();

      String key = getVehicleId();
      // The stored bytes only decide whether to go on; they are not sent anywhere, because
      // requestAuth receives key bytes built by DKTAHelper2.toKeyBytes from the id.
      byte[] logicData = ap.getStoredKey(key);

      ApiResponse response;
      if (logicData != null && logicData.length > 0) {
          OperationResult result = SecurityBridgeHolder.getInstance().getBridge()
                  .requestAuth(DKTAHelper2.toKeyBytes(key));
          if (result.isSuccess()) {
              // Wraps the bridge output in a successful ApiResponse, so both branches end in the
              // same check below.
              response = new ApiResponse().markSuccess(result.getData());
          } else {
              response = new ApiResponse().setCode(ErrorCode2.UN_EXIST_KEY.getCode());
          }
      } else {
          response = new ApiResponse().setCode(ErrorCode2.UN_EXIST_KEY.getCode());
      }

      if (response.isSuccess()) {
          data = (byte[]) response.getData();
      } else {
          // Logs a new Exception so the failure carries a stack trace; the method still returns
          // the empty array.
          LogUtils.e(FullAuthStepOneRequest.this, new Exception());
      }

      return data;
  }


  public void setVehicleId(String vehicleId) {
    this.vehicleId = vehicleId;
  }

  @Override
  public String toString() {
    // The vehicle id is passed through DKString.captchaString before it is printed.
    return "BleAuthRequest: " + "vehicleId = " + DKString.captchaString(getVehicleId());
  }
}
