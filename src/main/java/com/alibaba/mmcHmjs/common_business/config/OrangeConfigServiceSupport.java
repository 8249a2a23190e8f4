/*
 * Implements ConfigService on top of the Orange config library. init starts
 * ConfigChangeSubscription, turns every Orange update of the mmc_config group into a
 * ConfigChangedEvent, and initializes Orange with the app key, version and environment taken from
 * Env and AppInfo. It also keeps Orange's user id in step with the login state. Per-key listeners
 * registered through the two-argument registConfigChangeListener are handed to
 * ConfigChangeSubscription. destory releases the user-change subscription.
 */
package com.alibaba.mmcHmjs.common_business.config;

import android.content.Context;

import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.ConfigService;
import com.alibaba.wireless.service.config.ConfigChangeListener;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.taobao.login4android.Login;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import rx.subscriptions.CompositeSubscription;

public class OrangeConfigServiceSupport implements ConfigService {
    /**
     * Holds the user-info subscription made in init so that destory can release it; it is null
     * before init.
     */
    private CompositeSubscription mCompositeSubscription;

    private static final String GROUPNAME = "mmc_config";

    @Override
    public void registConfigChangeListener(String key, ConfigChangeListener changeListener) {
        // No group is passed here; ConfigChangeSubscription always reads the key from mmc_config.
        ConfigChangeSubscription.getInstance().subscribe(key, changeListener);
    }

    @Override
    public void init(Context context, ServiceConfig config) {
        mCompositeSubscription = new CompositeSubscription();
        //配置订阅服务
        ConfigChangeSubscription.getInstance().init();
        //对订阅应用事件做监听
        OrangeConfig.getInstance().registerListener(new String[]{GROUPNAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String group, boolean isFromCache) {
                // Each update becomes one ConfigChangedEvent, which advances the shared version
                // and rechecks every subscribed key.
                EasyRxBus.getCached(ConfigChangedEvent.class).onNext(new ConfigChangedEvent());
            }
        });

        OConfig oConfig = new OConfig.Builder()
                .setAppKey(Env.Companion.getEnv().getAppKey())
                .setAppVersion(AppInfo.INSTANCE.versionName())
                .setEnv(Env.Companion.getEnv().getOrangeEnv().getEnvMode())
                .setServerType(OConstant.SERVER.TAOBAO.ordinal())
                .setIndexUpdateMode(OConstant.UPDMODE.O_XMD.ordinal())
                .setEnableDiffIndex(true)
                .build();

        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        orangeConfig.init(AppInfo.INSTANCE.application(), oConfig);

        // The user id is set right after Orange is initialized, then again each time a user-info
        // event with key 3 arrives.
        setUserId();

        mCompositeSubscription.add(EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
            @Override
            public void onNext(UserInfoChangedEvent userInfoChangedEvent) {
                if (userInfoChangedEvent.key == 3) {
                    setUserId();
                }
            }
        }));
    }


    @Override
    public void lazyInit() {

    }
    private void setUserId(){
        OrangeConfig.getInstance().setUserId(Login.getUserId());
    }

    /**
     * Maps the env_mode string to an Orange environment ordinal, defaulting to online for any
     * value that matches none of the three.
     */
    private int getConfigENV(ServiceConfig config) {

        if (config.get("env_mode").equals(EnvEnum.ONLINE.getEnvMode())) {
            return OConstant.ENV.ONLINE.ordinal();
        } else if (config.get("env_mode").equals(EnvEnum.PREPARE.getEnvMode())) {
            return OConstant.ENV.PREPARE.ordinal();
        } else if (config.get("env_mode").equals(EnvEnum.TEST.getEnvMode())) {
            return OConstant.ENV.TEST.ordinal();
        } else {
            return OConstant.ENV.ONLINE.ordinal();
        }
    }

    @Override
    public String readConfig(String groupName, String key) {
        return null;
    }

    @Override
    public void registConfigChangeListener(String groupName, String key, ConfigChangeListener changeListener) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public String readConfig(String namespace, String groupName, String key) {
        return null;
    }

    @Override
    public void destory() {
        // The null check covers destory being called before init.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

    }

    public static class ConfigChangedEvent {

    }

}
