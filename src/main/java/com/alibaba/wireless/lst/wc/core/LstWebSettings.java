/*
 * Forwards web view configuration calls to exactly one of two settings objects, either Android's
 * platform WebSettings or the UC SDK's WebSettings, depending on which constructor built the
 * wrapper. Setters write to whichever backend is present and quietly do nothing when neither is.
 * Getters read from the present backend and throw a bare NullPointerException when the needed
 * backend is absent. Several properties reach only one of the two backends, so a value accepted by
 * a setter may not be readable back on the same wrapper. Enum-valued settings are translated
 * between the two libraries' enum types by constant name. About half the accessors are
 * synchronized on the wrapper instance.
 */
package com.alibaba.wireless.lst.wc.core;

import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * Both constructors are package-private, so code outside this package can receive an instance but
 * cannot build one.
 */
public class LstWebSettings {

    /**
     * Platform backend. It is non-null only when the android.webkit constructor was used with a
     * non-null argument.
     */
    private final WebSettings mSettings;

    /**
     * UC backend. Both fields are final and each constructor nulls the other one, so at most one
     * is non-null for the object's whole life. Because of this, the order of the null checks in
     * each method never changes which backend handles a call.
     */
    private final com.uc.webview.export.WebSettings mUcSettings;

    /**
     * A null argument leaves both fields null. Every setter then becomes a no-op and every getter
     * throws NullPointerException.
     */
    LstWebSettings(WebSettings settings) {
        this.mSettings = settings;
        mUcSettings = null;
    }

    /**
     * Mirrors the platform constructor. Passing null here gives the same two-null state, with
     * silent setters and throwing getters.
     */
    LstWebSettings(com.uc.webview.export.WebSettings settings) {
        mUcSettings = settings;
        mSettings = null;
    }

    /**
     * Setters follow one pattern: try the platform object, then the UC object, and fall through
     * silently when both are null instead of failing.
     */
    public void setSupportZoom(boolean support) {
        if (mSettings != null) {
            mSettings.setSupportZoom(support);
        } else if (mUcSettings != null) {
            mUcSettings.setSupportZoom(support);
        }
    }

