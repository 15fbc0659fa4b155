/*
 * Keeps one process-wide record of the device's latitude and longitude, restored from a preference
 * store when created and refreshed by requestUpdateLocationOnce. That method first tries a cached
 * fix; if none exists it registers a listener, which stores the first fix it gets, saves it and
 * unregisters itself. Both paths write the same two string keys, so a later instance starts from
 * the last saved position. A position of exactly 0,0 counts as unknown in toString.
 */
package com.solsario.tracking.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.solsario.tracking.sdk.XmlDataUtil;

public class LocationUtil {
    private Context context = null;
    private LocationManager locationManager = null;
    private String provider = null;
    private double latitude = 0.0;
    private double longitude = 0.0;

    private final String XML_NAME = "gpsxml";
    private final String KEY_LAT = "lat";
    private final String KEY_LON = "lon";

    /**
     * The first Context passed to getInstance is the one kept; later arguments are ignored once
     * the instance exists.
     */
    private static LocationUtil instance = null;

    public static LocationUtil getInstance(Context context) {
        if(instance == null) {
            instance = new LocationUtil(context);
        }

        return instance;
    }

    private LocationUtil(Context context) {
        this.context = context;

        // 获取LocationManager对象，用于获取定位数据。
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // 如果获得了位置对应的权限
        if (CommonUtil.checkPermissions(context,
                "android.permission.ACCESS_FINE_LOCATION")) {
            // Fine permission selects GPS, coarse alone selects the network provider, and with
            // neither the provider stays null so requestUpdateLocationOnce returns early.
            this.provider = LocationManager.GPS_PROVIDER;
        } else if (CommonUtil.checkPermissions(context,
                "android.permission.ACCESS_COARSE_LOCATION")) {
            this.provider = LocationManager.NETWORK_PROVIDER;
        }

        // Saved coordinates are stored as strings; an empty value or one like "abc" that throws
        // NumberFormatException falls back to 0.0.
        String lat = XmlDataUtil.getString(context, XML_NAME, KEY_LAT, "");
        if (CommonUtil.isNullOrEmpty(lat)) {
            this.latitude = 0.0;
        } else {
            try {
                this.latitude = Double.parseDouble(lat);
            } catch (NumberFormatException e) {
                this.latitude = 0.0;
            }
        }

        String lon = XmlDataUtil.getString(context, XML_NAME, KEY_LON, "");
        if (CommonUtil.isNullOrEmpty(lon)) {
            this.longitude = 0.0;
        } else {
            try {
                this.longitude = Double.parseDouble(lon);
            } catch (NumberFormatException e) {
                this.longitude = 0.0;
            }
        }
    }

    // 位置信息监听
    @SuppressLint("MissingPermission")
    private LocationListener locationListener = new LocationListener() {
        // 当位置发生改变的时候调用
        @Override
        public void onLocationChanged(Location location) {
            // 这里获取经纬度
            if (location != null) {
                // Fields and the saved copy are updated together so the next instance reads back
                // this fix.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                XmlDataUtil.addString(context, XML_NAME, KEY_LAT, String.valueOf(latitude));
                XmlDataUtil.addString(context, XML_NAME, KEY_LON, String.valueOf(longitude));
                LogUtil.d(LocationUtil.class.getSimpleName(),
                        "get gps location!" + latitude + "," + longitude);

                // 获取到位置后移除监听，之后不再接收定位信息
                if (locationManager != null) {
                    // Removing the listener after the first fix makes this a one-shot request.
                    locationManager.removeUpdates(this);
                }
            }
        }

        // 当位置提供者状态发生改变的时候调用
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // 当某个位置提供者出现的时候调用
        @Override
        public void onProviderEnabled(String provider) {
            // Goes through the existing singleton, since the listener belongs to an instance
            // created by getInstance, so the null Context is not used.
            LocationUtil.getInstance(null).requestUpdateLocationOnce();
        }

        // 当某个位置提供者消失的时候调用
        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @SuppressLint("MissingPermission")
    public void requestUpdateLocationOnce() {
        if (provider == null) {
            LogUtil.d(LocationUtil.class.getSimpleName(),
                    "Need gps permission!");
            return;
        }

        try {
            // The chosen provider's cached fix is tried first, then the network provider's, before
            // asking for live updates.
            Location location = this.locationManager.getLastKnownLocation(provider);
            if (location == null) {
                location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (location != null) {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();

                XmlDataUtil.addString(context, XML_NAME, KEY_LAT, String.valueOf(latitude));
                XmlDataUtil.addString(context, XML_NAME, KEY_LON, String.valueOf(longitude));
            } else {
                LogUtil.d(LocationUtil.class.getSimpleName(),
                        "Get deivce gps failed!");
                // Updates at least 100 ms apart with no minimum distance; the listener stops them
                // after the first fix.
                this.locationManager.requestLocationUpdates(provider, 100, 0f,
                        this.locationListener);
            }
        } catch (SecurityException e) {
            LogUtil.d(LocationUtil.class.getSimpleName(),
                    "Get deivce gps failed!" + e.getMessage());
        } catch (Exception e) {
            LogUtil.d(LocationUtil.class.getSimpleName(),
                    "Get deivce gps failed!" + e.getMessage());
        }
    }

    public double getmLatitude() {
        return latitude;
    }

    public double getmLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // With a fix of 31.2 and 121.5 this returns "31.2|121.5"; exactly 0,0 gives "unknown".
        if (latitude == 0.0 && longitude == 0.0) {
            return "unknown";
        }

        return latitude + "|" + longitude;
    }
}
