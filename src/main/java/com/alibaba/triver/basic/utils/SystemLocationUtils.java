/*
 * Gets one device location through Android's LocationManager and reports it through a
 * SystemLocationListener. After checking the location switch and permissions, it asks the GPS,
 * network and passive providers for a single update each, and a shared AtomicBoolean lets only the
 * first non-null fix or a 5-second timer deliver a result. The timer falls back to the last known
 * location of the first provider that has one, marked as cached, and whichever path wins removes
 * every registered listener.
 */
package com.alibaba.triver.basic.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemLocationUtils {

    private static String TAG = "SystemLocationUtils";

    /**
     * Order matters: registration and the fallback lookup both go GPS, then network, then passive.
     */
    private static String[] locationProvider = new String[]{LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    /**
     * call system api to get location
     * @param context            param for get location manager
     * @param locationListener   param for callback with the location result
     */
    public static void getSystemLocation(final Context context, final SystemLocationListener locationListener) {
        // Any Throwable from the setup, such as a SecurityException or a missing system service,
        // becomes onError with its message instead of reaching the caller.
        try {
            getSystemLocationInner(context, locationListener);
        } catch (Throwable e) {
            e.printStackTrace();
            RVLogger.e(TAG,"getSystemLocation caused error : " + e.getMessage());
            if (locationListener != null) {
                locationListener.onError(e.getMessage());
            }
        }
    }

    private static void getSystemLocationInner(final Context context, final SystemLocationListener locationListener) {
        // A null listener, context or manager ends the call with no callback at all, so the caller
        // then hears nothing.
        if (locationListener == null) {
            return;
        }

        if (context == null) {
            return;
        }

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            RVLogger.e(TAG, "location manager is null");
            return;
        }

        // Checked before permissions; a check that threw also counts as the switch being off.
        if (!isLocationServiceEnable(locationManager, context)) {
            locationListener.onFailedCauseOfLocationSwitchDisable();
            RVLogger.e(TAG, "location switch is disable");
            return;
        }

        // Either fine or coarse permission is enough to continue.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationListener.onFailedCauseOfPermission();
            RVLogger.e(TAG, "check location permission failed");
            return;
        }
        // AtomicBoolean define if location get and callback
        final AtomicBoolean alreadyUpdate = new AtomicBoolean(false);
        // Holds only listeners whose request succeeded, so removeListeners touches only registered
        // ones; copy-on-write lets a provider callback iterate it while this loop may still be
        // adding.
        final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
        for (final String provider : locationProvider) {
            // if get location, return
            if (alreadyUpdate.get()) {
                // Stops registering further providers once an earlier provider's callback has
                // already delivered a fix.
                break;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Each listener unregisters itself first, so a provider that gave null stops
                    // while the other providers or the timer finish.
                    locationManager.removeUpdates(this);
                    if (location == null) {
                        RVLogger.e(TAG, "this location provider get location null, will wait for next provider ," +
                                "current  provider : " + provider);
                        return;
                    }

                    // compareAndSet makes the first non-null fix win; a later fix from another
                    // provider, or the timer, finds the flag set and does nothing.
                    if (alreadyUpdate.compareAndSet(false, true)) {
                        removeListeners(locationManager, listeners);
                        locationListener.onLocation(location, false);
                        RVLogger.e(TAG, "location use system location provider :" + provider);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            try {
                locationManager.requestSingleUpdate(provider, listener, null);
                // Added only after a successful request; a SecurityException skips this provider
                // and the loop moves on.
                listeners.add(listener);
            } catch (SecurityException e) {
                RVLogger.e(TAG, "request location update failed, provider : " + provider);
            }
        }

        // find last can use location to call back
        Timer timer = new Timer();
        // After 5000 ms, if no provider has delivered, the timer removes all listeners and reports
        // the last known location with fromCache true; that location is null when no provider has
        // one. The timer is scheduled even when a fix came first, and then does nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (alreadyUpdate.compareAndSet(false, true)) {
                    removeListeners(locationManager, listeners);
                    Location location = getLastCanUseLocation(locationManager);
                    locationListener.onLocation(location, true);
                    RVLogger.e(TAG, "location use last can use location to callback");
                }
            }
        }, 5000);
    }

    private static void removeListeners(LocationManager locationManager, List<LocationListener> listeners) {
        for (LocationListener listener : listeners) {
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Keeps the first non-null last known location in provider order; an exception from one
     * provider is printed and the next provider is tried.
     */
    private static Location getLastCanUseLocation(LocationManager locationManager) {
        if (locationManager == null) {
            return null;
        }

        Location resultLocation = null;
        for (String provider : locationProvider) {
            if (resultLocation != null) {
                break;
            } else {
                try {
                    resultLocation = locationManager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        return resultLocation;
    }

    /**
     * From KitKat the LOCATION_MODE setting must differ from LOCATION_MODE_OFF; before that, the
     * allowed-providers string must be non-empty. A missing setting or any other exception,
     * including one from a null providers string, gives false.
     */
    private static boolean isLocationServiceEnable(LocationManager manager, Context context) {
        boolean isEnable = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                isEnable = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
                return isEnable;
            } else {
                return !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).isEmpty();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    /**
     * onLocation runs at most once per request, guarded by the shared flag; fromCache is true when
     * the value came from the timer's last-known fallback rather than a fresh provider fix.
     */
    public interface SystemLocationListener {
        void onLocation(Location location, boolean fromCache);

        void onError(String message);

        void onFailedCauseOfPermission();

        void onFailedCauseOfLocationSwitchDisable();
    }
}
