// Stand-in for the Baidu Location SDK (not served): a location client that reads Android's
// LocationManager (last known fix of the GPS or network provider, then location updates), so a
// Robolectric run can set the location through ShadowLocationManager. Fixes are handed to the
// registered listeners as BDLocation on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER };

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted = false;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!mStarted) {
                return;
            }
            // A scan span under one second means one fix per start().
            if (mOption.scanSpan < 1000) {
                removeUpdates();
            }
            deliver(toBDLocation(location));
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Hands over the last known fix at once (posted to the main thread) when there is one, and
     * asks for updates when there is none or when the option wants periodic fixes. With no usable
     * provider and no last fix, the listeners get null.
     */
    public void start() {
        mStarted = true;
        Location last = getLastKnownLocation();
        if (last != null) {
            final BDLocation bdLocation = toBDLocation(last);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStarted) {
                        deliver(bdLocation);
                    }
                }
            });
        }
        if (last == null || mOption.scanSpan >= 1000) {
            boolean requested = requestUpdates();
            if (!requested && last == null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStarted) {
                            deliver(null);
                        }
                    }
                });
            }
        }
    }

    public void stop() {
        mStarted = false;
        removeUpdates();
    }

    private Location getLastKnownLocation() {
        for (String provider : PROVIDERS) {
            if (!isUsable(provider)) {
                continue;
            }
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException e) {
                // no location permission: same as no fix
            } catch (IllegalArgumentException e) {
                // provider does not exist on this device
            }
        }
        return null;
    }

    private boolean requestUpdates() {
        boolean requested = false;
        for (String provider : PROVIDERS) {
            if (!isUsable(provider)) {
                continue;
            }
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider,
                            Math.max(mOption.scanSpan, 0), 0, mSystemListener,
                            Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException e) {
                // no location permission
            } catch (IllegalArgumentException e) {
                // provider does not exist on this device
            }
        }
        return requested;
    }

    private boolean isUsable(String provider) {
        return mLocationManager != null
                && (mOption.openGps || !LocationManager.GPS_PROVIDER.equals(provider));
    }

    private void removeUpdates() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mSystemListener);
        }
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setRadius(location.getAccuracy());
        bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (mOption.isNeedAddress) {
            // No address service here: the address is the coordinates, as the stand-in GeoCoder
            // gives it.
            bdLocation.setAddrStr(String.format(Locale.US, "%.6f,%.6f",
                    location.getLatitude(), location.getLongitude()));
        }
        return bdLocation;
    }
}
