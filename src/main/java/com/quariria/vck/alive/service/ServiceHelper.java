package com.quariria.vck.alive.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether a named service class of this app is among the services the activity manager
 * reports as running.
 */
public class ServiceHelper {

    /**
     * The keep-alive service whose state {@link #isServiceEnabled(Context, String)} reports.
     */
    public static final String SERVICE_FLAG = "com.quariria.vck.alive.service.DigitalKeyService";

    /**
     * Whether the named service of this app is running now.
     */
    public static boolean isServiceEnabled(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity manager or a null list counts as not running.
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list; on newer Android versions it holds only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The class name and the package name must both match, so a class with the same name
            // in another app does not count.
            if (info.service != null && serviceName.equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
