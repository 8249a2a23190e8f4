package com.alibaba.wireless;

import java.util.HashMap;
import java.util.Map;

/**
 * The spm-url a page had when it was left, by page id, to send again when it shows once more.
 */
public class SpmUrlProvider {

    private static final Map<String, String> sSpmUrls = new HashMap<String, String>();

    public static synchronized String get(String pageId) {
        return sSpmUrls.get(pageId);
    }

    public static synchronized void set(String pageId, String spmUrl) {
        sSpmUrls.put(pageId, spmUrl);
    }
}
