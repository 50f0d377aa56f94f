/*
 * Reassembles BLE notification frames into whole messages and routes each message to its handler.
 * Each frame starts with a 16-byte header. That header holds a serial number (bytes 4-6), a sender
 * ID (bytes 6-8), the payload length (bytes 8-12) and a last-frame flag with offset (bytes 12-16).
 * Frames that share a serial number gather in one BleReceiveModel in the models map until the
 * declared lengths add up to the total. parseAndDispatch then joins the payloads and switches on
 * the first two payload bytes. Codes it does not handle directly are matched to the pending
 * BleSendModel with that sender ID and passed to ResponseHandler. Data from the OTA characteristic
 * skips reassembly and goes straight to the vehicle connector.
 */
package com.quariria.key.ble.response;

import com.google.gson.Gson;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.UriCode;
import com.quariria.key.ble.bean.recv.BleInnerCalibrateResultResponse;
import com.quariria.key.ble.bean.recv.BleVehicleInfoResponse;
import com.quariria.key.ble.bean.send.BleNotificationResponse;
import com.quariria.key.ble.bean.send.BlePowerSaveModelResponse;
import com.quariria.key.ble.processor.CalibrateLogTask;
import com.quariria.key.ble.processor.ResponseRouter;
import com.quariria.key.ble.processor.VehicleInfoProcessor;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.command.VehicleStatus;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.ByteTools;

import java.util.HashMap;

public final class BleDataReceiver {

  private HashMap<Short, BleReceiveModel> models = new HashMap<>();//key：流水号，value：分包数据模型
  private BleReceiveModel currentModel;//当前分包数据的模型
  private VehicleInfoProcessor vehicleInfoHolder;


  /**
   * 清空重置此对象的数据结构。
   */
  public final void reset() {
    models.clear();
    currentModel = null;
  }

  /**
   * 接收数据的时候执行的方法，将分包数据组装后做下一步解析。
   *
   * @param dataSource 数据来源的特征 UUID。
   * @param data 接收的单片分包数据。
   * @param vehicleId 车辆 ID。
   */
  public final synchronized void onReceiveData(String dataSource, byte[] data, String vehicleId) {
    try {
      // Any exception in this method, including this one, is caught at the bottom and only logged,
      // so a bad frame is dropped without reaching the caller.
      if (data == null || data.length > 3000) {
        throw new QuaririaException("数据长度为空或者太长(>3000)");
      }
      if (dataSource.equals(SDKConfigManager.getOtaCharacteristicNotifyUUID())) {
        //OTA升级
        ((VehicleConnector) VehicleConnectManager2
            .getInstance().getOrCreate(vehicleId))
            .postOtaData(vehicleId, data);
      } else {
        int framelen = ByteTools.byteToInt(data[2]);
        short msgCode = ByteTools.getShort(data, 4);//4-6: 流水号
        short msgReceiver = ByteTools.getShort(data, 6);//6-8: 发送方ID
        byte[] allLenData = new byte[4];
        System.arraycopy(data, 8, allLenData, 0, 4);
        // Big-endian length of this frame's own payload, not of the whole message.
        long allLen = ByteTools.bytesToIntBig(allLenData);//8-12: 本包数据长度
        byte[] indexData = new byte[4];
        System.arraycopy(data, 12, indexData, 0, 4);
        // Going through a hex string and Long keeps the 32-bit word unsigned, so bit 31 cannot
        // make the value negative.
        long indexWord = Long.parseLong(ByteTools.hexBytes2String(indexData), 16);
        // A flag of 0 marks the final frame, as the single-frame and total-length branches below
        // rely on; 1 means more frames follow.
        int isLastPack = (int) ((indexWord >> 29) & 0x01);//12-16: 取第29位标志位
        // Drops the top 3 bits, so the low 29 bits give a non-negative int.
        int packIndex = (int) (indexWord & 0x1FFFFFFF);// 去掉高3位，剩余29位为分包偏移
        // The offset field counts 8-byte units, so shifting by 3 gives a byte offset: a field
        // value of 25 becomes byte offset 200.
        packIndex = packIndex << 3;

        // Reusing the model stored for this serial number is what lets frames of one message
        // accumulate across calls.
        BleReceiveModel model = models.get(msgCode);
        if (model != null) {
          currentModel = model;
        } else {
          currentModel = new BleReceiveModel();
          currentModel.vehicleId = vehicleId;
          currentModel.msgSerialCode = msgCode;
          models.put(msgCode, currentModel);
        }
        ReceiveChunk chunk = new ReceiveChunk();
        chunk.data = data;
        chunk.offset = packIndex;
        // Under the 3000-byte limit checked above, this value always fits in a short.
        short currentLen = (short) (data.length - 16);// 数据流的前16字节是长度等描述信息，去掉后剩下的才是真正的数据流
        // A final frame at offset 0 is a whole message on its own. For example, a 36-byte frame
        // declaring length 20 is parsed at once; a declared length of 21 throws instead.
        if (isLastPack == 0 && packIndex == 0) {// 只有一个数据包的情况，直接接收总长度
          if (allLen == (long) currentLen) {
            currentModel.allLen = allLen;
            currentModel.receivedLen = allLen;
            currentModel.dataList.clear();// 清空数据集合，重新保存数据
            currentModel.dataList.add(chunk);
            parseAndDispatch(vehicleId, currentModel);// 解析
            return;
          } else {
            throw new QuaririaException("报文长度有误！！！");
          }
        }
        // A received length of 0 means this is the first frame of a new message, so chunks left
        // over from an earlier one are discarded.
        if (0 == currentModel.receivedLen) {// 第一次接收，更新集合
          currentModel.dataList.clear();
        }
        currentModel.dataList.add(chunk);
        // This sums header-declared lengths; parseAndDispatch checks them again against the real
        // frame sizes.
        currentModel.receivedLen += allLen;
        if (isLastPack == 0 && packIndex > 0) {
          // The total is known only once the final frame arrives: offset 400 plus length 120 gives
          // 520. Until then allLen stays 0, so the comparison below cannot match.
          currentModel.allLen = (long) packIndex + allLen;// 最后一包：偏移加本包长度即为总长度
        }
        // Frames may arrive in any order, because each chunk carries its own offset; dispatch
        // waits only for the sums to match.
        if (currentModel.receivedLen == currentModel.allLen) {
          parseAndDispatch(vehicleId, currentModel);// 解析
          LogUtils.i("BleDataReceiver", "----所有包接收完成，开始处理----- 来源ID：" + msgCode + ",  对应的发送方ID：" + msgReceiver + "总数据长度" + currentModel.allLen);
        } else {
          LogUtils.i("BleDataReceiver", "----等待下一包数据----- 来源ID：" + msgCode + ",  对应的发送方ID：" + msgReceiver);
        }
      }
    } catch (Exception e) {
      LogUtils.e("BleDataReceiver", "接受数据时发生异常：" + e.getMessage() + "\n exception:" + new Gson().toJson(e));
      e.printStackTrace();
    }
  }


