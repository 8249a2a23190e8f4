/*
 * Stand-in for the share-password lookup (outside SDK, not fetched): checks the text, then looks the password up on
 * the server replacement (mtop.lst.sharepassword.query) on a worker thread and answers on the main thread: a known
 * password with what it names (TPCommonResult), an unknown one with the server's error code.
 */
package com.taobao.taopassword.get;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopassword.check.TPPasswordChecker;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TPCommonResult;
import com.taobao.taopassword.data.TPResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class TaoPasswordController {
    private static final TaoPasswordController INSTANCE = new TaoPasswordController();

    public static TaoPasswordController instance() {
        return INSTANCE;
    }

    public void getTaoPassword(final Context context, final TaoPasswordItem item, final TaoPasswordLifeCircleListener listener)
            throws Exception {
        listener.onCheckStart();
        final CheckResult check = new TPPasswordChecker().check(context, item, false);
        listener.onCheckFinish(check.password);
        listener.onRequestStart();
        final MtopRequest request = new MtopRequest();
        request.setApiName("mtop.lst.sharepassword.query");
        request.setVersion("1.0");
        request.setData(new JSONObject().put("password", check.password).toString());
        new Thread(() -> {
            TPResult result = answer(Mtop.instance(context).build(request, null).syncRequest(), item.text);
            new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFinish(result));
        }, "taopassword").start();
    }

    private static TPResult answer(MtopResponse response, String text) {
        JSONObject data = response.getDataJsonObject();
        if (!response.isApiSuccess() || data == null) {
            TPResult result = new TPResult();
            result.errorCode = response.getRetCode();
            result.errorMsg = response.getRetMsg();
            return result;
        }
        TPCommonResult result = new TPCommonResult();
        result.bizId = data.optString("bizId");
        result.text = data.optString("text");
        result.picUrl = data.optString("picUrl");
        result.url = data.optString("url");
        result.taopwdOwnerId = data.optString("taopwdOwnerId");
        result.password = text;
        result.extendsParams.put("password", data.optString("password"));
        JSONObject extendInfo = data.optJSONObject("extendInfo");
        result.extendsParams.put("extendInfo", extendInfo == null ? null : extendInfo.toString());
        return result;
    }
}
