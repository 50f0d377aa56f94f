/*
 * Tries to obtain a device location, first from cached fixes and then from live updates.
 * requestLocation requires both fine and coarse permission, then asks the best provider matching
 * fine accuracy with bearing for a last known location, then every enabled provider in turn. When
 * no cached fix exists, it starts GPS and network updates on a separate looper thread through
 * LocationRequestRunnable and schedules their removal after 30 seconds. The singleton keeps one
 * LocationManager, one Handler and one listener across calls, and the listener unregisters itself
 * on its first fix.
 */
package com.quariria.key.compat.stone.business.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.exception.QuaririaException;

import java.util.List;

public class LocationHelper {

    private static LocationHelper instance = new LocationHelper();
    LocationManager locationManager;
    /**
     * Built with the looper of whichever thread first touches the class, so that thread must have
     * a Looper, or the singleton's construction throws.
     */
    private Handler handler = new Handler();
    final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Unregistering on the first callback means one fix ends the live request. The 30
            // second timer below is only a fallback for when no fix arrives.
            if (LocationHelper.this.locationManager != null && LocationHelper.this.listener != null) {
                try {
                    LocationHelper.this.locationManager.removeUpdates(LocationHelper.this.listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (location == null) {
                new QuaririaException("location info is null");
            } else {
                new QuaririaException();
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtils.d(LocationHelper.class, "onStatusChanged:" + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.d(LocationHelper.class, "onProviderEnabled：" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    public final void requestLocation(Context context, LocationHelper.LocationCallback callback) {
        // Both checks must return 0, the granted value, or no lookup happens.
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(context,
                "android.permission.ACCESS_FINE_LOCATION")
                == 0
                && ContextCompat.checkSelfPermission(
                context, "android.permission.ACCESS_COARSE_LOCATION")
                == 0;
        if (!hasLocationPermission) {
            new QuaririaException("miss location permission");
        } else {
            // Obtained from the first caller's context and reused by every later call.
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) context.getSystemService("location");
            }

            if (this.locationManager == null) {
                new QuaririaException("not support location");
            } else {
                Location lastLocation = null;
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setBearingRequired(true);
                // 1 is Criteria.POWER_LOW.
                criteria.setPowerRequirement(1);
                // Only enabled providers are considered, and a null or empty answer skips straight
                // to the provider scan.
                String bestProvider = this.locationManager.getBestProvider(criteria, true);
                if (!TextUtils.isEmpty(bestProvider)) {
                    lastLocation = this.locationManager.getLastKnownLocation(bestProvider);
                }

                if (lastLocation != null) {
                    // Removing updates here also stops any live request still running from an
                    // earlier call.
                    if (this.locationManager != null && this.listener != null) {
                        try {
                            this.locationManager.removeUpdates(this.listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    new QuaririaException();
                } else {
                    // The first enabled provider that has a cached fix wins, and the rest are not
                    // consulted.
                    List<String> providers = this.locationManager.getProviders(true);

                    for (String item : providers) {
                        lastLocation = this.locationManager.getLastKnownLocation(item);
                        if (lastLocation != null) {
                            break;
                        }
                    }

                    if (lastLocation != null) {
                        if (this.locationManager != null && this.listener != null) {
                            try {
                                this.locationManager.removeUpdates(this.listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        new QuaririaException();
                    } else {
                        LogUtils.d(LocationHelper.class, "start location...");
                        // Updates are registered on a new thread with its own looper, so listener
                        // callbacks run there and not on the caller's thread.
                        Thread locationThread = new Thread(new LocationRequestRunnable(this.locationManager, this.listener));
                        locationThread.start();
                        // Stop listening for updates after 30 seconds.
                        this.handler.removeCallbacksAndMessages(null);
                        this.handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                LogUtils.d(LocationHelper.class, "stop location...");
                                if (LocationHelper.this.locationManager != null && LocationHelper.this.listener != null) {
                                    try {
                                        LocationHelper.this.locationManager.removeUpdates(LocationHelper.this.listener);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 30000L);
                    }
                }
            }
        }
    }

    public static final class LocationCallback {
    }
}
