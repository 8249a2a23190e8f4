/*
 * Exposes app features to TinyUI by registering plugin classes under namespaces at application
 * start. Each plugin's execute compares the method name with its own constants and hands the JSON
 * text params to a private handler. Names a plugin does not know are ignored without touching the
 * callback. The handlers parse params with fastjson and call app services: member info, price
 * formatting, the clipboard, the updater, login and the activity stack. Those that answer report
 * through the Callback with onSuccess or onError. Only IMTinyUIPlugin keeps state that release
 * drops.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.AliMemberHelper;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.mmcHmjs.hmjs.share.TaoPasswordDetector;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.loign.user.LoginListenerForLogout;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.wc.ActivityLifecycleMonitor;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.login4android.Login;
import com.taobao.update.datasource.UpdateDataSource;

import rx.subscriptions.CompositeSubscription;

/**
 * TinyUIPlugin 提供插件执行接口
 */
public class TinyUIPluginJob implements IJob {

    /**
     * Answers two queries, price formatting and the current user's level, on the same Callback
     * contract.
     */
    public static class IMTinyUIPlugin implements TinyUI.Plugin {
        private static final String METHOD_FORMATTER_PRICE_STRING_FROM_FEN = "formatterPriceStringFromFen";
        private static final String METHOD_GET_USER_LEVEL_INFO = "getUserLevelInfo";

        /**
         * Unsubscribed in release; the isUnsubscribed guard makes a second release do nothing.
         */
        private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

        @Override
        public void execute(Context context, String method, String params, Callback callback) {
            // Any other method name falls through, so the caller receives neither onSuccess nor
            // onError.
            if (METHOD_FORMATTER_PRICE_STRING_FROM_FEN.equals(method)) {
                formatterPriceStringFromFen(params, callback);
            } else if (METHOD_GET_USER_LEVEL_INFO.equals(method)) {
                getUserLevelInfo(params, callback);
            }
        }

        /**
         * Replies with {"userLevel": level} from the AliMemberService user info. Params are
         * ignored.
         */
        private void getUserLevelInfo(String params, Callback callback) {
            AliMemberService service = ServiceManager.get(AliMemberService.class);
            if (service != null) {
                UserInfo info =service.getUserInfo();
                if(info != null){
                    JSONObject object = new JSONObject();
                    object.put("userLevel",info.level);
                    callback.onSuccess(object);
                    return;
                }
            }
            // One error path covers both a missing service and a missing user info. It passes
            // null, whereas the price formatter passes an empty string.
            callback.onError(null);
        }

        /**
         * Expects params like {"priceString":"1999"}. The digits are parsed to the long 1999,
         * passed to PriceFormater.precise, and the text it returns is sent back as
         * {"formatterPrice": ...}.
         */
        private void formatterPriceStringFromFen(String params, Callback callback) {
            // This parse sits outside the try, so an exception it throws reaches execute's caller
            // rather than onError.
            JSONObject object = JSON.parseObject(params);
            if (object != null) {
                String priceString = object.getString("priceString");
                if (!TextUtils.isEmpty(priceString)) {
                    try {
                        // Text like "19.99", "abc" or a number beyond the long range throws
                        // NumberFormatException. The catch below turns that into onError("").
                        Long price = Long.parseLong(priceString);
                        if (price != null) {
                            String formatterPrice = PriceFormater.get().precise(price);
                            JSONObject result = new JSONObject();
                            result.put("formatterPrice", formatterPrice);
                            callback.onSuccess(result);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when params hold no object, priceString is missing or empty, or parsing or
            // formatting threw.
            callback.onError("");
        }

        @Override
        public void release() {
            if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
                mCompositeSubscription.unsubscribe();
            }
        }
    }

    /**
     * Handles "lingkouling" by putting the given password text on the system clipboard.
     */
    public static class ShareTinyUIPlugin implements TinyUI.Plugin{
        private static final String METHOD_LINGKOULING = "lingkouling";
        private static final String METHOD_OPEN_WX = "openWX";

        @Override
        public void execute(Context context, String method, String params, Callback callback) {
            if (METHOD_LINGKOULING.equals(method)) {
                copyPassword(context,params);
            }
        }

        /**
         * 拷贝淘口令
         */
        private void copyPassword(Context context, String params) {
            // Expects params like {"password":"..."}.
            JSONObject object = JSON.parseObject(params);
            if (object != null) {
                String password = object.getString("password");
                // A null context or an empty password makes the call a no-op.
                if (context != null && !TextUtils.isEmpty(password)) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        // The password is used both as the clip label and as the clip text.
                        ClipData clip = ClipData.newPlainText(password, password);
                        clipboardManager.setPrimaryClip(clip);
                        // Written only after setPrimaryClip, so the static field holds the text
                        // this app itself last placed on the clipboard.
                        TaoPasswordDetector.sCurrentSavedPassword= password;
                    }
                }
            }
        }

        @Override
        public void release() {

        }
    }

