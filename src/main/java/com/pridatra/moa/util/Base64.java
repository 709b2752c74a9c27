package com.pridatra.moa.util;

/**
 * Base64 with the flags of android.util.Base64 (0 = DEFAULT); the work is done by the platform
 * class.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
