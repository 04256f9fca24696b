/*
 * A plain stand-in for the Baidu geocoding service (no real geocoding). A reverse geocode answers
 * on the main thread, after the call returns as the service's answer would; the only address it
 * knows is that of the configured location (see com.baidu.location.LocationSetting), for a position
 * within about a metre of it; any other position gets a null address.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private static final double SAME_PLACE_DEGREES = 1e-5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        if (location == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean known = Math.abs(location.latitude - LocationSetting.latitude()) < SAME_PLACE_DEGREES
                        && Math.abs(location.longitude - LocationSetting.longitude()) < SAME_PLACE_DEGREES;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(known ? LocationSetting.address() : null));
                }
            }
        });
        return true;
    }

    /** Ends this geocoder: an answer not yet delivered is dropped. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
