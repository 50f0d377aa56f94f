/*
 * Sends one vehicle-control command. The constructor rejects a missing id or an empty command
 * payload. proto2byte then forwards the command's value bytes, with the vehicle id and code 17,
 * through DKTAHelper2.sendCommandWithId, and returns the reply bytes, or an empty array when the
 * call fails. The resend manager takes its split time from the command's timeout.
 */
package com.quariria.key.ble.bean.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;

@ProtocolBinding(info = @CommandInfo(
    type = 1,
    code = 17,
    flag = 0x00),
    protocol = BleVehicleControlResponse.class)
public class BleVehicleControlRequest implements IBaseProtocol, IResendProtocol {

  private String vehicleId;
  private QuaririaVehicleCommand command;

  /**
   * Both fields are set only here, so every later call can rely on a non-empty id and a command
   * with at least one value byte.
   */
  public BleVehicleControlRequest(String vehicleId, QuaririaVehicleCommand command) {
    if (TextUtils.isEmpty(vehicleId)
        ||command == null
        ||command.getValue() == null
        || command.getValue().length == 0) {
      throw new IllegalArgumentException("车控指令传参不合法");
    }
    this.vehicleId = vehicleId;
    this.command = command;
  }

  private BleResendManager resendManager = null;

  @Override
  public BleResendManager getResendManager() {
    if (resendManager != null) return resendManager;
    resendManager = new BleResendManager() {
      @Override
      public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol recvProtocol) {

      }
    };
    resendManager.setMaxResendCount(0);
    // A positive timeout is used as given, otherwise 12; e.g. timeout 5 gives 5 * 1000 = 5000, and
    // timeout 0 gives 12 * 1000 = 12000.
    resendManager.setSpiltTime((command.getTimeout() > 0? command.getTimeout(): 12) * 1000);
    return resendManager;
  }

  @Override
  public void byte2proto(byte[] src, byte flag, String mac) {
  }

  @Override
  public byte[] proto2byte() {

    byte[] data = new byte[0];
    // The command's value array is passed on as the logical payload, and the short 17 matches the
    // code in the binding.
    ApiResponse response = DKTAHelper2.getInstance().sendCommandWithId(vehicleId, command.getValue(), (short) 17);
    if (response.isSuccess()) {
      data = (byte[]) response.getData();
    }
    return data;
  }

  @Override
  public String toString() {
    // Serialises this object's fields to JSON with Gson.
    return new Gson().toJson(this);
  }
}
