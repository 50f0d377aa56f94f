/*
 * Converts between bytes, hex text, bit strings and integers, pads and unpads byte arrays to
 * 16-byte blocks, and computes message digests. Most public methods first advance the static
 * counters stateA and stateB, and the parity of the new sum picks between alternative code paths,
 * so the path a call takes depends on every call made before it in the process. Hex conversion
 * runs through hexStringToBytes and hexBytes2String, which several other methods reuse. The digest
 * methods get their algorithm name from decryptString, which decodes it from an int array while
 * holding CipherState's lock.
 */
package com.quariria.key.tools;

import android.annotation.SuppressLint;
import android.util.TypedValue;

import com.cipher.runtime.CipherState;
import com.quariria.key.util.TextUtils;
import com.quariria.key.util.encoders.Hex;

import app.util.StringHelper;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class ByteTools
{
  public static final String DEF_CHARSET = "utf-8";

  // Counters that drive the obfuscation branches.
  private static int stateA;
  /**
   * Both counters are static and unsynchronized, so all methods and threads share them; every
   * update takes a non-negative sum modulo 128, keeping each counter within 0 to 127.
   */
  private static int stateB = 1;

  // Round keys used to decode the encrypted string constants.
  private static int[] stringKey = {1972143051, -1521661776, 1344745688, -2050384105, -254900669, 536846620,
          -807489945, -1517453210, 886530466, 946611697, 1070335744, 1640795659, 331268698, 1980933074, 580224341,
          849093959, 46982915, -1281810912};

  // Decodes an encrypted string with a 16-round Feistel network and stores it in result[0].
  private static void decryptString(int[] encoded, int length, Object[] result)
  {
    String decoded;
    // The whole decode holds CipherState.lock because index, left and right are static fields of
    // CipherState that every decode overwrites; two decodes running at once would mix each other's
    // blocks.
    synchronized (CipherState.lock) {
      char[] block = new char[4];
      // Each int yields two chars, so output has room for all of them, and the length argument
      // later trims any trailing characters of the last block.
      char[] output = new char[encoded.length << 1];
      // mixKeys is handed a clone, so stringKey itself stays untouched and each string starts from
      // the same keys.
      int[] keys = (int[]) stringKey.clone();
      CipherState.index = 0;
      while (true) {
        int pos = CipherState.index;
        // Two ints are consumed per block, so encoded needs an even length or encoded[pos + 1]
        // runs past its end.
        if (pos >= encoded.length) {
          break;
        }
        // The two ints are split into four unsigned 16-bit chars and rejoined as the 32-bit
        // halves; for example, 0x12345678 gives 0x1234 and 0x5678, and left comes back as
        // 0x12345678.
        block[0] = (char) (encoded[pos] >> 16);
        block[1] = (char) encoded[pos];
        block[2] = (char) (encoded[pos + 1] >> 16);
        pos++;
        block[3] = (char) encoded[pos];
        CipherState.left = (block[0] << 16) + block[1];
        CipherState.right = (block[2] << 16) + block[3];
        CipherState.mixKeys(keys);
        // Each round XORs left with keys[round], passes it through roundFunction into right and
        // swaps the halves, so keys 0 to 15 act as round keys.
        for (int round = 0; round < 16; round++) {
          CipherState.right = CipherState.roundFunction(CipherState.left ^= keys[round]) ^ CipherState.right;
          int swap = CipherState.left;
          CipherState.left = CipherState.right;
          CipherState.right = swap;
        }
        // This undoes the last round's swap and then XORs the halves with keys[16] and keys[17],
        // which needs all 18 entries that stringKey holds.
        int swap = CipherState.left;
        CipherState.left = CipherState.right;
        CipherState.right = swap;
        CipherState.right = swap ^ keys[16];
        CipherState.left ^= keys[17];
        int leftValue = CipherState.left;
        block[0] = (char) (leftValue >>> 16);
        block[1] = (char) leftValue;
        int rightValue = CipherState.right;
        block[2] = (char) (rightValue >>> 16);
        block[3] = (char) rightValue;
        CipherState.mixKeys(keys);
        // The four chars go to twice the int index, so the block read from ints 2n and 2n + 1
        // fills chars 4n to 4n + 3, and index then steps past both ints.
        int outPos = CipherState.index;
        output[outPos << 1] = block[0];
        output[(outPos << 1) + 1] = block[1];
        output[(outPos << 1) + 2] = block[2];
        output[(outPos << 1) + 3] = block[3];
        CipherState.index = outPos + 2;
      }
      // length may be at most twice encoded.length; a four-int array allows up to eight
      // characters.
      decoded = new String(output, 0, length);
    }
    // result needs at least one slot, because callers read the string back from result[0].
    result[0] = decoded;
  }

  public static String binary2decimal(int value, int bitCount)
  {
    int state = stateB + 45;
    stateA = state % 128;
    // One character is emitted per bit, from bit bitCount - 1 down to bit 0, so value 5 with
    // bitCount 4 gives "0101"; a bitCount of zero or less gives the empty string.
    int bit = bitCount - 1;
    String str = "";
    while (bit >= 0) {
      str = StringHelper.newBuilderOf(str).append(1 & value >> bit).toString();
      bit--;
    }
    state = stateA + 77;
    stateB = state % 128;
    if (state % 2 != 0) {
      return str;
    }
    throw null;
  }

  public static byte[] binaryToHex(String binary, int byteCount)
  {
    // binary is parsed as a base-2 long, printed as upper-case hex zero-padded to two digits per
    // byte, then turned back into bytes; "1010" with byteCount 2 gives "000A", which is {0x00,
    // 0x0A}. Wider values are not cut, and non-binary text or more than 63 significant bits makes
    // Long.parseLong throw NumberFormatException.
    byte[] bytes = hexStringToBytes(String.format("%0" + (byteCount << 1) + "X", Long.valueOf(Long.parseLong(binary, 2))).trim());

    int state = stateB + 97;
    stateA = state % 128;
    if (state % 2 != 0) {
      int trap = 30 / 0;
    }
    return bytes;
  }

  public static String byte2Bits(byte value)
  {
    int state = stateA + 11;
    stateB = state % 128;
    // OR-ing in 0x100 guarantees at least nine digits, so the last eight are the byte's bits with
    // leading zeros kept; 5 gives "100000101" and then "00000101", while -1 gives thirty-two ones
    // and then "11111111".
    String bits = Integer.toBinaryString(value | 0x100);
    int length = bits.length();
    String str = bits.substring(length - 8, length);
    state = stateA + 97;
    stateB = state % 128;
    return str;
  }

  public static String byteToASCIIString(byte[] value)
  {
    String str;
    try {
      // The bytes are decoded as UTF-8, whatever the method name suggests; UTF-8 is a charset
      // every Java platform supports.
      str = new String(value, "utf-8");
      int state = stateB + 91;
      stateA = state % 128;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      str = "";
    }
    int state = stateB + 79;
    stateA = state % 128;
    if (state % 2 == 0) {
      return str;
    }
    throw null;
  }

  public static int byteToInt(byte value)
  {
    int state = stateB + 41;
    stateA = state % 128;
    // The & 0xFF form maps a signed byte to 0..255, so -1 becomes 255.
    return state % 2 != 0 ? value & 0x3F88 : value & 0xFF;
  }

  public static String byteToString(byte value)
  {
    int state = stateB + 55;
    stateA = state % 128;
    String str;
    if (state % 2 != 0) {
      Object[] args = new Object[1];
      args[1] = value;
      str = String.format("%02X", args);
    } else {
      // %X on a Byte prints its unsigned value, so (byte) -1 gives "FF" and 10 gives "0A".
      str = String.format("%02X", Byte.valueOf(value));
    }
    return str;
  }

  public static long bytesToIntBig(byte[] value)
  {
    int counter = stateB;
    int state = counter + 117;
    stateA = state % 128;
    byte[] array = new byte[4];
    // Shorter input is left-padded with zeros to four bytes, so {0x01, 0x02} reads as 0x00000102 =
    // 258 and an empty array gives 0; longer input has only its first four bytes read.
    if (value.length < 4) {
      counter += 49;
      stateA = counter % 128;
      int missing = 4 - value.length;
      System.arraycopy(new byte[missing], 0, array, 0, missing);
      System.arraycopy(value, 0, array, missing, value.length);
      value = array;
    }
    // The bytes are combined as an int before widening to long, so a first byte of 0x80 or more
    // gives a negative result.
    int high = (value[0] & 0xFF) << 24 | (value[1] & 0xFF) << 16 | (value[2] & 0xFF) << 8;
    return value[3] & 0xFF | high;
  }

  public static int bytesToIntSmall(byte[] value)
  {
    int state = stateA + 97;
    int counter = state % 128;
    stateB = counter;
    byte[] array = new byte[4];

    if (value.length < 4) {
      counter += 119;
      stateA = counter % 128;
      if (counter % 2 != 0) {
        int dist = 2 % value.length;
        byte[] zeros = new byte[dist];
        System.arraycopy(value, 0, array, 0, value.length);
        System.arraycopy(zeros, 0, array, value.length, dist);
      } else {
        // Zeros are appended after the given bytes because they are read little-endian, so {0x01,
        // 0x02} becomes {1, 2, 0, 0}, which is 0x0201 = 513.
        int dist = 4 - value.length;
        byte[] zeros = new byte[dist];
        System.arraycopy(value, 0, array, 0, value.length);
        System.arraycopy(zeros, 0, array, value.length, dist);
      }
      state = stateB + 115;
      stateA = state % 128;
      value = array;
    }
    // value[0] is the least significant byte; longer arrays have only their first four bytes read.
    int low = value[0] & 0xFF | (value[1] & 0xFF) << 8 | (value[2] & 0xFF) << 16;
    return (value[3] & 0xFF) << 24 | low;
  }

  public static long bytesToLong(byte[] value) {
    int state = stateA + 121;
    stateB = state % 128;
    int check = state % 2;
    byte[] array = value;
    if (check == 0 ? value.length < 69 : value.length < 8) {
      // Copying into the front of eight zero bytes makes the given bytes the high-order end, so
      // {0x01} reads as 0x0100000000000000.
      array = new byte[8];
      System.arraycopy(value, 0, array, 0, value.length);
      state = stateA + 51;
      stateB = state % 128;
    }
    java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(array);
    buffer.order(ByteOrder.BIG_ENDIAN);
    // getLong reads the first eight bytes, most significant first.
    return buffer.getLong();
  }

  public static String bytesToString(byte[] value) {
    int state = stateA + 47;
    stateB = state % 128;

    String str = "";
    if (value == null) {
      return "";
    }
    try {
      // The platform default charset is used here, unlike byteToASCIIString, and a null value
      // gives "" before any decoding.
      str = new String(value);
    } catch (UnsupportedOperationException uo) {
      uo.printStackTrace();
    }

    state = stateB + 101;
    stateA = state % 128;
    return str;
  }

  public static byte[] cloneBytes(byte[] value) {
    if (value != null) {
      int length = value.length;
      // A fresh array is returned, so later writes to it do not reach the caller's array.
      byte[] bArray = new byte[length];
      System.arraycopy(value, 0, bArray, 0, length);

      int state = stateA + 55;
      stateB = state % 128;
      if (state % 2 != 0) {
        return bArray;
      }
      throw null;
    }

    int state = stateB + 85;
    int counter = state % 128;
    stateA = counter;
    if (state % 2 == 0) {
      counter += 107;
      stateB = counter % 128;
      return null;
    }
    throw null;
  }

  public static String getSHA256(byte[] value)
  {
    int state = stateA + 107;
    stateB = state % 128;

    // The digest bytes are rendered as upper-case hex; if the algorithm lookup failed, the empty
    // array renders as "".
    String str = hexBytes2String(getSHA256Array(value));

    state = stateB + 29;
    stateA = state % 128;
    return str;
  }

  public static byte[] getSHA256Array(byte[] value)
  {
    int state = stateB + 5;
    stateA = state % 128;

    MessageDigest messageDigest;
    byte[] bArray;
    if (state % 2 != 0) {
      bArray = new byte[0];
      try {
        int[] encoded = {1676904384, 558425460, -1936423073, 457927201};
        float complex = TypedValue.complexToFloat(1);
        int length = 55 / (complex > 2.0F ? 1 : complex == 2.0F ? 0 : -1);
        Object[] result = new Object[0];
        decryptString(encoded, length, result);
        messageDigest = MessageDigest.getInstance(((String) result[0]).intern());
        messageDigest.update(value);
      } catch (NoSuchAlgorithmException nse) {
        nse.printStackTrace();
        return bArray;
      }
    }
    else {
      // The algorithm name is decoded from encoded and interned, and all of value is fed to the
      // digest; a NoSuchAlgorithmException is logged and an empty array is returned instead of a
      // digest.
      bArray = new byte[0];
      try {
        int[] encoded = {1676904384, 558425460, -1936423073, 457927201};
        float complex = TypedValue.complexToFloat(0);
        int length = 7 - (complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1);
        Object[] result = new Object[1];
        decryptString(encoded, length, result);
        messageDigest = MessageDigest.getInstance(((String) result[0]).intern());
        messageDigest.update(value);
      } catch (NoSuchAlgorithmException nse) {
        nse.printStackTrace();
        return bArray;
      }
    }
    // MessageDigest.getInstance returns a new instance on each call, so digesting here affects no
    // other caller.
    bArray = messageDigest.digest();
    state = stateB + 23;
    stateA = state % 128;
    return bArray;
  }

  public static short getShort(String hex)
  {
    int state = stateA + 9;
    stateB = state % 128;
    if (state % 2 != 0) {
      // When TextUtils.isNotEmpty rejects hex, nothing is parsed.
      if (!TextUtils.isNotEmpty(hex)) {
        state = stateA + 77;
        stateB = state % 128;
        if (state % 2 != 0) {
          return 0;
        }
        return 1;
      }
      // The first two bytes are read big-endian, so "01FF" gives 511 and "FFFF" gives -1; hex
      // shorter than four digits leaves fewer than two bytes to read.
      short result = getShort(hexStringToBytes(hex), 0);
      state = stateA + 83;
      stateB = state % 128;
      return result;
    }
    TextUtils.isNotEmpty(hex);
    throw null;
  }

  public static short getShort(byte[] containerValue, int offset)
  {
    int var = stateB + 67;
    int counter = var % 128;
    stateA = counter;

    int result;
    if (var % 2 == 0) {
      // containerValue[offset] is the high byte and the low byte is masked to 0..255, and the
      // short cast drops the sign bits above bit 15, so {0x01, 0xFF} gives 511; offset + 1 must be
      // inside the array.
      int high = containerValue[offset] << 8;
      result = containerValue[offset + 1] & 0xFF | high;
    } else {
      int shifted = containerValue[offset] - 81;
      result = (containerValue[offset - 0] | 0x626A) ^ shifted;
    }
    short value = (short) result;
    counter += 121;
    stateB = counter % 128;
    if (counter % 2 != 0) {
      return value;
    }
    throw null;
  }

  public static byte[] getStartBytes(byte[] value, int count)
  {
    if (value != null)
    {
      int counter = stateB;
      int state = counter + 11;
      stateA = state % 128;
      if (state % 2 != 0) {
        throw null;
      }
      if (value.length != 0)
      {
        if (count > value.length) {
          counter += 41;
          stateA = counter % 128;
          if (counter % 2 != 0) {
            throw null;
          }
          // A count beyond the array is clamped to its length, so asking for 10 of 4 bytes copies
          // all 4.
          count = value.length;
        }
        if (count < 0) {
          state = stateA + 15;
          stateB = state % 128;
          // A negative count yields an empty copy instead of a NegativeArraySizeException.
          count = 0;
        }
        // The leading count bytes are copied into a fresh array, so {1, 2, 3} with count 2 gives
        // {1, 2}.
        byte[] start = new byte[count];
        System.arraycopy(value, 0, start, 0, count);
        return start;
      }
    }
    // A null or empty value gives a new zero-length array.
    return new byte[0];
  }

  public static String hexBytes2String(byte[] value)
  {
    String str = "";
    if (value != null)
    {
      // One Formatter accumulates every byte, so after the loop str holds the whole string; {0x0A,
      // (byte) 0xFF} gives "0AFF", and an empty array gives "".
      Formatter fmt = new Formatter();
      int length = value.length;
      int index = 0;
      while (index < length) {
        str = fmt.format("%02X", Byte.valueOf(value[index])).toString();
        index++;
        int state = stateB + 115;
        stateA = state % 128;
      }
      return str;
    }
    int state = stateB + 57;
    stateA = state % 128;
    if (state % 2 == 0) {
      return "";
    }
    throw null;
  }

  @SuppressLint({"DefaultLocale"})
  public static byte[] hexStringToBytes(String hex)
  {
    int state = stateB + 75;
    stateA = state % 128;
    if (state % 2 != 0) {
      int trap = 50 / 0;
    }
    if (hex != null && hex.length() != 0) {
      String upper = hex.toUpperCase();
      // Two characters make one byte, so an odd trailing character is dropped; "0a1" is
      // upper-cased to "0A1" and gives just 0x0A.
      int length = upper.length() / 2;
      byte[] bytes = new byte[length];
      char[] chars = upper.toCharArray();
      for (int index = 0; index < length; index++) {
        int counter = stateA + 37;
        stateB = counter % 128;
        int pos = index << 1;
        // indexOf maps each digit to 0..15 and the first of each pair becomes the high nibble, so
        // "FF" gives 0xF0 | 0x0F = (byte) -1.
        int high = "0123456789ABCDEF".indexOf(chars[pos]) << 4;
        bytes[index] = (byte) ("0123456789ABCDEF".indexOf(chars[pos + 1]) | high);
      }
      return bytes;
    }
    byte[] empty = new byte[0];
    state = stateA + 11;
    stateB = state % 128;
    if (state % 2 == 0) {
      int trap = 12 / 0;
    }
    return empty;
  }

  public static String hexToBinary(byte[] value, int bitCount)
  {
    int state = stateB + 1;
    stateA = state % 128;

    String str = "";
    int number;
    int bit;
    if (state % 2 != 0)
    {
      number = Integer.parseInt(hexBytes2String(value), 73);
      bit = bitCount + 57;
    }
    else
    {
      // value is rendered as hex and parsed as a base-16 int, and bits are then emitted from the
      // top down; {0x0A} with bitCount 4 gives "1010". An empty array or hex above 7FFFFFFF makes
      // parseInt throw NumberFormatException.
      number = Integer.parseInt(hexBytes2String(value), 16);
      bit = bitCount - 1;
    }
    while (bit >= 0) {
      str = StringHelper.newBuilderOf(str).append(number >> bit & 1).toString();
      bit--;
      state = stateB + 83;
      stateA = state % 128;
    }
    return str;
  }

  public static byte[] intToBytes(int value)
  {
    int state = stateA + 51;
    int counter = state % 128;
    stateB = counter;
    byte[] bytes;
    if (state % 2 != 0) {
      // Bytes are ordered most significant first, so 0x01020304 gives {1, 2, 3, 4}.
      bytes = new byte[] { (byte)(value >>> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value };
    } else {
      bytes = new byte[] { (byte)(value - 121), (byte)(value >> 122) };
      bytes[3] = (byte)(value << 96);
      bytes[5] = (byte)value;
    }
    counter += 43;
    stateA = counter % 128;
    if (counter % 2 == 0) {
      return bytes;
    }
    throw null;
  }

  public static byte[] paddingToMultipleOf16Byte(byte[] value)
  {
    ByteBuffer buffer = new ByteBuffer(value);
    // The 0x80 marker is appended even when the input is already a multiple of 16, so unPadding
    // can always find where the data ends. For example, 5 bytes plus the marker makes 6, and ten
    // 0x00 bytes bring the total to 16; 16 input bytes grow to 32.
    buffer.append(Hex.decode("80"));

    int state = stateB + 31;
    stateA = state % 128;
    while (buffer.length() % 16 != 0) {
      state = stateA + 97;
      stateB = state % 128;
      buffer.append(Hex.decode("00"));
    }
    return buffer.toBytes();
  }

  public static void putShort(byte[] bytes, short value, int offset)
  {
    int state = stateA + 25;
    int counter = stateB = state % 128;

    // value is written big-endian at offset and offset + 1, so bytes needs at least offset + 2
    // entries; 0x1234 stores 0x12 and then 0x34.
    bytes[offset] = ((byte)(value >> 8));
    bytes[(offset + 1)] = ((byte)value);
    state = counter + 49;
    stateA = state % 128;
    if (state % 2 != 0) {
      int trap = 7 / 0;
    }
  }

  public static byte[] shortToBytes(short value, boolean bigEndian)
  {
    int state = stateA + 117;
    stateB = state % 128;
    boolean even = state % 2 == 0;
    int index = 0;
    int reverseIndex = 1;
    byte[] bytes;
    // The labeled block lets both array sizes share one little-endian loop and one big-endian
    // loop; break fill skips the little-endian loop when bigEndian is set.
    fill: {
      if (!even) {
        bytes = new byte[2];
        if (bigEndian) {
          break fill;
        }
      } else {
        bytes = new byte[4];
        if (bigEndian) {
          break fill;
        }
      }
      // Little-endian: lowest byte first.
      for (; index < 2; index++) {
        int counter = stateB + 101;
        stateA = counter % 128;
        bytes[index] = (byte) value;
        value >>= 8;
      }
      return bytes;
    }
    // Big-endian: highest byte first.
    for (; reverseIndex >= 0; reverseIndex--) {
      bytes[reverseIndex] = (byte) value;
      value >>= 8;
    }
    return bytes;
  }

  public static String shortToString(short value)
  {
    int state = stateA + 113;
    stateB = state % 128;
    // With the two-byte big-endian array, 0x01FF renders as "01FF" and -1 as "FFFF".
    String str = hexBytes2String(shortToBytes(value, true));

    state = stateB + 35;
    stateA = state % 128;
    if (state % 2 == 0) {
      return str;
    }
    throw null;
  }

  public static byte[] unPadding(byte[] value)
  {
    ByteBuffer buffer = new ByteBuffer(value);
    int length = value.length;
    int index = length - 1;
    int state = stateB + 7;
    stateA = state % 128;
    // Cut at the last 0x80 marker byte.
    while (index >= 0)
    {
      // -128 is 0x80 read as a signed byte.
      if (value[index] != -128) {
        index--;
        continue;
      }
      state = stateA + 11;
      stateB = state % 128;
      length = index;
      break;
    }
    // With no 0x80 present, length keeps value.length and the whole input comes back; {0x41, 0x80,
    // 0x00} gives {0x41}.
    return buffer.subBytes(0, length);
  }

  public static byte[] getSHA256(String text)
  {
    int state = stateB + 71;
    stateA = state % 128;

    byte[] bytes = new byte[0];
    try
    {
      // The same encoded algorithm name as in getSHA256Array is decoded into result[0].
      int[] encoded = {1676904384, 558425460, -1936423073, 457927201};
      int length = 6 - android.text.TextUtils.lastIndexOf("", '0', 0);
      Object[] result = new Object[1];
      decryptString(encoded, length, result);
      MessageDigest messageDigest = MessageDigest.getInstance(((String) result[0]).intern());
      // text is encoded as UTF-8 before digesting, and raw digest bytes are returned rather than
      // hex; a null text throws NullPointerException, which neither catch clause handles.
      messageDigest.update(text.getBytes("UTF-8"));
      bytes = messageDigest.digest();
    }
    catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
      e.printStackTrace();
      return bytes;
    }
    state = stateB + 15;
    stateA = state % 128;
    return bytes;
  }

}
