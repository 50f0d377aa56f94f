/*
 * Derives a six-digit Bluetooth pairing code from a MAC address and a hex random value. Colons are
 * removed and the MAC is hashed with SHA-256, then that digest is hashed again.
 * BlePairHelper.generatePIN XORs the first four bytes of the second digest with the random bytes.
 * getRandomData separately copies the four bytes that follow a 0x06, 0xFF pair in a byte array.
 */
package com.quariria.nokeeu.key.standard.ble.pair;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * 蓝牙配对码生成
 */
public class BlePairByMacWithRandom {

    /**
     * 生成蓝牙配对码
     *
     * @param bleMac  蓝牙mac地址
     * @param hexRandom 随机数据
     * @return 配对码
     */
    public static int generatePairCode(String bleMac, String hexRandom) {
        String sha256_2 = get2Sha256(bleMac);
        System.out.println("sha256 2 = " + sha256_2);
        byte[] sha = ByteTools.hexStringToBytes(sha256_2);
        // The random value must decode to at least four bytes, because generatePIN indexes it once
        // for each of the four digest bytes.
        byte[] random = ByteTools.hexStringToBytes(hexRandom);
        return BlePairHelper.generatePIN(sha, random);
    }

    private static String get2Sha256(String bleMac) {
        // Removing colons turns a form such as AA:BB:CC:DD:EE:FF into twelve hex digits, which
        // decode to six bytes.
        if (bleMac.contains(":")) {
            bleMac = bleMac.replaceAll(":", "");
        }
        byte[] macBytes = ByteTools.hexStringToBytes(bleMac);
        System.out.println("macBytes = " + ByteTools.hexBytes2String(macBytes));
        String sha256_1 = ByteTools.getSHA256String(macBytes);
        System.out.println("sha256 1 = " + sha256_1);
        // 调试代码如下
        byte[] sha256_bytes_1 = ByteTools.hexStringToBytes(sha256_1);
        System.out.println("sha256 1 bytes = " + ByteTools.hexBytes2String(sha256_bytes_1));
        return ByteTools.getSHA256String(sha256_bytes_1);
    }

    private static byte[] getRandomData(byte[] data) {
        byte[] randomBytes = new byte[4];
        int randomOffset = -1;
        for (int i = 1; i < data.length; i++) {
            // Later matches overwrite earlier ones, so the last 0x06, 0xFF pair wins; starting the
            // loop at 1 keeps data[i - 1] in range.
            if ((data[i] & 0xff) == 0xff && (data[i - 1] & 0xff) == 0x06) {
                randomOffset = i + 1;
            }
        }
        // When no marker is found, the four zero bytes are returned unchanged.
        if (randomOffset > 0) {
            // At least four bytes must follow the marker, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(data, randomOffset, randomBytes, 0, 4);
            String randomStr = ByteTools.hexBytes2String(randomBytes);
            LogUtils.d(BlePairByMacWithRandom.class, "random =====" + randomStr);
        }
        return randomBytes;
    }



}
