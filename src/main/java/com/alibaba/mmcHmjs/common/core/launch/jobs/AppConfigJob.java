/*
 * Startup job that registers the global service proxy and fills the AliAppConfig singleton with
 * app key, MTL tag, channel, app name and environment. It also turns on the Global debug flag for
 * debug builds and copies the TTID from AppUtils into AppUtil.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.wireless.Env;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.alibaba.wireless.lst.platform.core.GlobalServiceProxy;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lstretailer.util.AppUtils;
import com.alibaba.wireless.util.AppUtil;

public class AppConfigJob implements IJob {

    @Override
    public void start(Application context) {
        ServiceProxyFactory.registerProxy(new GlobalServiceProxy(context));
        initAliAppConfig(context);
        // Global debug is only switched on here and never off, so in a non-debug build it keeps
        // whatever value it already had.
        if (ContextUtil.isDebug(context)) {
            Global.setDebug(true);
        }

        // ApmInitJob later reads this value with AppUtil.getTTID() for its APM builder.
        AppUtil.setTTID(AppUtils.getTTID());
    }

    private void initAliAppConfig(Context context) {
        // When the MTL channel id from ContextUtil is null or empty, the fixed channel id below is
        // used instead.
        String channelId = ContextUtil.getMTLChannelId(context);
        AliAppConfig.get()
                .setAppKey(Env.Companion.getEnv().getAppKey())
                .setMtlTag("mmcHmjs_android")
                .setChannelId(TextUtils.isEmpty(channelId) ? "1619715738746" : channelId)
                .setAppName("mmcHmjs");

        // env index: 1 = pre, 2 = daily, others = online
        switch (Env.Companion.getEnv().getIndex()) {
            case 1:
                AliAppConfig.get().setEnvEnum(EnvEnum.PREPARE);
                break;
            case 2:
                AliAppConfig.get().setEnvEnum(EnvEnum.DAILY);
                break;
            default:
                AliAppConfig.get().setEnvEnum(EnvEnum.ONLINE);
                break;
        }
    }
}
