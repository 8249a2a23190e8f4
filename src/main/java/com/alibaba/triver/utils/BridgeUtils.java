package com.alibaba.triver.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;

/**
 * Start URL and start data of a mini app opened from another one (navigateToMiniProgram, openBrandZone).
 */
public class BridgeUtils {

    /** The target app's URL with its appId and the query passed on; null without an appId. */
    public static Uri buildMiniProgramUri(Object context, Object fromAppId, Bundle startParams, Bundle sceneParams,
                                          JSONObject param, String appId, String query) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        Uri.Builder builder = Uri.parse("https://m.duanqu.com").buildUpon().appendQueryParameter("_ariver_appid", appId);
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        return builder.build();
    }

    /** The caller's start token as referToken (navigateBackMiniProgram reads it back), the page and the transition. */
    public static Bundle buildMiniProgramData(JSONObject param, Object fromAppId, Object startToken, String path,
                                              String transition, String superSplash, Object extras) {
        Bundle data = extras instanceof Bundle ? (Bundle) extras : new Bundle();
        if (startToken instanceof Long) {
            data.putLong("referToken", (Long) startToken);
        }
        data.putString("page", path);
        data.putString("transition", transition);
        return data;
    }

    public static boolean openBrandZone(Object context, Object fromAppId, Object startToken, Bundle startParams,
                                        Bundle sceneParams, JSONObject param, String appId, String path, String query,
                                        String transition, JSONObject loadingParams, String superSplash, String extQuery,
                                        Bundle extras) {
        Uri uri = buildMiniProgramUri(context, fromAppId, startParams, sceneParams, param, appId, query);
        return uri != null && context instanceof Context && Triver.openApp((Context) context, uri,
                buildMiniProgramData(param, fromAppId, startToken, path, transition, superSplash, extras));
    }
}
