package com.alibaba.triver.kit.api.utils;


/**
 * Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls.
 * A local file is handed to a mini app as an "ap" URL (https://resource/ + the path, URL-safe Base64, + "." + its
 * type) and taken back from it; a URL that is no ap URL is a path already. The other members are plain.
 */
public class FileUtils {
    private static final String AP_URL = "https://resource/";

    public static java.io.File getLocalFilePath(android.content.Context p0, java.lang.String p1) { return null; }
    public static java.lang.String getMD5(java.lang.String p0) { return null; }
    public static java.lang.String filePathToApUrl(java.lang.String filePath, java.lang.String type) {
        return filePath == null ? null : AP_URL + android.util.Base64.encodeToString(filePath.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING) + (android.text.TextUtils.isEmpty(type) ? "" : "." + type);
    }
    public static java.lang.String webResourceResponseToStr(android.webkit.WebResourceResponse p0) { return null; }
    public static java.lang.String loadResourceString(com.alibaba.ariver.app.api.App p0, java.lang.String p1) { return null; }
    public static java.lang.String getClientExtendConfig() { return null; }
    public static java.lang.String apUrlToFilePath(java.lang.String url) {
        if (url == null || !url.startsWith(AP_URL)) {
            return url;
        }
        String id = url.substring(AP_URL.length());
        id = id.contains(".") ? id.substring(0, id.indexOf('.')) : id;
        return new String(android.util.Base64.decode(id, android.util.Base64.URL_SAFE), java.nio.charset.StandardCharsets.UTF_8);
    }
}
