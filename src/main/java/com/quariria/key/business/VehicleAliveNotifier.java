/*
 * Reports vehicle connection events and SDK heartbeats to a keep-alive service by sending
 * broadcasts. Each static method builds an Intent with its own action string. Connection events
 * attach the VIN under one shared extra key, and every Intent is limited to the caller's own
 * package before it is sent. A null Context is logged and the event dropped; the class holds no
 * state, so calls may come in any order.
 */
package com.quariria.key.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.DKString;

/**
 * 负责通知保活广播
 *
 */
@SuppressWarnings("WeakerAccess")
public class VehicleAliveNotifier {

    /**
     * Receivers match these exact action strings, so changing one stops that event from reaching
     * them.
     */
    private final static String ACTION_START_CONNECT = "com.quariria.vck.alive.service.ACTION_START_CONNECT";
    private final static String ACTION_CONNECT_FAILED = "com.quariria.vck.alive.service.ACTION_CONNECT_FAILED";
    private final static String ACTION_CONNECT_SUCCESS = "com.quariria.vck.alive.service.ACTION_CONNECT_SUCCESS";
    private final static String ACTION_DISCONNECT_AUTO = "com.quariria.vck.alive.service.ACTION_DISCONNECT_AUTO";
    private final static String ACTION_DISCONNECT_MANUAL = "com.quariria.vck.alive.service.ACTION_DISCONNECT_MANUAL";
    private final static String ACTION_SDK_HEARTBEAT = "com.quariria.vck.alive.service.ACTION_SDK_HEARTBEAT";

    /**
     * The single extra key that carries the VIN on every connection event; the heartbeat sends no
     * extras.
     */
    private final static String EXTRA_CONNECTION_VIN = "com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN";


    /**
     * The VIN is passed on as given, even when it is null or empty.
     */
    public static void connectFailed(Context context, String vin) {
        if (context == null) {
            LogUtils.d(VehicleAliveNotifier.class, "数据异常，Context is null");
            return;
        }

        Intent intent = new Intent(ACTION_CONNECT_FAILED);
        intent.putExtra(EXTRA_CONNECTION_VIN, vin);
        // setPackage keeps the broadcast inside this app, so only receivers in the same package
        // get it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    static void connectStart(Context context, String vin) {
        // The log line comes before the null check, so an attempt is logged even when no broadcast
        // follows; the VIN goes through DKString.captchaString before it is logged.
        LogUtils.d(VehicleAliveNotifier.class, "开始连接:" + DKString.captchaString(vin));
        if (context == null) {
            LogUtils.d(VehicleAliveNotifier.class, "数据异常，Context is null");
            return;
        }
        Intent intent = new Intent(ACTION_START_CONNECT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CONNECTION_VIN, vin);
        context.sendBroadcast(intent);
    }

    public static void connectSuccess(Context context, String vin) {
        LogUtils.d(VehicleAliveNotifier.class, "车辆连接成功，同步信息给保活服务...");
        if (context == null) {
            LogUtils.d(VehicleAliveNotifier.class, "数据异常，Context is null");
            return;
        }
        Intent intent = new Intent(ACTION_CONNECT_SUCCESS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CONNECTION_VIN, vin);
        context.sendBroadcast(intent);
    }

    public static void disConnectManual(Context context, String vin) {

        // Only this notice also drops the event when the VIN is null or empty, so a manual
        // disconnect is broadcast only for a named vehicle.
        if (context == null || TextUtils.isEmpty(vin)) {
            LogUtils.d(VehicleAliveNotifier.class, "数据异常，不通知保活服务");
            return;
        }
        Intent intent = new Intent(ACTION_DISCONNECT_MANUAL);
        intent.putExtra(EXTRA_CONNECTION_VIN, vin);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

    }


    /**
     * The car was lost without the user asking (connection dropped); a null context is logged and
     * the event dropped.
     */
    public static void disConnectAuto(Context context, String vin) {
        if (context == null) {
            LogUtils.d(VehicleAliveNotifier.class, "数据异常，Context is null");
            return;
        }
        Intent intent = new Intent(ACTION_DISCONNECT_AUTO);
        intent.putExtra(EXTRA_CONNECTION_VIN, vin);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onHeartBeat(Context context) {
        if (context == null) {
            // A null Context here is logged at error level, unlike the debug level used by the
            // connection notices.
            LogUtils.e(VehicleAliveNotifier.class, "数据异常，Context is null");
            return;
        }

        Intent intent = new Intent(ACTION_SDK_HEARTBEAT);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
