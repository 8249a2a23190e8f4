/*
 * Matches a URL's host against a whitelist of regular expressions, and turns a Uri into an http or
 * https target. isExistInWhiteList parses the host, gets the pattern list from Forward and passes
 * both to match. An empty result from match means no pattern fitted. fixUrlSchemeWithUri returns
 * its outcome as a map keyed by URL_STATUS and URL_TARGET.
 */
package com.alibaba.wireless.lst.common.router;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.lst.common.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMatchHelper {

    public static final String URL_STATUS = "urlStatus";
    public static final String URL_TARGET = "urlTarget";

    /**
     * Returns the first pattern in regx that matches the whole of content, because matches() needs
     * a full match; otherwise it returns the empty Uri's string. For content "a.b.com" and
     * {"b\\.com", ".*\\.b\\.com"}, the first pattern fails and the second is returned. Each
     * pattern is compiled again on every call.
     */
    public static String match(String content, String[] regx) {
        String matchUrl = Uri.EMPTY.toString();
        if (content == null) {
            return matchUrl;
        }
        for (int i = 0; i < regx.length; i++) {
            Pattern p = Pattern.compile(regx[i]);
            Matcher m = p.matcher(content);
            boolean result = m.matches();
            if (result) {
                matchUrl = regx[i];
                break;
            }
        }
        return matchUrl;
    }

    /**
     * 判断url是否在白名单中
     *
     * @param url     需要被判断的url
     */
    public static boolean isExistInWhiteList(String url) {
        // The global switch accepts every URL before any parsing. After that only the host is
        // compared, so scheme, port and path play no part, and a URL with no host gives false.
        if (Global.CLOSE_WHITE_LIST_VALIDATE) {
            return true;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String domain = Uri.parse(url).getHost();
        //获取白名单
        String[] urls = Forward.getAllUrlWhiteList();
        if (urls != null && domain != null) {
            String matchurl = match(domain, urls);
            if (matchurl.length() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //处理 url schema  【可查看 HttpUtils.fixUrlSchema(String url) 功能】
    public static Map<String, Object> fixUrlSchemeWithUri(Uri data) {
        // URL_STATUS is stored as false up front so the map always holds it; URL_TARGET is added
        // only together with a true status.
        Map<String, Object> map = new HashMap<>();
        boolean result = false;
        map.put(URL_STATUS, result);
        Uri currentData = data;
        if(currentData != null && !TextUtils.isEmpty(currentData.getScheme())){
            String schemeSpecial = currentData.getEncodedSchemeSpecificPart();
            if(!TextUtils.isEmpty(schemeSpecial) && schemeSpecial.startsWith("//")){
                currentData = Uri.parse(HttpUtils.fixUrlSchema(schemeSpecial));
            }
        }
        // The scheme comparison is exact, so an upper-case "HTTP" is not accepted.
        if (currentData != null && currentData.getScheme() != null
                && (TextUtils.equals(currentData.getScheme(),"http")
                || TextUtils.equals(currentData.getScheme(),"https"))) {

            result = true;
            map.put(URL_STATUS, result);

            map.put(URL_TARGET, currentData);
            return map;
        }
        return map;
    }

    private static Uri disposeWingUrlString(Uri data) {
        Uri targetData;
        String urlStr = data.toString();
        if (urlStr != null && urlStr.endsWith("#wing")) {
            urlStr = urlStr.replace("#wing", "");
            targetData = Uri.parse(urlStr);
        } else {
            targetData = data;
        }
        return targetData;
    }

    private UrlMatchHelper(){
    }
}
