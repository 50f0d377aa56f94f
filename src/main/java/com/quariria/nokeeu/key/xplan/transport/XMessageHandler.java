/*
 * Routes a received message by its two-byte URI. Event URIs go to typed parsers that tag the
 * parsed object with the device uuid and notify listeners, or hand vehicle info to a processor;
 * parse failures are only logged. Any other URI is treated as a reply: its destination transaction
 * id is looked up among the waiting requests of that uuid's XMessageQueue, the PDU is parsed into
 * the request's response class, the request's state is advanced and its response callback is
 * called. A reply that cannot be parsed fails the request with code 8999.
 */
package com.quariria.nokeeu.key.xplan.transport;

import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleReceiveCounterResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BleVehicleAlertResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BleVehicleEventResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BleVehicleInfoResponse;
import com.quariria.nokeeu.key.ble.logic.processor.BleVehicleInfoProcessor;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.tools.ByteTools;

public class XMessageHandler {
    private static final String TAG = "XMessageHandler";

    /**
     * 事件信息
     */
    private void onHandleEventData(String uuid, XMessage m) {
        LogUtils.d(TAG, ByteTools.hexBytes2String(m.getUriData()) + "___" + ByteTools.hexBytes2String(m.getPDUData()));
        //车辆信息通知
        if (XEventURI.VEHICLE_INFO.equal(m.getUriData())) {
            onReceiveVehicleInfoPack(m.getPDUData(), uuid);
        } else if (XEventURI.SMART_UNLOCK_FROZEN.equal(m.getUriData()) || XEventURI.BLE_KEY_STUDY.equal(m.getUriData())
                || XEventURI.TJECU_INFO.equal(m.getUriData()) || XEventURI.BLE_DOCTOR.equal(m.getUriData())) {
            //事件通知
            onReceiveVehicleEvent(m.getPDUData(), uuid);
        } else if (XEventURI.ALERT_EVENT.equal(m.getUriData()) || XEventURI.BLE_VBOX_VERSION.equal(m.getUriData())) {
            //告警事件通知
            onReceiveVehicleAlert(m.getPDUData(), uuid);
        } else if (XEventURI.BLE_COUNTER_EVENT.equal(m.getUriData())) {
            //计数器事件通知
            onReceiveCounter(m.getPDUData(), uuid);
        }
    }

    //发送控车命令回复
    private void onProcessCtrlVehicleResultData(BleVehicleControlResponse proto, XMessage m) {
        byte result = proto.getResult();
        //继续等待最终回复
        if (result == 4 || result == 6) {
            m.updateState(XMessage.SEND_STATES.RECEIVE_ING);
            return;
        }

        m.updateState(XMessage.SEND_STATES.RECEIVE_OVER);
    }

    /**
     * A parse exception and a wrong result type both end as null, which is logged and dropped
     * without notifying anyone.
     */
    private void onReceiveCounter(byte[] pduBytes, String uuid) {
        BleReceiveCounterResponse proto = null;
        try {
            IBaseProtocol bleResponse = new Converter().byte2proto(pduBytes, BleReceiveCounterResponse.class, uuid);
            if (bleResponse instanceof BleReceiveCounterResponse) {
                proto = (BleReceiveCounterResponse) bleResponse;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse receive counter error..." + e.toString());
        }
        if (proto == null) {
            LogUtils.e(TAG, "parse receive counter error, response is null");
            return;
        }

        // The uuid is stored as the VIN before notifying, so listeners can tell which device the
        // event came from.
        proto.setVin(uuid);

        proto.onEventNotify();

    }

    /**
     * Only messages that needed a response were added to the waiting queue, so replies to other
     * messages find no request and are discarded.
     */
    private void onReceiveResponse(String uuid, XMessage m) {
        short tid = m.getDestTransactionId();
        BleDataSenderManager bleDataSenderManager = BleDataSenderManager.getInstance();
        XMessageQueue messageQueue = bleDataSenderManager.get(uuid);
        XMessage originModel = messageQueue.queryRequestMessage(tid);
        if (originModel == null) {
            LogUtils.e(TAG, "no request，discard the response");
            return;
        }
        // A request that is already finished, failed or timed out ignores late replies instead of
        // calling its callbacks again.
        if (originModel.isToDumped()) {
            LogUtils.e(TAG, "request is dumped，discard the response");
            return;
        }
        IBaseProtocol waitProto;
        try {
            waitProto = new Converter().byte2proto(m.getPDUData(), originModel.clsResponse, uuid);//解析原始数据转化为指定对象
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e);
            // Parse failure becomes error 8999, carrying the BleBizException message when there is
            // one; RECEIVE_OVER lets the looper remove the request on its next pass.
            QuaririaException quaririaException = QuaririaException.get(8999);
            if (e instanceof BleBizException) {
                quaririaException.setErrorMsg(((BleBizException) e).getErrorMessage());
            }
            originModel.responser.onFail(quaririaException);
            originModel.updateState(XMessage.SEND_STATES.RECEIVE_OVER);
            return;
        }
        //处理回复的业务逻辑
        if (waitProto instanceof BleVehicleControlResponse) {
            onProcessCtrlVehicleResultData((BleVehicleControlResponse) waitProto, originModel);
        } else {
            originModel.updateState(XMessage.SEND_STATES.RECEIVE_OVER);
        }
        // Called for interim control results too, so one request can receive several replies
        // before its final one.
        originModel.responser.onReceive(waitProto);
    }

