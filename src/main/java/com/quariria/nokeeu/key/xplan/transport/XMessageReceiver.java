/*
 * Reassembles incoming packets into messages: each raw byte array is logged, size-checked, parsed
 * into an XPackage and appended to the XMessage filed under that package's dTransactionId. When
 * that message reports all fragments present, it goes with the sn string to a new XMessageHandler.
 * The map lasts across calls so partial messages wait for later packets, and init() empties it.
 */
package com.quariria.nokeeu.key.xplan.transport;

import com.quariria.nokeeu.key.components.dependence.dkble.fastble.utils.HexUtil;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;

import java.util.HashMap;

public class XMessageReceiver {
  private static final String TAG = "XMessageReceiver";
  /**
   * Holds messages whose fragments are still arriving, keyed by transaction id.
   */
  private final HashMap<Short, XMessage> receiveMassageQueue = new HashMap<>();

  public void init(){
    receiveMassageQueue.clear();
  }

  public synchronized void onReceivePack(byte[] data, String sn) {
    LogUtils.d(TAG, sn + " receive data : " + ByteTools.hexBytes2String(data));
    readPackData(data,sn);
  }

  private void readPackData(byte[] data, String sn) {
    // Null or oversized input, such as 3001 bytes, is logged and dropped; a zero-length array
    // passes and goes to the parser.
    if (data == null || data.length > 3000) {
      LogUtils.e(TAG, "data length = 0 or >3000)");
      return;
    }

    XPackage xPackage = XPackage.bytesToPackage(data);
    if (xPackage == null) {
      LogUtils.e(TAG, "sn = " + sn +"  data cant parse to XPackage = " + HexUtil.formatHexString(data));
      return;
    }

    /// 存在队列重保留的对象为空默认新建并添加
    short sourceTransactionID = xPackage.dTransactionId;
    XMessage xMessage = receiveMassageQueue.get(sourceTransactionID);
    if (xMessage == null) {
      xMessage = new XMessage();
      receiveMassageQueue.put(sourceTransactionID, xMessage);
    }

    xMessage.packageList.add(xPackage);

    if (xMessage.isFullFragments()) {
      // 取出数据协议xMessage 进行处理
      XMessageHandler messageHandler = new XMessageHandler();
      // The removal that follows uses the id from getDestTransactionId().
      messageHandler.handleMessage(sn,xMessage);
      // 数据处理完成则移出队列
      receiveMassageQueue.remove(xMessage.getDestTransactionId());
    } else {
      LogUtils.i(TAG, "wait next package");
    }
  }
}
