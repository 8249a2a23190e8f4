/*
 * Decides whether URLs are acceptable for navigation. match tests a string against a list of
 * regular expressions, and isExistInWhiteList applies it to a URL's host using the white list from
 * Forward. fixUrlSchemeWithUri re-parses a scheme-relative part through HttpsUtil.fixUrlSchema,
 * accepts only http, https and wireless1688 schemes, and reports the outcome in a map under
 * URL_STATUS and URL_TARGET.
 */
package com.alibaba.wireless.nav.forward.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.util.HttpsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMatchHelper {

    public static final String URL_STATUS = "urlStatus";
    public static final String URL_TARGET = "urlTarget";

    /**
     * Returns the first pattern that matches the whole string, or the string form of Uri.EMPTY
     * when url is null or nothing matches. For host "m.example.com" and patterns
     * [".*\\.example\\.com"], the result is that pattern.
     */
    public static String match(String url, String[] regexCollection) {
        String currentMatch = Uri.EMPTY.toString();

        if (url == null) {
            return currentMatch;
        }

        for (int i = 0; i < regexCollection.length; i++) {
            try {
                Pattern pattern = Pattern.compile(regexCollection[i]);
                Matcher matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    currentMatch = regexCollection[i];
                    break;
                }
            } catch (Exception e) {
                // A pattern that fails to compile is reported to the tracker and skipped, and
                // later patterns are still tried.
                LstTracker.newCustomEvent("UrlMatchHelper").control("match")
                        .property("error", Log.getStackTraceString(e))
                        .send();
            }
        }

        return currentMatch;
    }

    public static boolean isExistInWhiteList(String url) {
        // While the global switch is on, every URL passes, including empty ones.
        if (Global.CLOSE_WHITE_LIST_VALIDATE) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        String[] collection = Forward.getAllUrlWhiteList();
        if (collection == null || domain == null) {
            return false;
        }
        String result = match(domain, collection);
        return result.length() > 0;
    }

    public static Map<String, Object> fixUrlSchemeWithUri(Uri uri) {
        Map<String, Object> resMap = new HashMap<>();
        // Status starts false, and URL_TARGET is present only when status is true.
        resMap.put(URL_STATUS, false);

        Uri fixedUri = uri;
        if (uri != null
                && !TextUtils.isEmpty(uri.getScheme())) {
            String spp = uri.getEncodedSchemeSpecificPart();
            if (!TextUtils.isEmpty(spp)
                    && spp.startsWith("//")) {
                // Only the scheme of fixedUri is checked below; the target is built from
                // fixedUri.
                fixedUri = Uri.parse(HttpsUtil.fixUrlSchema(spp));
            }
        }

        if (fixedUri != null
                && fixedUri.getScheme() != null
                && (TextUtils.equals(fixedUri.getScheme(), "http")
                        || TextUtils.equals(fixedUri.getScheme(), "https")
                        || TextUtils.equals(fixedUri.getScheme(), "wireless1688"))) {

            Uri target = disposeWingUrlString(fixedUri);

            resMap.put(URL_STATUS, true);
            resMap.put(URL_TARGET, target);
        }

        return resMap;
    }

    private static Uri disposeWingUrlString(Uri uri) {
        String url = uri.toString();
        if (url != null
                && url.endsWith("#wing")) {
            url = url.replace("#wing", "");
            uri = Uri.parse(url);
        }
        return uri;
    }

    private UrlMatchHelper() {

    }

}
