/*
 * Message types exchanged with a security engine, each extending Marshallable and filling its
 * fields from a byte array by popping them in a fixed sequence after super.unmarshall receives the
 * bytes. PEncryptData carries a key id, payload, IV and mode, PApiCallExecuted an error code, API
 * name and result text, and PTAResponse a code with data. MediaNetworkInfo goes the other way,
 * pushing its network fields into a Marshallable and writing empty values in place of null text or
 * a null DNS list.
 */
package com.quariria.nokeeu.security.internal;

import java.util.ArrayList;

/**
 * 安全引擎接口消息的实体类定义
 */
public class SecurityEngineMessage {

  public static class PEncryptData extends Marshallable {

      public String keyId;
      public byte[] data;
      public byte[] iv;
      public int mode;

      @Override
      public byte[] marshall() {
          return super.marshall();
      }

      @Override
      public void unmarshall(byte[] bytes) {
          // super.unmarshall must run first so the following pops read from bytes; fields come off
          // in the order key id, data, iv, mode, and whoever writes this message must use the same
          // order.
          super.unmarshall(bytes);
          keyId = popString16UTF8();
          data = popBytes();
          iv = popBytes();
          mode = popInt();
      }
  }

    /**
     * api调用的错误码、api名称及调用结果
     */
    public static class PApiCallExecuted extends Marshallable {
        public int error;
        public String api;
        public String result;

        public byte[] marshall() {
            return super.marshall();
        }

        public void unmarshall(byte[] src) {
            // Same pattern: error code, then API name, then result text, each popped in sequence
            // from src.
            super.unmarshall(src);
            error = popInt();
            api = popString16UTF8();
            result = popString16UTF8();
        }
    }

    /**
     * 网络类型和网络配置
     */
    public static class MediaNetworkInfo extends Marshallable {
        // "x.x.x.x"
        String localIp4 = "";
        String gatewayIp4 = "";

        // "x.x.x.x:x:::x"
        String localIp6 = "";
        String gatewayIp6 = "";

        int networkType;
        int networkSubtype;

        int signalLevel;
        int rssi;
        int asu;
        String ssid = "";
        String bssid = "";

        /**
         * A null list is allowed; marshall writes an empty string array in its place so the field
         * still appears in the output.
         */
        ArrayList<String> dnsList = null;

        public MediaNetworkInfo() {
        }

        public void marshall(Marshallable out) {
            // Unlike ssid and bssid, these four strings are not null-checked, so they must stay
            // non-null; they start as empty strings.
            out.pushBytes(localIp4.getBytes());
            out.pushBytes(gatewayIp4.getBytes());

            out.pushBytes(localIp6.getBytes());
            out.pushBytes(gatewayIp6.getBytes());

            out.pushInt(networkType);
            out.pushInt(networkSubtype);

            out.pushInt(signalLevel);
            out.pushInt(rssi);
            out.pushInt(asu);

            // A null ssid or bssid is written as an empty byte array, so every field always
            // occupies its slot in the sequence.
            if (ssid!= null && ssid instanceof String)
                out.pushBytes(ssid.getBytes());
            else
                out.pushBytes("".getBytes());

            if (bssid!=null)
                out.pushBytes(bssid.getBytes());
            else
                out.pushBytes("".getBytes());

            if (dnsList != null) {
                out.pushStringArray(dnsList);
            } else {
                ArrayList<String> list = new ArrayList<>();
                out.pushStringArray(list);
            }
        }

        public byte[] marshall() {
            // Pushes the fields into this same object first, so the buffer that super.marshall
            // returns already holds them.
            marshall(this);
            return super.marshall();
        }

        public void unmarshall(byte[] src) {
        }
    }

    // 安全引擎TA响应结构
    public static class PTAResponse extends Marshallable {
        public int code;
        public byte[] data;

        @Override
        public void unmarshall(byte[] src) {
            // Reads the code before the data; the writer below pushes them in that same order.
            super.unmarshall(src);
            code = popInt();
            data = popBytes();
        }

        public byte[] marshall(Marshallable out) {
            // The fields go into out, but the returned bytes come from this object's own buffer,
            // so they include the pushed fields only when out is this object.
            out.pushInt(code);
            out.pushBytes(data);

            return super.marshall();
        }
    }
}
