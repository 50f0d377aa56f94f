/*
 * Builds analytics payloads for BLE vehicle-key operations and hands them to the analyticsOps
 * object held by Dharma's ares init. Each report method first assembles an AnalyticsValue from its
 * arguments, often adding the connection's device UUID from BleStateDispatcher and a key id parsed
 * from stored key bytes. It then returns early when Dharma's collect switch is off. Otherwise it
 * posts a runnable to DKWorkHandler, which adds a serial number from
 * AnalyticsManager.nextSerialNumber, the device id, GUID and battery level, then calls
 * addExecuteEvent with a fixed or caller-given event id. Three instance fields carry timestamps
 * between paired calls: markStartTime with reportElapsedEvent, and reportConnectStart with
 * reportConnectEnd.
 */
package com.quariria.key.components.dependence.analytics;

import android.os.Build;

import com.google.gson.Gson;
import com.quariria.ares.AnalyticsValue;
import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.BleBizConnector;
import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.UriCode;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.dharma.Dharma;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.util.Constants2;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DKWorkHandler;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.TextUtils;

import java.util.List;

/**
 * Abstract, so the instance methods and their timing fields are reached through a subclass. In the
 * code shown that is AnalyticsManager's single instance, so every caller shares one set of
 * timestamps and a new start call overwrites an earlier one.
 */
public abstract class AnalyticsEvents {
    /**
     * Set by markStartTime and read only by reportElapsedEvent; stays 0 until markStartTime runs,
     * in which case the reported time is the full current epoch value in milliseconds.
     */
    private long startTime;
    /**
     * Set by reportConnectStart and read by reportConnectEnd to measure connection duration; 0
     * until the first reportConnectStart.
     */
    private long stepStartTime;
    /**
     * Written and read only inside reportConnectEnd, as the end point of the duration.
     */
    private long endTime;

