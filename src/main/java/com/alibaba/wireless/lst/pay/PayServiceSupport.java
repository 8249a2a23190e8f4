/*
 * Implements PayService on top of the Alipay SDK and the app's network service. payOrder, pay and
 * checkPWD share one path: show the loading dialog, send a sign request through NetService, then
 * hand the result to checkSignResponse. That method either starts callPayTask with the returned
 * order string or reports failure through checkSignFailed. callPayTask runs the blocking PayTask
 * call on its own thread and posts the outcome to the main thread for the PayListener.
 * mLastPayCallTime is the one piece of state these calls share, and it guards only payOrder
 * against repeats. Other methods look up an Alipay user id, open an account-auth link, and run
 * identity verification through VerifyIdentityEngine.
 */
package com.alibaba.wireless.lst.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.util.VersionUtil;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.AlipayVerifyListener;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.pay.support.VerifyAlipayListner;
import com.alibaba.wireless.pay.support.auth.request.AlipaySignServiceAuthSignRequest;
import com.alibaba.wireless.pay.support.auth.request.AlipaySignServiceGetAlipayUserIdRequest;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceAuthSignResponse;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceGetAlipayUserIdResponse;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceGetAlipayUserIdResponseData;
import com.alibaba.wireless.pay.support.request.MtopAlipaySignRequest;
import com.alibaba.wireless.pay.support.request.MtopPayRequest;
import com.alibaba.wireless.pay.support.request.VerifyAlipayApi;
import com.alibaba.wireless.pay.support.response.MTopAlipaySignResponse;
import com.alibaba.wireless.pay.support.response.MTopAlipaySignResponseModel;
import com.alibaba.wireless.pay.support.response.VerifyTokenModel;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.alipay.mobile.verifyidentity.info.EnvInfoUtil;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PayServiceSupport implements PayService {
    public static final String TAG = "PayServiceSupport";
    public static final int ALIPAYBINDREQUESTCODE = 1;
    /**
     * Epoch milliseconds used by checkPay. It is set when payOrder starts or succeeds and reset to
     * 0 on any payOrder failure, and 0 lets the next payOrder through at once.
     */
    private long mLastPayCallTime;

    /**
     * Static, so one dialog is shared by all instances. showLoading dismisses any earlier one
     * first so it is not left on screen. hideLoading clears the reference.
     */
    private static Dialog mLoadingDialog;

    private void showLoading(Activity context) {
        hideLoading();
        mLoadingDialog = LstDialog.showProgress(context);
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    /**
     * All five lifecycle hooks are empty, so neither the static dialog nor mLastPayCallTime is
     * reset by them.
     */
    @Override
    public void init(Context context, ServiceConfig config) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destory() {

    }

    /**
     * The only entry point guarded by checkPay. When the guard refuses, it returns before showing
     * the dialog or sending anything, and payListener is not called. Its payType "payOrder" is
     * what lets later failures clear mLastPayCallTime.
     */
    @Override
    public void payOrder(final Activity context, String orderId, String payChannel,
                         final String uuid, String verifyToken, final PayListener payListener) {
        if(!checkPay(context)) {
            return;
        }
        // The dialog covers only the sign request. hideLoading runs in onDataArrive right after
        // checkSignResponse, which starts the PayTask thread and returns without waiting for it.
        showLoading(context);
        LstTracker.newCustomEvent("pay").control("payOrder_call").property("orderId", orderId).property("payChannel",
                payChannel).property("verifyToken", verifyToken).property("uuid", uuid).send();
        MtopPayRequest request = new MtopPayRequest();
        String version = VersionUtil.getVersionName(context);
        request.system = "android";
        request.appVersion = version;
        request.orderId = orderId;
        request.uuid = uuid;
        request.verifyToken = verifyToken;
        request.payChannel = payChannel;
        request.terminal = "nativeApp";
        NetService ns = ServiceManager.get(NetService.class);
        ns.asynConnect(new NetRequest(request, MTopAlipaySignResponse.class), new NetDataListener() {
            @Override
            public void onProgress(String flag, int rate, int total) {

            }

            @Override
            public void onDataArrive(NetResult result) {
                checkSignResponse(context, result, payListener, "payOrder", uuid);
                hideLoading();
            }
        });
    }

    /**
     * Unlike payOrder, this skips checkPay and sends signFee, tip and sceneType instead of
     * payChannel and verifyToken.
     */
    @Override
    public void pay(final Activity context, String orderId, final String uuid, String sceneType, String tip,
                    final String signFee, final PayListener payListener) {
        showLoading(context);
        LstTracker.newCustomEvent("pay").control("payInner_call").property("orderId", orderId).property("uuid", uuid)
                .property("sceneType", sceneType).property("tip", tip).property("signFee", signFee).send();
        MtopAlipaySignRequest request = new MtopAlipaySignRequest();
        String version = VersionUtil.getVersionName(context);
        request.system = "android";
        request.appVersion = version;
        request.orderId = orderId;
        request.uuid = uuid;
        request.tip = tip;
        request.sceneType = sceneType;
        request.signFee = signFee;
        NetService ns = ServiceManager.get(NetService.class);
        ns.asynConnect(new NetRequest(request, MTopAlipaySignResponse.class), new NetDataListener() {
            @Override
            public void onProgress(String flag, int rate, int total) {

            }

            @Override
            public void onDataArrive(NetResult result) {
                // The payType label depends only on signFee. A null signFee is tracked and
                // monitored as "checkpwd", the same label checkPWD uses, and anything else as
                // "pay". Neither label touches mLastPayCallTime.
                checkSignResponse(context, result, payListener, signFee == null ? "checkpwd" : "pay", uuid);
                hideLoading();
            }
        });
    }

    /**
     * orderId here is the signed order string from the sign response, not the caller's order id.
     * payV2 runs synchronously, so it is started on a new plain Thread, one per payment, and its
     * result map is read by the keys resultStatus, memo and result.
     */
    private void callPayTask(final Activity context, final String orderId, final PayListener payListener,
                             final String payType, final String uuid) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                final Map<String, String> result = alipay.payV2(orderId, true);
                // Posts the outcome back to the Android main thread, so PayListener callbacks run
                // there.
                AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // With a null listener nothing in this block runs, including the tracking,
                        // the monitor call and the mLastPayCallTime update.
                        if (payListener != null) {
                            String resultStatus = result.get("resultStatus");
                            String memo = result.get("memo");
                            String resultStr = result.get("result");
                            // Only resultStatus "9000" counts as success. Every other status,
                            // including a null one, takes the failure path and is reported to
                            // AppMonitor under payType.
                            if (!TextUtils.equals("9000", resultStatus)) {
                                LstTracker.newCustomEvent("pay").control("payTaskInner_failed").property("payType",
                                        payType).property("orderId", orderId).property("uuid", uuid).property(
                                        "resultStatus", resultStatus).property("memo", memo).property("result",
                                        resultStr).send();
                                AppMonitor.Alarm.commitFail("pay", payType, resultStatus, memo);
                                if (TextUtils.equals("payOrder", payType)) {
                                    // Failure clears the payOrder guard so the user can retry
                                    // immediately instead of waiting 30000 ms.
                                    mLastPayCallTime = 0;
                                }
                                if (payListener != null) {
                                    if (TextUtils.equals("8000", resultStatus) || TextUtils.equals("6004", resultStatus)) {
                                        // Statuses 8000 and 6004 get an extra message telling the
                                        // user the payment may still be processing and to check
                                        // the order list. Other statuses pass null.
                                        payListener.onPayFailed(context, resultStatus, memo, resultStr,
                                                "支付正在处理中，请查询商家订单列表中订单的支付状态。");
                                    } else
                                        payListener.onPayFailed(context, resultStatus, memo, resultStr, null);
                                }
                            } else {
                                // This success restarts the 30000 ms guard in checkPay.
                                if (TextUtils.equals("payOrder", payType)) {
                                    mLastPayCallTime = System.currentTimeMillis();
                                }
                                LstTracker.newCustomEvent("pay").control("payTaskInner_success").property("payType",
                                        payType).property("orderId", orderId).property("uuid", uuid).property(
                                        "resultStatus", resultStatus).property("memo", memo).property("result",
                                        resultStr).send();
                                AppMonitor.Alarm.commitSuccess("pay", payType);
                                payListener.onPaySuccess(context, resultStatus, memo, resultStr);
                            }
                        }
                    }
                });
            }
        };
        Thread th = new Thread(r);
        th.start();
    }

    private void checkSignResponse(final Activity context, NetResult result, final PayListener payListener,
                                   String payType, final String uuid) {
        // The response is cast before isApiSuccess is checked, but it is only read on the success
        // branch.
        MTopAlipaySignResponse response = (MTopAlipaySignResponse) result.getData();
        if (result.isApiSuccess()) {
            MTopAlipaySignResponseModel signResponseModel = response.getData().getModel();
            // The server must report isSignSuccess and return a non-empty result string. That
            // string becomes the orderInfo passed to payV2.
            if (!signResponseModel.isSignSuccess() || TextUtils.isEmpty(signResponseModel.getResult())) {
                if (TextUtils.equals("payOrder", payType)) {
                    mLastPayCallTime = 0;
                }
                // A rejected sign reaches the listener with a null message. An API failure on the
                // other branch passes errDescription instead.
                checkSignFailed(context, null, payListener);
            } else {
                callPayTask(context, signResponseModel.getResult(), payListener, payType, uuid);
            }
        } else {
            if (TextUtils.equals("payOrder", payType)) {
                mLastPayCallTime = 0;
            }
            checkSignFailed(context, result.errDescription, payListener);
        }
    }

    /**
     * Reports every sign failure to the listener with resultStatus "6002", null memo and result,
     * and errorMsg as the last argument. The call is posted to the main thread because it comes
     * from the network callback.
     */
    private void checkSignFailed(final Context context, final String errorMsg, final PayListener payListener) {
        AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                LstTracker.newCustomEvent("pay").control("checkSignFailed").property("errorMsg", errorMsg).send();
                payListener.onPayFailed(context, "6002", null, null, errorMsg);
            }
        });
    }

    // 防重复调用，防止点太快重复调起支付宝
    private boolean checkPay(final Activity context) {
        // A payOrder that passes sets mLastPayCallTime, a failed one clears it, and one that ends
        // with status 9000 sets it again. This check therefore blocks payOrder while one is running
        // and for 30000 ms after a success. The field starts at 0, so the first call
        // passes. pay and checkPWD never run this check.
        if (System.currentTimeMillis() - mLastPayCallTime < 30000) {
            // runOnUiThread makes the toast show on the UI thread whichever thread payOrder was
            // called from.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "支付正在进行中，请稍侯", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        // The time is stamped before the request goes out, so a second tap while the first is in
        // flight is refused. For example, a call at t+5000 after one at t gives 5000 < 30000.
        mLastPayCallTime = System.currentTimeMillis();
        return true;
    }


    /**
     * Sends the same sign request as pay without signFee and always uses payType "checkpwd", so no
     * guard applies and mLastPayCallTime is never touched.
     */
    @Override
    public void checkPWD(final Activity context, String orderId, final String uuid, String sceneType, String tip,
                         final PayListener payListener) {
        showLoading(context);
        LstTracker.newCustomEvent("pay").control("checkPWD_call").property("orderId", orderId).property("uuid", uuid)
                .property("sceneType", sceneType).property("tip", tip).send();
        MtopAlipaySignRequest request = new MtopAlipaySignRequest();
        String version = VersionUtil.getVersionName(context);
        request.system = "android";
        request.appVersion = version;
        request.orderId = orderId;
        request.uuid = uuid;
        request.tip = tip;
        request.sceneType = sceneType;
        NetService ns = ServiceManager.get(NetService.class);
        ns.asynConnect(new NetRequest(request, MTopAlipaySignResponse.class), new NetDataListener() {
            @Override
            public void onProgress(String flag, int rate, int total) {

            }

            @Override
            public void onDataArrive(NetResult result) {
                checkSignResponse(context, result, payListener, "checkpwd", uuid);
                hideLoading();
            }
        });
    }

    /**
     * Shows no loading dialog and sends alipayopenid to the server as the auth code. Success needs
     * HTTP status 200 and a non-null model, and that model string is what onSuccess receives.
     */
    @Override
    public void getAlipayUserId(final Activity context, final String sceneType, final String alipayopenid,
                                final AlipayUserIdListener alipayUserIdListener) {
        LstTracker.newCustomEvent("pay").control("getAlipayUserId_call").property("sceneType", sceneType).property
                ("alipayopenid", alipayopenid).send();
        AlipaySignServiceGetAlipayUserIdRequest request = new AlipaySignServiceGetAlipayUserIdRequest();
        request.setSceneType(sceneType);
        request.setAuthCode(alipayopenid);
        NetService ns = ServiceManager.get(NetService.class);
        ns.asynConnect(new NetRequest(request, AlipaySignServiceGetAlipayUserIdResponse.class), new NetDataListener() {

            @Override
            public void onProgress(String flag, int rate, int total) {

            }

            @Override
            public void onDataArrive(NetResult result) {
                AlipaySignServiceGetAlipayUserIdResponse signResponse = (AlipaySignServiceGetAlipayUserIdResponse)
                        result.getData();
                // A null response or null data is reported through onFailed.
                if (signResponse == null) {
                    alipayUserIdListener.onFailed();
                    return;
                }
                if (signResponse.getData() == null) {
                    alipayUserIdListener.onFailed();
                    return;
                }
                AlipaySignServiceGetAlipayUserIdResponseData data = signResponse.getData();
                // A non-200 status or a null model is tracked with the status value before
                // onFailed. The two earlier null checks fail without tracking.
                if (data == null || data.httpStatusCode != 200 || data.model == null) {
                    LstTracker.newCustomEvent("pay").control("getAlipayUserId_failed").property("sceneType", sceneType)
                            .property("alipayopenid", alipayopenid).property("status", String.valueOf(data == null ? null : data.httpStatusCode)).send();
                    alipayUserIdListener.onFailed();
                    return;
                }
                LstTracker.newCustomEvent("pay").control("getAlipayUserId_success").property("sceneType", sceneType)
                        .property("alipayopenid", alipayopenid).property("model", data.model).send();
                alipayUserIdListener.onSuccess(data.model);
            }
        });
    }

    /**
     * Asks the server for a link and opens it with ACTION_VIEW. On this path the listener only
     * ever receives onFailed, never onSuccess.
     */
    @Override
    public void authAlipayAccount(final Activity context, String targetId, String sceneType,
                                  final AlipayUserIdListener listener) {
        AlipaySignServiceAuthSignRequest request = new AlipaySignServiceAuthSignRequest();
        request.setSystem("android");
        request.setAppVersion(VersionUtil.getVersionName(context));
        request.setSceneType(sceneType);
        request.setTargetId(targetId);
        NetService ns = ServiceManager.get(NetService.class);
        ns.asynConnect(new NetRequest(request, AlipaySignServiceAuthSignResponse.class), new NetDataListener() {
            @Override
            public void onProgress(String flag, int rate, int total) {
            }

            @Override
            public void onDataArrive(NetResult result) {
                AlipaySignServiceAuthSignResponse response = result.isApiSuccess()
                        ? (AlipaySignServiceAuthSignResponse) result.getData() : null;
                String link = response == null || response.getData() == null ? null : response.getData().model;
                try {
                    // An API failure, missing data or an empty link is turned into an exception.
                    // That way it shares the catch block, the tracking event and onFailed with
                    // errors thrown by startActivity, such as no app handling the link.
                    if (TextUtils.isEmpty(link)) {
                        throw new IllegalStateException("no sign");
                    }
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    LstTracker.newCustomEvent("pay").control("authAlipayAccount_failed")
                              .property("reason", String.valueOf(e.getMessage())).send();
                    listener.onFailed();
                }
            }
        });
    }

    @Override
    public void verifyByAlipay(final Activity context, String scene,
                               String bizNo, String product_code, String display_name, String outerOrderNo, String tlogNo,
                               String name, final VerifyAlipayListner listener) {
        // Two steps: fetch a verify token from the server, sending the device bio info and
        // terminal "nativeApp", then start VerifyIdentityEngine with that token. Every outcome
        // reaches the listener as a map with "success" set to the string "true" or "false" and a
        // nested "data" map.
        Services.net().api(VerifyAlipayApi.class)
                .getVerifyToken(scene, bizNo, product_code, display_name, outerOrderNo, tlogNo, name, EnvInfoUtil.getBioInfo(),"nativeApp")
                .subscribeOn(Schedulers.io())
                .subscribe(new SubscriberAdapter<VerifyTokenModel>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Map<String, Object> params = new HashMap();
                        Map<String, Object> paramData = new HashMap();
                        // A NetError passes on the server's retCode and retMsg. Any other
                        // throwable is reported with code "-111" and its message.
                        if (e instanceof NetError) {
                            NetError error = (NetError) e;
                            paramData.put("code", error.retCode);
                            paramData.put("message", error.retMsg);
                        } else {
                            paramData.put("code", "-111");
                            paramData.put("message", e.getMessage());
                        }
                        params.put("data", paramData);
                        params.put("success", "false");
                        listener.onFailed(params);
                    }

                    @Override
                    public void onNext(VerifyTokenModel verifyTokenModel) {
                        super.onNext(verifyTokenModel);
                        // A null model and a null token inside the model are reported the same
                        // way: code "-200", "token is empty", and the same tracking event.
                        if (verifyTokenModel == null) {
                            Map<String, Object> params = new HashMap();
                            Map<String, String> paramData = new HashMap();
                            paramData.put("code", "-200");
                            paramData.put("message", "token is empty");
                            params.put("data", paramData);
                            params.put("success", "false");
                            LstTracker.newCustomEvent("pay").control("getVerifyAlipay_failed").property("code", "-200")
                                    .property("message", "token is empty").send();
                            listener.onFailed(params);
                            return;
                        }

                        if (verifyTokenModel.model == null || verifyTokenModel.model.veritfyToken == null) {
                            Map<String, Object> params = new HashMap();
                            Map<String, String> paramData = new HashMap();
                            paramData.put("code", "-200");
                            paramData.put("message", "token is empty");
                            params.put("data", paramData);
                            params.put("success", "false");
                            LstTracker.newCustomEvent("pay").control("getVerifyAlipay_failed").property("code", "-200")
                                    .property("message", "token is empty").send();
                            listener.onFailed(params);
                            return;
                        }
                        VerifyIdentityEngine.getInstance(context).startVerifyByVerifyId(verifyTokenModel.model.veritfyToken, null, null, null,
                                new VIListenerByVerifyId() {
                                    @Override
                                    public void onVerifyResult(String verifyId, String token, String bizName, VerifyIdentityResult verifyResult) {
                                        String code = verifyResult.getCode();

                                        Map<String, Object> response = new HashMap();
                                        // Only code "1000", compared ignoring case, counts as
                                        // passed. Success data carries verifyId, token and
                                        // bizName, while failure data carries only code and
                                        // message.
                                        if ("1000".equalsIgnoreCase(code)) {
                                            //认证通过
                                            Map<String, Object> params = new HashMap();
                                            params.put("verifyId", verifyId);
                                            params.put("token", token);
                                            params.put("bizName", bizName);
                                            params.put("code", verifyResult.getCode());
                                            params.put("message", verifyResult.getMessage());
                                            response.put("data", params);
                                            response.put("success", "true");
                                            listener.onSuccess(response);
                                        } else {
                                            Map<String, Object> params = new HashMap();
                                            params.put("code", verifyResult.getCode());
                                            params.put("message", verifyResult.getMessage());
                                            response.put("data", params);
                                            response.put("success", "false");
                                            LstTracker.newCustomEvent("pay").control("getVerifyAlipay_failed")
                                                    .property("code", verifyResult.getCode()).property("message", verifyResult.getMessage
                                                    ()).property("verifyId", verifyId).send();
                                            listener.onFailed(response);
                                        }
                                    }
                                });
                    }
                });

    }

    @Override
    public void getVerifyAlipayEnvString(Activity context, AlipayVerifyListener listener) {
        // A null context returns without calling the listener at all.
        if (context == null) {
            return;
        }
        // The application context is attached to MicroModuleContext before the env data is read.
        // The env string is then parsed as JSON and wrapped under "data", so the listener gets a
        // string like {"data":{...}}.
        MicroModuleContext.getInstance().attachContext(context.getApplicationContext());
        String envString = EnvInfoUtil.getEnvData(null);
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = JSON.parseObject(envString);
        jsonObject.put("data", dataObject);
        listener.onSuccess(jsonObject.toJSONString());
    }


    @Override
    public void verifyAlipayByToken(final Activity context, final String verifyToken, String bizName, String bizNo,
                                    String pageAfterHandle, final AlipayVerifyListener listener) {

        // Uses the caller's token directly instead of fetching one. Success passes the verify
        // message, and failure passes a string in the form "code: X msg:Y".
        VerifyIdentityEngine.getInstance(context).startVerifyByVerifyId(verifyToken, null, null, null,
                new VIListenerByVerifyId() {
                    @Override
                    public void onVerifyResult(String verifyId, String token, String bizName, VerifyIdentityResult verifyResult) {
                        String code = verifyResult.getCode();
                        if ("1000".equalsIgnoreCase(code)) {
                            //认证通过
                            listener.onSuccess(verifyResult.getMessage());
                        } else {
                            LstTracker.newCustomEvent("pay").control("getVerifyAlipay_failed")
                                    .property("code", verifyResult.getCode()).property("message", verifyResult.getMessage()).send();
                            listener.onFailed("code: " + code + " msg:" + verifyResult.getMessage());
                        }
                    }
                });

    }
}
