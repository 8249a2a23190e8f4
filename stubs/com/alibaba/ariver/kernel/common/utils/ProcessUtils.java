package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/** Stand-in for the Ariver kernel's process helpers (outside host program, not fetched): this process's name, and whether it is the app's main one. */
public class ProcessUtils {
    public static String getProcessName() {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (java.io.FileInputStream in = new java.io.FileInputStream("/proc/self/cmdline")) {
            String cmdline = IOUtils.read(in);
            return cmdline == null ? null : cmdline.trim().split("\u0000")[0];
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static boolean isMainProcess() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class, true);
        Application app = environment == null ? null : environment.getApplicationContext();
        return app != null && TextUtils.equals(getProcessName(), app.getPackageName());
    }
}
