/*
 * Sets up the ACCS connection and Agoo push registration and ties both to the logged-in user.
 * initAccsInner creates the shared client and binds the services. onEnvChanged registers the
 * device and the vendor push channels. The login listener binds the user on login success and
 * unbinds on weedout. The static sAccsClient is shared by the bind and unbind methods, which skip
 * their client step while it is null. The callback objects only log, and the register and bind
 * callbacks also send tracking events on failure.
 */
package com.alibaba.mmcHmjs.hmjs.tools;

import android.os.Build;
import android.text.TextUtils;

import anet.channel.AwcnConfig;

import com.alibaba.lst.business.AliMemberHelper;
import com.alibaba.wireless.Env;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.interfaces.AccsInterface;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.platform.login.user.LoginListener;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class AccsHelper {
    public static final String TAG = "AccsHelper";
    /**
     * Stays null until initAccsInner creates it. If creation throws, bind and unbind still set or
     * remove the Agoo alias but skip the client call.
     */
    private static ACCSClient sAccsClient;

    /**
     * Maps ACCS service IDs to the class names that handle them. appReceiver answers lookups from
     * this map, and initAccsInner binds every key, so adding an entry both routes the service and
     * binds it at init.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        // The double-brace initializer makes an anonymous HashMap subclass, which is Serializable
        // and so declares its own serialVersionUID.
        private static final long serialVersionUID = 2527336442338823324L;

        {
            put("accs-mmc-hmjs-event", "com.alibaba.mmcHmjs.common.core.accsService.AliCallBackService");
            // agoo service
            put("agooSend", "org.android.agoo.accs.AgooService");
            put("agooAck", "org.android.agoo.accs.AgooService");
            put("agooTokenReport", "org.android.agoo.accs.AgooService");
            // orange service
            put("orange", "com.taobao.orange.accssupport.OrangeAccsService");


        }
    };


    /**
     * Passed to the client's bindApp and to GlobalClientInfo. The bind, send and data callbacks
     * only log, so payloads arriving in onData are not processed here.
     */
    public static IAppReceiver appReceiver = new IAppReceiver() {

        @Override
        public void onUnbindUser(int errorCode) {
            Log.i("accs", "onUnbindUser");
        }

        @Override
        public void onUnbindApp(int errorCode) {
            Log.i("accs", "onUnbindApp");
        }

        @Override
        public void onBindUser(String userId, int errorCode) {
            Log.i("accs", "onBindUser");
        }

        @Override
        public void onBindApp(int errorCode) {
            Log.i("accs", "onBindApp:" + errorCode);
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
            Log.i("accs", "onSendData");
        }

        @Override
        public void onData(String userId, String dataId, byte[] data) {
            Log.i("accs", "onData"+userId);
        }

        @Override
        public String getService(String serviceId) {
            return SERVICES.get(serviceId);
        }

        @Override
        public Map<String, String> getAllServices() {
            // Returns the SERVICES map itself, which initAccsInner iterates to bind services.
            return SERVICES;
        }
    };

    /**
     * Callback for TaobaoRegister.register in onEnvChanged. On failure, the error code and message
     * are sent to tracking.
     */
    public static IRegister registerCallback = new IRegister() {

        @Override
        public void onSuccess(String deviceId) {
            Log.d(TAG, "register success:" + deviceId);
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            Log.d(TAG, "register fail:" + errorCode + "; " + errorMessage);
            LstTracker.newCustomEvent("accs")
                    .control("register fail")
                    .property("eror1",errorCode)
                    .property("error2",errorMessage)
                    .send();
        }
    };

    /**
     * Callback for setAlias in accsBindUser.
     */
    public static ICallback bindCallback = new ICallback() {

        @Override
        public void onSuccess() {
            Log.d(TAG, "agoo bindSuccess");
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            Log.d(TAG, "agoo bindFail:" + errorCode + "; " + errorMessage);
            LstTracker.newCustomEvent("accs")
                    .control("bindFail")
                    .property("error1",errorCode)
                    .property("error2",errorMessage)
                    .send();
        }
    };


    /**
     * Callback for removeAlias in accsUnbindUser. Its failure event carries no error code or
     * message, unlike the bind callback.
     */
    public static ICallback unBindCallback = new ICallback() {

        @Override
        public void onSuccess() {
            Log.d(TAG, "agoo unBindSuccess");
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            Log.d(TAG, "agoo unBindFail:" + errorCode + "; " + errorMessage);

            LstTracker.newCustomEvent("accs")
                    .control("unBindFail")
                    .send();
        }
    };



    private static final String MI_ID = "YOUR_MI_APP_ID";
    private static final String MI_KEY = "YOUR_MI_APP_KEY";

    private static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * Passes environment index 0, 1 or 2 unchanged to both the register and client environment
     * setters. Any other index skips those setters, but registration still runs with the current
     * environment's app key. The method then registers the device under tag "default" and
     * registers the vendor channels; the vivo and oppo channels are handled through OnlineSwitch
     * checks.
     */
    public static void onEnvChanged() {
        int envIndex = Env.Companion.getEnv().getIndex();
        Log.d(AccsHelper.class, "onEnvChanged: "+envIndex);

        switch (envIndex) {
            case 0:
                TaobaoRegister.setEnv(AppUtil.getApplication(), 0);
                ACCSClient.setEnvironment(AppUtil.getApplication(), 0);
                break;
            case 1:
                TaobaoRegister.setEnv(AppUtil.getApplication(), 1);
                ACCSClient.setEnvironment(AppUtil.getApplication(), 1);
                break;
            case 2:
                TaobaoRegister.setEnv(AppUtil.getApplication(), 2);
                ACCSClient.setEnvironment(AppUtil.getApplication(), 2);
                break;
        }

        // An AccsException from registration is logged and does not stop the vendor registrations
        // below.
        try {
            TaobaoRegister.register(AppUtil.getApplication(), "default", Env.Companion.getEnv().getAppKey(), null, AppUtil.getTTID(), registerCallback);
        } catch (AccsException e) {
            TLog.loge("Tool.AccsHelper", "TaobaoRegister ", e);
        }

        MiPushRegistar.register(AppUtil.getApplication(), MI_ID, MI_KEY);
        HuaWeiRegister.registerBundle(AppUtil.getApplication(), true);

        // check push control
        OnlineSwitch.check("close_vivo_push")
                .ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        // This handler is attached via ifEmpty on "close_vivo_push". The
                        // Build.BRAND check, which ignores case, limits registration to devices
                        // whose brand is "vivo".
                        if(Build.BRAND.equalsIgnoreCase("vivo")) {
                            VivoRegister.register(AppUtil.getApplication());
                        }
                        return null;
                    }
                })
                .commit();

        OnlineSwitch.check("close_oppo_push")
                .ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        // Unlike the vivo handler, this one has no brand check, so it registers
                        // whenever the handler runs.
                        OppoRegister.register(AppUtil.getApplication(), OPPO_KEY, OPPO_SECRET);
                        return null;
                    }
                })
                .commit();
    }

    /**
     * Sets the ACCS app key for the current environment, then binds the current user ID as the
     * Agoo alias and on the client. It runs at init when a session id exists and again after each
     * login success.
     */
    public static void accsBindUser(){
        ACCSManager.setAppkey(AppUtil.getApplication(), Env.Companion.getEnv().getAppKey(), Env.Companion.getEnv().getIndex());
        TaobaoRegister.setAlias(AppUtil.getApplication(), Login.getUserId(), bindCallback);
        if (sAccsClient != null) {
            sAccsClient.bindUser(Login.getUserId());
        }
    }

    /**
     * Reverses accsBindUser and is called from the listener's weedout. It does not reset the app
     * key.
     */
    public static void accsUnbindUser(){
        TaobaoRegister.removeAlias(AppUtil.getApplication(), unBindCallback);
        if (sAccsClient != null) {
            sAccsClient.unbindUser();
        }
    }

    /**
     * Builds the client config from the current environment (app key, index, tag "default"), then
     * creates and stores the client and binds the app with appReceiver. Next it binds each
     * SERVICES key and finally hands the client to AccsInterface when that service is available.
     * Any exception propagates to initAccs.
     */
    private static void initAccsInner() throws Exception {
        AccsClientConfig.Builder  builder = new AccsClientConfig.Builder()
                .setAppKey(Env.Companion.getEnv().getAppKey())
                .setConfigEnv(Env.Companion.getEnv().getIndex())
                .setTag("default");
        // The field is assigned before bindApp, so if a later step throws, sAccsClient still holds
        // the new client.
        sAccsClient = ACCSClient.getAccsClient(ACCSClient.init(AppUtil.getApplication(), builder.build()));
        sAccsClient.bindApp(AppUtil.getTTID(), appReceiver);
        // bind every registered service
        for (String key : appReceiver.getAllServices().keySet()) {
            sAccsClient.bindService(key);
        }
        AccsInterface accsInterface = ServiceManager.require(AccsInterface.class);
        if(accsInterface != null){
            accsInterface.setClient(sAccsClient);
        }
    }

    /**
     * Each call adds another login listener, so repeated calls would bind and unbind repeatedly on
     * later login events.
     */
    public static void initAccs() {
        ACCSManager.setAppkey(AppUtil.getApplication(), Env.Companion.getEnv().getAppKey(), Env.Companion.getEnv().getIndex());
        Log.d(AccsHelper.class, "initAccs: ");
        // Passing false lets ACCS sessions be created while the app is in the background.
        AwcnConfig.setAccsSessionCreateForbiddenInBg(false);

        try {
            initAccsInner();
        } catch (Exception e) {
            LstTracker.newCustomEvent("accs")
                    .control("initAccsInner exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
        GlobalClientInfo.getInstance(AppUtil.getApplication())
                .setAppReceiver(Env.Companion.getEnv().getAppKey(), appReceiver);
       
        onEnvChanged();
        String sid = Login.getSid();
        Log.d(AccsHelper.class, " loginID: "+!TextUtils.isEmpty(sid));
        // Binds immediately only when a session id exists. Otherwise binding waits for the
        // listener's success callback.
        if (!TextUtils.isEmpty(Login.getSid())) {
            accsBindUser();
        }
        AliMemberHelper.getService().addLoginListener(new LoginListener() {
            @Override
            public void success() {

                String userId = Login.getUserId();
                Log.d(AccsHelper.class, "binUser: "+userId);
                accsBindUser();
            }

            @Override
            public void cancel() {

            }

            @Override
            public void failured() {

            }

            @Override
            public void weedout() {
                accsUnbindUser();
            }

            @Override
            public boolean isOnlyCallback() {
                return false;
            }
        });
    }
}
