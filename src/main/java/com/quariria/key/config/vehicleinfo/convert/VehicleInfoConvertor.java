/*
 * Applies a Regulation to a status message, walking its items in order from the end of the header
 * and moving a bit offset forward by each item's length. convert collects each non-placeholder
 * item's map under its name, and getWarnResult collects the distinct warning types reported. Both
 * return an empty result when the bytes are null or empty, when the regulation is invalid, or when
 * the message length in bits differs from meta.length.
 */
package com.quariria.key.config.vehicleinfo.convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆状态转换
 */

public class VehicleInfoConvertor {


    /**
     * 解析车辆状态订阅信息，注意此结果并没有将枚举值都转为名称
     */
    public static HashMap<String, Object> convert(byte[] targetBytes, Regulation regulation) {
        HashMap<String, Object> resultMap = new HashMap<>();
        if (targetBytes == null || targetBytes.length == 0) {
            return resultMap;
        }
        if (regulation == null || !regulation.isValid()) {
            return resultMap;
        }
        // Bytes times 8: a 12-byte message must have a meta.length of 96, otherwise nothing is
        // parsed.
        int length = targetBytes.length << 3;
        if (length != regulation.getMeta().length) {
            return resultMap;

        }
        int offset = regulation.getMeta().headerLength;
        ArrayList<Regulation.Item> items = regulation.getItems();
        for (Regulation.Item item : items) {
            int itemLength;
            if (item.isPlaceholder()) {
                itemLength = item.length;
            } else {
                Map<String, Object> resultItem = item.transform(targetBytes, offset);
                // An item with a non-positive length ends parsing, and only the fields read so far
                // are returned.
                if (resultItem == null) {
                    return resultMap;

                } else {
                    // An item whose name repeats overwrites the earlier entry.
                    resultMap.put(item.name, resultItem);
                    itemLength = item.length;

                }
            }
            offset += itemLength;
        }

        return resultMap;

    }

    public static ArrayList<Integer> getWarnResult(byte[] targetBytes, Regulation regulation) {
        ArrayList<Integer> result = new ArrayList<>();
        if (targetBytes == null || targetBytes.length == 0) {
            return result;
        }
        if (regulation == null || !regulation.isValid()) {
            return result;
        }
        int length = targetBytes.length << 3;
        if (length != regulation.getMeta().length) {
            return result;

        }

        int offset = regulation.getMeta().headerLength;
        ArrayList<Regulation.Item> items = regulation.getItems();
        for (Regulation.Item item : items) {
            int itemLength;
            if (item.isPlaceholder()) {
                itemLength = item.length;
            } else {
                int resultItem = item.getWarnResult(targetBytes, offset);

                // Only positive warning types are kept, each once and in first-seen order. -1
                // means no warning, and a warnType of 0 or below is never reported.
                if (resultItem > 0) {
                    if (!result.contains(resultItem)) {
                        result.add(resultItem);

                    }

                }
                itemLength = item.length;
            }
            offset += itemLength;
        }


        return result;

    }


}
