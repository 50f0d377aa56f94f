/*
 * Holds a raw byte block that proto2byte hands back as the frame body. It starts as four zero
 * bytes, and setData replaces it with the result of ByteTools.cloneBytes. The binding uses
 * CommandInfo defaults and no resend manager.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleWriteRandomResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo(), protocol = BleWriteRandomResponse.class)
public class BleWriteRandomRequest implements IBaseProtocol {


  private byte[] data = new byte[4];

  public byte[] getData() {
    return ByteTools.cloneBytes(data);
  }

  @Override
  public void byte2proto(byte[] src, byte flag, String mac) {
    //ignore
  }

  @Override
  public byte[] proto2byte() {
    // Returns the stored field itself, whereas getData returns the result of ByteTools.cloneBytes.
    return data;
  }

  public void setData(byte[] data) {
    this.data = ByteTools.cloneBytes(data);
  }
}
