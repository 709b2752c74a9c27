// Stand-in for the Google GCM client library (not served): registration does nothing, the
// registration id stays empty and the device is never registered on the server.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
    }

    public static boolean isRegisteredOnServer(Context context) {
        return false;
    }
}
