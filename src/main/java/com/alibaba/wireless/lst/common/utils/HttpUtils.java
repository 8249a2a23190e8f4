/*
 * Ensures a URL string carries an http or https scheme, or turns it into an empty string.
 */
package com.alibaba.wireless.lst.common.utils;

public class HttpUtils {

    private static final String TAG = "HttpsUtil";

    public static String fixUrlSchema(String url){
        String r = url.trim();
        if (!r.startsWith("http")){
            if (r.startsWith("//")){
                r = "https:" + r;
            }else {
                r = "";
            }
        }
        return r;
    }
}
