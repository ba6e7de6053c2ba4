/*
 * Drives a Baidu location client for script code and reports fixes back on the "location" JS
 * channel. init must run first: it creates the client, registers this object as its listener and
 * applies the options. Until then, startLocation and stopLocation only report an error. The static
 * isSerial flag chooses the mode. Serial mode sends latitude, longitude and a place description on
 * every fix under "locationdesc". One-shot mode sends latitude and longitude once under
 * "locationtude" and then stops the client. The static count limits one-shot retries and is reset
 * on each start.
 */
package com.obdedex.catfocus.utils;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdedex.catfocus.Global;

import org.cocos2dx.javascript.ThisApplication;

public class LocationManager extends BDAbstractLocationListener {

    private LocationClient mLocationClient = null;
    private static LocationManager locationManager;
    /**
     * Counts failed callbacks in the current one-shot session; only onReceiveLocation increments
     * it.
     */
    private static int count;
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Read on every callback, so set it before startLocation. Changing it mid-session changes
     * behaviour from the next fix on.
     */
    private static boolean isSerial;

    public static LocationManager getInstance() {
        if (locationManager == null) {
            locationManager = new LocationManager();
        }
        return locationManager;
    }

    public static boolean isSystemOpen() {
        // From KitKat on, the LOCATION_MODE setting decides. On older releases, location counts as
        // on when any provider is listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(ThisApplication.getAppContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(ThisApplication.getAppContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static void setSerial(boolean isSerial) {
        LocationManager.isSerial = isSerial;
    }

    public static void startLocation() {
        if (getInstance().mLocationClient == null) {
            responseToJs(Global.ERROR_CODE_UNKNOWN, null);
            return;
        }

        // Any running session is stopped first, so the new start begins with count reset to zero.
        stopLocation();

        count = 0;
        getInstance().mLocationClient.start();
    }

    public static void stopLocation() {
        if (getInstance().mLocationClient == null) {
            responseToJs(Global.ERROR_CODE_UNKNOWN, null);
            return;
        }

        if (getInstance().mLocationClient.isStarted()) {
            getInstance().mLocationClient.stop();
        }
    }

    private static void responseToJs(int callCode, String locationInfo) {
        responseToJs("locationtude", callCode, locationInfo);
    }

    private static void responseToJs(String type, int callCode, String locationInfo) {
        Global.responseToJS("location", type, callCode, locationInfo);
    }

    public void init() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(ThisApplication.getAppContext());
            mLocationClient.registerLocationListener(this);
            initOption();
        }
    }

    private void initOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        //interval is 1000
        option.setScanSpan(1000);
        option.setIsNeedAddress(false);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(false);

        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // Only GPS and network fixes count as success; every other location type is treated as a
        // failure.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            if (isSerial) {
                //如果是连续定位，则需要一直返回位置信息
                responseToJs("locationdesc", 0, bdLocation.getLatitude() + "," + bdLocation.getLongitude() + "," + bdLocation.getLocationDescribe());
            } else {
                responseToJs(0, bdLocation.getLatitude() + "," + bdLocation.getLongitude());
                mLocationClient.stop();
            }
        } else {
            // The increment happens after the test, so count values 0 to 3 pass and a one-shot
            // session gives up on the fifth failed callback. Serial mode never gives up and sends
            // nothing on failure.
            if (!isSerial && count++ > MAX_RETRY_TIMES) {
                mLocationClient.stop();
                responseToJs(Global.ERROR_CODE_UNKNOWN, null);
            }
        }
    }
}
