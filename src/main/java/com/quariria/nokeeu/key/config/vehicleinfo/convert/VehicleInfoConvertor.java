/*
 * Decodes a vehicle status byte array with a Regulation, either into a map of VehicleInfoItem by
 * key or into the distinct warning types it raises. Both paths walk the items in order from the
 * header's bit offset, advancing by each item's length. Both first reject payloads that are too
 * short or that isInvalidData rejects.
 */
package com.quariria.nokeeu.key.config.vehicleinfo.convert;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehicleinfo.VehicleInfoItem;
import com.quariria.nokeeu.key.tools.ByteTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VehicleInfoConvertor {

    public static Map<String, VehicleInfoItem> convertVehicleInfo(byte[] source, Regulation regulation) {
        HashMap<String, VehicleInfoItem> ret = new HashMap();
        if (source == null || source.length == 0 || regulation == null || !regulation.isValid()) {
            return ret;
        }
        // minLength is in bits, so a 4-byte source (32 bits) fails a minLength of 40.
        if (source.length*8 < regulation.getMeta().minLength) {
            return ret;
        }
        // Sources longer than the configured MTU size are also dropped; only this path checks
        // that.
        if( source.length>SDKConfigManager.getMTUSize()){
            return ret;
        }
        if (isInvalidData(source,regulation.getMeta().headerLength/8)){
            LogUtils.e("VehicleInfoConvertor","discard invalid vehicle info");
            return ret;
        }
        // Example: headerLength 16 with items of 8, 8 and 16 bits places them at bits 16, 24 and
        // 32. Items sharing a key overwrite earlier entries in the map.
        int startIndex = 0;
        startIndex += regulation.getMeta().headerLength;
        int endian = regulation.getMeta().littleEndian;
        for (Regulation.Item item : regulation.getItems()) {
            if (item.isPlaceholder()) {
                startIndex += item.length;
            } else {
                VehicleInfoItem infoItem = item.transformToItem(source,startIndex,endian);
                ret.put(infoItem.key,infoItem);
                startIndex += item.length;
            }

        }
        return ret;
    }

    /**
     * Checks against meta.length rather than minLength. Keeps each warning type above 0 only once,
     * in the order it is first found.
     */
    public static ArrayList<Integer> getWarnResult(byte[] source, Regulation regulation) {
        ArrayList<Integer> warnValue = new ArrayList<>();
        if (source == null || source.length == 0 || regulation == null || !regulation.isValid()) {
            return warnValue;
        }
        if (source.length*8 < regulation.getMeta().length) {
            return warnValue;
        }
        if (isInvalidData(source,regulation.getMeta().headerLength/8)){
            LogUtils.e("VehicleInfoConvertor","discard invalid vehicle info");
            return warnValue;
        }
        int startIndex = 0;
        startIndex +=  regulation.getMeta().headerLength;
        for (Regulation.Item item : regulation.getItems()) {
            if (item.isPlaceholder()) {
                startIndex += item.length;
            } else {
                int warnType  = item.getWarnResult(source, startIndex);
                if (warnType > 0) {
                    if (!warnValue.contains(warnType)) {
                        warnValue.add(warnType);
                    }
                }
                startIndex += item.length;
            }
        }
        return warnValue;
    }

    /**
     * startIndex here is a byte index, since callers pass headerLength/8; a header that covers the
     * whole array counts as invalid. Example: 10 bytes with a 2-byte header compare 8 payload
     * bytes as a 16-character hex string, ignoring case.
     */
    public static boolean isInvalidData(byte[] source,int startIndex){
        if (source.length<=startIndex){
            return true;
        }
        // payload consisting only of 0xFF bytes is treated as invalid
        int length = source.length-startIndex;
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i<length*2;i++){
            builder.append("f");
        }
        byte[] payload = new byte[length];
        System.arraycopy(source,startIndex,payload,0,payload.length);
        String srcData = ByteTools.hexBytes2String(payload);
        return srcData.equalsIgnoreCase(builder.toString());
    }
}
