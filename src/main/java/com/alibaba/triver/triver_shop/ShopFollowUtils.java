/*
 * Wraps TBFollowSDK calls that follow a shop, unfollow it and query whether it is followed,
 * reporting outcomes through ShopFollowCallback. A result counts as a success only when its JSON
 * holds an "HY_SUCCESS" object. A successful follow reports true and a successful unfollow reports
 * false. A failed call produces no callback. The query reads followState from that same object.
 * Exceptions thrown by the SDK calls are printed and swallowed.
 */
package com.alibaba.triver.triver_shop;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.utils.KitUtils;
import com.taobao.relationship.ariverBridge.FollowCallback;
import com.taobao.relationship.ariverBridge.TBFollowSDK;

/**
 * 关注帮助类
 *
 */
public class ShopFollowUtils {

    public static void follow(Activity activity, String followId, final ShopFollowCallback callback) {
        // A null activity skips the SDK call, so the callback never fires.
        if (activity == null) {
            return;
        }
        try {
            TBFollowSDK.addFollow(followId, null, null, null, "shop",
                null, null, null, !KitUtils.newContentEnable() + "", null, null, null, new FollowCallback() {
                    @Override
                    public void onResult(JSONObject jsonObject) {

                        if (callback == null) {
                            return;
                        }

                        // Only success calls back; a failed follow leaves the caller with no
                        // notification.
                        if (callback.isSuccess(jsonObject)) {
                            callback.followResult(true);
                        }
                    }
                },
                activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeFollow(Activity activity, String followId, final ShopFollowCallback callback) {
        if (activity == null) {
            return;
        }
        try {
            TBFollowSDK.removeFollow(followId, null, null, "shop", null,
                null, null, !KitUtils.newContentEnable() + "", null, new FollowCallback() {
                    @Override
                    public void onResult(JSONObject jsonObject) {

                        if (callback == null) {
                            return;
                        }

                        if (callback.isSuccess(jsonObject)) {
                            callback.followResult(false);
                        }

                    }

                },
                activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike follow and removeFollow, this makes no activity null check before calling the SDK.
     */
    public static void hasFollow(Activity activity, String followId, final ShopFollowCallback callback) {
        try {
            TBFollowSDK.hasFollowed(followId, null, null, null, new FollowCallback() {
                @Override
                public void onResult(JSONObject jsonObject) {

                    if (callback == null) {
                        return;
                    }
                    callback.processHasFollowedResult(jsonObject);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static abstract class ShopFollowCallback {
        public abstract void followResult(boolean isFollowed);

        /**
         * Final, so subclasses supply only followResult. For example,
         * {"HY_SUCCESS":{"followState":"1"}} gives followResult(true), and "0" or a missing state
         * gives false. Without HY_SUCCESS nothing is reported.
         */
        public final void processHasFollowedResult(JSONObject jsonObject) {
            if (jsonObject != null) {
                JSONObject subjectObj = jsonObject.getJSONObject("HY_SUCCESS");
                if (subjectObj != null) {
                    followResult("1".equals(subjectObj.getString("followState")));
                }
            }
        }

        /**
         * Success means the HY_SUCCESS key maps to a JSON object; its contents are not checked.
         */
        public final boolean isSuccess(JSONObject jsonObject) {
            return jsonObject != null && jsonObject.getJSONObject("HY_SUCCESS") != null;
        }
    }
}
