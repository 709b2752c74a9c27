// Stand-in for the Baidu Map SDK (not served): a geocoder without an address service. A reverse
// geocode answers with an address made from the given coordinates ("lat,lng"), delivered to the
// listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng location = option.location;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US,
                "%.6f,%.6f", location.latitude, location.longitude));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A destroyed geocoder has no listener any more.
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
