/*
 * Sharing contract. A caller fills a ShareInfo and passes it with a page and listener to share,
 * and the listener reports the outcome. It also declares a broadcast action and two key strings
 * for app id and result code.
 */
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;

/**
 * Service that share mini app information to other mobile apps
 */
@DefaultImpl("com.alibaba.triver.kit.api.proxy.impl.DefaultShareProxyImpl")
public interface IShareProxy extends Proxiable {
    String ACTION_ON_SHARE = "com.taobao.triver.api.taobao.onShare.Broadcast";
    String APP_ID = "app_id";
    String RESULT_CODE = "result_code";

    /**
     * Callbacks for a share call: onShareFinish carries the success flag, onFail carries an error
     * code and message, and onShare has no arguments.
     */
    public interface IShareListener {

        void onShareFinish(boolean success);

        void onFail(int errorCode, String errorMsg);

        void onShare();
    }

    /**
     * Plain mutable holder with public fields and no checks. Every field may stay null, and from
     * starts at 0, which equals neither FROM_FRAME nor FROM_API until set.
     */
    class ShareInfo {
        public static final int FROM_FRAME = 1;
        public static final int FROM_API = 2;

        public int from = 0;
        public String originFrom;
        public String content;
        public String title;
        public String desc;
        public String path;
        public String url;
        public String imageUrl;
        public String shareMode;
        public String shareType;
        public String bizCode;
        public String bgImgUrl;
        public JSONArray targets;
        public JSONObject extraParams;
    }

    /**
     * share the given info for page
     *
     * @param context
     * @param page
     * @param shareInfo
     * @param iShareListener
     */
    void share(Context context, Page page, ShareInfo shareInfo, IShareListener iShareListener);
}
