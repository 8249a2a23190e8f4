/*
 * Turns group-level Orange update events into per-key listener calls for keys in the mmc_config
 * group. init must run first: it adds one subscriber that bumps a global version and emits a
 * keyless ConfigItemChangedEvent, and a second that walks every registered ConfigItemState through
 * handleItemChanged. subscribe records a key's state and emits an event for that key. Each state
 * remembers the version it last processed and the MD5 of the last text it saw, so its listener is
 * called only when the fetched text differs from that stored hash.
 */
package com.alibaba.mmcHmjs.common_business.config;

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

public class ConfigChangeSubscription{


    /**
     * Global change counter; a state whose version already equals it has handled the current
     * round.
     */
    private static AtomicInteger version = new AtomicInteger();

    private static Map<String, ConfigItemState> configState = new ConcurrentHashMap<>();

    private static ConfigChangeSubscription configChangeSubscription = new ConfigChangeSubscription();

    public static ConfigChangeSubscription getInstance() {
        return configChangeSubscription;
    }

    public void init() {
        //当配置变更会发布事件
        EasyRxBus.getCached(OrangeConfigServiceSupport.ConfigChangedEvent.class).subscribe(new Action1<OrangeConfigServiceSupport.ConfigChangedEvent>() {
            @Override
            public void call(OrangeConfigServiceSupport.ConfigChangedEvent configChangedEvent) {
                version.addAndGet(1);
                EasyRxBus.getCached(ConfigItemChangedEvent.class).onNext(new ConfigItemChangedEvent());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("config", "config change does not work", throwable);
            }
        });


        //处理配置变更事件
        EasyRxBus.getCached(ConfigItemChangedEvent.class).subscribe(new Action1<ConfigItemChangedEvent>() {
            @Override
            public void call(final ConfigItemChangedEvent configItemChangedEvent) {
                Log.d("config", "config is changed,curVersion:" + version.get());
                // Read once, so every state in this pass is checked against the same version even
                // if another update arrives meanwhile.
                final int curVersion = version.get();

                Observable.from(configState.values()).subscribe(new Action1<ConfigItemState>() {
                    @Override
                    public void call(ConfigItemState configItemState) {
                        handleItemChanged(configItemChangedEvent.key, curVersion, configItemState);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("config", "failed to handle change",throwable);
                    }
                });

            }
        });

    }

    /**
     * Returns false when the state already handled this version, or when the event names a
     * different key; a null key matches all states. Example: counter at 3, state at 2, null key,
     * fetched text hashes differently, so the listener is called and the state moves to version 3.
     * On any failure, including empty config, the version stays unchanged and a keyed event is
     * re-emitted after five seconds; true is returned in that case too.
     */
    public boolean handleItemChanged(final String key, final int newVersion, final ConfigItemState configItemState) {
        try {
            // A new state starts at version 0, so while the counter is still 0 the event sent by
            // subscribe returns here without reading config.
            if (configItemState.version == newVersion) {
                return false;
            }
            if (key != null && !key.equals(configItemState.key)) {
                return false;
            }
            ConfigData configData = new ConfigData();
            String config = OrangeConfig.getInstance().getConfig("mmc_config", configItemState.key, "");
            if (config == null || config.isEmpty()) {
                throw new IllegalArgumentException("empty data");
            }
            String md5 = MD5Util.md5(config);
            Log.d("config", ">>>config changed for key:" + key + ",version(cur:" + configItemState.version + ",to:" + newVersion + ")");
            // Identical text still advances the stored version below, so later events in the same
            // round return early.
            if (!md5.equals(configItemState.md5)) {
                configData.setData(config);
                configItemState.configChangeListener.onConfigChange(configData);
            }
            configItemState.version = newVersion;
            configItemState.md5 =md5;
        } catch (Exception e) {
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

    public void subscribe(String key, ConfigChangeListener configChangeListener) {
        ConfigItemState configItemState = new ConfigItemState(key, configChangeListener);
        // Subscribing again with the same key replaces the earlier state and its listener.
        configState.put(key, configItemState);
        EasyRxBus.getCached(ConfigItemChangedEvent.class).onNext(new ConfigItemChangedEvent(key));
        Log.d("config", "subscribe config changed for key:" + key);
    }

    public static class ConfigItemState {

        public ConfigItemState(String key, ConfigChangeListener configChangeListener) {
            this.key = key;
            this.configChangeListener = configChangeListener;
        }

        private String key;
        private String md5;
        private int version;
        private ConfigChangeListener configChangeListener;

    }

    public static class ConfigItemChangedEvent {

        /**
         * Null targets every registered state; a set key targets only the state with that key.
         */
        String key;

        public ConfigItemChangedEvent() {

        }

        public ConfigItemChangedEvent(String key) {
            this.key = key;
        }
    }
}
