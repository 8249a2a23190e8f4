// Stand-in for the UC web core's WebSettings (outside SDK, not fetched): keeps each setting it
// is given and answers it back; the user agent starts from the android core's.
package com.uc.webview.export;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings are kept in a map keyed by setting name, and each getter returns its fixed fallback
 * until its setter has run, so nothing here reaches a web engine. The user agent is held in its
 * own field: it is read once from the android settings passed to the constructor (null when none
 * is given) and is only replaced by setUserAgentString. Values set through setters that have no
 * matching getter are stored and never read back. The private get casts whatever is stored without
 * checking its type.
 */
public class WebSettings {
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NO_CACHE = 2;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final Map<String, Object> values = new HashMap<>();
    private String userAgent;

    public WebSettings(android.webkit.WebSettings core) {
        userAgent = core == null ? null : core.getUserAgentString();
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T def) {
        return values.containsKey(key) ? (T) values.get(key) : def;
    }

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String ua) {
        userAgent = ua;
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        return get("LayoutAlgorithm", LayoutAlgorithm.NARROW_COLUMNS);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        values.put("LayoutAlgorithm", l);
    }

    public void setRenderPriority(RenderPriority p) {
        values.put("RenderPriority", p);
    }

    public void setAppCacheMaxSize(long size) {
        values.put("AppCacheMaxSize", size);
    }

    public void setAppCachePath(String path) {
        values.put("AppCachePath", path);
    }

    public void setGeolocationDatabasePath(String path) {
        values.put("GeolocationDatabasePath", path);
    }

    public void setLowPriWpkBid(String bid) {
        values.put("LowPriWpkBid", bid);
    }

    public void setSupportZoom(boolean support) {
        values.put("SupportZoom", support);
    }

    public boolean supportZoom() {
        return get("SupportZoom", true);
    }

    public void setSupportMultipleWindows(boolean support) {
        values.put("SupportMultipleWindows", support);
    }

    public boolean supportMultipleWindows() {
        return get("SupportMultipleWindows", false);
    }

    public boolean getAllowContentAccess() {
        return get("AllowContentAccess", (Boolean) true);
    }

    public void setAllowContentAccess(boolean v) {
        values.put("AllowContentAccess", v);
    }

    public boolean getAllowFileAccess() {
        return get("AllowFileAccess", (Boolean) true);
    }

    public void setAllowFileAccess(boolean v) {
        values.put("AllowFileAccess", v);
    }

    public boolean getAllowFileAccessFromFileURLs() {
        return get("AllowFileAccessFromFileURLs", (Boolean) false);
    }

    public void setAllowFileAccessFromFileURLs(boolean v) {
        values.put("AllowFileAccessFromFileURLs", v);
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        return get("AllowUniversalAccessFromFileURLs", (Boolean) false);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean v) {
        values.put("AllowUniversalAccessFromFileURLs", v);
    }

    public boolean getBlockNetworkImage() {
        return get("BlockNetworkImage", (Boolean) false);
    }

    public void setBlockNetworkImage(boolean v) {
        values.put("BlockNetworkImage", v);
    }

    public boolean getBlockNetworkLoads() {
        return get("BlockNetworkLoads", (Boolean) false);
    }

    public void setBlockNetworkLoads(boolean v) {
        values.put("BlockNetworkLoads", v);
    }

    public boolean getBuiltInZoomControls() {
        return get("BuiltInZoomControls", (Boolean) false);
    }

    public void setBuiltInZoomControls(boolean v) {
        values.put("BuiltInZoomControls", v);
    }

    public boolean getDatabaseEnabled() {
        return get("DatabaseEnabled", (Boolean) false);
    }

    public void setDatabaseEnabled(boolean v) {
        values.put("DatabaseEnabled", v);
    }

    public boolean getDisplayZoomControls() {
        return get("DisplayZoomControls", (Boolean) false);
    }

    public void setDisplayZoomControls(boolean v) {
        values.put("DisplayZoomControls", v);
    }

    public boolean getDomStorageEnabled() {
        return get("DomStorageEnabled", (Boolean) false);
    }

    public void setDomStorageEnabled(boolean v) {
        values.put("DomStorageEnabled", v);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return get("JavaScriptCanOpenWindowsAutomatically", (Boolean) false);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean v) {
        values.put("JavaScriptCanOpenWindowsAutomatically", v);
    }

    public boolean getJavaScriptEnabled() {
        return get("JavaScriptEnabled", (Boolean) false);
    }

    public void setJavaScriptEnabled(boolean v) {
        values.put("JavaScriptEnabled", v);
    }

    public boolean getLoadWithOverviewMode() {
        return get("LoadWithOverviewMode", (Boolean) false);
    }

    public void setLoadWithOverviewMode(boolean v) {
        values.put("LoadWithOverviewMode", v);
    }

    public boolean getLoadsImagesAutomatically() {
        return get("LoadsImagesAutomatically", (Boolean) true);
    }

    public void setLoadsImagesAutomatically(boolean v) {
        values.put("LoadsImagesAutomatically", v);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return get("MediaPlaybackRequiresUserGesture", (Boolean) true);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean v) {
        values.put("MediaPlaybackRequiresUserGesture", v);
    }

    public boolean getSaveFormData() {
        return get("SaveFormData", (Boolean) true);
    }

    public void setSaveFormData(boolean v) {
        values.put("SaveFormData", v);
    }

    public boolean getSavePassword() {
        return get("SavePassword", (Boolean) false);
    }

    public void setSavePassword(boolean v) {
        values.put("SavePassword", v);
    }

    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return get("UseWebViewBackgroundForOverscrollBackground", (Boolean) false);
    }

    public void setUseWebViewBackgroundForOverscrollBackground(boolean v) {
        values.put("UseWebViewBackgroundForOverscrollBackground", v);
    }

    public boolean getUseWideViewPort() {
        return get("UseWideViewPort", (Boolean) false);
    }

    public void setUseWideViewPort(boolean v) {
        values.put("UseWideViewPort", v);
    }

    public void setAppCacheEnabled(boolean v) {
        values.put("AppCacheEnabled", v);
    }

    public void setGeolocationEnabled(boolean v) {
        values.put("GeolocationEnabled", v);
    }

    public void setNeedInitialFocus(boolean v) {
        values.put("NeedInitialFocus", v);
    }

    public int getCacheMode() {
        return get("CacheMode", (Integer) LOAD_DEFAULT);
    }

    public void setCacheMode(int v) {
        values.put("CacheMode", v);
    }

    public int getDefaultFixedFontSize() {
        return get("DefaultFixedFontSize", (Integer) 13);
    }

    public void setDefaultFixedFontSize(int v) {
        values.put("DefaultFixedFontSize", v);
    }

    public int getDefaultFontSize() {
        return get("DefaultFontSize", (Integer) 16);
    }

    public void setDefaultFontSize(int v) {
        values.put("DefaultFontSize", v);
    }

    public int getMinimumFontSize() {
        return get("MinimumFontSize", (Integer) 8);
    }

    public void setMinimumFontSize(int v) {
        values.put("MinimumFontSize", v);
    }

    public int getMinimumLogicalFontSize() {
        return get("MinimumLogicalFontSize", (Integer) 8);
    }

    public void setMinimumLogicalFontSize(int v) {
        values.put("MinimumLogicalFontSize", v);
    }

    public int getTextZoom() {
        return get("TextZoom", (Integer) 100);
    }

    public void setTextZoom(int v) {
        values.put("TextZoom", v);
    }

    public int getMixedContentMode() {
        return get("MixedContentMode", (Integer) 0);
    }

    public void setMixedContentMode(int v) {
        values.put("MixedContentMode", v);
    }

    public String getCursiveFontFamily() {
        return get("CursiveFontFamily", (String) "sans-serif");
    }

    public void setCursiveFontFamily(String v) {
        values.put("CursiveFontFamily", v);
    }

    public String getDefaultTextEncodingName() {
        return get("DefaultTextEncodingName", (String) "UTF-8");
    }

    public void setDefaultTextEncodingName(String v) {
        values.put("DefaultTextEncodingName", v);
    }

    public String getFantasyFontFamily() {
        return get("FantasyFontFamily", (String) "sans-serif");
    }

    public void setFantasyFontFamily(String v) {
        values.put("FantasyFontFamily", v);
    }

    public String getFixedFontFamily() {
        return get("FixedFontFamily", (String) "sans-serif");
    }

    public void setFixedFontFamily(String v) {
        values.put("FixedFontFamily", v);
    }

    public String getSansSerifFontFamily() {
        return get("SansSerifFontFamily", (String) "sans-serif");
    }

    public void setSansSerifFontFamily(String v) {
        values.put("SansSerifFontFamily", v);
    }

    public String getSerifFontFamily() {
        return get("SerifFontFamily", (String) "sans-serif");
    }

    public void setSerifFontFamily(String v) {
        values.put("SerifFontFamily", v);
    }

    public String getStandardFontFamily() {
        return get("StandardFontFamily", (String) "sans-serif");
    }

    public void setStandardFontFamily(String v) {
        values.put("StandardFontFamily", v);
    }
}
