/*
 * Finds the NavUri rule for a URL: first by its path without the query, then by the full URL, then
 * by trying each map key as a regular expression against the whole URL.
 */
package com.alibaba.wireless.nav.forward.helper;

import com.alibaba.wireless.nav.forward.model.NavUri;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlPatternHelper {

    public static String parseUriPathWithUrl(String url) {
        final String seperator = "\\?";
        // Splitting on an escaped "?" keeps only the text before the first one, so "a/b?x=1" gives
        // "a/b".
        String[] uriAndParams = url.split(seperator);
        return uriAndParams != null ? uriAndParams[0] : null;
    }

    public static NavUri getUrlRuleWithUrl(String url, Map<String, NavUri> navUris) {
        if (navUris == null) {
            return null;
        }

        String uri = parseUriPathWithUrl(url);

        NavUri navUri = navUris.get(uri);

        if (navUri == null) {
            navUri = navUris.get(url);
        }

        if (navUri == null) {
            Iterator<String> it = navUris.keySet().iterator();
            while (it.hasNext()) {
                String itUri = it.next();
                // The first key whose pattern matches wins, in the map's iteration order; a key
                // that is not a valid regex throws out of this method.
                if (Pattern.compile(itUri).matcher(url).matches()) {
                    navUri = navUris.get(itUri);
                    break;
                }
            }
        }
        return navUri;
    }

    private UrlPatternHelper() {

    }

}
