/*
 * Groups the byte-valued result and reason codes of vehicle commands into nested holder classes.
 * Each constant is annotated with DKValue for a description, and some also carry a numeric value
 * string. Three lookups read those annotations by reflection at call time.
 * VehicleCommandResult.getStatusStr turns a status byte into its description,
 * SuccessWithNotice.getNotice turns a bit mask into the values of the flagged items, and
 * getErrcode resolves a byte against any given holder class to its annotation value. The only
 * shared mutable state is the static maps in SuccessWithNotice.
 */
package com.quariria.key.ble.bean;

import android.annotation.SuppressLint;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.vehiclecommand.annotation.DKValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 蓝牙sdk使用返回结果
 */
public class ResultCode {

    public static final class VehicleCommandResult {

        @DKValue(description = "成功")
        public static final byte SUCCESS = 0x00;
        @DKValue(description = "成功但需提醒")
        public static final byte SUCCESS_WITH_NOTICE = 0x01;
        @DKValue(description = "条件不满足")
        public static final byte CONDITION_NOT_ENOUGH = 0x02;
        @DKValue(description = "失败")
        public static final byte FAIL = 0x03;
        @DKValue(description = "已接收指令")
        public static final byte RECEIVED = 0x04;
        @DKValue(description = "车辆状态已存在")
        public static final byte STATUS_EXIST = 0x05;
        @DKValue(description = "正在执行中")
        public static final byte DOING = 0x06;

        @DKValue(description = "无车控权限")
        public static final byte PERMISSION_NO_ENOUGH = 0x60;
        @DKValue(description = "电源未退电")
        public static final byte NO_POWER_OFF = 0x61;

        /**
         * 通过错误码获取错误状态
         */
        public static String getStatusStr(byte status) {
            Field[] fields = VehicleCommandResult.class.getDeclaredFields();
            try {
                for (Field f : fields) {
                    DKValue value = f.getAnnotation(DKValue.class);
                    // f.get returns a boxed Byte for these fields and status is boxed to Byte, so
                    // equals matches equal byte values. A status with no constant, such as 0x07,
                    // returns the 状态不存在 text.
                    if (value != null && f.get(VehicleCommandResult.class).equals(status)) {
                        return value.description();
                    }
                }
            } catch (IllegalAccessException e) {
                // The failure is logged under the outer class, then falls through to the same
                // not-found text.
                LogUtils.e(ResultCode.class, e);
            }
            return "状态不存在";
        }

    }

    // 其它指令结果errcode
    public static final class OtherCommandResult {

        /**
         * 0xf3 is outside the byte range, so the cast is required and the field holds -13. Compare
         * it as a byte, since the int literal 0xf3 is 243 and is not equal to it.
         */
        @DKValue(description = "成功")
        public static final byte SUCCESS = (byte) 0xf3;// -13
        @DKValue(description = "失败")
        public static final byte FAIL = 0x3f;
        @DKValue(description = "已接收指令")
        public static final byte RECEIVED = 0x5a;
    }

    // 其它
    public static final class OnOff {

        @DKValue(description = "开")
        public static final byte ON = 0x01;
        @DKValue(description = "关")
        public static final byte OFF = 0x00;
    }

    // 失败
    public static final class Fail {

        @DKValue(description = "默认值")
        public static final byte DEFAULT = 0x00;
        // 指令错误
        @DKValue(description = "指令错误")
        public static final byte ERR_ORDER = 0x01;
        // 执行超时
        @DKValue(description = "执行超时")
        public static final byte RUN_TIMEOUT = 0x02;
        // 车辆总线通讯异常
        @DKValue(description = "车辆总线通讯异常")
        public static final byte CAN_CONN = 0x03;
        // 权限不满足
        @DKValue(description = "权限不满足")
        public static final byte PERMISSION_NO_ENOUGH = 0x04;
        // 认证失败
        @DKValue(description = "认证失败")
        public static final byte AUTH_ERR = 0x05;
        // 等待执行中断
        @DKValue(description = "等待执行中断")
        public static final byte WAIT_INTERRUPT = 0x06;
        // SDK认证失败
        @DKValue(description = "SDK认证失败")
        public static final byte SDK_RUN_FAIL = 0x07;
        // 操作频繁
        @DKValue(description = "操作频繁")
        public static final byte ORDER_QUICK = 0x08;
    }

    // 条件不满足
    public static final class ConditionNotEnough {

        /**
         * Only DEFAULT here sets value explicitly, to "1", so getErrcode with 0x00 and this class
         * returns 1. The other constants carry only a description.
         */
        @DKValue(description = "默认值", value = "1")
        public static final byte DEFAULT = 0x00;
        // 蓄电池电压不正常
        @DKValue(description = "蓄电池电压不正常")
        public static final byte BATTERY_ABNORMAL = 0x01;
        // 电源处于未退电状态
        @DKValue(description = "电源处于未退电状态")
        public static final byte NO_POWER_OFF = 0x02;
        // 车辆未设防
        @DKValue(description = "车辆未设防")
        public static final byte NO_DEFENCE = 0x03;
        // 车辆不处于远程状态
        @DKValue(description = "车辆不处于远程状态")
        public static final byte PEPS_NO_CTRL = 0x04;
        // 发动机未启动
        @DKValue(description = "发动机未启动")
        public static final byte ENGINE_NO_STARTED = 0x05;
        // 车门未关闭
        @DKValue(description = "车门未关闭")
        public static final byte OPEN_DOOR = 0x06;
    }

