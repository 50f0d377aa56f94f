/*
 * Requests a connection id with a fixed one-byte body, bound to command type 1, code 33, with
 * ConnectionIdResponse as the reply class.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.ConnectionIdResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;

@ProtocolBinding(info = @CommandInfo(
    type = 1,
    code = 33),
    protocol = ConnectionIdResponse.class)
public class ConnectionIdRequest implements IBaseProtocol, IResendProtocol {

  private BleResendManager resendManager = null;
  @Override
  public BleResendManager getResendManager() {
    // Built on the first call and then reused; it allows no resends, its split time is 5 * 1000,
    // and its reply callback is empty.
    if (resendManager != null) return resendManager;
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
  }

  @Override
  public byte[] proto2byte() {
    // The body is always the single byte 0x00, whatever state this object holds.
    return new byte[]{0X00};
  }
}
