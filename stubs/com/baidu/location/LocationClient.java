// Stands in for the Baidu location SDK's client: reports the device's last known GPS or network
// fix (Android's LocationManager) on the main looper, every scan span ms (once when it is < 1000).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            // Scheduled before the listeners run, so a stop() from a listener cancels it.
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * This stub reads only the platform's last known fix and returns its coordinates as the
     * platform gives them. The Baidu SDK runs its own positioning and converts coordinates to the
     * type set in the options.
     */
    private BDLocation locate() {
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int type = BDLocation.TypeGpsLocation;
        Location fix = option.openGps ? lastKnown(manager, android.location.LocationManager.GPS_PROVIDER) : null;
        if (fix == null) {
            type = BDLocation.TypeNetWorkLocation;
            fix = lastKnown(manager, android.location.LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            return new BDLocation(BDLocation.TypeNone, 0, 0, null);
        }
        String describe = option.needDescribe
                ? fix.getProvider() + " fix, accuracy " + fix.getAccuracy() + " m" : null;
        return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), describe);
    }

    private static Location lastKnown(android.location.LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }
}
