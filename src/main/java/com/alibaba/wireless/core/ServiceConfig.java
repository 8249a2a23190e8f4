package com.alibaba.wireless.core;

import java.util.HashMap;

/**
 * String settings handed to every service's init (ttid, env_mode, app_key, user_id, sid ...).
 */
public class ServiceConfig extends HashMap<String, String> {

    public static final String KEY_TTID = "ttid";
    public static final String KEY_ENV_MODE = "env_mode";

    public void setTTID(String ttid) {
        put(KEY_TTID, ttid);
    }

    public String getTTID() {
        return get(KEY_TTID);
    }

    public void setEnvMode(EnvEnum envMode) {
        put(KEY_ENV_MODE, envMode == null ? null : envMode.getEnvMode());
    }
}
