/*
 * Parses the device's RTC reply into a random-number hex string and a time string. byte2proto lets
 * the base class process the frame, takes the bytes after the two that follow offset, and slices
 * them by fixed layout: VIN, then random, then time. A missing or short payload throws
 * BleBizException(302). A payload that holds the random but not the full time keeps time null,
 * which makes isSuccess false.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.nokeeu.key.util.TextUtils;

@CommandProtocol(
        description = "获取随机数响应体",
        gattProtocolArray = {@GattProtocol(messageId = (byte) 0x90)}
)
public class BleGetRTCRandomResponse extends BleBaseResponse {
    private static final int RANDOM_LENGTH = 8;
    /**
     * sbm的时间占16个字节
     */
    private static final int SBM_TIME_LENGTH = 16;
    /**
     * 车辆VIN码长度，是17
     */
    private static final int VIN_LENGTH = 17;
    private String random;
    private String time;

    @Override
    public byte[] proto2byte() {
        // Produces no outgoing bytes; the object is filled by byte2proto.
        return new byte[0];
    }

    private void setRandom(String random) {
        this.random = random;
    }

    private void setTime(String time) {
        this.time = time;
    }

    @Override
    public void byte2proto(byte[] datas, int offset, String componentId) throws BleBizException {
        super.byte2proto(datas, offset, componentId);
        int startLoc = 1 + 1 + offset;// lv中的v的offset

        int length = datas.length - startLoc - 0;

        if (length <= 0) {
            LogUtils.e(BleGetRTCRandomResponse.class, "获取RTC数据为空");
            throw new BleBizException(302);
        }

        byte[] temp = new byte[length];
        System.arraycopy(datas, startLoc, temp, 0, length);

        String hex = ByteTools.hexBytes2String(temp);
        LogUtils.d(BleGetRTCRandomResponse.class, "BCM返回的RTC数据为：" + hex);

        // 数据布局：VIN(17字节) + 随机数(8字节) + 时间(16字节)，十六进制字符串中每字节占2个字符
        if (length < VIN_LENGTH + RANDOM_LENGTH) {
            StringBuilder builder = new StringBuilder("获取RTC数据中没有完整的随机数：")
                    .append(hex.substring(Math.min(VIN_LENGTH * 2, hex.length())));
            LogUtils.e(BleGetRTCRandomResponse.class, builder.toString());
            throw new BleBizException(302);
        }

        // Hex characters 34 to 49 are the 8 random bytes at payload offsets 17 to 24; the VIN
        // bytes before them are not stored.
        String random_t = hex.substring(VIN_LENGTH * 2, (VIN_LENGTH + RANDOM_LENGTH) * 2);
        LogUtils.e(BleGetRTCRandomResponse.class, "BCM返回的随机数字符串是：" + random_t);
        setRandom(random_t);

        // This needs at least 41 bytes; for exactly 41 the time is payload bytes 25 to 40. Longer
        // payloads log every hex character after the random, but only 16 bytes are converted.
        if (length >= VIN_LENGTH + RANDOM_LENGTH + SBM_TIME_LENGTH) {
            String time_t = hex.substring((VIN_LENGTH + RANDOM_LENGTH) * 2);
            LogUtils.e(BleGetRTCRandomResponse.class, "BCM返回的时间字符串是：" + time_t);
            byte[] time_bytes = new byte[SBM_TIME_LENGTH];
            System.arraycopy(temp, VIN_LENGTH + RANDOM_LENGTH, time_bytes, 0, SBM_TIME_LENGTH);
            setTime(ByteTools.byteToASCIIString(time_bytes));
        }
    }

    public String getRandom() {
        return random;
    }

    public String getTime() {
        return time;
    }

    @Override
    public boolean isSuccess() {
        // Both parts are required, so a 25- to 40-byte payload parses without throwing yet still
        // reports failure.
        return TextUtils.isNotEmpty(getRandom()) && TextUtils.isNotEmpty(getTime());
    }

    @Override
    public String toString() {
        // Gson serialises this object's instance fields, including random and time, and leaves out
        // the static constants.
        return new Gson().toJson(this);
    }
}
