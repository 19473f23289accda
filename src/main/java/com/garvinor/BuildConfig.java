package com.garvinor;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.garvinor.sg";
    public static final String BUILD_TYPE = "release";
    public static final int DB_VERSION = 32;
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "sg";
    public static final int VERSION_CODE = 1008;
    public static final String VERSION_NAME = "10.0.8";
}
