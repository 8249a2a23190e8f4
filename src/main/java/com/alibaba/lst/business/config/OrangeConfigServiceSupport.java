/*
 * Implements the app's ConfigService on top of Orange. init wires up ConfigChangeSubscription and
 * registers an mmc_config listener that posts ConfigChangedEvent on the bus. It then starts Orange
 * with the app key, version and environment, and keeps Orange's user id in step with user-info
 * events. Listeners registered by key are handed to ConfigChangeSubscription, which reads the
 * values.
 */
package com.alibaba.lst.business.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.Env;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.ConfigService;
import com.alibaba.wireless.service.config.ConfigChangeListener;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.login4android.Login;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import rx.subscriptions.CompositeSubscription;

/**
 * Orange配置下发服务
 */
public class OrangeConfigServiceSupport implements ConfigService {

    /**
     * Signal with no payload that something in the mmc_config group was updated;
     * ConfigChangeSubscription reacts by raising its version.
     */
    public static class ConfigChangedEvent {
    }


    private final static String GROUPNAME = "mmc_config";

    /**
     * Holds the user-info subscription made in init, so destory can cancel it.
     */
    private CompositeSubscription mCompositeSubscription;

    @Override
    public void registConfigChangeListener(String key, final ConfigChangeListener configChangeListener) {
        ConfigChangeSubscription.getInstance().subscribe(key, configChangeListener);
    }

    @Override public void init(Context context, ServiceConfig config) {
        mCompositeSubscription = new CompositeSubscription();

        // Sets up the bus subscribers that turn the events posted by the listener below into
        // per-key callbacks.
        ConfigChangeSubscription.getInstance().init();


        OrangeConfig.getInstance().registerListener(new String[]{GROUPNAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                // Fires for the group as a whole, whatever keys changed; per-key filtering happens
                // later, by MD5 comparison.
                EasyRxBus.getCached(ConfigChangedEvent.class).onNext(new ConfigChangedEvent());
            }
        });


        // Orange receives the app version with any beta suffix removed; see getVersionName.
        OConfig oConfig = new OConfig.Builder()
                .setAppKey(Env.Companion.getEnv().getAppKey())
                .setAppVersion(getVersionName())
                .setEnv(Env.Companion.getEnv().getOrangeEnv().getEnvMode())
                .setServerType(OConstant.SERVER.TAOBAO.ordinal())
                .setIndexUpdateMode(OConstant.UPDMODE.O_XMD.ordinal())
                .setEnableDiffIndex(true)
                .build();
        OrangeConfig.getInstance().init(AppUtil.getApplication(), oConfig);
        // Sets the current login user id once at startup; the subscription below sends it again
        // later.
        setUserId();
        mCompositeSubscription.add(
                EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
                    @Override
                    public void onNext(UserInfoChangedEvent event) {
                        // Events with any other key value are ignored.
                        if (event.key == 3) {
                            setUserId();
                        }
                    }
                })
        );

    }

    private void setUserId() {
        OrangeConfig.getInstance().setUserId(Login.getUserId());
    }

    /**
     * Maps the env_mode entry to an Orange environment ordinal, falling back to ONLINE when it
     * matches none of the three known modes.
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

    /**
     * Keeps the part before the first hyphen for beta builds: "1.2.3-beta" splits into "1.2.3" and
     * "beta" and gives "1.2.3". Versions without "-beta" are returned unchanged.
     */
    private String getVersionName() {
        String version = AppUtil.getVersionName();
        if (!TextUtils.isEmpty(version) && version.contains("-beta")) {
            String[] data = version.split("-");
            return data[0];
        }
        return version;
    }

    @Override
    public String readConfig(String groupName, String key) {
        return null;
    }

    @Override
    public String readConfig(String namespace, String groupName, String key) {
        return null;
    }

    @Override
    public void registConfigChangeListener(String groupName, String key, ConfigChangeListener configChangeListener) {

    }

    @Override public void resume() {

    }

    @Override public void stop() {

    }

    @Override
    public void destory() {
        if (mCompositeSubscription != null) {
            // Cancels only the user-info subscription; the bus subscriptions made by
            // ConfigChangeSubscription.init are not held here.
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void lazyInit() {

    }
}
