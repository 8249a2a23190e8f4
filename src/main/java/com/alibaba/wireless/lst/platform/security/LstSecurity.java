package com.alibaba.wireless.lst.platform.security;

import android.app.Application;

import com.alibaba.wireless.security.open.SecurityGuardManager;

/**
 * Starts the security guard (request signing) for the app.
 */
public class LstSecurity {

    public static void init(Application application) throws Exception {
        SecurityGuardManager.getInstance(application);
    }
}
