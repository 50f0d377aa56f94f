/*
 * Requests slave module data over BLE and turns the reply into SlaveDevice entries.
 * getMultiModuleRandom sends a fixed two-byte command through a core object looked up by device
 * id. The reply's second byte declares a payload length that must be at least 40, and the payload
 * after the two header bytes is split into four 10-byte slices. The resulting list and a success
 * flag go to the CallBack given at construction. Write errors, receive errors and malformed
 * replies all report false.
 */
package com.quariria.key.multi.business.getter;

import com.quariria.key.ble.O0000OOo;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleInnerCustomCiphertextResponse;
import com.quariria.key.ble.bean.send.BleInnerCustomCiphertextRequest;
import com.quariria.key.ble.c.O000000o;
import com.quariria.key.ble.c.O00000o0;
import com.quariria.key.components.dependence.b.a.b.O0000Oo0;
import com.quariria.key.components.dependence.b.a.d.O00000oO;
import com.quariria.key.components.dependence.b.d.O00000Oo;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.d.O00000o;
import com.quariria.key.multi.business.slave.model.SlaveDevice;
import com.quariria.key.tools.ByteTools;

import java.util.ArrayList;
import java.util.List;

public class MultiConnectInfoGetter {


    private String vehicleId;
    /**
     * Each successful reply appends four entries and the list is never cleared, so after two
     * successful calls it holds eight. Failures pass the list on as it stands.
     */
    private List<SlaveDevice> models = new ArrayList<>();
    private CallBack callBack;

    private static final String TAG = "MultiConnectInfoGetter";

    public MultiConnectInfoGetter(String vehicleId, CallBack callBack) {
        this.vehicleId = vehicleId;
        this.callBack = callBack;
    }

    /**
     * Copies exactly 10 bytes from beginIndex, so beginIndex + 10 must not exceed data.length or
     * arraycopy throws. processMultiDevice calls it only with offsets 0 to 30 on at least 40
     * bytes.
     */
    private SlaveDevice createSlaveModel(byte[] data, int beginIndex) {
        byte[] models = new byte[10];
        System.arraycopy(data, beginIndex, models, 0, 10);
        SlaveDevice model = new SlaveDevice(vehicleId, models);
        LogUtils.i(TAG, "model = " + model.toString());
        return model;
    }

    /**
     * 多连接获取模块随机数
     *
     * @param deviceId 设备id
     * @param data     发送的指令
     */
    private void multiRandom(String deviceId, byte[] data) {

        BleInnerCustomCiphertextRequest request = new BleInnerCustomCiphertextRequest(deviceId, data);
        // A core object must already be registered under deviceId, because the result of the
        // lookup is cast and used directly.
        O00000o0 bleCore = (O00000o0) O00000o.O000000o().get(deviceId);
        O0000OOo.O00000oO();
        bleCore.O00000o0(O0000OOo.O000000o(deviceId),
                request,
                new O0000Oo0() {
                    @Override
                    public void onWriteFailure(O00000oO error) {

                        if (callBack != null) {
                            LogUtils.i(TAG, "请求从模块随机数，向蓝牙写数据失败");
                            callBack.onGetSlaveInfoReturn(false, models);
                        }
                    }

                    // A write success only logs. The actual outcome is delivered later by
                    // onReceive or onFail.
                    @Override
                    public void onWriteSuccess(int i, int i1, byte[] bytes) {

                        LogUtils.i(TAG, "请求从模块随机数，向蓝牙写数据成功，数据为：" + ByteTools.hexBytes2String(bytes));
                    }
                },
                new O000000o<BleInnerCustomCiphertextResponse>() {
                    @Override
                    public void onFail(O00000Oo error) {
                        if (callBack != null) {
                            LogUtils.i(TAG, "获取从模块随机数失败，失败原因：" + error.O000000o());
                            callBack.onGetSlaveInfoReturn(false, models);
                        }
                    }

                    @Override
                    public void onReceive(BleInnerCustomCiphertextResponse bleInnerCustomCiphertextResponse, BleWholeProtocol bleWholeProtocol) {

                        // Starts empty so that every rejected branch below falls through to the
                        // empty-result failure report.
                        byte[] result = new byte[0];

                        byte[] value = bleInnerCustomCiphertextResponse.getData();
                        // This and the length checks below report a failure result for malformed
                        // replies.
                        if (value == null || value.length < 3) {
                            LogUtils.e(this, "获取多连接随机数长度小于3，有可能是非标准数据");
                            if (callBack != null) {
                                callBack.onGetSlaveInfoReturn(false, models);
                            }
                            return;
                        }

                        // value[1] is a signed byte, so declared lengths from 128 to 255 are
                        // negative here and are rejected like any length under 40.
                        if (value[1] >= 40) {
                            int length = value[1] & 0xff;
                            // The payload starts after two header bytes. With value.length 42 and
                            // value[1] 40, 42 - 2 = 40, so bytes 2 to 41 are copied. With value[1]
                            // 50 and length 45, 43 < 50, so the reply is rejected.
                            if (value.length - 2 >= length) {
                                byte[] data = new byte[length];
                                System.arraycopy(value, 2, data, 0, data.length);
                                result = data;
                            } else {
                                LogUtils.i(this, "获取多连接随机数声明长度大于实际数据长度，该数据与规定长度不符合");
                            }
                        } else {
                            LogUtils.i(this, "获取多连接随机数长度小于40，该数据与规定长度不符合");
                        }

                        if (result.length == 0) {
                            if (callBack != null) {
                                callBack.onGetSlaveInfoReturn(false, models);
                            }
                            return;
                        }

                        if (result.length > 0) {

                            // A declared length above 40 is accepted, but processMultiDevice reads
                            // only the first 40 bytes. A 50-byte payload therefore yields the same
                            // four entries and its last 10 bytes are ignored.
                            processMultiDevice(result);

                            if (callBack != null) {
                                callBack.onGetSlaveInfoReturn(true, models);
                            }


                        }


                    }
                });
    }

    /**
     * @param randow 多连接获取的随机数，每10字节对应一个从设备
     */
    private void processMultiDevice(byte[] randow) {

        if (models == null) {

            models = new ArrayList<>(4);
        }

        // Offsets 0, 10, 20 and 30 cover bytes 0 to 39. Shorter input adds nothing and leaves the
        // list unchanged.
        if (randow != null && randow.length >= 40) {

            SlaveDevice model0 = createSlaveModel(randow, 0);
            SlaveDevice model1 = createSlaveModel(randow, 10);
            SlaveDevice model2 = createSlaveModel(randow, 20);
            SlaveDevice model3 = createSlaveModel(randow, 30);

            models.add(model0);
            models.add(model1);
            models.add(model2);
            models.add(model3);
        }


    }


    /**
     * Each call sends one request, and its result comes back asynchronously through the CallBack
     * given to the constructor.
     */
    public void getMultiModuleRandom(String deviceId) {
        //构造数据
        byte[] sendBytes = new byte[]{0x11, 0x00};
        multiRandom(deviceId, sendBytes);
    }

    /**
     * Gets the shared list on both success and failure, so a false result may still carry entries
     * from earlier successful calls.
     */
    public interface CallBack {

        void onGetSlaveInfoReturn(boolean success, List<SlaveDevice> models);
    }
}
