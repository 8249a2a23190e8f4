/*
 * Warms the class loader by forcing groups of classes to load and run their static initializers
 * before first real use. There are three groups: system, engine and web-contents classes. Each
 * group runs inside a metrics scope named by its own label. A group returns at once when
 * PreloadFlags.shouldSkip is true for its value: 1, 2 or 4. A failure on one class is swallowed,
 * so the rest of the group still loads. StartupController.preloadCoreClass runs the system group
 * and then the engine group.
 */
package com.uc.sdk_glue.extension;

import com.uc.base.process_launcher.FileDescriptorInfo;
import com.uc.content.browser.ChildProcessLauncherHelperImpl;
import com.uc.proc.ServiceConfig;
import com.uc.proc.ServiceUtils;
import com.uc.sdk_glue.webkit.CookieManagerImpl;
import com.uc.sdk_glue.webkit.GeolocationPermissionsImpl;
import com.uc.sdk_glue.webkit.WebViewImpl;

import org.chromium.android_webview.AwBrowserContext;
import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.AwContentsClientBridge;
import org.chromium.android_webview.AwNetworkRequestInfoDelegate;
import org.chromium.android_webview.b9;
import org.chromium.android_webview.j6;
import org.chromium.android_webview.z1;
import org.chromium.base.LocaleUtils;
import org.chromium.base.PathUtils;
import org.chromium.base.global_settings.GlobalSettingsImpl;
import org.chromium.base.task.PostTask;
import org.chromium.content.browser.LauncherThread;
import org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl;
import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;

public abstract class CorePreloader {

    public static void preloadSystemClasses()  {
        // Try-with-resources closes the metrics scope on the early return below as well as on
        // normal completion.
        try (org.chromium.base.metrics.a ignored = org.chromium.base.metrics.a.b("ClsPreL.ic")) {
            if (PreloadFlags.shouldSkip(1)) {
                return;
            }
            // Every class in the group is initialized through the loader that loaded CorePreloader
            // itself.
            final ClassLoader clsLoader = CorePreloader.class.getClassLoader();

            {
                loadClass(clsLoader, b9.class);
            }

            {
                loadClass(clsLoader, AwBrowserProcess.class);
                loadClass(clsLoader, org.chromium.base.library_loader.d.class);
                loadClass(clsLoader, org.chromium.base.w.class);
                loadClass(clsLoader, org.chromium.content_public.browser.w.class);
                // Sdk2CoreHost is also in the engine group. Java initializes a class only once, so
                // the second request just finds it already initialized.
                loadClass(clsLoader, Sdk2CoreHost.class);
                loadClass(clsLoader, PostTask.class);
                loadClass(clsLoader, GlobalSettingsImpl.class);
                loadClass(clsLoader, org.chromium.base.global_settings.e.class);
            }
        }
    }

    public static void preloadEngineClasses()  {
        // Same pattern as the system group, under its own metrics label and skip value.
        try (org.chromium.base.metrics.a ignored = org.chromium.base.metrics.a.b("ClsPreL.ec")) {
            if (PreloadFlags.shouldSkip(2)) {
                return;
            }
            final ClassLoader clsLoader = CorePreloader.class.getClassLoader();
            loadClass(clsLoader, PathUtils.class);
            loadClass(clsLoader, WebViewImpl.class);
            loadClass(clsLoader, CookieManagerImpl.class);
            loadClass(clsLoader, GeolocationPermissionsImpl.class);
            loadClass(clsLoader, Sdk2CoreHost.class);
            loadClass(clsLoader, com.uc.aosp.android.webkit.m0.class);
            loadClass(clsLoader, org.chromium.base.task.p.class);
            loadClass(clsLoader, LocaleUtils.class);
            loadClass(clsLoader, com.uc.webkit.b.class);
            loadClass(clsLoader, EngineSupport.class);
            loadClass(clsLoader, AwNetworkRequestInfoDelegate.class);
            loadClass(clsLoader, ServiceConfig.class);
            loadClass(clsLoader, ServiceUtils.class);
            loadClass(clsLoader, LauncherThread.class);
            loadClass(clsLoader, org.chromium.base.a0.class);
        }
    }

    public static void preloadWebContentClasses()  {
        // preloads web contents related classes
        try (org.chromium.base.metrics.a ignored = org.chromium.base.metrics.a.b("ClsPreL.wc")) {
            // The value 4 selects this group in the skip check, just as 1 and 2 do for the other
            // two groups.
            if (PreloadFlags.shouldSkip(4)) {
                return;
            }
            final ClassLoader clsLoader = CorePreloader.class.getClassLoader();
            loadClass(clsLoader, z1.class);
            loadClass(clsLoader, AwContentsClientBridge.class);
            loadClass(clsLoader, j6.class);

            loadClass(clsLoader, WebContentsImpl.class);
            loadClass(clsLoader, WindowAndroid.class);
            loadClass(clsLoader, ViewAndroidDelegate.class);
            loadClass(clsLoader, org.chromium.content_public.browser.h0.class);

            loadClass(clsLoader, FileDescriptorInfo.class);
            loadClass(clsLoader, org.chromium.content.common.c.class);
            loadClass(clsLoader, org.chromium.content.browser.c0.class);
            loadClass(clsLoader, AwBrowserContext.class);
            loadClass(clsLoader, ChildProcessLauncherHelperImpl.class);
            loadClass(clsLoader, com.uc.base.process_launcher.w0.class);
            loadClass(clsLoader, com.uc.base.process_launcher.t.class);
            loadClass(clsLoader, com.uc.aosp.android.webkit.y0.class);
            loadClass(clsLoader, WebContentsSupport.class);
            loadClass(clsLoader, com.uc.base.process_launcher.t.class);

            loadClass(clsLoader, SelectionPopupControllerImpl.class);
            loadClass(clsLoader, WebContentsAccessibilityImpl.class);
        }
    }

    /**
     * A class literal loads a class but does not have to initialize it. Class.forName with true
     * forces the static initializer to run. Any Throwable, such as ExceptionInInitializerError or
     * NoClassDefFoundError, is ignored, so preloading is best-effort and never breaks startup.
     */
    private static void loadClass(ClassLoader clsLoader, Class<?> cls) {
        try {
            Class.forName(cls.getName(), true, clsLoader);
        } catch (Throwable ignored) {
            // do nothing
        }
    }
}
