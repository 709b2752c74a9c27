// Stand-in for the Baidu Location SDK (not served): callback interface of LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    /** Called on the main thread with each fix, or with null when no location could be had. */
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
