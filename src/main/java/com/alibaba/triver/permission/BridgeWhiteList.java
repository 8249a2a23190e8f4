/*
 * Holds a static list of JS API names and answers whether a given name is among them.
 */
package com.alibaba.triver.permission;

import android.text.TextUtils;

import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BridgeWhiteList {

    private static List<String> whiteList = new ArrayList<>();

    static {
        whiteList.add("sendMtop");
        whiteList.add("remoteLog");
        whiteList.add("tyroRequest");
        whiteList.add("showRemoteDebugMask");
        whiteList.add("needShowAuthSettingEntry");
        whiteList.add("reportCicadaStatus");
        whiteList.add("getPrefetchData");
    }

    public static boolean isInWhiteList(String jsApiName) {
        // The first query for remoteLog while CommonUtils.closeRemoteLogWhite() is true removes it
        // from the shared list for the rest of the process. Later remoteLog queries then return
        // false even if that flag turns off again.
        if (TextUtils.equals(jsApiName, "remoteLog") && whiteList.contains("remoteLog") && CommonUtils.closeRemoteLogWhite()) {
            whiteList.remove("remoteLog");
        }
        return whiteList.contains(jsApiName);
    }
}
