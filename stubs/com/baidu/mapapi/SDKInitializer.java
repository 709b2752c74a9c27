// Stand-in for the Baidu Map SDK (not served): SDK start-up. The stand-in map needs no native
// library or key, so there is nothing to initialize.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
