/*
 * Turns the TAResponse of each TA call into a TAResult of bytes through one helper, using an empty
 * array when the store id is null. After a successful key store it saves a small JSON record per
 * vehicle in app-private shared preferences, and that record, not the TA, answers the queries for
 * style, validity, times and key id. Without an SDKContext no record is written or read. Deleting
 * a key removes the record whatever the TA answers.
 */
package com.quariria.nokeeu.key.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.standard.ta.BaseStandardTAImpl;
import com.quariria.nokeeu.key.standard.ta.DigitalKey;
import com.quariria.nokeeu.key.standard.ta.TAInfo;
import com.quariria.nokeeu.key.standard.ta.TAProxy;
import com.quariria.nokeeu.key.standard.ta.TAResponse;
import com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo;
import com.quariria.nokeeu.key.tools.ByteTools;

import java.nio.ByteBuffer;

/**
 * The SDK's access to the TA ({@link TAProxy}): every key, session and crypto call goes through
 * here with the vehicle's SN/VIN as the store id. It also keeps the record of the stored digital
 * key of each vehicle (style, validity, key id, owner phone).
 *
 * <p>Digital key info (vckInfo) starts with style(1: owner, 2/4: shared, 3: activation) |
 * start(4, seconds, big endian) | end(4, seconds, big endian).
 */
public class DKTAHelper {
    private static final String TAG = "DKTAHelper";
    /**
     * The preferences file holds one entry per vehicle, keyed by the vin/sn string, whose value is
     * a KeyRecord serialised by Gson.
     */
    private static final String PREFS = "nokeeu_digital_keys";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final DKTAHelper instance = new DKTAHelper();

    private DKTAHelper() {
    }

    public static DKTAHelper getInstance() {
        return instance;
    }

    /**
     * The TA is fetched from TAProxy again on every call rather than being cached here.
     */
    private static BaseStandardTAImpl ta() {
        return TAProxy.getInstance().getTA();
    }

    private static byte[] id(String storeId) {
        // A null id becomes an empty array; any other id is encoded with the platform default
        // charset.
        return storeId == null ? new byte[0] : storeId.getBytes();
    }

    /**
     * On success, data that is not a byte array, such as null, becomes an empty array, so callers
     * can read the length without a null check. A null response fails with code -1 and the message
     * "no TA"; any other failure copies the TA's code and message.
     */
    private static TAResult<byte[]> bytes(TAResponse response) {
        TAResult<byte[]> result = new TAResult<>();
        if (response != null && response.isSuccess()) {
            Object data = response.getResData();
            return result.success(data instanceof byte[] ? (byte[]) data : new byte[0]);
        }
        result.fail(response == null ? -1 : response.getErrorCode());
        result.setErrorMsg(response == null ? "no TA" : response.getErrorMsg());
        return result;
    }

    // ---------------------------------------------------------------- TA info

