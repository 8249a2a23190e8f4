/*
 * Keeps at most one prebuilt m0 web view between scheduleWarmup and
 * StartupController.scheduleCoolDown. Both post their work to the same runner. warmup builds the
 * view only when the context from z.c() has a theme. coolDown calls q() and clears the field, and
 * does nothing if no view was built.
 */
package com.uc.sdk_glue.extension;

import com.uc.aosp.android.webkit.m0;

import org.chromium.base.task.PostTask;

abstract class WebViewWarmup {

    public static void scheduleWarmup() {
        Runnable runnable = WebViewWarmup::warmup;
        // reading the field triggers class initialization
        int marker = CoreThreadHelper.initMarker;
        PostTask.a(org.chromium.content_public.browser.w.a, runnable, 0L);
    }

    static final void warmup() {
        try (org.chromium.base.metrics.a ignored = org.chromium.base.metrics.a.b("WV.warmup")) {
            if (org.chromium.base.z.c().getTheme() != null) {
                // Overwrites any earlier view without calling q() on it, so warmup is meant to run
                // once before coolDown.
                webView = new m0(org.chromium.base.z.c(), 0);
            }
        }
    }

    static final void coolDown() {
        try (org.chromium.base.metrics.a ignored = org.chromium.base.metrics.a.b("WV.cool")) {
            if (webView == null) {
                return;
            }
            webView.q();
            webView = null;
        }
    }

    private static m0 webView;
}
