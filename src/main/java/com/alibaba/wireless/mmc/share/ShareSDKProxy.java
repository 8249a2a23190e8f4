/*
 * Stores, per platform, the app key and secret parsed from a loosely typed map. When a platform's
 * callback intent arrives, it uses the stored app key to build a Config. It keeps two maps: an
 * ordered map from sub-platform to PlatformInfo, returned live by getPlatformInfos, and a map from
 * platform to app key for handleIntent. handleIntent gets or creates the share through
 * ShareFactory, so it shares that factory's cache with ShareTool.
 */
package com.alibaba.wireless.mmc.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ShareSDKProxy {
    private LinkedHashMap<SubPlatform, PlatformInfo> mMapPlatformInfo;
    private HashMap<Platform, String> mMapPlatform2AppKey;

    public void handleIntent(Platform platform, Context context, Intent intent, IShare.IEventHandler eventHandler) {
        Config config = null;
        if(mMapPlatform2AppKey != null && mMapPlatform2AppKey.containsKey(platform)) {
            config = new Config(context, mMapPlatform2AppKey.get(platform));
        }

        // With no dev info set, or no app key stored for this platform, the intent is dropped and
        // the handler is never called.
        if(config == null) return;

        IShare share = null;
        switch (platform) {
            case WX:
                share = ShareFactory.createShareInstance(ShareFactory.Scene.WX_SESSION, config);
                break;
        }
        if(share != null) {
            share.handleIntent(intent, eventHandler);
        }
    }

    public LinkedHashMap<SubPlatform, PlatformInfo> getPlatformInfos() {
        return mMapPlatformInfo;
    }

    public void destroy() {
        ShareFactory.destroy();
    }

    public void setPlatformDevInfo(Platform platform, HashMap<String, Object> arrayListMap) {
        if(mMapPlatformInfo == null) {
            mMapPlatformInfo = new LinkedHashMap<>();
        }

        if(mMapPlatform2AppKey == null) {
            mMapPlatform2AppKey = new HashMap<>();
        }

        // Both maps are created before this check, so even a rejected call makes getPlatformInfos
        // return an empty map instead of null.
        if(platform == null || arrayListMap == null) return;

        PlatformInfo info = ShareSDKProxy.getPlatformInfo(arrayListMap);
        // An AppKey that is missing, empty or not a String rejects the call, leaving the
        // platform's earlier info and key in place.
        if (!checkInfo(platform, info)) {
            return;
        }

        switch (platform) {
            case WX:
                PlatformInfo p = info;
                p.subPlatform = SubPlatform.WX_SESSION;
                mMapPlatformInfo.put(SubPlatform.WX_SESSION, p);
                break;
        }

        // A later call for the same platform replaces both its PlatformInfo and its app key.
        mMapPlatformInfo.put(info.subPlatform, info);
        mMapPlatform2AppKey.put(platform, info.appKey);
    }

    private static boolean checkInfo(Platform platform, PlatformInfo platformInfo) {
        if (platformInfo == null || TextUtils.isEmpty(platformInfo.appKey)) {
            return false;
        }

        return true;
    }

    private static PlatformInfo getPlatformInfo(HashMap<String, Object> arrayListMap) {
        PlatformInfo info = new PlatformInfo();

        if(arrayListMap != null) {
            if (arrayListMap.containsKey("AppKey")) {
                info.appKey = getString(arrayListMap.get("AppKey"));
            }

            if (arrayListMap.containsKey("AppSecret")) {
                info.appSecret = getString(arrayListMap.get("AppSecret"));
            }
        }

        return info;
    }

    /**
     * Non-String values such as numbers become null, which checkInfo treats as a missing app key.
     */
    private static String getString(Object value) {
        if (value instanceof String) {
            return (String) value;
        } else {
            return null;
        }
    }

    public enum SubPlatform {

        WX_SESSION;

        @Override
        public String toString() {

            switch (this) {
                case WX_SESSION:
                    return "WEIXIN";
            }

            return "";
        }
    }


    public static class PlatformInfo {
        public SubPlatform subPlatform;
        public String appKey;
        public String appSecret;
    }
}
