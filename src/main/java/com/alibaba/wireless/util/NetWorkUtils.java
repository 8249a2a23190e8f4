/*
 * Classifies the device's active connection as one of the NetWork strings. getNetWork reads the
 * active NetworkInfo from the application's ConnectivityManager and returns wifi or none directly.
 * For a mobile connection it passes the lowercased subtype name to getMoblieType, which tries the
 * 2G, 3G and 4G name tests in that order.
 */
package com.alibaba.wireless.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetWorkUtils {
    /**
     * The values getNetWork returns; any connection it does not recognize maps to TYPE_NONE.
     */
    public interface NetWork {
        String TYPE_WIFI = "wifi";
        String TYPE_2G = "2g";
        String TYPE_3G = "3g";
        String TYPE_4G = "4g";
        String TYPE_NONE = "none";
    }

    /**
     * The subtype constants are compared against a lowercased name, so they must stay lowercase.
     */
    private static final String GSM = "gsm";
    private static final String GPRS = "gprs";
    private static final String EDGE = "edge";

    private static final String CDMA = "cdma";
    private static final String UMTS = "umts";
    private static final String ONEXRTT = "1xrtt";
    private static final String EHRPD = "ehrpd";
    private static final String EVDO0 = "evdo0";
    private static final String EVDOA = "evdoa";
    private static final String EVDOB = "evdob";
    private static final String HSUPA = "hsupa";
    private static final String HSDPA = "hsdpa";
    private static final String HSPA = "hspa";

    private static final String LTE = "lte";
    private static final String UMB = "umb";
    private static final String HSPA_PLUS = "hspa+";

    private static final String MOBILE = "mobile";
    private static final String WIFI = "wifi";

    public static String getNetWork() {
        Application application = AppUtil.getApplication();
        ConnectivityManager mConnMan = (ConnectivityManager) application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnMan.getActiveNetworkInfo();
        if (info != null) {
            String networkType = info.getTypeName();
            // An empty type name is treated the same as having no active network.
            if (TextUtils.isEmpty(networkType)) {
                return NetWork.TYPE_NONE;
            }
            networkType = networkType.toLowerCase();
            if (networkType.equalsIgnoreCase(WIFI)) {
                return NetWork.TYPE_WIFI;
            } else if (networkType.equalsIgnoreCase(MOBILE)) {
                // Only wifi and mobile type names are matched; any other type, for example an
                // ethernet connection, falls through to none.
                return getMoblieType(info.getSubtypeName().toLowerCase());
            }
        }
        return NetWork.TYPE_NONE;
    }

    private static boolean has2g(String subTypeName) {
        if (subTypeName.equals(GSM)) {
            return true;
        }
        if (subTypeName.equals(GPRS)) {
            return true;
        }
        if (subTypeName.equals(EDGE)) {
            return true;
        }
        return false;
    }

    private static boolean has3g(String subTypeName) {
        // Prefix match, so any subtype name beginning with cdma counts as 3G, e.g. cdma - 1xrtt.
        // The other names here must match exactly.
        if (subTypeName.startsWith(CDMA)) {
            return true;
        }
        if (subTypeName.equals(UMTS)) {
            return true;
        }
        if (subTypeName.equals(ONEXRTT)) {
            return true;
        }
        if (subTypeName.equals(EHRPD)) {
            return true;
        }
        if (subTypeName.equals(EVDO0)) {
            return true;
        }
        if (subTypeName.equals(EVDOA)) {
            return true;
        }
        if (subTypeName.equals(EVDOB)) {
            return true;
        }
        if (subTypeName.equals(HSUPA)) {
            return true;
        }
        if (subTypeName.equals(HSDPA)) {
            return true;
        }
        if (subTypeName.equals(HSPA)) {
            return true;
        }
        return false;
    }

    private static boolean has4g(String subTypeName) {
        if (subTypeName.equals(LTE)) {
            return true;
        }
        if (subTypeName.equals(UMB)) {
            return true;
        }
        // Because matching is exact, hspa+ fails has3g's equals test against hspa and lands here
        // as 4G.
        if (subTypeName.equals(HSPA_PLUS)) {
            return true;
        }
        return false;
    }

    private static String getMoblieType(String subTypeName) {
        if (has2g(subTypeName)) {
            return NetWork.TYPE_2G;
        }

        if (has3g(subTypeName)) {
            return NetWork.TYPE_3G;
        }

        if (has4g(subTypeName)) {
            return NetWork.TYPE_4G;
        }

        // Subtype names matching no list, including an empty one, default to 4G rather than none.
        return NetWork.TYPE_4G;
    }
}
