/*
 * Null-safe emptiness check; whitespace-only strings count as non-empty.
 */
package com.pridatra.moa.util;

public class StringUtility {

    private StringUtility() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
