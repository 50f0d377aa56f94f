/*
 * Describes how to cut a bit-packed vehicle status message into named fields. Meta gives the total
 * and header length in bits, and each item gives a field's bit width plus an optional operator and
 * factor. An item reads its bits at a caller-supplied bit offset through BytesSplitter and applies
 * the operator. It then either returns a map of description, type and value, or compares the
 * truncated result against warnValues to report warnType. The offset is not tracked here; callers
 * advance it by each item's length.
 */
package com.quariria.key.config.vehicleinfo.convert;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆状态订阅解析规则
 */

public class Regulation {

    /**
     * "meta": {
     * "length": 信息总长度(单位:bit)
     * "headerLength": 头部长度(单位:bit)
     * "version": 规范版本
     * }
     */
    private Meta meta;

    /**
     * 信息内容
     */
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }

    public Meta getMeta() {
        return meta;
    }


    /**
     * A regulation is usable only when it has meta and at least one item.
     */
    public boolean isValid() {
        return getMeta() != null && items != null && items.size() > 0;
    }

    public static class Meta {
        public int length;
        public int headerLength;
        public int version;
    }

    public static class Item {
        /**
         * 名称
         */
        public String name;
        /**
         * 备注
         */
        public String comment;

        /**
         * 类型
         * placeholder : 占位符，不解析
         */
        public String type;
        /**
         * 转换系数
         */
        public double factor;
        /**
         * 信息对应的bit数
         */
        public int length;

        /**
         * 单位
         */
        public String unit;
        /**
         * 运算符号 + : factor + value; - : value - factor; * : factor*value, / : value/factor
         */
        public String operator;

        /**
         * 车辆状态警告需要的值
         */
        public int[] warnValues;

        /**
         * 车辆警告位的类型
         */
        public int warnType;


        /**
         * Returns warnType when the converted value, truncated toward zero to an int, equals any
         * warnValues entry, and -1 otherwise. For example, operator "/" with factor 2 on raw 5
         * gives 2.5f, which truncates to 2. Any exception while reading is printed and also gives
         * -1.
         */
        public int getWarnResult(byte[] targetBytes, int offset) {
            if (length <= 0) {
                return -1;
            }
            try {
                Object value = getTransformValue(targetBytes, offset, length);
                int resultValue = -1;
                if (value instanceof Float) {
                    float f = (float) value;
                    resultValue = (int) f;
                } else if (value instanceof Double) {
                    double d = (double) value;
                    resultValue = (int) d;

                } else if (value instanceof Integer) {
                    resultValue = (int) value;
                }
                if (needWarn(resultValue)) {
                    return warnType;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return -1;

        }

        /**
         * Returns false when warnValues is null or empty, so such items never warn.
         */
        private boolean needWarn(int resultValue) {


            if (warnValues == null || warnValues.length == 0) {
                return false;
            }
            for (int value : warnValues) {
                if (value == resultValue) {
                    return true;
                }
            }
            return false;


        }


        /**
         * The type is matched case-insensitively. Callers skip placeholder items, but their length
         * still advances the offset.
         */
        public boolean isPlaceholder() {
            return "placeholder".equalsIgnoreCase(type);
        }

        /**
         * Returns null for a non-positive length, which makes convert stop. Otherwise desc and
         * type are added only when non-empty, and value is always set.
         */
        public Map<String, Object> transform(byte[] targetBytes, int offset) {

            if (length <= 0) {
                return null;
            }
            Map<String, Object> result = new HashMap<>();
            if (!TextUtils.isEmpty(comment)) {
                result.put("desc", comment);
            }

            if (!TextUtils.isEmpty(type)) {
                result.put("type", type);
            }
            Object value = getTransformValue(targetBytes, offset, length);
            result.put("value", value);
            return result;
        }

        private Object getTransformValue(byte[] targetBytes, int offset, int length) {
            Object value = null;
            int intValue = readValue(targetBytes, offset, length);
            value = operateValue(intValue);
            return value;
        }

        /**
         * Without an operator, the raw int comes back as an Integer. With one, the result is a
         * Float, or a Double above Float.MAX_VALUE. For example, "-" with factor 40 on raw 100
         * gives 60.0f. An unrecognised operator, or "/" with a zero factor, gives 0.0f.
         */
        private Object operateValue(int intValue) {
            if (TextUtils.isEmpty(operator)) {
                return intValue;
            }

            Object value;
            double resultValue = 0;
            switch (operator) {
                case "+":

                    resultValue = intValue + factor;

                    break;
                case "-":
                    resultValue = intValue - factor;
                    break;
                case "*":

                    resultValue = intValue * factor;

                    break;
                case "/":
                    if (factor != 0) {
                        resultValue = intValue / factor;
                    }
                    break;
            }
            if (resultValue > Float.MAX_VALUE) {
                value = resultValue;
            } else {
                value = (float) resultValue;
            }

            return value;
        }

        /**
         * Only widths 1 to 7, 8, 16 and 32 are read. Any other width, such as 12, yields 0, while
         * callers still move the offset by that width.
         */
        private int readValue(byte[] targetBytes, int offset, int length) {
            int intValue = 0;
            switch (length) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    intValue = BytesSplitter.getBitValueFromBitIndex(targetBytes, offset, length);

                    break;
                case 8:
                    intValue = BytesSplitter.getByteIntFromBitIndex(targetBytes, offset);
                    break;
                case 16:
                    intValue = BytesSplitter.getShortFromBitIndex(targetBytes, offset);
                    break;
                case 32:
                    intValue = BytesSplitter.getIntFromBitIndex(targetBytes, offset);
                    break;

            }
            return intValue;
        }
    }

}
