// Stand-in for the Baidu Frontia SDK (not served): nothing to set up without the SDK.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

    public static void initFrontiaApplication(Context context) {
    }
}