    private TAInfo taInfo() {
        TAInfo info = null;
        try {
            info = ta().getTAInfo();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "TA info unavailable: " + e.getMessage());
        }
        return info == null ? new TAInfo() : info;
    }

    /**
     * Each getter queries the TA again, because the TA info is not kept.
     */
    public String getTaDeviceId() {
        return taInfo().getTaDeviceId();
    }

    public String getTaUUID() {
        return taInfo().getTaUUID();
    }

    public String getTeeUUID() {
        return taInfo().getTeeUUID();
    }

    public String getTaVersion() {
        return taInfo().getTaVersion();
    }

    public String getTaSdkVersion() {
        return taInfo().getTaSDKVersion();
    }

    // ---------------------------------------------------------------- vehicle session

    public TAResult<byte[]> packageCmd(String vin, byte[] data) {
        return bytes(ta().packageVehicleCommand(id(vin), data));
    }

    public TAResult<byte[]> parseCmd(String vin, byte[] data) {
        return bytes(ta().parseVehicleCommand(id(vin), data));
    }

    public TAResult<byte[]> packageIdentityAuth(String vin) {
        return bytes(ta().requestAuthData(id(vin)));
    }

    /**
     * The vehicle's answer to the identity auth completes the session.
     */
    public TAResult<byte[]> packageSessionAuth(String vin, byte[] data) {
        // Calls the same TA method as parseSessionAuth, so both return the same result for the
        // same input.
        return bytes(ta().parseSessionResult(id(vin), data));
    }

    public TAResult<byte[]> parseSessionAuth(String vin, byte[] data) {
        return bytes(ta().parseSessionResult(id(vin), data));
    }

    /**
     * Activation data for the vehicle, sent under the session.
     */
    public TAResult<byte[]> carBinding(String vin, byte[] data) {
        // Activation data is packaged through the same call as any other command.
        return packageCmd(vin, data);
    }

    public TAResult<byte[]> createSignature(String vin, byte[] data) {
        return bytes(ta().createSignature(id(vin), data));
    }

    public TAResult<byte[]> requestKeyFingerprint(String vin) {
        return bytes(ta().requestKeyFingerprint(id(vin)));
    }

    // ---------------------------------------------------------------- PKI

    public TAResult<byte[]> pkiEncrypt(String vin, byte[] data) {
        return bytes(ta().encryptWithCertificate(id(vin), data));
    }

    public TAResult<byte[]> pkiDecrypt(String vin, byte[] data) {
        return bytes(ta().decryptWithCertificate(id(vin), data));
    }

    public TAResult<byte[]> generateCSR(String vin, int type, CertificateInfo info) {
        return bytes(ta().generateCSR(id(vin), type, info));
    }

    public TAResult<byte[]> requestAuthWithCert(String vin) {
        return bytes(ta().requestAuthWithCertificate(id(vin)));
    }

    public TAResult<byte[]> requestSessionWithSERootCert(String vin, byte[] data) {
        return bytes(ta().requestSessionWithSERootCertificate(id(vin), data));
    }

    // ---------------------------------------------------------------- trust key (xplan)

    /**
     * The device public key for the vehicle (Base64, no wrap), made on first use; "" on failure.
     */
    public String generateECKeyPair(String sn) {
        TAResult<byte[]> result = bytes(ta().generateECKeyPair(id(sn)));
        // A successful call that returns no bytes also counts as failure here; the error code is
        // logged and "" is returned.
        if (!result.isSuccess() || result.getResData().length == 0) {
            LogUtils.e(TAG, "generateECKeyPair failed " + result.getErrorCode());
            return "";
        }
        return Base64.encodeToString(result.getResData(), Base64.NO_WRAP);
    }

    public TAResult<byte[]> storeTrustKey(String sn, byte[] keyMetaData) {
        // Stores only the metadata, with an empty key, empty df and empty key id. No preferences
        // record is written, so isStoredDigitalKey stays false for such a key.
        return bytes(ta().storeDigitalKey(id(sn), new DigitalKey(keyMetaData, new byte[0], new byte[0], "")));
    }

    /**
     * A key is stored for the vehicle and, when keyId is given, its id (key fingerprint, hex) is
     * keyId.
     */
    public boolean hasKey(String sn, String keyId) {
        TAResult<byte[]> fingerprint = requestKeyFingerprint(sn);
        if (!fingerprint.isSuccess() || fingerprint.getResData().length == 0) {
            return false;
        }
        // An empty or null keyId accepts any stored key. Otherwise the fingerprint hex is compared
        // ignoring case, so keyId may be written in either case.
        return TextUtils.isEmpty(keyId) || ByteTools.hexBytes2String(fingerprint.getResData()).equalsIgnoreCase(keyId);
    }

    /**
     * The HMAC calls take no store id, so they do not depend on a vehicle.
     */
    public TAResult<byte[]> createHMACSignature(byte[] data) {
        return bytes(ta().createHMACSignature(data));
    }

    public TAResult<byte[]> importHMACSignatureKey(byte[] key) {
        return bytes(ta().importHMACSignatureKey(key));
    }

    // ---------------------------------------------------------------- digital key record

    private static SharedPreferences prefs() {
        Context context = SDKContext.get();
        // Without a context this returns null, and callers then behave as if no record exists.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static KeyRecord record(String vin) {
        SharedPreferences prefs = prefs();
        // This returns null when there is no context, the vin is null or no entry exists.
        String json = prefs == null || vin == null ? null : prefs.getString(vin, null);
        return json == null ? null : new Gson().fromJson(json, KeyRecord.class);
    }

    /**
     * Times are kept in milliseconds. Style and both times stay 0 when vckInfo was shorter than 9
     * bytes.
     */
    private static class KeyRecord {
        String keyId;
        int style;
        long startTime;
        long endTime;
        String phone;
    }

    public TAResult<byte[]> storeDigitalKey(String vin, byte[] vckInfo, byte[] encKey, byte[] df, String keyId) {
        TAResult<byte[]> result = bytes(ta().storeDigitalKey(id(vin), new DigitalKey(vckInfo, encKey, df, keyId)));
        SharedPreferences prefs = prefs();
        // The record is written only when the TA store succeeded and a context exists. It replaces
        // any earlier record for the same vin, and apply() saves it in the background.
        if (result.isSuccess() && prefs != null) {
            KeyRecord record = new KeyRecord();
            record.keyId = keyId;
            // The masks read the fields as unsigned. For example, 01 | 00 00 0E 10 | 00 01 51 80
            // gives style 1, start 3600 s = 3,600,000 ms and end 86400 s = 86,400,000 ms. Input
            // shorter than 9 bytes leaves all three at 0, which isValidDigitalKey treats as having
            // no end.
            if (vckInfo != null && vckInfo.length >= 9) {
                ByteBuffer buffer = ByteBuffer.wrap(vckInfo);
                record.style = buffer.get() & 0xFF;
                record.startTime = (buffer.getInt() & 0xFFFFFFFFL) * 1000L;
                record.endTime = (buffer.getInt() & 0xFFFFFFFFL) * 1000L;
            }
            // The phone number is taken from the account cache at the time the key is stored;
            // isValidDigitalKey later compares against it.
            record.phone = AccountCache.getInstance().getPhoneNumber();
            prefs.edit().putString(vin, new Gson().toJson(record)).apply();
        }
        return result;
    }

    public TAResult<byte[]> deleteDigitalKey(String sn) {
        TAResult<byte[]> result = bytes(ta().deleteDigitalKey(SDKContext.get(), id(sn)));
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // The record is removed even when the TA delete fails, so isStoredDigitalKey then
            // returns false either way.
            prefs.edit().remove(sn).apply();
        }
        return result;
    }

    public boolean isStoredDigitalKey(String vin) {
        // Only the preferences record is checked, not the TA.
        return record(vin) != null;
    }

    /**
     * Stored for this phone number and not past its end time.
     */
    public boolean isValidDigitalKey(String vin, String phoneNumber) {
        KeyRecord record = record(vin);
        if (record == null) {
            return false;
        }
        // An empty stored phone matches any number, and a null phoneNumber matches only an empty
        // stored phone.
        if (!TextUtils.isEmpty(record.phone) && !record.phone.equals(phoneNumber)) {
            return false;
        }
        // An endTime of 0 means no expiry. Otherwise the device clock must not be past the end;
        // for example, an end of 86,400,000 ms is valid up to and including that millisecond.
        return record.endTime == 0 || System.currentTimeMillis() <= record.endTime;
    }

    /**
     * 0 without a stored key.
     */
    public int getKeyStyle(String vin) {
        KeyRecord record = record(vin);
        return record == null ? 0 : record.style;
    }

    public boolean isMaster(String vin) {
        return getKeyStyle(vin) == 1;
    }

    public String getAESKeyId(QuaririaVehicleProperty property) {
        // The record is looked up by the property's sn. The stored keyId is returned as is, and ""
        // is returned only when there is no record.
        KeyRecord record = property == null ? null : record(property.getSn());
        return record == null ? "" : record.keyId;
    }

    public long getDigitalKeyStartTime(String vin) {
        KeyRecord record = record(vin);
        // The value is in milliseconds, and 0 means there is no record or the vckInfo was too
        // short.
        return record == null ? 0 : record.startTime;
    }

    public long getDigitalKeyEndTime(String vin) {
        KeyRecord record = record(vin);
        return record == null ? 0 : record.endTime;
    }
}
