// Stand-in for the Baidu Map SDK (not served): the map controller of a MapView. It keeps the map
// status, markers and "my location" data in memory and asks the view to redraw its placeholder.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView mMapView;
    private MapStatus mMapStatus;
    private final List<MarkerOptions> mOverlays = new ArrayList<MarkerOptions>();
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;

    BaiduMap(MapView mapView, MapStatus status) {
        mMapView = mapView;
        mMapStatus = status != null ? status : new MapStatus.Builder().build();
    }

    public void addOverlay(MarkerOptions options) {
        mOverlays.add(options);
        mMapView.postInvalidate();
    }

    /** Moves the centre at once (no animation), keeping the zoom level. */
    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = new MapStatus.Builder().target(update.target).zoom(mMapStatus.zoom).build();
        mMapView.postInvalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        mMapView.postInvalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mMapView.postInvalidate();
    }

    MapStatus getMapStatus() {
        return mMapStatus;
    }

    List<MarkerOptions> getOverlays() {
        return mOverlays;
    }

    MyLocationData getShownLocationData() {
        return mMyLocationEnabled ? mMyLocationData : null;
    }
}
