// Stand-in for the HockeyApp SDK (not served): crash reporting is off, register does nothing.
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    public static void register(Context context, String appIdentifier) {
    }
}
