package com.alibaba.mmcHmjs;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.alibaba.mmcHmjs";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "700159";
    public static final int VERSION_CODE = 1000076;
    public static final String VERSION_NAME = "3.3.0";
    // Field from build type: release
    public static final boolean DEBUG = false;

}