    /**
     * Unlike the other getters, this one checks the UC field first. Given the one-backend rule the
     * result is the same. Like every getter here, it throws rather than returning a default when
     * nothing is wrapped.
     */
    public boolean supportZoom() {
        if (mUcSettings != null) {
            return mUcSettings.supportZoom();
        } else if (mSettings != null) {
            return mSettings.supportZoom();
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * The platform branch is empty, so only a UC-backed wrapper changes this flag. On platform
     * settings the call returns with no effect.
     */
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        if (mSettings != null) {
        } else if (mUcSettings != null) {
            mUcSettings.setMediaPlaybackRequiresUserGesture(require);
        }
    }

    /**
     * Only a UC-backed wrapper can answer. A wrapper around platform settings throws
     * NullPointerException here, even though the matching setter returned normally for it.
     */
    public boolean getMediaPlaybackRequiresUserGesture() {
        if (mUcSettings == null) {
            throw new NullPointerException();
        }
        return mUcSettings.getMediaPlaybackRequiresUserGesture();
    }

    public void setBuiltInZoomControls(boolean enabled) {
        if (mSettings != null) {
            mSettings.setBuiltInZoomControls(enabled);
        } else if (mUcSettings != null) {
            mUcSettings.setBuiltInZoomControls(enabled);
        }
    }

    /**
     * Platform is checked first, and a UC-only wrapper reaches the final branch. The throw happens
     * only when both fields are null.
     */
    public boolean getBuiltInZoomControls() {
        if (mSettings != null) {
            return mSettings.getBuiltInZoomControls();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getBuiltInZoomControls();
        }
    }

    public void setDisplayZoomControls(boolean enabled) {
        if (mSettings != null) {
            mSettings.setDisplayZoomControls(enabled);
        } else if (mUcSettings != null) {
            mUcSettings.setDisplayZoomControls(enabled);
        }
    }

    public boolean getDisplayZoomControls() {
        if (mSettings != null) {
            return mSettings.getDisplayZoomControls();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getDisplayZoomControls();
        }
    }

    /**
     * File and content access flags are passed through unchanged to whichever backend exists. No
     * extra policy is applied in this class.
     */
    public void setAllowFileAccess(boolean allow) {
        if (mSettings != null) {
            mSettings.setAllowFileAccess(allow);
        } else if (mUcSettings != null) {
            mUcSettings.setAllowFileAccess(allow);
        }
    }

    public boolean getAllowFileAccess() {
        if (mSettings != null) {
            return mSettings.getAllowFileAccess();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getAllowFileAccess();
        }
    }

    public void setAllowContentAccess(boolean allow) {
        if (mSettings != null) {
            mSettings.setAllowContentAccess(allow);
        } else if (mUcSettings != null) {
            mUcSettings.setAllowContentAccess(allow);
        }
    }

    public boolean getAllowContentAccess() {
        if (mSettings != null) {
            return mSettings.getAllowContentAccess();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getAllowContentAccess();
        }
    }

    /**
     * Overview mode is forwarded as given. Reading it back follows the same platform-then-UC order
     * as the other getters.
     */
    public void setLoadWithOverviewMode(boolean overview) {
        if (mSettings != null) {
            mSettings.setLoadWithOverviewMode(overview);
        } else if (mUcSettings != null) {
            mUcSettings.setLoadWithOverviewMode(overview);
        }
    }

    public boolean getLoadWithOverviewMode() {
        if (mSettings != null) {
            return mSettings.getLoadWithOverviewMode();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getLoadWithOverviewMode();
        }

    }

    /**
     * This deprecated flag reaches only the UC backend. With platform settings the empty branch
     * makes the call a no-op.
     */
    @Deprecated
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
        if (mSettings != null) {
        } else if (mUcSettings != null) {
            mUcSettings.setUseWebViewBackgroundForOverscrollBackground(view);
        }
    }

