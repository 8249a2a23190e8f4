// Stand-in for Phenix's local image URLs (outside SDK, not fetched): a resource, file or asset
// written as a URL the loader reads locally.
package com.taobao.phenix.request;

public class SchemeInfo {
    public static final String RES = "res://";
    public static final String FILE = "file://";
    public static final String ASSET = "asset://";

    public static String wrapRes(int resId) {
        return RES + resId;
    }

    public static String wrapFile(String path) {
        return path == null ? null : path.startsWith(FILE) ? path : FILE + path;
    }

    public static String wrapAsset(String name) {
        return ASSET + name;
    }
}