    /**
     * Serves an update check and the app's version name.
     */
    public static class AppTinyUIPlugin implements TinyUI.Plugin{

        private final String METHOD_CHECK_APP_VERSION="checkAppVersion";
        private final String METHOD_GET_APP_VERSION="getAppVersion";

        @Override
        public void execute(Context context, String method, String params, Callback callback) {
            if (METHOD_CHECK_APP_VERSION.equals(method)) {
                // Starts the update flow with both flags false. No reply is sent through the
                // callback.
                UpdateDataSource.getInstance().startUpdate(false,false);
            } else if (METHOD_GET_APP_VERSION.equals(method)) {
                // Replies with the bare version-name string, not a JSON object.
                callback.onSuccess(AppUtil.getVersionName());
            }
        }

        @Override
        public void release() {

        }
    }

    /**
     * 用户退出登录
     */
    public static class UserTinyUIPlugin implements TinyUI.Plugin{

        private final String METHOD_LOGOUT = "logout";

        /**
         * Logs out only when the context is an Activity. Called with an application context, the
         * request is dropped.
         */
        @Override
        public void execute(Context context, String method, String params, Callback callback) {
            if (METHOD_LOGOUT.equals(method)) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Unlike getUserLevelInfo, which null-checks ServiceManager.get, this looks
                    // the member service up with require.
                    AliMemberHelper.getService().logout(activity,new LoginListenerForLogout(null),
                            ServiceManager.require(AliMemberService.class).profileLogoutListener(activity));
                }
            }
        }

        @Override
        public void release() {

        }
    }

    public static class AliPayBindPlugin implements TinyUI.Plugin{
        private final String METHOD_ALI_PAY_BIND = "aliPayBind";

        @Override
        public void execute(Context context, String method, String params, Callback callback) {
            // Expects params like {"scene":"...","site":3} and forwards both to Login.navByScene.
            if(METHOD_ALI_PAY_BIND.equals(method)){
                JSONObject object = com.alibaba.fastjson.JSON.parseObject(params);
                if(object != null){
                   String scene = object.getString("scene");
                   // site falls back to 3 when the key is absent. A missing scene is passed on as
                   // null.
                   int site = JSONUtil.getInt(object, "site", 3);
                   Login.navByScene(context,scene,site);
                }
            }
        }

        @Override
        public void release() {

        }
    }

    public static class NavigatorTinyUIPlugin implements TinyUI.Plugin{

        @Override
        public void execute(Context context, String method, String params, Callback callback) {
           // "clearHistory" is the only method handled.
           if("clearHistory".equals(method)){
               JSONObject clearHistoryParams = JSON.parseObject(params);
               if(clearHistoryParams != null){
                   // Both index and len fall back to -1 when absent. They are passed unchanged to
                   // clearActivityStack together with MainActivity.class.
                   int to = JSONUtil.getInt(clearHistoryParams,"index",-1);
                   int len = JSONUtil.getInt(clearHistoryParams,"len",-1);
                   ActivityLifecycleMonitor.get().clearActivityStack(to,len, MainActivity.class);
               }
           }
        }

        @Override
        public void release() {

        }
    }

    @Override
    public void start(Application application) {

        // Classes, not instances, are registered, each under the namespace the TinyUI side uses to
        // address it.
        TinyUI.registerPlugin("IM",IMTinyUIPlugin.class);

        TinyUI.registerPlugin("SHARE",ShareTinyUIPlugin.class);

        TinyUI.registerPlugin("NAV", NavigatorTinyUIPlugin.class);

        TinyUI.registerPlugin("APP", AppTinyUIPlugin.class);

        TinyUI.registerPlugin("USER", UserTinyUIPlugin.class);

        TinyUI.registerPlugin("ALIPAYBIND", AliPayBindPlugin.class);

        // The COUPON plugin comes from the detail page package rather than from this job.
        TinyUI.registerPlugin("COUPON", com.alibaba.wireless.lst.page.detail.DetailCouponTinyPlugin.class);
    }
}
