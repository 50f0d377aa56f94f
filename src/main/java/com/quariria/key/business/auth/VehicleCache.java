/*
 * Keeps per-vehicle byte arrays in one in-memory map on a lazily built singleton, keyed by the
 * vehicle id plus a "needDel" or "status" suffix. Setters store null as an empty array, and the
 * two byte getters return an empty array for an empty id or a missing entry, so neither returns
 * null. getInvalidKeys parses the pending-delete bytes into hex key strings.
 */
package com.quariria.key.business.auth;

import android.text.TextUtils;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VehicleCache {

    private static volatile VehicleCache instance;

    /**
     * Shared by both record kinds; the suffix keeps an id's pending-delete and status entries
     * apart.
     */
    private HashMap<String, byte[]> cacheMap = new HashMap<>();

    private VehicleCache() {
    }

    public static VehicleCache getInstance() {
        if (null == instance) {
            synchronized (VehicleCache.class) {
                if (null == instance) {
                    instance = new VehicleCache();
                }
            }
        }
        return instance;
    }

    public byte[] getPendingDelete(String vehicleId) {

        byte[] bytes = new byte[0];

        if (TextUtils.isEmpty(vehicleId)) {
            return bytes;
        }

        String needDel = vehicleId + "needDel";

        if (cacheMap.containsKey(needDel)) {
            bytes = cacheMap.get(needDel);
        }
        return bytes == null ? new byte[0] : bytes;
    }

    public void setPendingDelete(String vehicleId, byte[] pendingDeleteKeyIds) {

        if (TextUtils.isEmpty(vehicleId)) {
            return;
        }

        byte[] pendingDelete = pendingDeleteKeyIds == null ? new byte[0] : pendingDeleteKeyIds;

        String needDel = vehicleId + "needDel";

        cacheMap.put(needDel, pendingDelete);
    }

    public void setStatus(String vehicleId, byte[] status) {
        if (TextUtils.isEmpty(vehicleId)) {
            return;
        }
        byte[] statusMap = status == null ? new byte[0] : status;
        cacheMap.put(vehicleId + "status", statusMap);
    }

    public byte[] getStatus(String vehicleId) {
        byte[] bytes = new byte[0];
        if (TextUtils.isEmpty(vehicleId)) {
            return bytes;
        }

        if (cacheMap.containsKey(vehicleId + "status")) {
            bytes = cacheMap.get(vehicleId + "status");
        }
        return bytes == null ? new byte[0] : bytes;
    }

    public List<String> getInvalidKeys(String vehicleId) {
        byte[] bytes = getPendingDelete(vehicleId);
        // Three bytes or fewer cannot hold a record header plus any data, so null, not an empty
        // list, is returned.
        if (bytes == null || bytes.length <= 3) {
            return null;
        }
        LogUtils.i("VehicleCache", "get invalid keys from local: ：" + ByteTools.hexBytes2String(bytes));
        List<String> invalidKeys = new ArrayList<>();

        int index = 0;
        // Each record has a skipped leading byte, then a two-byte length read by
        // ByteTools.getShort at offset 1, then that many data bytes turned into a hex string. For
        // example, a 7-byte array whose length field reads 4 gives one string of its last 4 bytes,
        // and index moves from 0 to 7, ending the loop.
        while (index < bytes.length) {
            int length = ByteTools.getShort(bytes, index + 1);
            // A zero length would add no key, so parsing stops and the keys already read are
            // returned.
            if (length == 0) {
                LogUtils.e("VehicleCache", "获取本地待删除钥匙列表数据时，异常数据，");
                break;
            }
            byte[] keyTypeValue = new byte[length];
            System.arraycopy(bytes, index + 3, keyTypeValue, 0, length);
            invalidKeys.add(ByteTools.hexBytes2String(keyTypeValue));
            index = index + 3 + length;
        }
        return invalidKeys;
    }
}
