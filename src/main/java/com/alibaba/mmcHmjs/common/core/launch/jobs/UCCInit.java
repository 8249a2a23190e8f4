/*
 * Initialises AliMemberSDK for the app's current environment and, once that succeeds, sets up SNS
 * auth with a signing config. Unlike the IJob jobs, start is static and takes a Context. Both an
 * onFailure report and an exception thrown during setup become LstTracker custom events under
 * "UCCInitJob", told apart by arg1.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.content.Context;
import android.util.Log;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;

public class UCCInit {
    public static void start(Context context){
        try {
            Environment ucEnv;
            // PREPARE maps to PRE, DAILY maps to TEST, and any other value maps to ONLINE. Listing
            // default first does not change matching, because Java still checks every case label.
            switch (AliAppConfig.get().getEnvEnum()) {
                default:
                    ucEnv = Environment.ONLINE;
                    break;
                case PREPARE:
                    ucEnv = Environment.PRE;
                    break;
                case DAILY:
                    ucEnv = Environment.TEST;
                    break;
            }

            // The environment and the app key index are set before init is called.
            AliMemberSDK.setEnvironment(ucEnv);
            ConfigManager.setAppKeyIndex(0, 2);
            AliMemberSDK.init(context, "1688", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    // SNS auth is configured only in the success callback, so a failed member SDK
                    // init leaves it uninitialised.
                    SNSConfig config = new SNSConfig();
                    config.platform = SNSPlatform.PLATFORM_ALIPAY;
                    config.app_id = "YOUR_ALIPAY_APP_ID"; // 支付宝对应的APPID
                    config.pid = "YOUR_ALIPAY_PID";
                    config.sign_type = "RSA2";
                    SNSAuth.init(config);

                }
                @Override
                public void onFailure(int code, String msg) {
                    // Records the SDK's failure code as a string together with its message.
                    LstTracker.newCustomEvent("UCCInitJob").arg1("init_failed")
                            .property("code", String.valueOf(code))
                            .property("msg", msg)
                            .send();
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while setting up or calling init and records the full
            // stack trace. Failures the SDK reports through onFailure go to the "init_failed"
            // event instead.
            LstTracker.newCustomEvent("UCCInitJob").arg1("init_error")
                    .property("error", Log.getStackTraceString(e))
                    .send();
        }
    }
}
