package com.alibaba.wireless.lst.initengine;

public class Constant {
    public static final String TIMING_LOGGER_TAG = "InitEngine";

    /**
     * SharedPreferences file and key holding the privacy authorization flag.
     */
    public static final String SHARE_PRES_NAME = "lst_init_engine";
    public static final String SHARE_PRES_KEY_AUTH = "authorized";
}
