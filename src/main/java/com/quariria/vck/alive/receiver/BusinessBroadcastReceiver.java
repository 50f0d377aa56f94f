/*
 * Handles the SDK's business broadcast by dispatching on the int actionType extra. A connect type
 * first asks a host helper, found by reflection, to reconnect, and calls the overridable
 * onVehicleFind hook only if that did not return true. A disconnect type asks the same helper to
 * disconnect. The log type forwards the level, tag and message sent by AliveLogger to a host log
 * class. The helper and log classes are looked up by name at run time, so a missing class or
 * method is caught and only logged. Nothing runs while monitoring is off in KeepAlivePrefs.
 */
package com.quariria.vck.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quariria.vck.alive.log.AliveLogger;
import com.quariria.vck.alive.prefs.KeepAlivePrefs;

import java.lang.reflect.Method;

public class BusinessBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_VEHICLE_BUSINESS = "com.quariria.vck.alive.service.ACTION_VEHICLE_BUSINESS";
    public static final String KEY_ACTION_TYPE = "actionType";
    //蓝牙扫描到车会收到这个。
    public static final int ACTION_TYPE_CONNECT = 0x00000001;
    //蓝牙失联会收到这个。
    public static final int ACTION_TYPE_DISCONNECT = 0x00000002;
    /**
     * Must equal the value AliveLogger puts under KEY_ACTION_TYPE; the three types are distinct,
     * so at most one branch matches.
     */
    public static final int ACTION_TYPE_ALIVE_LOG = 0x00000020;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!KeepAlivePrefs.getInstance(context).isMonitorEnabled()) {
            return;
        }

        // A missing actionType reads as -1, which matches no branch, so such an intent is ignored.
        if (ACTION_TYPE_CONNECT == intent.getIntExtra(KEY_ACTION_TYPE, -1)) {
            AliveLogger.logInfo(BusinessBroadcastReceiver.class, "on scan find car ！！！！");
            String vehicleId = intent.getStringExtra("com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN");

            //判断是否是自己想要自己唤醒自己连接
            if (canReconnectSelf(context, vehicleId)) {
                return;
            }

            // Reached when the helper returned false or a non-Boolean, or when the reflective call
            // threw.
            onVehicleFind(context.getApplicationContext(), vehicleId);
        } else if (ACTION_TYPE_DISCONNECT == intent.getIntExtra(KEY_ACTION_TYPE, -1)) {
            AliveLogger.logInfo(BusinessBroadcastReceiver.class, "on scan find car ！！！！");
            String vehicleId = intent.getStringExtra("com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN");

            disconnectSelf(context, vehicleId);
        } else if (ACTION_TYPE_ALIVE_LOG == intent.getIntExtra(KEY_ACTION_TYPE, -1)) {
            invokeAliveLog(intent.getIntExtra("alive_action_log_level", android.util.Log.DEBUG),
                    intent.getStringExtra("alive_action_log_tag"), intent.getStringExtra("alive_action_log_msg"));
        }
    }

    /**
     * 此方法是扫描到广播后做一个回调
     */
    public void onVehicleFind(Context context, String vehicleId) {

    }

    /**
     * 扫描到车后，连接操作
     */
    private boolean canReconnectSelf(Context context, String vehicleId) {
        String canReconnectSelfStr = "com.quariria.key.alive.AliveToConnectHelper";
        String canReconnectMethodStr = "tryToConnect";
        try {
            Class<?> helper = Class.forName(canReconnectSelfStr);
            Method method = helper.getDeclaredMethod(canReconnectMethodStr,
                    Context.class, String.class);
            // The Class object is passed as the receiver, which Method.invoke ignores only for a
            // static method. getDeclaredMethod needs a (Context, String) method declared directly
            // on that class. Any exception ends in the catch and yields false.
            Object result = method.invoke(helper, context,vehicleId);
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Exception e) {
            AliveLogger.logError(this, "reflect to AliveToConnectHelper failed !!!" + e.getMessage());
        }
        return false;
    }

    /**
     * 蓝牙失联主动断开
     */
    private void disconnectSelf(Context context, String vehicleId) {
        String disConnectSelfStartStr = "com.quariria.key.alive.AliveToConnectHelper";
        String disConnectSelfStartMethodStr = "tryToDisConnect";
        try {
            Class<?> helper = Class.forName(disConnectSelfStartStr);
            // The result is discarded; a failure is only logged.
            helper.getDeclaredMethod(disConnectSelfStartMethodStr,
                    Context.class, String.class).invoke(helper, context,vehicleId);
        } catch (Exception e) {
            AliveLogger.logError(this, "reflect to AliveToConnectHelper failed !!!" + e.getMessage());
        }
    }

    private void invokeAliveLog(int level, String tag, String msg) {
        String logTag = "Alive-Process: " + tag;
        // A null or empty message is forwarded as "".
        String logMsg = TextUtils.isEmpty(msg) ? "" : msg;

        String method = "d";
        // Levels other than INFO, ERROR and DEBUG, such as Log.WARN, keep the default method "d".
        switch (level) {
            case Log.INFO:
                method = "i";
                break;
            case Log.ERROR:
                method = "e";
                break;
            case Log.DEBUG:
                method = "d";
                break;
        }
        try {
            Class<?> logUtilsClass = Class.forName("com.quariria.key.components.implementation.log.LogUtils");

            // The target class must declare a method named d, i or e taking (Object, String);
            // setAccessible allows calling it even if it is not public.
            Method invokeAliveLogMethod = logUtilsClass.getDeclaredMethod(method, Object.class, String.class);
            invokeAliveLogMethod.setAccessible(true);
            invokeAliveLogMethod.invoke(logUtilsClass, logTag, logMsg);
        } catch (Exception e) {
            // Uses Log.e directly, not AliveLogger, whose broadcast would come back to this
            // receiver as another log event.
            Log.e(logTag, new StringBuilder("Exception throw in `BusinessBroadcastReceiver.java`:").append(e.toString()).toString());
        }
    }

}
