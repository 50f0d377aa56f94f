/*
 * Describes how to decode a packed vehicle status payload: a Meta header plus an ordered list of
 * Items, each naming a bit field by its width. An Item reads its bits and turns the raw integer
 * into a value through an expression or a single operator and factor. It then checks that value
 * against a min/max window and maps it to a warning type and an on/off state. The resulting
 * VehicleInfoItem carries all of this, with valid false and value 0 when the field is unsupported,
 * out of bounds or out of range. Item positions are not stored; the caller works out each bit
 * offset by summing earlier lengths.
 */
package com.quariria.nokeeu.key.config.vehicleinfo.convert;

import android.text.TextUtils;

import com.quariria.key.config.vehicleinfo.VehicleInfoItem;
import com.udojava.evalex.Expression;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Regulation {

        /**
         * Order matters: VehicleInfoConvertor derives each entry's bit offset from the lengths of
         * the entries before it.
         */
        private ArrayList<Item> items;
        private Meta meta;

        /**
         * Scans every item without stopping, so with duplicate keys the last match wins. Returns
         * null for a missing, empty or unmatched list, and an item with a null key throws.
         */
        public Item getItemFromKey(String key) {
            Item item = null;
            if (items == null || items.size() == 0) {
                return item;
            }
            for (Item it : items) {
                if (it.key.equals(key)) {
                    item = it;
                }
            }
            return item;
        }

        public ArrayList<Item> getItems() {
            return items;
        }

        public Meta getMeta() {
            return meta;
        }

        /**
         * Both decoding paths in VehicleInfoConvertor check this first, so a Regulation with no
         * meta or no items decodes to nothing.
         */
        public boolean isValid() {
            return meta != null && items != null && items.size() > 0;
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }

        public void setMeta(Meta meta) {
            this.meta = meta;
        }

        /**
         * True only if a supported "positionP" item appears before any unsupported one, because
         * the first unsupported "positionP" ends the scan. items must be non-null here.
         */
        public boolean supportGear() {
            boolean support = false;
            for (Item it : getItems()) {
                if (it.key.equals("positionP")) {
                    if (it.notSupport()) {
                        break;
                    }
                    support = true;
                }
            }
            return support;
        }

        /**
         * Field meanings as the code uses them: length is a width in bits, support 0 means
         * supported, type selects the numeric type of an expression result, and minValue and
         * maxValue bound valid values inclusively.
         */
        public static class Item {
            public int length;
            public int offValue;
            public String type;
            public double factor;
            public int maxValue;
            public int onValue;
            public String operator;
            public String comment;
            public int warnType;
            public String key;
            public int support;
            public boolean isPercent;
            public String expression;
            public String unit;
            public int minValue;
            public String name;
            public int[] warnValues;
            /**
             * 0 turns state matching off so that matchState returns NO_STATE; any other value
             * compares the truncated value with onValue and offValue.
             */
            public int multiState;
            public int displayOnHome;

            /**
             * Reads with endian flag 1 whatever Meta says, and applies no range check. Returns
             * this item's warnType when the truncated value is in warnValues, otherwise -1,
             * including when reading or evaluating throws.
             */
            public int getWarnResult(byte[] data, int startIndex) {
                if (length <= 0) {
                    return -1;
                }
                int warnType = -1;
                try {
                    Object value = getTransformValue(data, startIndex, this.length, 1);
                    int tmpValue = -1;
                    try {
                        if (value instanceof Float) {
                            tmpValue = ((Float) value).intValue();
                        } else if (value instanceof Double) {
                            tmpValue = ((Double) value).intValue();
                        } else if (value instanceof Integer) {
                            tmpValue = ((Integer) value).intValue();
                        } else if (value instanceof Long) {
                            tmpValue = ((Long) value).intValue();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (needWarn(tmpValue)) {
                        warnType = this.warnType;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return warnType;
            }

            /**
             * A case-insensitive match. The convertor skips placeholder items, but their length
             * still advances the bit offset.
             */
            public boolean isPlaceholder() {
                return "placeholder".equalsIgnoreCase(this.type);
            }

            public boolean notSupport() {
                return this.support != 0;
            }

            /**
             * Builds a map with optional desc and unit entries plus a value entry, reading with
             * endian 1. Returns null when length is not positive or the value fails valueValidity,
             * so callers must handle null.
             */
            public Map<String, Object> transform(byte[] data, int startIndex) {
                if (this.length <= 0) {
                    return null;
                }
                Map<String, Object> ret = new HashMap();
                if (!TextUtils.isEmpty(this.comment)) {
                    ret.put("desc", this.comment);
                }
                if (!TextUtils.isEmpty(this.unit)) {
                    ret.put("unit", this.unit);
                }
                Object realValue = getTransformValue(data, startIndex, this.length, 1);
                if (valueValidity(realValue)) {
                    ret.put("value", realValue);
                } else {
                    ret = null;
                }
                return ret;
            }

            /**
             * Fills defaults first (value 0, valid false, empty unit) so that every early return
             * yields a usable invalid item. Bounds are in bits: in a 4-byte array (32 bits),
             * startIndex 24 with length 16 needs bits 24 to 39, so the item comes back invalid.
             */
            public VehicleInfoItem transformToItem(byte[] data, int startIndex, int littleEndian) {
                VehicleInfoItem infoItem = new VehicleInfoItem();
                infoItem.setKey(this.key)
                        .setName(name)
                        .setUnit("")
                        .setDisplayOnHome(displayOnHome);
                infoItem.setValue(0).setValid(false);
                if (notSupport()) {
                    infoItem.setSupport(false);
                    return infoItem;
                }
                if (length <= 0) {
                    return infoItem;
                }
                if(startIndex >= data.length*8){
                    return infoItem;
                }
                if (startIndex + length > data.length*8){
                    return infoItem;
                }

                if (!TextUtils.isEmpty(unit)) {
                    infoItem.setUnit(unit);
                }
                if (!TextUtils.isEmpty(comment)) {
                    infoItem.setDescription(comment);
                }
                // unit and description are set before this read, so an out-of-range value still
                // carries them while valid is false and value is 0.
                Object realValue = getTransformValue(data, startIndex, this.length, littleEndian);
                if (valueValidity(realValue)) {
                    infoItem.setValid(true)
                            .setValue(realValue)
                            .setWarnType(matchWarnType(realValue))
                            .setState(matchState(realValue));
                } else {
                    infoItem.setValid(false)
                            .setValue(0);
                }
                return infoItem;
            }


            /**
             * When min and max are both 0, the range check is skipped and any value passes.
             * Otherwise only Float, Double, Integer and Long results can pass.
             */
            private boolean valueValidity(Object value) {
                // Bounds are inclusive: with min 0 and max 250, a value of 250 passes and 251
                // fails.
                boolean is = false;
                if (this.minValue == 0 && this.minValue == this.maxValue) {
                    return true;
                }
                if (value instanceof Float) {
                    Float number = (Float) value;
                    if (number.floatValue() >= this.minValue && number.floatValue() <= this.maxValue) {
                        is = true;
                    }
                } else if (value instanceof Double) {
                    Double number = (Double) value;
                    if (number.doubleValue() >= this.minValue && number.doubleValue() <= this.maxValue) {
                        is = true;
                    }
                } else if (value instanceof Long) {
                    long number = (Long) value;
                    if (number >= this.minValue && number <= this.maxValue) {
                        is = true;
                    }
                } else if (value instanceof Integer) {
                    Integer number = (Integer) value;
                    if (number.intValue() < this.minValue || number.intValue() > this.maxValue) {
                        is = false;
                    } else {
                        is = true;
                    }
                }
                return is;
            }

            /**
             * Turns the raw reading res into a value in one of three ways: an expression wins when
             * present, otherwise an operator is applied with factor, otherwise res itself is
             * returned as an Integer.
             */
            private Object operateValue(int res) {
                double result;
                if (!TextUtils.isEmpty(this.expression)) {
                    // The expression sees the raw reading as x, evaluated at 16-digit DECIMAL64
                    // precision; with x*0.5-40 and res 100 the result is 10, then converted by
                    // type below.
                    Expression exp = new Expression(this.expression, MathContext.DECIMAL64);
                    exp.setVariable("x", String.valueOf(res));
                    BigDecimal ans = exp.eval();
                    char typeIndex = 65535;
                    // type must be non-null whenever an expression is set, since it is lower-cased
                    // here. "placeholder" and unknown types fall to the default branch and yield
                    // Integer 0.
                    switch (this.type.toLowerCase()) {
                        case "double":
                            typeIndex = 3;
                            break;
                        case "int":
                            typeIndex = 4;
                            break;
                        case "long":
                            typeIndex = 5;
                            break;
                        case "float":
                            typeIndex = 2;
                            break;
                        case "placeholder":
                            typeIndex = 0;
                            break;
                        default:
                            break;
                    }
                    switch (typeIndex) {
                        case 2:
                            return ans.floatValue();
                        case 3:
                            return ans.doubleValue();
                        case 4:
                            return ans.intValue();
                        case 5:
                            return ans.longValue();
                        default:
                            return 0;
                    }
                } else if (TextUtils.isEmpty(this.operator)) {
                    return Integer.valueOf(res);
                } else {
                    char operatorIndex = 65535;
                    // Switches on the hash and then confirms with equals, matching the four
                    // one-character operators whose character codes are the case labels. Any other
                    // operator leaves the index at 65535 and the result at 0.
                    switch (this.operator.hashCode()) {
                        case 42:
                            if (this.operator.equals("*")) {
                                operatorIndex = 0;
                                break;
                            }
                            break;
                        case 43:
                            if (this.operator.equals("+")) {
                                operatorIndex = 1;
                                break;
                            }
                            break;
                        case 45:
                            if (this.operator.equals("-")) {
                                operatorIndex = 2;
                                break;
                            }
                            break;
                        case 47:
                            if (this.operator.equals("/")) {
                                operatorIndex = 3;
                                break;
                            }
                            break;
                    }
                    // Example: res 200 with "*" and factor 0.1 gives 20.0, returned as a Float.
                    // With "/", a zero factor yields 0 instead of dividing.
                    if (operatorIndex == 0) {
                        result = res * this.factor;
                    } else if (operatorIndex == 1) {
                        result = res + this.factor;
                    } else if (operatorIndex == 2) {
                        result = res - this.factor;
                    } else if (operatorIndex != 3) {
                        result = 0.0d;
                    } else if (this.factor == 0.0d) {
                        result = 0.0d;
                    } else {
                        result = res / this.factor;
                    }
                    // values beyond the float range stay double
                    if (!(result > Float.MAX_VALUE)) {
                        return Float.valueOf((float) result);
                    }
                    return result;
                }
            }

            /**
             * Truncates a numeric value toward zero before matching, so Float 2.7 is checked as 2;
             * non-numeric values are checked as -1. Returns -1 when nothing matches.
             */
            private int matchWarnType(Object value) {
                int warnType = -1;
                try {
                    int tmpValue = -1;
                    if (value instanceof Float) {
                        tmpValue = ((Float) value).intValue();
                    } else if (value instanceof Double) {
                        tmpValue = ((Double) value).intValue();
                    } else if (value instanceof Integer) {
                        tmpValue = ((Integer) value).intValue();
                    } else if (value instanceof Long) {
                        tmpValue = ((Long) value).intValue();
                    }
                    if (needWarn(tmpValue)) {
                        warnType = this.warnType;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return warnType;
            }

            /**
             * onValue is tested before offValue, so ON_STATE wins when both equal the reading; any
             * other reading gives INNER_STATE. Long readings are narrowed with intValue, so large
             * values wrap before the comparison.
             */
            private VehicleInfoItem.PartState matchState(Object value) {
                if (multiState == 0) {
                    return VehicleInfoItem.PartState.NO_STATE;
                }
                int tmpValue = -1;
                try {
                    if (value instanceof Float) {
                        tmpValue = ((Float) value).intValue();
                    } else if (value instanceof Double) {
                        tmpValue = ((Double) value).intValue();
                    } else if (value instanceof Integer) {
                        tmpValue = ((Integer) value).intValue();
                    } else if (value instanceof Long) {
                        tmpValue = ((Long) value).intValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tmpValue == this.onValue) {
                    return VehicleInfoItem.PartState.ON_STATE;
                }
                if (tmpValue == this.offValue) {
                    return VehicleInfoItem.PartState.OFF_STATE;
                }
                return VehicleInfoItem.PartState.INNER_STATE;
            }

            /**
             * A null or empty warnValues array means the item never warns.
             */
            private boolean needWarn(int res) {
                if (this.warnValues == null || this.warnValues.length == 0) {
                    return false;
                }
                for (int warnValue : this.warnValues) {
                    if (warnValue == res) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Reads only widths 1 to 7, 8, 16 and 32; any other width, such as 12 or 24, yields 0
             * without reading. The endian flag is passed on only for 16 and 32 bits.
             */
            private int readValue(byte[] data, int pos, int length, int endian) {
                switch (length) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        return BytesSplitter.getBitValueFromBitIndex(data, pos, length);
                    case 8:
                        return BytesSplitter.getByteIntFromBitIndex(data, pos);
                    case 16:
                        return BytesSplitter.getShortFromBitIndex(data, pos, endian);
                    case 32:
                        return BytesSplitter.getIntFromBitIndex(data, pos, endian);
                    default:
                        return 0;
                }
            }

            private Object getTransformValue(byte[] data, int startIndex, int length, int endian) {
                return operateValue(readValue(data, startIndex, length, endian));
            }
        }

        /**
         * headerLength is the number of bits before the first item. minLength and length are bit
         * totals that the convertor checks against the payload size. littleEndian is passed on as
         * the endian flag for 16- and 32-bit reads.
         */
        public static class Meta {
            public int headerLength;
            public int length;
            public int littleEndian;
            public int minLength;
            public int version;
        }
}