    /**
     * Throws NullPointerException unless the UC backend is wrapped, regardless of any earlier
     * setter call.
     */
    @Deprecated
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        if (mUcSettings == null) {
            throw new NullPointerException();
        }
        return mUcSettings.getUseWebViewBackgroundForOverscrollBackground();
    }

    public void setSaveFormData(boolean save) {
        if (mSettings != null) {
            mSettings.setSaveFormData(save);
        } else if (mUcSettings != null) {
            mUcSettings.setSaveFormData(save);
        }
    }

    public boolean getSaveFormData() {
        if (mSettings != null) {
            return mSettings.getSaveFormData();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getSaveFormData();
        }
    }

    /**
     * Password saving is forwarded only to UC. A platform-backed wrapper ignores the value.
     */
    @Deprecated
    public void setSavePassword(boolean save) {
        if (mSettings != null) {
        } else if (mUcSettings != null) {
            mUcSettings.setSavePassword(save);
        }
    }

    /**
     * Readable only on a UC-backed wrapper. Otherwise it throws NullPointerException.
     */
    @Deprecated
    public boolean getSavePassword() {
        if (mUcSettings == null) {
            throw new NullPointerException();
        }
        return mUcSettings.getSavePassword();
    }

    /**
     * From here on, many accessors are synchronized on this wrapper's monitor, so they run one at
     * a time per instance. The zoom, file access, form data, cache mode and several
     * access-from-file methods are not synchronized, so holding this lock does not exclude them.
     */
    public synchronized void setTextZoom(int textZoom) {
        if (mSettings != null) {
            mSettings.setTextZoom(textZoom);
        } else if (mUcSettings != null) {
            mUcSettings.setTextZoom(textZoom);
        }
    }

    /**
     * Returns the backend's own text zoom value. This class does no scaling or range check of its
     * own.
     */
    public synchronized int getTextZoom() {
        if (mSettings != null) {
            return mSettings.getTextZoom();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getTextZoom();
        }
    }

    /**
     * Only the platform backend answers. A UC-backed wrapper throws NullPointerException, and this
     * class has no matching setter.
     */
    public WebSettings.ZoomDensity getDefaultZoom() {
        if (mSettings != null) {
            return mSettings.getDefaultZoom();
        }
        throw new NullPointerException();
    }

    /**
     * Affects only the platform backend. A UC-backed wrapper skips the call without error.
     */
    @Deprecated
    public void setLightTouchEnabled(boolean enabled) {
        if (mSettings != null) {
            mSettings.setLightTouchEnabled(enabled);
        }

    }

    /**
     * Platform-only getter. It throws for a UC-backed wrapper.
     */
    @Deprecated
    public boolean getLightTouchEnabled() {
        if (mSettings != null) {
            return mSettings.getLightTouchEnabled();
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * The wide viewport flag is forwarded unchanged. Its getter below uses the same lock and
     * backend order.
     */
    public synchronized void setUseWideViewPort(boolean use) {
        if (mSettings != null) {
            mSettings.setUseWideViewPort(use);
        } else if (mUcSettings != null) {
            mUcSettings.setUseWideViewPort(use);
        }
    }

    /**
     * Only the UC backend has this setting. TextUtils.isEmpty is true for both null and a
     * zero-length string, so either leaves the UC value untouched, and any other string is passed
     * through as is. A platform-backed wrapper ignores every call.
     */
    public synchronized void setLowPriWpkBid(String bid) {
        if (mUcSettings != null && !TextUtils.isEmpty(bid)) {
            mUcSettings.setLowPriWpkBid(bid);
        }
    }

    public synchronized boolean getUseWideViewPort() {
        if (mSettings != null) {
            return mSettings.getUseWideViewPort();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getUseWideViewPort();
        }
    }

    public synchronized void setSupportMultipleWindows(boolean support) {
        if (mSettings != null) {
            mSettings.setSupportMultipleWindows(support);
        } else if (mUcSettings != null) {
            mUcSettings.setSupportMultipleWindows(support);
        }
    }

    public synchronized boolean supportMultipleWindows() {
        if (mSettings != null) {
            return mSettings.supportMultipleWindows();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.supportMultipleWindows();
        }
    }

    /**
     * If the platform backend is present, it takes the platform enum directly. Otherwise the value
     * is converted for UC on the next branch.
     */
    public synchronized void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
        if (mSettings != null) {
            mSettings.setLayoutAlgorithm(l);
        } else if (mUcSettings != null) {
            // The two enum types are unrelated, so the value is matched by constant name. For
            // example, NORMAL becomes the UC constant named NORMAL via valueOf(l.name()). A name
            // absent from the UC enum makes valueOf throw IllegalArgumentException. A null input
            // is passed on as null instead of being looked up.
            mUcSettings.setLayoutAlgorithm(l == null ? null : com.uc.webview.export.WebSettings.LayoutAlgorithm.valueOf(l.name()));
        }

    }

    public synchronized WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        if (mSettings != null) {
            return mSettings.getLayoutAlgorithm();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            // This is the reverse of the setter's translation. A UC constant whose name has no
            // platform counterpart makes valueOf throw IllegalArgumentException, and null maps to
            // null.
            com.uc.webview.export.WebSettings.LayoutAlgorithm l = mUcSettings.getLayoutAlgorithm();
            return l == null ? null : WebSettings.LayoutAlgorithm.valueOf(l.name());
        }
    }

    /**
     * Font family names are forwarded verbatim, including null. This class does not validate them
     * against any list.
     */
    public synchronized void setStandardFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setStandardFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setStandardFontFamily(font);
        }
    }

    /**
     * Each font family getter returns the backend's stored string, which may differ from what was
     * set if the backend adjusts it.
     */
    public synchronized String getStandardFontFamily() {
        if (mSettings != null) {
            return mSettings.getStandardFontFamily();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getStandardFontFamily();
        }
    }

    public synchronized void setFixedFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setFixedFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setFixedFontFamily(font);
        }
    }

    public synchronized String getFixedFontFamily() {
        if (mSettings != null) {
            return mSettings.getFixedFontFamily();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getFixedFontFamily();
        }
    }

    public synchronized void setSansSerifFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setSansSerifFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setSansSerifFontFamily(font);
        }
    }

    public synchronized String getSansSerifFontFamily() {
        if (mSettings != null) {
            return mSettings.getSansSerifFontFamily();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getSansSerifFontFamily();
        }
    }

    public synchronized void setSerifFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setSerifFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setSerifFontFamily(font);
        }
    }

    public synchronized String getSerifFontFamily() {
        if (mSettings != null) {
            return mSettings.getSerifFontFamily();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getSerifFontFamily();
        }
    }

    public synchronized void setCursiveFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setCursiveFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setCursiveFontFamily(font);
        }
    }

    public synchronized String getCursiveFontFamily() {
        if (mSettings != null) {
            return mSettings.getCursiveFontFamily();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getCursiveFontFamily();
        }
    }

    public synchronized void setFantasyFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setFantasyFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setFantasyFontFamily(font);
        }
    }

    public synchronized String getFantasyFontFamily() {
        if (mSettings != null) {
            return mSettings.getFantasyFontFamily();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getFantasyFontFamily();
        }
    }

    /**
     * Font sizes pass through with no range check here. Any clamping of zero, negative or very
     * large values is left to the wrapped backend.
     */
    public synchronized void setMinimumFontSize(int size) {
        if (mSettings != null) {
            mSettings.setMinimumFontSize(size);
        } else if (mUcSettings != null) {
            mUcSettings.setMinimumFontSize(size);
        }
    }

    public synchronized int getMinimumFontSize() {
        if (mSettings != null) {
            return mSettings.getMinimumFontSize();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getMinimumFontSize();
        }
    }

    public synchronized void setMinimumLogicalFontSize(int size) {
        if (mSettings != null) {
            mSettings.setMinimumLogicalFontSize(size);
        } else if (mUcSettings != null) {
            mUcSettings.setMinimumLogicalFontSize(size);
        }
    }

    public synchronized int getMinimumLogicalFontSize() {
        if (mSettings != null) {
            return mSettings.getMinimumLogicalFontSize();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getMinimumLogicalFontSize();
        }
    }

    /**
     * The default font size is written without a lock-free path. Concurrent callers on this
     * instance are serialized by the synchronized modifier.
     */
    public synchronized void setDefaultFontSize(int size) {
        if (mSettings != null) {
            mSettings.setDefaultFontSize(size);
        } else if (mUcSettings != null) {
            mUcSettings.setDefaultFontSize(size);
        }

    }

    public synchronized int getDefaultFontSize() {
        if (mSettings != null) {
            return mSettings.getDefaultFontSize();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getDefaultFontSize();
        }
    }

    public synchronized void setDefaultFixedFontSize(int size) {
        if (mSettings != null) {
            mSettings.setDefaultFixedFontSize(size);
        } else if (mUcSettings != null) {
            mUcSettings.setDefaultFixedFontSize(size);
        }
    }

    public synchronized int getDefaultFixedFontSize() {
        if (mSettings != null) {
            return mSettings.getDefaultFixedFontSize();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getDefaultFixedFontSize();
        }
    }

    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        if (mSettings != null) {
            mSettings.setLoadsImagesAutomatically(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setLoadsImagesAutomatically(flag);
        }
    }

    public synchronized boolean getLoadsImagesAutomatically() {
        if (mSettings != null) {
            return mSettings.getLoadsImagesAutomatically();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getLoadsImagesAutomatically();
        }
    }

    public synchronized void setBlockNetworkImage(boolean flag) {
        if (mSettings != null) {
            mSettings.setBlockNetworkImage(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setBlockNetworkImage(flag);
        }
    }

    public synchronized boolean getBlockNetworkImage() {
        if (mSettings != null) {
            return mSettings.getBlockNetworkImage();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getBlockNetworkImage();
        }
    }

    public synchronized void setBlockNetworkLoads(boolean flag) {
        if (mSettings != null) {
            mSettings.setBlockNetworkLoads(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setBlockNetworkLoads(flag);
        }
    }

    public synchronized boolean getBlockNetworkLoads() {
        if (mSettings != null) {
            return mSettings.getBlockNetworkLoads();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getBlockNetworkLoads();
        }
    }

    /**
     * The JavaScript flag is forwarded to whichever backend exists. When neither exists the call
     * is dropped silently, while the getter throws.
     */
    public synchronized void setJavaScriptEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setJavaScriptEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setJavaScriptEnabled(flag);
        }
    }

    public synchronized boolean getJavaScriptEnabled() {
        if (mSettings != null) {
            return mSettings.getJavaScriptEnabled();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getJavaScriptEnabled();
        }
    }

    /**
     * The platform branch is empty, so only a UC-backed wrapper records this flag.
     */
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        if (mSettings != null) {

        } else if (mUcSettings != null) {
            mUcSettings.setAllowUniversalAccessFromFileURLs(flag);
        }

    }

    /**
     * With platform settings, the empty branch falls through to the final throw. This getter
     * therefore answers only for the UC backend and throws for every other state.
     */
    public boolean getAllowUniversalAccessFromFileURLs() {
        if (mSettings != null) {

        } else if (mUcSettings != null) {
            return mUcSettings.getAllowUniversalAccessFromFileURLs();
        }
        throw new NullPointerException();
    }

    /**
     * As with the universal-access flag, only the UC backend receives this value.
     */
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        if (mSettings != null) {

        } else if (mUcSettings != null) {
            mUcSettings.setAllowFileAccessFromFileURLs(flag);
        }
    }

    /**
     * Reaches its return only when the UC field is set. A platform-backed or empty wrapper ends at
     * the throw.
     */
    public boolean getAllowFileAccessFromFileURLs() {
        if (mSettings != null) {

        } else if (mUcSettings != null) {
            return mUcSettings.getAllowFileAccessFromFileURLs();
        }
        throw new NullPointerException();
    }

    @Deprecated
    public synchronized void setPluginsEnabled(boolean flag) {
        if (mSettings != null) {

        } else if (mUcSettings != null) {
            // Plugins are not supported by either backend, so the flag is ignored.
        }
    }

    /**
     * The geolocation database path can only be written through this wrapper. No getter exists
     * here, so the stored value cannot be read back through it.
     */
    public synchronized void setGeolocationDatabasePath(String path) {
        if (mSettings != null) {
            mSettings.setGeolocationDatabasePath(path);
        } else if (mUcSettings != null) {
            mUcSettings.setGeolocationDatabasePath(path);
        }
    }

    /**
     * AppCache enable and path setters forward to either backend. Like the geolocation path, they
     * have no getters in this class.
     */
    public synchronized void setAppCacheEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setAppCacheEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setAppCacheEnabled(flag);
        }
    }

    public synchronized void setAppCachePath(String appCachePath) {
        if (mSettings != null) {
            mSettings.setAppCachePath(appCachePath);
        } else if (mUcSettings != null) {
            mUcSettings.setAppCachePath(appCachePath);
        }
    }

    /**
     * The cache size limit reaches only the UC backend. With platform settings the call has no
     * effect.
     */
    @Deprecated
    public synchronized void setAppCacheMaxSize(long appCacheMaxSize) {
        if (mSettings != null) {

        } else if (mUcSettings != null) {
            mUcSettings.setAppCacheMaxSize(appCacheMaxSize);
        }
    }

    /**
     * The database flag is forwarded to either backend. Its getter follows the usual
     * platform-then-UC order and throws only when neither is present.
     */
    public synchronized void setDatabaseEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setDatabaseEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setDatabaseEnabled(flag);
        }
    }

    public synchronized boolean getDatabaseEnabled() {
        if (mSettings != null) {
            return mSettings.getDatabaseEnabled();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getDatabaseEnabled();
        }
    }

    /**
     * DOM storage is set and read through the same two-branch pattern as the database flag.
     */
    public synchronized void setDomStorageEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setDomStorageEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setDomStorageEnabled(flag);
        }
    }

    public synchronized boolean getDomStorageEnabled() {
        if (mSettings != null) {
            return mSettings.getDomStorageEnabled();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getDomStorageEnabled();
        }
    }

    /**
     * Geolocation enabling has no getter here, so the wrapper cannot report the current value.
     */
    public synchronized void setGeolocationEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setGeolocationEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setGeolocationEnabled(flag);
        }
    }

    /**
     * Forwarded to either backend. The getter below returns the backend's value under the same
     * instance lock.
     */
    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (mSettings != null) {
            mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
        }
    }

    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        if (mSettings != null) {
            return mSettings.getJavaScriptCanOpenWindowsAutomatically();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getJavaScriptCanOpenWindowsAutomatically();
        }
    }

    /**
     * The encoding name is passed verbatim. This class neither checks nor normalizes it.
     */
    public synchronized void setDefaultTextEncodingName(String encoding) {
        if (mSettings != null) {
            mSettings.setDefaultTextEncodingName(encoding);
        } else if (mUcSettings != null) {
            mUcSettings.setDefaultTextEncodingName(encoding);
        }
    }

    public synchronized String getDefaultTextEncodingName() {
        if (mSettings != null) {
            return mSettings.getDefaultTextEncodingName();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getDefaultTextEncodingName();
        }
    }

    /**
     * The user agent string is forwarded unchanged, including null. What a backend does with null
     * is up to that backend.
     */
    public synchronized void setUserAgentString(String ua) {
        if (mSettings != null) {
            mSettings.setUserAgentString(ua);
        } else if (mUcSettings != null) {
            mUcSettings.setUserAgentString(ua);
        }
    }

    public synchronized String getUserAgentString() {
        if (mSettings != null) {
            return mSettings.getUserAgentString();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getUserAgentString();
        }
    }

    /**
     * Not synchronized, unlike its neighbours, so it can run while another thread holds this
     * wrapper's lock.
     */
    public void setNeedInitialFocus(boolean flag) {
        if (mSettings != null) {
            mSettings.setNeedInitialFocus(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setNeedInitialFocus(flag);
        }
    }

    @Deprecated
    public synchronized void setRenderPriority(WebSettings.RenderPriority priority) {
        if (mSettings != null) {

        } else if (mUcSettings != null) {
            // Render priority is translated to the UC enum by constant name, the same way as the
            // layout algorithm. Null stays null, and an unmatched name makes valueOf throw. A
            // platform-backed wrapper ignores the call.
            mUcSettings.setRenderPriority(priority == null ? null : com.uc.webview.export.WebSettings.RenderPriority.valueOf(priority.name()));
        }
    }

    /**
     * The int mode is forwarded unchanged to either backend. Callers must pass a value the wrapped
     * backend accepts, because no translation or validation happens here.
     */
    public void setCacheMode(int mode) {
        if (mSettings != null) {
            mSettings.setCacheMode(mode);
        } else if (mUcSettings != null) {
            mUcSettings.setCacheMode(mode);
        }
    }

    /**
     * Returns the backend's current cache mode as a raw int. It throws NullPointerException only
     * when neither backend is wrapped.
     */
    public int getCacheMode() {
        if (mSettings != null) {
            return mSettings.getCacheMode();
        } else if (mUcSettings == null) {
            throw new NullPointerException();
        } else {
            return mUcSettings.getCacheMode();
        }
    }

    /**
     * Mixed content mode reaches only the UC backend. On platform settings the call returns
     * without effect, and this class offers no getter for it.
     */
    public void setMixedContentMode(int mode) {
        if (mSettings != null) {
        } else if (mUcSettings != null) {
            mUcSettings.setMixedContentMode(mode);
        }
    }
}
