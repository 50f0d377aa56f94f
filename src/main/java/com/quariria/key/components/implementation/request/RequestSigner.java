/*
 * Builds the headers and body for each cloud request and copies the headers onto an OkHttp
 * builder. The header map is shared state. buildHeaders creates it with the app id, optional
 * authorization, SDK version, device id, timestamp and nonce. buildSignedBody reads the nonce and
 * timestamp from it and adds the signature value. addHeaders must therefore run last, or the
 * signature is never sent. encryptWithPublicKey is a separate RSA helper that uses a stored public
 * key.
 */
package com.quariria.key.components.implementation.request;

import android.text.TextUtils;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.http.request.BaseRequest;
import com.quariria.key.constants.SpConstants;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.tools.StringUtils;
import com.quariria.key.util.Base64Utils;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.RSAUtil;
import com.quariria.key.util.TimeUtil;

import app.util.StringHelper;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Request;

/**
 * <pre>
 * Title      : RequestSigner
 * Declare    : 要进行请求加密，需要调用此类进行签名
 * </pre>
 */

public final class RequestSigner {

    /**
     * Authorization is added only for a non-empty session. The timestamp and nonce are skipped
     * when their generators return empty, and a missing timestamp later makes buildSignedBody
     * return null for encrypted requests.
     */
    static HashMap<String, String> buildHeaders(String session) {
        String appId = AccountCache2.getInstance().loadIfKeyChanged(ContextCache.getInstance().getAppContext()).getAppId();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        headers.put("x-quariria-appid", appId);
        if (session != null && !TextUtils.isEmpty(session)) {
            headers.put("x-quariria-authorization", session);
        }
        headers.put("x-quariria-sdk-version", "3.0.4");
        headers.put("x-quariria-deviceId", QuaririaDeviceUtils.getDeviceId());


        String time = TimeUtil.getCurrentUTC();
        if (!TextUtils.isEmpty(time)) {
            headers.put("x-quariria-timestamp", time);
        }


        String nonce = DataConversionCenter.getRandomHexString(32);
        if (!TextUtils.isEmpty(nonce)) {
            headers.put("x-quariria-nonce", nonce);
        }
        return headers;

    }

    /**
     * description: 公钥加密
     *
     * @param deviceSoft ：待加密数据
     * @return 加密后数据
     */
    public static String encryptWithPublicKey(String deviceSoft) {
        // Returns an empty string when no public key is stored or when encryption yields null.
        // Otherwise it returns the RSA ciphertext of the string's default-charset bytes, Base64
        // encoded.
        String pub_key = SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue("public_key_hpk");
        if (com.quariria.key.util.TextUtils.isNotEmpty(pub_key)) {
            PublicKey publicKey = RSAUtil.string2PublicKey(pub_key);
            byte[] encryptBytes = RSAUtil.publicEncrypt(deviceSoft.getBytes(), publicKey);
            if (encryptBytes == null) {
                return "";
            }
            return RSAUtil.byte2Base64(encryptBytes);
        }
        return "";
    }


    static Request.Builder addHeaders(Request.Builder builder, HashMap<String, String> headers) {
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                String value = headers.get(key);
                // Entries with empty values, such as a null app id, are dropped instead of being
                // sent as empty headers.
                if (!StringUtils.isEmpty(value)) {
                    builder.addHeader(key, value);
                }
            }
        }
        return builder;
    }

    public static String buildSignedBody(BaseRequest request, HashMap<String, String> headers) {
        String nonce = headers.get("x-quariria-nonce");
        // Unencrypted requests use request.toString() as the body and get no signature header.
        if (!request.isNeedEncrypt()) {
            return request.toString();
        } else {

            StringBuffer body = StringHelper.newStringBuffer("{data:\"");
            String s1 = request.toString();

            // 读取 Enc Key
            String enckey = SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue(SpConstants.getAccessKeyEnckey(request.getVehicleId()));
            // The enc key is stored per vehicle as a hex string. Without it the request cannot be
            // encrypted, and the null returned here becomes a 3000 failure in executeRequest.
            if (TextUtils.isEmpty(enckey)) {
                return null;
            }

            // Only the first 16 hex characters are used, which gives 8 bytes. Their Base64 form
            // goes into the hash field of the body.
            byte[] enckeyBy = ByteTools.hexStringToBytes(enckey.substring(0, 16));

            String encKeyBase64 = Base64Utils.encode(enckeyBy);

            // 加密入参
            byte[] s1by = DKTAHelper2.getInstance().encryptData(request.getVehicleId(), ByteTools.hexStringToBytes(nonce), s1.getBytes(), true);

            // 计算Mac
            String timeStamp = headers.get("x-quariria-timestamp");
            if (s1by == null || TextUtils.isEmpty(timeStamp)) {
                return null;
            }

            // The MAC input is the ciphertext followed by the timestamp bytes, so 48 ciphertext
            // bytes and a 20-byte timestamp give a 68-byte array. The MAC over that array is hex
            // encoded.
            byte[] timeStampBy = timeStamp.getBytes();
            byte[] s1TimeStampBy = new byte[s1by.length + timeStampBy.length];
            System.arraycopy(s1by, 0, s1TimeStampBy, 0, s1by.length);
            System.arraycopy(timeStampBy, 0, s1TimeStampBy, s1by.length, timeStampBy.length);
            String macString = ByteTools.hexBytes2String(DKTAHelper2.getInstance().computeMac(request.getVehicleId(), s1TimeStampBy));

            // The body wraps the Base64 ciphertext and the key fragment as
            // {data:"...",hash:"..."}. The nonce used for encryption is carried only in the
            // header.
            body.append(Base64Utils.encode(s1by)).append("\",hash:\"")
                    .append(encKeyBase64).append("\"}");

            // Putting the signature into the shared map is what sends it, because executeRequest
            // copies the map onto the request after this call.
            headers.put("x-quariria-signvalue", macString);

            return body.toString();
        }
    }


}