    // 成功但需提醒
    public static final class SuccessWithNotice {

        /**
         * Each value string equals the constant's bit position in the mask that getNotice reads:
         * bit 0 is the trunk and bit 3 is the skylight.
         */
        @DKValue(description = "后备箱", value = "0")
        public static final byte TRUNK = 0x00;
        @DKValue(description = "车窗", value = "1")
        public static final byte WINDOW = 0x01;
        @DKValue(description = "前舱盖", value = "2")
        public static final byte FRONT = 0x02;
        @DKValue(description = "天窗", value = "3")
        public static final byte SKYLIGHT = 0x03;

        // 消息描述Map
        @SuppressLint("UseSparseArrays")
        private static HashMap<Byte, String> mapDesc = new HashMap<>();
        // 消息值Map
        @SuppressLint("UseSparseArrays")
        private static HashMap<Byte, Integer> mapValue = new HashMap<>();

        /**
         * 获取通知，按位返回对应的提醒值
         */
        public static ArrayList<Integer> getNotice(byte windowNotice) {
            ArrayList<Integer> list = new ArrayList<>();
            // 通过注解填充各提醒项的值
            try {
                // Every call walks the annotated fields and puts each constant's parsed value into
                // the shared static mapValue, so repeated calls overwrite the same four keys. The
                // two map fields carry no DKValue and are skipped.
                for (Field f : SuccessWithNotice.class.getDeclaredFields()) {
                    DKValue value = f.getAnnotation(DKValue.class);
                    if (value != null) {
                        mapValue.put((Byte) f.get(SuccessWithNotice.class), Integer.valueOf(value.value()));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Each of the 8 bits of windowNotice is tested. The byte i is boxed to Byte, so
            // containsKey matches the map's keys. Only bits 0 to 3 have entries, so bits 4 to 7
            // are ignored, and sign extension of a negative byte never reaches the bits read. For
            // example, 0x05 sets bits 0 and 2 and yields [0, 2] (trunk and front hood).
            for (byte i = 0; i < 8; i++) {// 逐位检查8个状态位
                if (0x01 == ((windowNotice >> i) & 0x01) && mapValue.containsKey(i)) {
                    list.add(mapValue.get(i));
                }
            }
            // Values come out in bit order, and a mask with none of bits 0 to 3 set gives an empty
            // list.
            return list;
        }

    }

    /**
     * 状态信息
     */
    public static final class StatusExits {

        /**
         * DEFAULT is the only constant here with an explicit value, "1".
         */
        @DKValue(description = "默认值", value = "1")
        public static final byte DEFAULT = 0x00;
        // 车门已上锁
        @DKValue(description = "车门已上锁")
        public static final byte DOOR_LOCKED = 0x01;
        // 天窗已关闭
        @DKValue(description = "天窗已关闭")
        public static final byte SKYLIGHT_CLOSED = 0x02;
        // 天窗已打开
        @DKValue(description = "天窗已打开")
        public static final byte SKYLIGHT_OPENED = 0x03;
        // 双闪灯已打开
        @DKValue(description = "双闪灯已打开")
        public static final byte DOUBLE_FLASH_ON = 0x04;
        // 左前门车窗已关闭
        @DKValue(description = "左前门车窗已关闭")
        public static final byte LEFT_FONT_DOOR_CLOSED = 0x05;
        // 四门车窗已关闭
        @DKValue(description = "四门车窗已关闭")
        public static final byte DOOR_WINDOW_CLOSED = 0x06;
        // 四门车窗已打开
        @DKValue(description = "四门车窗已打开")
        public static final byte DOOR_WINDOW_OPENED = 0x07;
        // 尾门已关闭
        @DKValue(description = "尾门已关闭")
        public static final byte TAILGATE_CLOSED = 0x08;
        // 尾门已打开
        @DKValue(description = "尾门已打开")
        public static final byte TAILGATE_OPENED = 0x09;
    }

    /**
     * 通过errcode返回提前定义的注解中的对应值，未找到时返回1
     *
     * @param errCode   错误码（十进制）
     * @param findClazz 反射获取注解的类
     */
    public static int getErrcode(byte errCode, Class<?> findClazz) {
        // Only the fields declared directly in findClazz are scanned, not inherited ones.
        Field[] fields = findClazz.getDeclaredFields();
        try {
            for (Field f : fields) {
                DKValue value = f.getAnnotation(DKValue.class);
                // errCode is boxed to Byte, so only Byte-typed fields can match. A class whose
                // constants are long, such as ClientAnswerCode, never matches and gives 1. For
                // example, 0x02 with SuccessWithNotice finds FRONT and returns 2.
                if (value != null && f.get(findClazz).equals(errCode)) {
                    // A value string that is not an integer throws NumberFormatException, which
                    // this method does not catch.
                    return Integer.parseInt(value.value());
                }
            }
        } catch (IllegalAccessException e) {
            LogUtils.e("getErrcode", e);
        }
        // 1 comes back both when nothing matches and after an access failure, so it cannot be told
        // apart from a constant whose value is "1", such as ConditionNotEnough.DEFAULT.
        return 1;
    }

}
