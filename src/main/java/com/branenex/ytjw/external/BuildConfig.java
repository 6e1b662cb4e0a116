package com.branenex.ytjw.external;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
