/*
 * Worker-thread body that registers the given listener with the GPS and network providers, at
 * least 1000 ms and 1 m between updates, and keeps the thread alive to deliver them.
 */
package com.quariria.nokeeu.key.compat.stone.business.gps;

import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

public class LocationRunnable implements Runnable {

    private LocationManager manager;

    private LocationListener listener;

    LocationRunnable(LocationManager manager, LocationListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        // Listener callbacks are delivered on this thread's looper; Looper.loop at the end blocks,
        // keeping the thread running.
        Looper.prepare();
        LogUtils.d(LocationRunnable.class, "----start get location -------"+Thread.currentThread());
        // getAllProviders also lists disabled providers, so this only checks that the device has
        // one.
        if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,
                    1, listener, Looper.myLooper());
        }
        if (manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)){
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
                    1, listener, Looper.myLooper());
        }

        Looper.loop();
    }

}
