/*
 * Turns an event notification into a listener callback. byte2proto drops two bytes after
 * beganIndex and passes the rest to onDisposeData, which subclasses may override and which here
 * keeps the parseCmd payload only when it is a byte array. A caller then sets vin with setVin and
 * calls onEventNotify. onEventNotify matches the inherited uri against the XEventURI constants and
 * forwards data and vin to the matching method of the global vehicle connect listener.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.ConnectGlobalDelegate;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.nokeeu.key.xplan.transport.XAlert;
import com.quariria.nokeeu.key.xplan.transport.XEventURI;

@CommandProtocol(description = "Event信息响应体")
public class BleVehicleEventResponse extends BleBaseResponse {

    protected static final String TAG = "BleVehicleEventResponse";

    protected byte[] data = null;

    /**
     * Passed with each listener callback; it must be set before onEventNotify or the callbacks
     * receive null.
     */
    private String vin;


    private void notifyAlertEvent() {
        LogUtils.d(TAG, "notifyAlertEvent = " + ByteTools.hexBytes2String(data));
        // Only vehicle-moving alerts reach the listener; other alert bodies are logged and
        // dropped.
        if (XAlert.isVehicleMovingAlert(data)) {
            notifyVehicleMovingEvent();
        }
    }

    private void notifyBleDoctorEvent() {
        if(DByteTool.isEmpty(data)){
            return;
        }
        LogUtils.d(TAG, "notifyBleDoctorEvent = " + ByteTools.hexBytes2String(data));
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onBleDoctorEvent(vin, data);
    }

    /**
     * 智能解锁冻结状态通知
     */
    private void notifySmartUnlockFrozenEvent() {
        LogUtils.d(TAG, "data = " + ByteTools.hexBytes2String(data));
        if (DByteTool.isEmpty(data)) {
            return;
        }

        // The frozen flag is true only when the first byte is exactly 1; any other value reports
        // it as not frozen.
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onSmartUnlockFrozenStateChanged(vin, data[0] == 1);
    }


    private void notifyStudyResultEvent() {
        if(DByteTool.isEmpty(data)){
            return;
        }
        LogUtils.d(TAG, "notifyStudyResultEvent = " + ByteTools.hexBytes2String(data));
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onKeyStudyResult(vin, data);
    }


    private void notifyTjecuInfoEvent() {
        if(DByteTool.isEmpty(data)){
            return;
        }
        LogUtils.d(TAG, "notifyTjecuInfoEvent = " + ByteTools.hexBytes2String(data));
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onTjecuInfoEvent(vin, data);
    }

    private void notifyUpdateVboxVersionEvent() {
        if(DByteTool.isEmpty(data)){
            return;
        }
        LogUtils.d(TAG, "notifyStudyResultEvent = " + ByteTools.hexBytes2String(data));
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onUpdateVboxVersion(vin, data);
    }


    private void notifyVehicleMovingEvent() {
        if(DByteTool.isEmpty(data)){
            return;
        }
        // Only vin is forwarded; the alert bytes serve only to decide whether this callback fires.
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onInterruptCauseVehicleMoving(vin);
    }

    public BleVehicleEventResponse() {
        super();

    }

    @Override
    public void byte2proto(byte[] data, int beganIndex, String rollingCode) throws BleBizException {
        super.byte2proto(data, beganIndex, rollingCode);

        // 跳过前2字节
        int lastIndex = data.length - (beganIndex + 2);
        // An empty body returns without touching data, so data keeps its previous value, null on a
        // fresh object. The notifiers that check DByteTool.isEmpty then return early.
        if (lastIndex <= 0) {
            return;
        }

        byte[] mData = new byte[data.length - (beganIndex + 2)];
        System.arraycopy(data, beganIndex + 2, mData, 0, lastIndex);
        this.onDisposeData(rollingCode, mData);
    }

    public byte[] getData() {
        // Hands out the result of ByteTools.cloneBytes rather than the field itself.
        return ByteTools.cloneBytes(data);
    }

    protected void onDisposeData(String rollingCode, byte[] data) {
        TAResult taResult = DKTAHelper.getInstance().parseCmd(rollingCode, data);
        LogUtils.d(TAG, "parse result = " + taResult.toString());
        if (taResult.isSuccess()) {
            Object obj = taResult.getResData();
            // A failed decryption or a payload that is not a byte array leaves data unchanged
            // instead of clearing it.
            if(obj instanceof byte[]) {
                this.data = (byte[]) obj;
            }
        }
    }

    public void onEventNotify() {
        // The uri is written as two bytes at offset 0 so it can be compared with the byte-array
        // form of the XEventURI constants. A uri matching none of them triggers no callback.
        byte[] buf = new byte[2];

        ByteTools.putShort(buf, uri, 0);
        if (XEventURI.SMART_UNLOCK_FROZEN.equal(buf)) {
            this.notifySmartUnlockFrozenEvent();
        } else if (XEventURI.ALERT_EVENT.equal(buf)) {
            this.notifyAlertEvent();
        } else if (XEventURI.BLE_KEY_STUDY.equal(buf)) {
            //如果是蓝牙钥匙匹配的通知。
            this.notifyStudyResultEvent();
        } else if (XEventURI.BLE_VBOX_VERSION.equal(buf)) {
            //Vbox版本更新
            this.notifyUpdateVboxVersionEvent();
        } else if (XEventURI.TJECU_INFO.equal(buf)) {
            //key：Tjecu信息通知
            this.notifyTjecuInfoEvent();
        } else if (XEventURI.BLE_DOCTOR.equal(buf)) {
            //BLE自检
            this.notifyBleDoctorEvent();
        }
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }
}
