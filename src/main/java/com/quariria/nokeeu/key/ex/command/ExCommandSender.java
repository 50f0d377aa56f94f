/*
 * Sends one internal BLE command to a vehicle through a builder-style setup: setData, setVin and
 * setListener are called, then start. start wraps the data in a BleInternalCommandRequest and
 * sends it through the per-VIN BleDataSenderManager to the device taken from BleConnectManager. A
 * write failure reports onSendFail with error 5007 and then disconnects the vehicle. A response
 * failure or success goes to onResult. Each notification carries a new ExCommandResponse holding
 * the request bytes, and on success it also holds the reply bytes.
 */
package com.quariria.nokeeu.key.ex.command;

import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.bean.recv.BleInternalCommandResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleInternalCommandRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.ex.command.listener.ExCommandListener;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.nokeeu.key.util.DLog;

import app.util.StringHelper;

public class ExCommandSender {

  private static final String TAG = "ExCommandSender";

  /**
   * Defaults to an empty array, so calling start without setData passes a zero-length payload
   * rather than null.
   */
  private byte[] data = new byte[0];
  /**
   * Must be set before start, which looks up both the sender and the connected device by this VIN;
   * the write-failure path also disconnects by it.
   */
  private String vin;
  private ExCommandListener listener;

  public ExCommandSender setData(byte[] data) {

    this.data = data;
    return this;
  }

  public ExCommandSender setListener(ExCommandListener listener) {

    this.listener = listener;
    return this;
  }

  public ExCommandSender setVin(String vin) {

    this.vin = vin;
    return this;
  }

  /**
   * TextUtils.isEmpty covers both null and "", so a sender with no VIN skips the disconnect.
   */
  private void disconnectVehicle(String vin) {
    if (TextUtils.isEmpty(vin)) {
      return;
    }
    VehicleConnectManager.getInstance()
            .get(vin)
            .disconnectVehicle(vin);
  }

  /**
   * 数据写入结果回调
   */
  private final BleOnSendCallback commandWriteCallback = new BleOnSendCallback() {
    // 蓝牙数据通道写入失败回调
    @Override
    public void onSendFailure(final BleBizException exception) {

      // The listener is notified before the vehicle is disconnected.
      getListener().onSendFail(getCommandResponse(), new QuaririaException(5007));
      disconnectVehicle(vin);
    }

    // 蓝牙数据通道写入成功回调
    @Override
    public void onSendSuccess(byte[] bytes) {

      // A successful write is only logged; the command result arrives later through
      // onReceiveListener.
      LogUtils.i(TAG, "writeCmd onWriteSuccess");
    }
  };

  private final BleOnResponseCallback<BleInternalCommandResponse> onReceiveListener
          = new BleOnResponseCallback<BleInternalCommandResponse>() {

    // 蓝牙数据通道响应失败回调
    @Override
    public void onFail(QuaririaException exception) {

      LogUtils.i(TAG, StringHelper.INSTANCE.newBuilderOf("writeCmd onFail ")
              .append(exception.toString()).toString());
      getListener().onResult(getCommandResponse(), exception);
    }

    // 蓝牙数据通道响应成功回调
    @Override
    public void onReceive(BleInternalCommandResponse response) {

      LogUtils.i(TAG, StringHelper.INSTANCE.newBuilderOf("writeCmd onReceive ")
              .append(ByteTools.hexBytes2String(response.getData())).toString());
      // On success, the reply bytes are attached to the response object before it reaches the
      // listener, and the error is null.
      getListener().onResult(getCommandResponse().setResult(response.getData()), null);
    }
  };

  /**
   * With no listener set, a new empty ExCommandListener is built on each call, so the notification
   * goes nowhere.
   */
  private ExCommandListener getListener() {

    if (this.listener == null) {
      return new ExCommandListener();
    } else {
      return this.listener;
    }
  }

  /**
   * A new response is built per notification; it reads data at callback time, so calling setData
   * after start changes what the callbacks report.
   */
  private ExCommandResponse getCommandResponse() {

    return new ExCommandResponse().setRequest(data);
  }

  public void start() {

    DLog.d(TAG, StringHelper.INSTANCE.newBuilderOf("准备发送内部数据 ")
            .append(vin).toString());
    BleInternalCommandRequest request = new BleInternalCommandRequest();
    request.setData(data);
    // Both callbacks are fields created once per sender, so repeated start calls share them.
    BleDataSenderManager.getInstance()
            .get(vin)
            .send(BleConnectManager.getInstance()
                            .get(vin)
                            .getConnectDevice(),
                    request,
                    commandWriteCallback,
                    onReceiveListener);
  }
}
