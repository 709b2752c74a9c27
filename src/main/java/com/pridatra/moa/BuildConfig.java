package com.pridatra.moa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
