/*
 * Turns a digest and random bytes into a six-digit PIN and supplies hex-parsing and byte-order
 * helpers. generatePIN takes the first four digest bytes and XORs them with the random bytes. It
 * then reads bytes 1 to 3 of the result as a big-endian 24-bit number and folds it into the range
 * 100000 to 999999.
 */
package com.quariria.nokeeu.key.standard.ble.pair;

import com.quariria.nokeeu.key.config.SDKConfigManager;

/**
 * 辅助类
 */

public class BlePairHelper {

  // only the low three bytes (bytes[1..3]) are combined
  private static int byteArrayToInt(byte[] bytes) {
    // The leading 0 + binds before |, so it only adds zero to bytes[3]; the array must hold at
    // least four bytes.
    return 0
        + (bytes[3] & 0xff)
        | ((bytes[2] & 0xff) << 8)
        | ((bytes[1] & 0xff) << 16);
  }

  private static byte charToByte(char c) {
    // After upper-casing, a character outside 0-9A-F gives -1, whose bits fill the whole byte once
    // shifted or ORed.
    return (byte) "0123456789ABCDEF".indexOf(c);
  }

  /**
   * 生成配对码
   * @param ct ct
   * @param randomData 随机数
   * @return int
   */
  static int generatePIN(byte[] ct, byte[] randomData) {
    // A digest shorter than four bytes gives a shorter array, and then byteArrayToInt reads past
    // its end.
    byte[] cf = getStartBytes(ct, 4);
    byte[] xored = getXor(cf, randomData);
    int pin = byteArrayToInt(xored);
    // Example: xored 12 0F 42 40 gives 0x0F4240, which is 1000000. The remainder is 0, so the next
    // line returns 100000. Any result under 100000 gains 100000, so every PIN has six digits.
    pin %= 1000000;
    return pin < 100000 ? pin + 100000 : pin;
  }

  private static byte[] getStartBytes(byte[] bytes, int length) {
    if (bytes == null || bytes.length == 0) {
      return new byte[0];
    }
    if (length > bytes.length) {
      length = bytes.length;
    }
    if (length < 0) {
      length = 0;
    }
    byte[] buf = new byte[length];
    System.arraycopy(bytes, 0, buf, 0, length);
    return buf;
  }

  private static byte[] getXor(byte[] first, byte[] second) {
    byte[] dst = new byte[first.length];
    for (int i = 0; i < first.length; i++) {
      // Only first's length is walked, so second must be at least as long.
      dst[i] = (byte) (first[i] ^ second[i]);
    }
    return dst;
  }

  public static byte[] hexStringToBytes(String hexString) {
    if (hexString == null || hexString.equals("")) {
      return null;
    }
    hexString = hexString.toUpperCase();
    // An odd-length string drops its last character, so "ABC" yields the single byte 0xAB.
    int length = hexString.length() / 2;
    char[] hexChars = hexString.toCharArray();
    byte[] d = new byte[length];
    for (int i = 0; i < length; i++) {
      int pos = i * 2;
      d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
    }
    return d;
  }

  private static boolean isCalculatedByMac() {
    return SDKConfigManager.getBleNameType() == 2
        || SDKConfigManager.getBleNameType() == 3;
  }

  /**
   * int小端转大端
   * @param buf byte数组
   * @return int
   */
  public static int little_bytesToInt(byte[] buf) {
    int r;
    // Lengths 0 and 3 fall to the last branch, which needs four bytes; for example, 01 02 03 04
    // gives 0x04030201.
    if (buf.length == 1) {
      r = (buf[0] & 0xff);
    } else if (buf.length == 2) {
      r = (buf[0] & 0xff) | (buf[1] << 8 & 0xff00);
    } else {
      r = (buf[0] & 0xff)
          | (buf[1] << 8 & 0xff00)
          | (buf[2] << 16 & 0xff0000)
          | (buf[3] << 24 & 0xff000000);
    }
    return r;
  }

  /**
   * 随机数 大小端转换
   * @param randomData byte数组
   * @return byte
   */
  static byte[] randomEndianTransfer(byte[] randomData) {
    // Reading little-endian and writing big-endian reverses four bytes, so 01 02 03 04 becomes 04
    // 03 02 01.
    int random = little_bytesToInt(randomData);
    return intTo2ByteArray(random);
  }

  private static byte[] intTo2ByteArray(int a) {
    return new byte[]{
        (byte) ((a >> 24) & 0xFF),
        (byte) ((a >> 16) & 0xFF),
        (byte) ((a >> 8) & 0xFF),
        (byte) (a & 0xFF)
    };
  }
}