    /**
     * Reports device, OS, app and SDK identity fields on each call; the phone brand and model are
     * also written to the debug log before the collect switch is checked.
     */
    public static void reportPhoneInfo() {
        LogUtils.d(AnalyticsEvents.class,"phone_brand:" + Build.BRAND + "  phone_model:" + Build.MODEL + "   phone_osVersion:" + Build.VERSION.RELEASE);
        // The whole payload, including the account app id from AccountCache2, is built before the
        // switch check, so those lookups run even when collection is off; a null result from
        // loadIfKeyChanged would throw here, and source_id is always 0.
        final AnalyticsValue value = new AnalyticsValue().put("os", "android").put("os_version", Build.VERSION.RELEASE).put("app_version", QuaririaDeviceUtils.getAppVersionName()).put("app_build", QuaririaDeviceUtils.getAppVersionCode()).put("app_id", AccountCache2.getInstance().loadIfKeyChanged(ContextCache.getInstance().getAppContext()).getAppId()).put("sdk_version", "3.0.4").put("resolution_ratio", (QuaririaDeviceUtils.getDisplayMetrics())).put("phone_brand", (Build.BRAND)).put("phone_model", (Build.MODEL))
                .put("source_id", 0);
        // The event id comes from Constants2.versionCode instead of a literal like the other
        // reports.
        final String eventId = Constants2.versionCode;
        // Collection gate shared by every report: when the switch is off nothing is posted and no
        // serial number is consumed.
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        // Enrichment and hand-off are deferred to a runnable posted to DKWorkHandler, so sn,
        // device id, GUID and battery reflect the moment the runnable runs, not the moment of the
        // call.
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    // sn comes from the persisted counter in AnalyticsManager, so every report
                    // from every method draws on one shared sequence.
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                // If Dharma has no ares init or it has no analyticsOps, the event is dropped
                // without a log, but the serial number taken above has already been persisted,
                // leaving a gap in the sequence.
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports a personal settings send for vin with the key id and the PROFILES_SEND uri; unlike
     * reportProfilesSendResult it adds no connect_id, so it needs no BLE dispatcher for vin.
     */
    public static void reportProfilesSend(String vin, String data, String state, String error) {
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin));
        DKTAHelper2.getInstance();
        QuaririaSecureKey key;
        // Key id lookup shared by several reports: stored key bytes for vin are read and parsed
        // only when the key manager's initialization status is 0; any other status, or no stored
        // bytes, yields an empty key_id.
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] data1 = DKTAHelper2.readKeyBytes(vin);
            if (data1 != null) {
                key = DataConversionCenter.parseDataToQuaririaSecureKey(data1);
            } else {
                key = null;
            }
        } else {
            key = null;
        }
        // The uri field holds UriCode.PROFILES_SEND rendered as text by ByteTools.shortToString;
        // the settings data and state are passed through unchanged.
        value.put("key_id", (key == null ? "" : key.getKeyId())).put("personal_settings", (data)).put("uri", (ByteTools.shortToString(UriCode.PROFILES_SEND))).put("state", (state)).put("error_code", (error));
        final String eventId = "001003100";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports a public API call by name with its result state and error code under a fixed event
     * id.
     */
    public static void reportApiInvoke(String vin, String apiName, String state, String errorCode) {
        String keyId = "";
        // The key lookup is skipped for an empty vin, so such calls still report, with key_id as
        // an empty string.
        if (TextUtils.isNotEmpty(vin)) {
            DKTAHelper2.getInstance();
            QuaririaSecureKey key;
            if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
                byte[] data1 = DKTAHelper2.readKeyBytes(vin);
                if (data1 != null) {
                    key = DataConversionCenter.parseDataToQuaririaSecureKey(data1);
                } else {
                    key = null;
                }
            } else {
                key = null;
            }
            // A parsed key replaces the empty default; a failed lookup leaves keyId as an empty
            // string rather than null.
            if (key != null) {
                keyId = key.getKeyId();
            }
        }
        final AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("key_id", (keyId)).put("API_name", (apiName)).put("state", (state)).put("error_code", (errorCode));
        final String eventId = "001014017";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Requires a dispatcher for vin that is a BleBizConnector; otherwise the lookup or getDeviceUuid
     * throws to the caller. The payload is reportProfilesSend's plus connect_id, under a different
     * event id.
     */
    public static void reportProfilesSendResult(final String vin, final String data, final String state, final String error) {
        QuaririaSecureKey key;
        // The dispatcher lookup is the first step, ahead of the key read and the switch check, so
        // it runs even when collection is off.
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("connect_id", BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid());
        DKTAHelper2.getInstance();
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] data1 = DKTAHelper2.readKeyBytes(vin);
            if (data1 != null) {
                key = DataConversionCenter.parseDataToQuaririaSecureKey(data1);
            } else {
                key = null;
            }
        } else {
            key = null;
        }
        value.put("key_id", (key == null ? "" : key.getKeyId())).put("personal_settings", (data)).put("uri", (ByteTools.shortToString(UriCode.PROFILES_SEND))).put("state", (state)).put("error_code", (error));
        final String eventId = "001998002";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }


    /**
     * Records the start point that reportElapsedEvent subtracts from; call it first on the same
     * instance.
     */
    public final void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Reports an operation duration under the caller's event id; the uuid argument is stored under
     * the uri key, and connect_id comes from the BLE dispatcher for vin.
     */
    public final void reportElapsedEvent(final String eventId, String vin, String uuid, String state, String errorCode) {
        // time is milliseconds since markStartTime: a start at 1000 and a report at 1350 gives
        // 350; startTime is not reset, so repeated reports measure from the same start.
        final AnalyticsValue value = new AnalyticsValue().put("vehicle_id", vin).put("connect_id", BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid()).put("uri", (uuid)).put("state", (state)).put("error_code", (errorCode)).put("time", System.currentTimeMillis() - startTime);
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Opens the connection timing window and reports the connect start event with the device UUID
     * of the vin's dispatcher.
     */
    public final void reportConnectStart(String vin) {
        // The timestamp is taken before the dispatcher lookup and the switch check, so
        // reportConnectEnd has a start point even if this report is skipped or the lookup throws.
        stepStartTime = System.currentTimeMillis();
        final AnalyticsValue value = new AnalyticsValue().put("vehicle_id", vin).put("connect_id", BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid());
        final String eventId = "001014010";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports vehicle warning type codes for vin together with the key id.
     */
    public static void reportWarningType(String vin, List<Integer> types) {
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", vin);
        DKTAHelper2.getInstance();
        QuaririaSecureKey key;
        // As in the other key-id reports, the stored key is read and parsed before the switch
        // check, so this work happens even when collection is off.
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] data = DKTAHelper2.readKeyBytes(vin);
            if (data != null) {
                key = DataConversionCenter.parseDataToQuaririaSecureKey(data);
            } else {
                key = null;
            }
        } else {
            key = null;
        }
        // The list is serialized with Gson as a JSON array, so types [1, 3] become the string
        // "[1,3]".
        value.put("key_id", (key == null ? "" : key.getKeyId())).put("warning_type", (new Gson().toJson(types)));
        final String eventId = "001010001";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Closes the window opened by reportConnectStart and reports its length together with the BLE
     * MAC and key id.
     */
    public final void reportConnectEnd(String vin, String mac, String state, String errorCode) {
        endTime = System.currentTimeMillis();
        // Duration is in seconds as a float: stepStartTime 2000 and endTime 4500 give 2.5; without
        // a prior reportConnectStart the start is 0 and the value is the epoch time in seconds.
        float duration = (endTime - stepStartTime) / 1000f;
        AnalyticsValue value = new AnalyticsValue().put("connect_id", BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid()).put("vehicle_id", (vin)).put("ble_mac", (mac));
        DKTAHelper2.getInstance();
        QuaririaSecureKey key;
        // The key lookup follows the duration calculation, so its cost is not counted in the
        // reported time.
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] data1 = DKTAHelper2.readKeyBytes(vin);
            if (data1 != null) {
                key = DataConversionCenter.parseDataToQuaririaSecureKey(data1);
            } else {
                key = null;
            }
        } else {
            key = null;
        }
        // Unlike reportElapsedEvent, which reports whole milliseconds, this time field is
        // fractional seconds.
        value.put("key_id", (key == null ? "" : key.getKeyId())).put("time", (duration)).put("state", (state)).put("error_code", (errorCode));
        final String eventId = "001014004";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports a calibration send with the CALIBRATION_SEND uri; it needs a dispatcher for vin for
     * connect_id but reads no key id.
     */
    public static void reportCalibrationSend(String vin, String data, String state, String errorCode) {
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("connect_id", BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid()).put("calibration_data", (data)).put("uri", (ByteTools.shortToString(UriCode.CALIBRATION_SEND))).put("state", (state)).put("error_code", (errorCode));
        final String eventId = "001998001";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports a calibration outcome with model and BLE SDK version; with no dispatcher or key
     * lookup it only needs its arguments.
     */
    public static void reportCalibrationResult(String vin, String data, String model, String version, String state, String error) {
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("ble_sdk_version", (version)).put("vehicle_model", (model)).put("calibration_data", (data)).put("state", (state)).put("error_code", (error));
        final String eventId = "001998000";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports a command sent over the COMMAND uri, adding connect_id from the dispatcher and the
     * key id when the key manager is initialized.
     */
    public static void reportCommandSend(String vin, String cmd, String state, String errorCode) {
        final AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("connect_id", (BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid()));
        QuaririaSecureKey key;
        DKTAHelper2.getInstance();
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] data1 = DKTAHelper2.readKeyBytes(vin);
            if (data1 != null) {
                key = DataConversionCenter.parseDataToQuaririaSecureKey(data1);
            } else {
                key = null;
            }
        } else {
            key = null;
        }
        // cmd is recorded as given; the uri is UriCode.COMMAND whatever cmd holds.
        value.put("key_id", (key == null ? "" : key.getKeyId())).put("cmd", (cmd)).put("state", (state)).put("uri", (ByteTools.shortToString(UriCode.COMMAND))).put("error_code", (errorCode));
        final String eventId = "001007100";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports the key info ids returned for vin under a fixed event id, without dispatcher or key
     * lookups.
     */
    public static void reportKeyInfoResult(String vin, List<String> keyIds, String state, String errorCode) {
        // A null list becomes an empty string; otherwise the ids form a JSON array, such as
        // ["a","b"].
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("keyinfo_ids", (keyIds == null ? "" : new Gson().toJson(keyIds))).put("state", (state)).put("error_code", (errorCode));
        final String eventId = "001006002";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports the vehicle clock against UTC as given by the caller; both times are passed as
     * strings without parsing.
     */
    public static void reportVehicleTime(String vin, String vehicleTime, String utcTime, String state, String errorCode) {
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("vehicle_time", (vehicleTime)).put("UTC_time", (utcTime)).put("state", (state)).put("error_code", (errorCode));
        final String eventId = "001014022";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports a disconnect under the caller's event id; the dispatcher lookup for vin happens at
     * call time, so it must still resolve when this is called.
     */
    public static void reportDisconnect(String eventId, final String vin, boolean isNormal) {
        // disconnect_type is "0" for a normal disconnect and "1" for any other.
        final AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("connect_id", (BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid())).put("disconnect_type", (isNormal ? "0" : "1"));
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });

    }

    /**
     * The try turns a failing dispatcher lookup or key parse into a log line instead of an exception
     * for the caller. Exceptions thrown later inside the posted runnable are outside this try.
     */
    public static void reportVehicleNotification(String vin) {
        try {
            // The payload has no state or error_code fields, only vin, connect_id, key id and the
            // VEHICLE_NOTIFICATION uri.
            AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("connect_id", (BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid()));
            QuaririaSecureKey key;
            DKTAHelper2.getInstance();
            if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
                byte[] data = DKTAHelper2.readKeyBytes(vin);
                if (data != null) {
                    key = DataConversionCenter.parseDataToQuaririaSecureKey(data);
                } else {
                    key = null;
                }
            } else {
                key = null;
            }
            value.put("key_id", (key == null ? "" : key.getKeyId())).put("uri", (ByteTools.shortToString(UriCode.VEHICLE_NOTIFICATION)));
            final String eventId = "001014023";
            if (!Dharma.getInstance().isCollectSwitchOpen()) {
                return;
            }
            DKWorkHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (value != null) {
                        value.put("sn", AnalyticsManager.nextSerialNumber());
                        value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                        value.put("guid", QuaririaDeviceUtils.getGUID());
                        value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                    }
                    if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                        Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                    }
                }
            });
        } catch (Exception e) {
            // The log line carries only the exception message; a null message is appended as the
            // text "null".
            LogUtils.e(AnalyticsEvents.class,"PE埋点异常："+e.getMessage());
        }
    }

    /**
     * Reports invalid key ids sent for vin over the INVALID_KEYS_SEND uri; a null list is recorded
     * as an empty string, as in reportKeyInfoResult.
     */
    public static void reportInvalidKeysSend(String vin, List<String> keyIds, String state, String errorCode) {
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("connect_id", (BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid())).put("keyinfo_ids", (keyIds == null ? "" : new Gson().toJson(keyIds))).put("uri", (ByteTools.shortToString(UriCode.INVALID_KEYS_SEND))).put("state", (state)).put("error_code", (errorCode));
        final String eventId = "001006001";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports an RTC send with connect_id and the RTC_SEND uri; no key id is read.
     */
    public static void reportRtcSend(String vin, String state, String errorCode) {
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("connect_id", (BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid())).put("uri", (ByteTools.shortToString(UriCode.RTC_SEND))).put("state", state).put("error_code", (errorCode));
        final String eventId = "001014006";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Reports the personal settings result: the same fields as reportProfilesSend without the uri,
     * under its own event id.
     */
    public static void reportPersonalSettingsResult(String vin, String data, String state, String errorCode) {
        AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin));
        DKTAHelper2.getInstance();
        QuaririaSecureKey key;
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] data1 = DKTAHelper2.readKeyBytes(vin);
            if (data1 != null) {
                key = DataConversionCenter.parseDataToQuaririaSecureKey(data1);
            } else {
                key = null;
            }
        } else {
            key = null;
        }
        value.put("key_id", (key == null ? "" : key.getKeyId())).put("personal_settings", (data)).put("state", (state)).put("error_code", (errorCode));
        final String eventId = "001003101";
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    value.put("sn", AnalyticsManager.nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

    /**
     * Mirrors reportVehicleNotification with the same VEHICLE_NOTIFICATION uri and fields but a
     * separate event id, and the same catch that logs instead of throwing.
     */
    public static void reportVehicleNotificationAck(String vin) {
        try {
            AnalyticsValue value = new AnalyticsValue().put("vehicle_id", (vin)).put("connect_id", (BleStateDispatcher.getInstance().getDispatcherByVin(vin).getDeviceUuid()));
            QuaririaSecureKey key;
            DKTAHelper2.getInstance();
            if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
                byte[] data = DKTAHelper2.readKeyBytes(vin);
                if (data != null) {
                    key = DataConversionCenter.parseDataToQuaririaSecureKey(data);
                } else {
                    key = null;
                }
            } else {
                key = null;
            }
            value.put("key_id", (key == null ? "" : key.getKeyId())).put("uri", (ByteTools.shortToString(UriCode.VEHICLE_NOTIFICATION)));
            final String eventId = "001014024";
            if (!Dharma.getInstance().isCollectSwitchOpen()) {
                return;
            }
            DKWorkHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (value != null) {
                        value.put("sn", AnalyticsManager.nextSerialNumber());
                        value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                        value.put("guid", QuaririaDeviceUtils.getGUID());
                        value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                    }
                    if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                        Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                    }
                }
            });
        } catch (Exception e) {
            // Its log prefix differs from the one in reportVehicleNotification's catch, so the two
            // failures show up as different log lines.
            LogUtils.e(AnalyticsEvents.class,"PS埋点异常："+e.getMessage());
        }
    }
}
