/*
 * Exposes DOM storage, JavaScript, image loading and text zoom settings by delegating each getter
 * and setter to the wrapped settings object; only the image loading pair is synchronized on this
 * wrapper.
 */
package com.uc.webkit.impl;

public final class WebSettingsWrapper {

    private org.chromium.android_webview.b5 settings;

    public WebSettingsWrapper(org.chromium.android_webview.b5 settingsWrapper) {
        this.settings = settingsWrapper;
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.b(enabled);
    }

    public boolean isDomStorageEnabled() {
        return settings.b();
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.a(flag);
    }

    public boolean isJavaScriptEnabled() {
        return settings.a();
    }

    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        settings.c(flag);
    }

    public synchronized boolean getLoadsImagesAutomatically() {
        return settings.c();
    }

    /**
     * The setter uses the int overload a(int), while the getter reads d().
     */
    public void setTextZoom(int textZoom) {
        settings.a(textZoom);
    }

    public int getTextZoom() {
        return settings.d();
    }

}