    //告警事件通知
    private void onReceiveVehicleAlert(byte[] pduBytes, String uuid) {
        BleVehicleEventResponse proto = null;
        try {
            // The result is held in a BleVehicleEventResponse variable, which the assignment shows
            // the alert class extends, so the same onEventNotify path is used.
            IBaseProtocol bleResponse = new Converter().byte2proto(pduBytes, BleVehicleAlertResponse.class, uuid);
            if (bleResponse instanceof BleVehicleAlertResponse) {
                proto = (BleVehicleAlertResponse) bleResponse;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse vehicle alert error..." + e.toString());
        }
        if (proto == null) {
            LogUtils.e(TAG, "parse vehicle alert error, response is null");
            return;
        }

        proto.setVin(uuid);

        proto.onEventNotify();
    }

    //事件通知
    private void onReceiveVehicleEvent(byte[] pduBytes, String uuid) {
        BleVehicleEventResponse proto = null;
        try {
            IBaseProtocol bleResponse = new Converter().byte2proto(pduBytes, BleVehicleEventResponse.class, uuid);
            if (bleResponse instanceof BleVehicleEventResponse) {
                proto = (BleVehicleEventResponse) bleResponse;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse vehicle event error..." + e.toString());
        }
        if (proto == null) {
            LogUtils.e(TAG, "parse vehicle event error, response is null");
            return;
        }

        proto.setVin(uuid);

        proto.onEventNotify();
    }

    private void onReceiveVehicleInfoPack(byte[] bytes, String uuid) {
        BleVehicleInfoResponse proto = null;
        try {
            IBaseProtocol bleResponse = new Converter().byte2proto(bytes, BleVehicleInfoResponse.class, uuid);
            if (bleResponse instanceof BleVehicleInfoResponse) {
                proto = (BleVehicleInfoResponse) bleResponse;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse vehicle info error..." + e.toString());
        }
        if (proto == null) {
            LogUtils.e(TAG, "parse vehicle info error, response is null");
            return;
        }
        // Vehicle info is handed to a new processor for each message rather than notified
        // directly.
        BleVehicleInfoProcessor vehicleInfoProcessor = new BleVehicleInfoProcessor();
        vehicleInfoProcessor.handlerVehicleInfoProto(uuid, proto);
    }

    /**
     * Entry point for an assembled message; a PDU shorter than two bytes has no URI and is
     * dropped.
     */
    public void handleMessage(String uuid, XMessage m) {
        byte[] uriBytes = m.getUriData();
        if (uriBytes.length == 0) {
            LogUtils.e(TAG, "message uri is invalid");
            return;
        }
        if (XEventURI.isEventUri(uriBytes)) {
            onHandleEventData(uuid, m);
        } else {
            onReceiveResponse(uuid, m);
        }
    }
}
