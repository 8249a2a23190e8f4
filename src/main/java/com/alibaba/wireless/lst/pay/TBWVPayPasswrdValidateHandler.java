/*
 * Handles the WindVane JS bridge action "checkPayPasswordAction" by running an Alipay payment for
 * an order string that the page passes in its JSON params. It first requires a non-empty login
 * session id. It then starts PayTask.payV2 on a new thread so the blocking SDK call stays off the
 * caller's thread. The SDK's result map is posted back to the Android main thread through an
 * RxJava worker. There its status chooses success or error on the callback context, and getResult
 * shapes the payload.
 */
package com.alibaba.wireless.lst.pay;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alipay.sdk.app.PayTask;
import com.taobao.login4android.Login;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class TBWVPayPasswrdValidateHandler extends BaseWvPlugin {

    /**
     * Builds the callback payload with keys "result", "ResultStatus" and "memo". Returns null if
     * building the JSON throws.
     */
    private WVResult getResult(String resultStatus, String memo, String result) {
        JSONObject resultJson = new JSONObject();
        try {
            // If memo or result is null, org.json's put removes that key instead of storing a
            // null, so the page may see fewer than three keys.
            resultJson.put("result", result);
            resultJson.put("ResultStatus", resultStatus);
            resultJson.put("memo", memo);
            WVResult resultResult = new WVResult();
            resultResult.setData(resultJson);
            return resultResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        // An unknown action or null params skips everything and still returns true, with no
        // callback to the page.
        if ("checkPayPasswordAction".equals(action) && params != null) {
            // A null or empty session id sends an error string meaning "not logged in" and returns
            // false, the only false return.
            if (TextUtils.isEmpty(Login.getSid())) {
                wvCallBackContext.error("未登录");
                return false;
            }

            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
            // The order string handed to payV2 comes from the "url" key; if it is missing, no
            // callback is ever sent.
            final String orderId = jsonObject.getString("url");
            if (orderId != null) {
                Context context = getContext(wvCallBackContext);

                // PayTask's constructor takes an Activity, so any other kind of context silently
                // ends the call without a callback.
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 with true shows the SDK's loading UI and returns only after
                            // the pay flow finishes, which is why this runs on payThread.
                            PayTask alipay = new PayTask(activity);
                            final Map<String, String> result = alipay.payV2(orderId, true);
                            // The result is handled on the main thread so that the callbacks to
                            // the web page run there.
                            rx.Scheduler scheduler = AndroidSchedulers.mainThread();
                            rx.Scheduler.Worker worker = scheduler.createWorker();
                            worker.schedule(new Action0() {
                                @Override
                                public void call() {
                                    String resultStatus = result.get("resultStatus");
                                    String memo = result.get("memo");
                                    String msg = result.get("result");
                                    // TextUtils.equals tolerates null. For example, status "9000"
                                    // gives success with the SDK memo. "8000" or "6004" gives an
                                    // error whose memo is replaced by a fixed message saying the
                                    // payment is still processing. Any other value, including
                                    // null, gives an error with the SDK memo.
                                    if (TextUtils.equals("9000", resultStatus)) {
                                        //支付成功回调
                                        wvCallBackContext.success(getResult(resultStatus, memo, msg));
                                    } else {
                                        if (TextUtils.equals("8000", resultStatus) || TextUtils.equals("6004", resultStatus)) {
                                            wvCallBackContext.error(getResult(resultStatus, "支付正在处理中，请查询商家订单列表中订单的支付状态。", msg));
                                        } else {
                                            wvCallBackContext.error(getResult(resultStatus, memo, msg));
                                        }
                                    }
                                }
                            });

                        }
                    };
                    // Each call starts its own thread, so two quick calls run two pay flows at
                    // once.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }
            }
        }

        return true;
    }
}
