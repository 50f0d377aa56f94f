/*
 * Maps integer command codes to hex command strings declared through DKValues annotations on the
 * constants, some with several entries keyed by version. getValue scans the constants by
 * reflection and picks the string for the requested version, falling back to the version-0 entry
 * and then to the first entry. getCommandWord parses the first two hex characters of that string
 * as a number. Neither method keeps state between calls, and each constant here has a distinct
 * code, so at most one field matches a command.
 */
package com.quariria.key.config.vehiclecommand.special;

import android.text.TextUtils;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.vehiclecommand.annotation.DKValue;
import com.quariria.key.config.vehiclecommand.annotation.DKValues;

import java.lang.reflect.Field;

public class SpecialCommand {

    @DKValues(description = "请求配置信息", values = @DKValue("530100"))
    public static final int GET_BLE_CONFIG = 1402;

    @DKValues(description = "蓝牙校准", values = @DKValue("510100"))
    public static final int SET_BLE_CALIBRATION = 1400;

    @DKValues(description = "个性化设置", values = @DKValue("520100"))
    public static final int SET_PERSONALIZATION = 1401;

    @DKValues(description = "用户登录信息(多模块校准数据)上传", values = @DKValue("540100"))
    public static final int SET_LOGIN_SESSION = 1403;

    @DKValues(description = "恢复出厂设置", values = @DKValue("550100"))
    public static final int RESET = 1404;

    @DKValues(description = "下线检测启动", values = @DKValue("560100"))
    public static final int OFFLINE_CHECK_START = 1405;

    @DKValues(description = "下线检测停止", values = @DKValue("560101"))
    public static final int OFFLINE_CHECK_STOP = 1406;

    @DKValues(description = "STB唤醒", values = @DKValue("570100"))
    public static final int STB_WAKE_UP = 1407;

    @DKValues(description = "进行第一步蓝牙校准", values = @DKValue("001601"))
    public static final int DRIVER_SEAT_BEFORE_CHEST = 1408;

    @DKValues(description = "进行第二步蓝牙校准", values = @DKValue("001602"))
    public static final int ON_CENTER_CONSOLE = 1409;

    @DKValues(description = "进行第三步蓝牙校准", values = @DKValue("001603"))
    public static final int ON_ARM_REST_BOX = 1410;

    @DKValues(description = "进行第四步蓝牙校准", values = @DKValue("001604"))
    public static final int ON_PASSENGER_SEAT = 1411;

    @DKValues(description = "批准钥匙列表同步", values = @DKValue("610100"))
    public static final int APPROVED_KEY_LIST_SYNC = 1412;

    @DKValues(description = "自动泊车更新指令", values = @DKValue("620100"))
    public static final int Piloted_PARKING_UPDATE = 1413;

    @DKValues(description = "PKI激活指令", values = @DKValue(value = "C5", version = 1))
    public static final int PKI_ACTIVATE = 1414;

    @DKValues(description = "车辆激活绑定", values = {@DKValue("500100"),
            @DKValue(value = "F5", version = 1)})
    public static final int CAR_ACTIVATE_BIND = 1355;

    @DKValues(description = "车辆激活验签", values = {@DKValue("500101"),
            @DKValue(value = "F6", version = 1)})
    public static final int CAR_ACTIVATE_VERIFY = 1356;

    /**
     * The command word is the first two hex digits of the selected value. For example,
     * CAR_ACTIVATE_BIND with version 1 selects "F5", giving 245, and a value of "500100" gives
     * 0x50 = 80.
     */
    public static int getCommandWord(int command, int reservedVersion) {

        String data;
        int commandWord = 0;
        try {
            data = getValue(command, reservedVersion);

            // An unknown command yields an empty string, which maps to 0.
            if (TextUtils.isEmpty(data)) {
                return 0;
            }
            // A one-character value is too short for a command word and leaves the result at 0.
            if (data.length() >= 2) {
                commandWord = Integer.parseInt(data.substring(0, 2), 16);
            }


        } catch (Exception e) {
            // A non-hex prefix throws here; it is logged, and 0 is returned.
            LogUtils.e(SpecialCommand.class, e);
        }

        return commandWord;

    }

    /**
     * @param reservedVersion 为0是取默认版本对应的值
     */
    public static String getValue(int command, int reservedVersion) {
        // Every declared field is listed, but only fields carrying DKValues are compared.
        Field[] fields = SpecialCommand.class.getDeclaredFields();
        String data = "";
        try {
            for (Field field : fields) {
                DKValues annotation = field.getAnnotation(DKValues.class);
                if (annotation == null) {
                    continue;
                }
                // The field is static, so the argument to get is ignored; the boxed Integer equals
                // command only when the values match.
                if (field.get(SpecialCommand.class).equals(command)) {
                    DKValue[] values = annotation.values();
                    for (DKValue dkValue : values) {
                        // First choice is the entry whose version equals reservedVersion exactly.
                        if (dkValue.version() == reservedVersion) {
                            data = dkValue.value();
                            break;
                        }

                    }

                    // Next comes the version-0 entry, which is also what a reservedVersion of 0
                    // asks for.
                    if (TextUtils.isEmpty(data)) {
                        for (DKValue dkValue : values) {
                            if (dkValue.version() == 0) {
                                data = dkValue.value();
                                break;
                            }

                        }

                    }

                    // Last comes the first entry, whatever its version. For example, PKI_ACTIVATE
                    // requested with version 0 has only a version-1 entry, so "C5" is returned.
                    if (TextUtils.isEmpty(data) && values.length > 0) {
                        data = values[0].value();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            LogUtils.e(SpecialCommand.class, e);
        }

        // This is empty when no annotated constant has this code or when field access fails.
        return data;
    }

}
