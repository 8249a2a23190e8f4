/*
 * Exposes an in-memory resource package and triggers widget framework loading through reflection.
 * Each load method looks up, by its full name, a class with the same simple name in another
 * package. It then calls that class's no-argument static method of the matching name, so there is
 * no compile-time dependency on the class. A missing class or method, or a call that throws, is
 * only logged, and the method returns normally.
 */
package com.alibaba.triver.kit.api.utils;

import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.content.GlobalPackagePool;

public class AppxLoadUtils {
    public static ResourcePackage getAppxPackageFromRAM() {
        // Reads the package stored under a fixed id in the global package pool; nothing here loads
        // it, so it is present only if something put it into the pool earlier.
        return GlobalPackagePool.getInstance().getPackage("66666692");
    }

    private static final String TAG = "AppxLoadUtils";

    public static void loadWidgetFrameworkV3ToGlobal() {
        Class<?> loadUtilsClass = null;
        try {
            loadUtilsClass = Class.forName("com.alibaba.triver.miniapp.preload.appx.AppxLoadUtils");
        } catch (ClassNotFoundException e) {
            RVLogger.e(TAG, e);
        }
        if (loadUtilsClass == null) {
            RVLogger.e(TAG, "loadUtilsClass get failed");
            return;
        }
        try {
            // invoke(null) works because the target method is static; getDeclaredMethod matches
            // only a method declared on that class itself.
            loadUtilsClass.getDeclaredMethod("loadWidgetFrameworkV3ToGlobal").invoke(null);
            Log.e(TAG, "loadWidgetFrameworkV3ToGlobal invoke");
        } catch (NoSuchMethodException e) {
            RVLogger.e(TAG, e);
            Log.e(TAG, "NoSuchMethodException", e);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
            Log.e(TAG, "error : ", throwable);
        }
    }


    public static void loadWidgetFrameworkV2ToGlobal() {
        Class<?> loadUtilsClass = null;
        try {
            loadUtilsClass = Class.forName("com.alibaba.triver.miniapp.preload.appx.AppxLoadUtils");
        } catch (ClassNotFoundException e) {
            RVLogger.e(TAG, e);
        }
        if (loadUtilsClass == null) {
            RVLogger.e(TAG, "loadUtilsClass get failed");
            return;
        }
        try {
            loadUtilsClass.getDeclaredMethod("loadWidgetFrameworkV2ToGlobal").invoke(null);
            Log.e(TAG, "loadWidgetFrameworkV2ToGlobal invoke");
        } catch (NoSuchMethodException e) {
            RVLogger.e(TAG, e);
            Log.e(TAG, "NoSuchMethodException", e);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
            Log.e(TAG, "error : ", throwable);
        }
    }
}
