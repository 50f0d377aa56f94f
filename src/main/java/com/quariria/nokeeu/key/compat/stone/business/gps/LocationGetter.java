/*
 * Obtains one device location through a single shared instance and reports it to a Callback.
 * onStartLocate checks permissions and the LocationManager, then tries the cached fix of the best
 * enabled provider, then of each enabled provider. Only if none has one does startLocate hand the
 * shared listener to a LocationRunnable thread for live updates. The first fix, or the 30-second
 * timeout, unregisters that listener.
 */
package com.quariria.nokeeu.key.compat.stone.business.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;

import java.util.List;

/**
 * 获取定位信息
 */
public class LocationGetter {



    /**
     * Built with the static instance, so it posts to the looper of the thread that first loads
     * this class; it only carries the stop timeout.
     */
    private Handler handler = new Handler();

    private LocationManager locationManager;

    /**
     * One listener serves every request; a fix goes to onLocationGet, which unregisters it.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocationGet(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtils.d(LocationGetter.class, "onStatusChanged:" + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.d(LocationGetter.class, "onProviderEnabled：" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };


    /**
     * Overwritten by each onStartLocate, so a fix from an earlier still-running request reaches
     * the newest callback.
     */
    private Callback callback;

    private static final LocationGetter instance = new LocationGetter();

    private LocationGetter() {
    }

    /**
     * Fine and coarse location must both be granted; either one missing fails the request.
     */
    private boolean checkLocatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static LocationGetter getInstance() {
        return instance;
    }

    /**
     * On API 28 and above asks LocationManager directly; below that, or without the service, reads
     * LOCATION_MODE, where any mode but off counts as enabled and a missing setting gives false.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                return locationManager.isLocationEnabled();
            }
        }

        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Runs after a fix and again at the timeout, so it may run twice; exceptions from
     * removeUpdates are only printed.
     */
    private void onDestroy() {
        if (locationManager != null && locationListener != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates are removed before the callback runs. A success still passes a non-null
     * QuaririaException built with no message.
     */
    private void onLocationGet(Location location) {
        LogUtils.i(LocationGetter.class, new StringBuilder("获取定位信息")
                .append(location == null ? "定位数据为空" : location.toString()).toString());
        onDestroy();
        if (location == null) {
            callback.onLocatedResult(false, null, new QuaririaException("定位信息为空"));
        } else {

            callback.onLocatedResult(true, location, new QuaririaException());
        }
    }

    /**
     * Clearing the handler first cancels any earlier pending timeout, so each start gets a fresh
     * 30-second window.
     */
    private void startLocate() {
        LogUtils.d(LocationGetter.class, "start location...");
        LocationRunnable locationRunnable = new LocationRunnable(locationManager, locationListener);
        new Thread(locationRunnable).start();
        //30秒时停止定位
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(LocationGetter.class, "stop location...");
                onDestroy();
            }
        }, 30 * 1000);
    }

    public void onStartLocate(Context context, Callback callback) {
        // A null callback becomes the no-op Callback, so later calls need no null checks.
        if (callback == null) {
            callback = new Callback();
        }
        this.callback = callback;
        if (!checkLocatePermission(context)) {
            this.callback.onLocatedResult(false, null, new QuaririaException("没有定位权限"));
            return;
        }
        Location location = null;
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null) {
            this.callback.onLocatedResult(false, null, new QuaririaException("不支持定位"));
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setBearingRequired(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗
        // Passing true limits the choice to enabled providers; the result can be null, hence the
        // empty check.
        String provider = locationManager.getBestProvider(criteria, true);
        if (!TextUtils.isEmpty(provider)) {
            location = locationManager.getLastKnownLocation(provider);
        }
        if (location != null) {
            onLocationGet(location);
            return;
        }

        List<String> providers = locationManager.getProviders(true);
        // The first enabled provider in list order with a cached fix wins.
        for (String p : providers) {
            location = locationManager.getLastKnownLocation(p);
            if (location != null) {
                break;
            }
        }

        if (location != null) {
            onLocationGet(location);
            return;
        }
        // No cached fix anywhere, so the result arrives later through the listener.
        startLocate();

    }


    /**
     * Default implementation ignores every result; callers override onLocatedResult.
     */
    public static class Callback {
        public void onLocatedResult(boolean success, Location location, QuaririaException exception) {

        }
    }

}
