package com.pridatra.moa.util;

import android.content.Context;
import android.util.Log;

/**
 * Constants and helpers for GCM messaging.
 */
public final class GCMCommonUtilities {

    // give your server registration url here
    public static final String SERVER_URL = null;

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "com.pridatra.moa.gcm";

    /**
     * The array reference is final, but its elements can still be reassigned.
     */
    public static final String REV_REG_IDS[] = {"YOUR_REGISTRATION_ID", "", ""};
    public static String MY_REG_ID_TEST = "YOUR_REGISTRATION_ID";
    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.pridatra.moa.gcm.app.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Only writes the message to the debug log under TAG.
     */
    public static void displayMessage(Context context, String message){
        Log.d(TAG, message);
    }
}