  /**
   * 分析解析数据，并且分发。
   *
   * @param vehicleId 车辆 ID。
   * @param models 数据的模型。
   */
  private void parseAndDispatch(String vehicleId, BleReceiveModel models) {
    byte[] data = null;
    long payloadLen = 0;
    // Counts the actual payload bytes, each frame minus its 16-byte header, to check against the
    // declared total.
    for (ReceiveChunk chunk : models.dataList) {
      payloadLen += (long) (chunk.data.length - 16);
    }
    // On a mismatch the whole message is dropped and its serial number freed for reuse.
    if (models.allLen < 0 || models.allLen != payloadLen) {
      LogUtils.e("BleDataReceiver", "报文长度有误，不处理 " + models);
      this.models.remove(models.msgSerialCode);
      return;
    }
    int infoDataLen = (int)models.allLen;
    for (ReceiveChunk chunk : models.dataList) {
      // Every chunk must lie inside the message buffer, or the arraycopy below would go out of
      // bounds.
      if (chunk.offset < 0 || (long) chunk.offset + (long) (chunk.data.length - 16) > (long) infoDataLen) {
        LogUtils.e("BleDataReceiver", "分包偏移有误，不处理 " + models);
        this.models.remove(models.msgSerialCode);
        return;
      }
    }
    // Each payload is copied to its own byte offset, so arrival order does not matter.
    data = new byte[infoDataLen];
    for (ReceiveChunk chunk : models.dataList) {
      byte[] singlePackData = chunk.data;
      System.arraycopy(singlePackData, 16, data, chunk.offset, singlePackData.length - 16);
    }

    boolean isParseFailed = false;

    // The first two payload bytes are the message code that picks the handler below.
    short uriCode = ByteTools.getShort(data, 0);// 消息编码的两个字节对应的数值
    boolean dataHandled = false;

    // Taken from the first chunk's header. The sender ID is the key later used to find the
    // matching request in the send queue.
    short senderCode = ByteTools.getShort(models.dataList.get(0).data, 6);
    short packLenNum = ByteTools.getShort(models.dataList.get(0).data, 4);
    if (uriCode == UriCode.VEHICLE_STATUS) {//接收到 UriCode.VEHICLE_STATUS，对车辆状态信息数据处理
      vehicleId = models.vehicleId;
      dataHandled = true;
      BleWholeProtocol protocol = new BleWholeProtocol();
      try {
        // The response object is made by reflection; the processor is created once and reused for
        // later status messages.
        IBaseProtocol protocolBase = BleVehicleInfoResponse.class.newInstance();
        protocolBase.byte2proto(data, (byte)0, vehicleId);
        protocol.setProto(protocolBase);
        if (vehicleInfoHolder == null) {
          vehicleInfoHolder = new VehicleInfoProcessor();
        }
        vehicleInfoHolder.process(vehicleId, protocol);
      } catch (BleException2 berror) {
        LogUtils.e("BleDataReceiver", "parse vehicle info error..." + berror);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      }
    } else {
      String cmdInHex = ByteTools.hexBytes2String(data);
      LogUtils.d("BleDataReceiver", "receive Data\uFF1A" + cmdInHex);
      if (uriCode == UriCode.VEHICLE_NOTIFICATION) {//接收到 UriCode.VEHICLE_NOTIFICATION
        vehicleId = models.vehicleId;
        dataHandled = true;
        BleNotificationResponse response = new BleNotificationResponse();
        response.byte2proto(data, (byte)0, vehicleId);
        CalibrateLogTask.handleNotification(vehicleId, response);
      } else if (uriCode == UriCode.VEHICLE_REQUEST_RE_AUTH) {//接收到 UriCode.VEHICLE_REQUEST_RE_AUTH
        vehicleId = models.vehicleId;
        dataHandled = true;
        // A re-authentication starts only when the payload is exactly 6 bytes and its last byte is
        // 0; other payloads with this code are consumed and ignored.
        if (infoDataLen == 6 && data[infoDataLen - 1] == 0) {
          VehicleConnector authManager = (VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId);
          authManager.reAuth(vehicleId);
        }
      } else if (uriCode == UriCode.VEHICLE_LOG_SEND) {//接收到 UriCode.VEHICLE_LOG_SEND
        //车辆端上报日志
        vehicleId = models.vehicleId;
        dataHandled = true;
        LogUtils.d("BleDataReceiver", "车辆端上报日志 " + vehicleId + ":" + ByteTools.hexBytes2String(data));
      } else if (uriCode == UriCode.POWER_SAVE_MODEL) {//接收到 UriCode.POWER_SAVE_MODEL
        vehicleId = models.vehicleId;
        dataHandled = true;
        BlePowerSaveModelResponse response = new BlePowerSaveModelResponse();
        response.byte2proto(data, (byte)0, vehicleId);
        CalibrateLogTask.handlePowerSaveModel(vehicleId, response);
      } else if (uriCode == UriCode.CALIBRATION_DEBUG_RESPONSE) {//接收到 UriCode.CALIBRATION_DEBUG_RESPONSE
        vehicleId = models.vehicleId;
        dataHandled = true;
        BleWholeProtocol proto = new BleWholeProtocol();
        try {
          proto.byte2proto(data,
              BleInnerCalibrateResultResponse.class,
              vehicleId);
          ResponseRouter.dispatch(vehicleId, proto);
        } catch (BleException2 e) {
          LogUtils.e("BleDataReceiver", "onReceiveInnerCalibrateInfoPack error : "
              + e.toString());
        }
      }
    }
    // Messages handled above never touch the send queue, and their entry in the models map is
    // removed here.
    if (dataHandled) {
      this.models.remove(models.msgSerialCode);
      return;
    }

    BleSendModel sendModel = null;

    BleWholeProtocol protocol = new BleWholeProtocol();
    try {
      // The sender for this vehicle is looked up, and the request is found by the sender ID from
      // bytes 6-8 of the first frame.
      sendModel = ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).findTaskBySerial(senderCode);
      if (sendModel != null) {
        //找发送队列里相对应的消息
        IBaseProtocol sendProto = sendModel.protocol;
        if (sendProto != null) {
          ProtocolBinding annotation = sendProto.getClass().getAnnotation(ProtocolBinding.class);
          if (annotation != null) {
            ByteTools.shortToBytes(VehicleStatus.getCode(annotation), true);
          }
          // Status 40 marks the request as answered; SendQueueChecker removes models in that state
          // on its next pass.
          sendModel.setStatus(40);
        }
        //按相应的 responseClass 解析
        protocol.byte2proto(data, sendModel.responseClass, models.vehicleId);
      } else {
        LogUtils.e("BleDataReceiver", "not find data structure，don't parse it");
      }
    } catch (BleException2 e) {
      isParseFailed = true;
      LogUtils.e(this, "解析数据时Catch到异常：" + "errorCode === " + e.getErrorCode() + " desc：" + e.getDescription());
      DataCallback callback = sendModel.callback;
      if (callback != null) {
        callback.onError(e);
      }
    } finally {

      // The finally block runs on every path, so the result is dispatched only when parsing did
      // not throw; on failure only the last result is recorded.
      if (sendModel != null) { //该消息是之前发送过去的消息队列里的项
        if (!isParseFailed) { // parse没有异常，派发结果
          ResponseHandler.getInstance().dispatch(protocol, sendModel);//消息派发出去
        } else { // parse出现异常，不做处理
          LogUtils.e("BleDataReceiver", "解析失败，不处理 " + models);
          ResponseHandler.getInstance();
          ResponseHandler.recordLastResult(protocol);
        }
      } else {
        LogUtils.e("BleDataReceiver", "收到数据的流水号与发送方不匹配，不解析此包数据 ： " + protocol);
      }
      // Always removing the entry lets the same serial number start a fresh message later.
      this.models.remove(models.msgSerialCode);
    }

  }

}
