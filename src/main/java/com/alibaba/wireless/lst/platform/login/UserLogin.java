/*
 * Initializes the account login SDK and shapes it per app package. The app's environment is mapped
 * to a login environment type. Broadcast receivers for login events are registered before
 * Login.init, so they are in place for any of those actions sent during init. LoginStatus is then
 * initialized and the custom login UI fragments are installed. The package name picks both the app
 * provider passed to Login.init and the fragment set. Only two package names are recognised, and
 * any other package gets the default provider and an empty extensions object.
 */
package com.alibaba.wireless.lst.platform.login;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anetwork.channel.config.NetworkConfigCenter;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lst.platform.login.b2b.B2BActionReceiver;
import com.alibaba.wireless.lst.platform.login.provider.LstAppProvider;
import com.alibaba.wireless.lst.platform.login.provider.LxbAppProvider;
import com.alibaba.wireless.lst.platform.login.ui.LstLoginFragment;
import com.alibaba.wireless.lst.platform.login.ui.LstMobileLoginFragment;
import com.alibaba.wireless.lst.platform.login.ui.LstUserRegisterFragment;
import com.alibaba.wireless.lst.platform.login.ui.LstUserTwoStepMobileRegisterFragment;
import com.alibaba.wireless.lst.platform.login.ui.LxbLoginFragment;
import com.alibaba.wireless.lst.platform.login.ui.LxbMobileLoginFragment;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class UserLogin {

    /**
     * Both constants are compared exactly with Context.getPackageName() in
     * getAppProviderByPackageName and setupCustomLoginFragment, so the two lookups must stay in
     * step.
     */
    private static final String LXB_PACKAGE_NAME = "com.alibaba.lstywy";
    private static final String LST_PACKAGE_NAME = "com.alibaba.wireless.lstretailer";


    /**
     * Each call registers two new receivers and runs Login.init again, so repeated calls stack
     * receivers.
     */
    public static void initLogin() {
        Context context = ServiceProxyFactory.getProxy().getApplicationContext();
        LoginEnvType envType;
        // DAILY also turns off SSL in the network config center and maps to DEV. PREPARE maps to
        // PRE. ONLINE and any other value map to ONLINE.
        switch (AliAppConfig.get().getEnvEnum()) {
            case DAILY:
                NetworkConfigCenter.setSSLEnabled(false);
                envType = LoginEnvType.DEV;
                break;
            case PREPARE:
                envType = LoginEnvType.PRE;
                break;
            case ONLINE:
            default:
                envType = LoginEnvType.ONLINE;
                break;
        }

        // Receivers go in before Login.init so that SDK broadcasts sent during init, such as the
        // inited action in the filter, are not missed.
        registerAliuserActionReceiver(context);
        Login.init(
                context,
                AliAppConfig.get().getTTID(context),
                ContextUtil.getVersionName(context),
                envType,
                getAppProviderByPackageName(context)
        );
        // LoginStatus.init follows Login.init so it runs against an initialized SDK.
        LoginStatus.init(context);

        setupCustomLoginFragment(context);

    }

    /**
     * Only the LST package gets register fragments. The LXB package gets the two login fragments
     * only, and an unmatched package still sets an empty extensions object.
     */
    private static void setupCustomLoginFragment(Context mContext) {
        LoginApprearanceExtensions extensions = new LoginApprearanceExtensions();
        if (mContext.getPackageName().equals(LXB_PACKAGE_NAME)) {
            extensions.setFullyCustomizeLoginFragment(LxbLoginFragment.class);
            extensions.setFullyCustomizeMobileLoginFragment(LxbMobileLoginFragment.class);
        } else if (mContext.getPackageName().equals(LST_PACKAGE_NAME)) {
            extensions.setFullyCustomizeLoginFragment(LstLoginFragment.class);
            extensions.setFullyCustomizeMobileLoginFragment(LstMobileLoginFragment.class);
            extensions.setFullyCustomizeMobileRegisterFragment(LstUserRegisterFragment.class);
            extensions.setFullyCustomizedTwoStepMobileRegisterFragment(LstUserTwoStepMobileRegisterFragment.class);
        }

        AliUserLogin.setLoginAppreanceExtions(extensions);
    }


    /**
     * Both subclasses extend DefaultTaobaoAppProvider, which is the fallback for any other
     * package.
     */
    private static DefaultTaobaoAppProvider getAppProviderByPackageName(Context context) {
        if (context.getPackageName().equals(LXB_PACKAGE_NAME)) {
            return new LxbAppProvider();
        } else if (context.getPackageName().equals(LST_PACKAGE_NAME)) {
            return new LstAppProvider();
        }
        return new DefaultTaobaoAppProvider();
    }

    /**
     * Two receivers are registered. One uses LocalBroadcastManager for the SDK's cancel, fail,
     * success, open and inited actions. The other uses Context.registerReceiver, so it gets
     * process-wide logout broadcasts.
     */
    private static void registerAliuserActionReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ali.user.sdk.login.CANCEL");
            intentFilter.addAction("com.ali.user.sdk.login.FAIL");
            intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
            intentFilter.addAction("com.ali.user.sdk.login.OPEN");
            intentFilter.addAction("com.ali.user.sdk.biz.inited.action");
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            B2BActionReceiver actionReceiver = new B2BActionReceiver();
            // If this registration throws, the logout receiver below is skipped too, because both
            // are inside the same try.
            LocalBroadcastManager.getInstance(context).registerReceiver(actionReceiver, intentFilter);

            //注册logout消息队列
            IntentFilter logoutIntentFilter = new IntentFilter();
            // The logout action string is the enum constant's name(), so the sender must broadcast
            // that exact name.
            logoutIntentFilter.addAction(LoginAction.NOTIFY_LOGOUT.name());
            B2BActionReceiver receiver = new B2BActionReceiver();
            DataProviderFactory.getApplicationContext().registerReceiver(receiver, logoutIntentFilter);
            Log.d("UserIniter", "registerAliuserActionReceiver");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

}
