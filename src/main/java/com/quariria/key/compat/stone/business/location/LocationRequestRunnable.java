/*
 * Runs on its own thread: it prepares a looper, registers the given listener for GPS and network
 * updates bound to that looper, then blocks in Looper.loop while callbacks arrive.
 */
package com.quariria.key.compat.stone.business.location;

import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.quariria.key.components.implementation.log.LogUtils;

public class LocationRequestRunnable implements Runnable {

    private LocationManager locationManager;
    private LocationListener listener;

    LocationRequestRunnable(LocationManager locationManager, LocationListener listener) {
        this.locationManager = locationManager;
        this.listener = listener;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void run() {
        // prepare throws if the thread already has a looper, so each instance must run on a fresh
        // thread.
        Looper.prepare();
        LogUtils.d(LocationRequestRunnable.class, "----start get location -------" + Thread.currentThread());
        if (this.locationManager.getAllProviders().contains("gps")) {
            // Minimum interval is 1000 ms and minimum distance is 1 metre. Each provider is
            // registered only if the device lists it.
            this.locationManager.requestLocationUpdates("gps", 1000L, 1.0F, this.listener, Looper.myLooper());
        }

        if (this.locationManager.getAllProviders().contains("network")) {
            this.locationManager.requestLocationUpdates("network", 1000L, 1.0F, this.listener, Looper.myLooper());
        }
        Looper.loop();
    }
}
