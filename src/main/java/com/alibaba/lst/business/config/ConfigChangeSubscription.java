/*
 * Turns Orange updates of the mmc_config group into per-key callbacks, with retry. A
 * ConfigChangedEvent raises a shared version counter and posts a keyless ConfigItemChangedEvent.
 * The subscriber for that event walks every subscribed item and calls handleItemChanged with the
 * current version. Each item re-reads its value and calls its listener only when the MD5 of the
 * value differs from the last one recorded. A failed read posts a keyed event five seconds later,
 * which reprocesses just that item.
 */
package com.alibaba.lst.business.config;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.service.config.ConfigChangeListener;
import com.alibaba.wireless.service.config.ConfigData;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.MD5Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action1;

/**
 * 配置项变化订阅，获取配置项，brokenData重试
 */
public class ConfigChangeSubscription {
    /**
     * Bus event asking items to refresh; a null key means every item, a non-null key limits the
     * pass to the item with that key.
     */
    public static class ConfigItemChangedEvent {
        String key;

        public ConfigItemChangedEvent() {
        }

        public ConfigItemChangedEvent(String key) {
            this.key = key;
        }
    }
    /**
     * Global change counter, raised once per group update; each item stores the value it last
     * synced to.
     */
    private static AtomicInteger version = new AtomicInteger();
    /**
     * Keyed by config key; subscribing a key again replaces its entry, dropping the old listener
     * and resetting version and MD5.
     */
    private static Map<String, ConfigItemState> configState = new ConcurrentHashMap<>();
    private static ConfigChangeSubscription configChangeSubscription = new ConfigChangeSubscription();

    public static ConfigChangeSubscription getInstance() {
        return configChangeSubscription;
    }

    public void init() {
        EasyRxBus.getCached(OrangeConfigServiceSupport.ConfigChangedEvent.class).subscribe(new Action1<OrangeConfigServiceSupport.ConfigChangedEvent>() {
            @Override
            public void call(OrangeConfigServiceSupport.ConfigChangedEvent event) {
                version.addAndGet(1);
                EasyRxBus.getCached(ConfigItemChangedEvent.class).onNext(new ConfigItemChangedEvent());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("config", "config change does not work", throwable);
            }
        });
        EasyRxBus.getCached(ConfigItemChangedEvent.class).subscribe(new Action1<ConfigItemChangedEvent>() {
            @Override
            public void call(final ConfigItemChangedEvent configItemChangedEvent) {
                Log.d("config", "config is changed,curVersion:" + version.get());
                // Read once, so every item in this pass compares against the same number even if
                // the counter moves meanwhile.
                final int curVersion = version.get();
                Observable.from(configState.values()).subscribe(new Action1<ConfigItemState>() {
                    @Override
                    public void call(ConfigItemState configItemState) {
                        handleItemChanged(configItemChangedEvent.key, curVersion, configItemState);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("config", "failed to handle change", throwable);
                    }
                });


            }
        });
    }

    /**
     * Returns false when the item is skipped, and true when it was processed or a retry was
     * scheduled. Example: counter 3, item at version 2, key null; the value is read, and if its
     * MD5 matches the stored one the listener is not called, but the item still moves to version
     * 3.
     */
    public boolean handleItemChanged(final String key, final int newVersion, final ConfigItemState configItemState) {
        try {
            // Items start at version 0, as does the counter, so until the first group update a new
            // item is passed over here.
            if (configItemState.version == newVersion) {
                return false;
            }
            if (key != null && !key.equals(configItemState.key)) {
                return false;
            }
            ConfigData configData = new ConfigData();
            String data = OrangeConfig.getInstance().getConfig("mmc_config", configItemState.key, "");
            // An empty or missing value counts as a failure, so the catch block schedules a retry
            // instead of recording it.
            if (data == null || data.isEmpty()) {
                throw new IllegalArgumentException("empty data");
            }
            String md5 = MD5Util.md5(data);
            Log.d("config", ">>>config changed for key:" + key + ",version(cur:" + configItemState.version + ",to:" + newVersion + ")");
            if (!md5.equals(configItemState.md5)) {
                configData.setData(data);
                configItemState.configChangeListener.onConfigChange(configData);
            }
            // Recorded only after a successful read and callback; an exception from the listener
            // also skips this, so the retry calls it again.
            configItemState.version = newVersion;
            configItemState.md5 = md5;
        } catch (Exception e) {
            // After five seconds, a keyed event re-runs this method for this item alone, with
            // whatever the counter is then.
            Observable.just(e).delay(5, TimeUnit.SECONDS).subscribe(new Action1<Exception>() {
                @Override
                public void call(Exception e) {
                    Log.d("config", "retry get config key:" + key);
                    EasyRxBus.getCached(ConfigItemChangedEvent.class).onNext(new ConfigItemChangedEvent(configItemState.key));
                }
            });
        }
        return true;
    }


    public void subscribe(String key, ConfigChangeListener listener) {

        configState.put(key, new ConfigItemState(key, listener));
        // A keyed event, so only this item is considered in the resulting pass.
        EasyRxBus.getCached(ConfigItemChangedEvent.class).onNext(new ConfigItemChangedEvent(key));
        Log.d("config", "subscribe config changed for key:" + key);

    }




    public static class ConfigItemState {
        private String key;
        private int version;
        private ConfigChangeListener configChangeListener;
        private String md5;

        public ConfigItemState(String key, ConfigChangeListener configChangeListener) {
            this.key = key;
            this.configChangeListener = configChangeListener;
        }
    }
}
