/*
 * Watches a remote config group and publishes an update event on the bus for each module entry
 * that is new or has a changed timeModified. The constructor registers the listener first and then
 * reads the current value into mList as the baseline. On each network-sourced update the parsed
 * list is compared with mList, events go out for entries not already present, and the new list
 * replaces the baseline. init must be called once to create the single instance that keeps the
 * listener registered.
 */
package com.alibaba.lst.business.task;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.List;

public class OrangeConfigChangeTask {
    private static volatile OrangeConfigChangeTask mInstance;
    /**
     * Last known list of entries; null until a non-empty initial value or a parsable update
     * arrives.
     */
    private List<OrangeConfigEntity> mList;
    private static final String[] groupName = {"lst_app_resource"};
    private static final String groupKey = "app_resource_upgrade";

    private OrangeConfigChangeTask() {
        OrangeConfig.getInstance().registerListener(groupName, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                if (!b) {
                    // 此次更新的配置不是从缓存中加载时，做业务处理。false 网络加载
                    String jsonValue = OrangeConfig.getInstance().getConfig(s, groupKey, "");
                    List<OrangeConfigEntity> list = JSON.parseArray(jsonValue, OrangeConfigEntity.class);
                    // Events are sent only when a baseline exists. For example, old [{a,1}] and
                    // new [{a,2},{b,1}] publish two events, for {a,2} and {b,1}, while an entry
                    // removed from the list publishes nothing.
                    if (list != null && mList != null) {
                        for (OrangeConfigEntity entity : list) {
                            if (!mList.contains(entity)) {
                                EasyRxBus.getDefault().publish(OrangeConfigUpdateEvent.class,
                                        new OrangeConfigUpdateEvent(entity));
                            }
                        }
                    }
                    // A list that fails to parse keeps the previous baseline.
                    if (list != null) {
                        mList = list;
                    }
                }
            }
        });
        // A missing or empty value leaves mList null, so the first network update only records its
        // baseline and publishes nothing.
        String jsonValue = OrangeConfig.getInstance().getConfig(groupName[0], groupKey, null);
        if (!TextUtils.isEmpty(jsonValue)) {
            mList = JSON.parseArray(jsonValue, OrangeConfigEntity.class);
        }
    }

    /**
     * Double-checked locking on the volatile field makes sure only one instance, and so one
     * listener, is ever created.
     */
    public static void init() {
        if (mInstance == null) {
            synchronized (OrangeConfigChangeTask.class) {
                if (mInstance == null) {
                    mInstance = new OrangeConfigChangeTask();
                }
            }
        }
    }

    public static class OrangeConfigEntity {
        public String module;
        public String timeModified;

        /**
         * Equality covers module and timeModified, each allowed to be null, so a changed
         * timeModified makes an entry count as new.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OrangeConfigEntity entity = (OrangeConfigEntity) o;

            if (module != null ? !module.equals(entity.module) : entity.module != null) return false;
            return timeModified != null ? timeModified.equals(entity.timeModified) : entity.timeModified == null;

        }

        @Override
        public int hashCode() {
            int result = module != null ? module.hashCode() : 0;
            result = 31 * result + (timeModified != null ? timeModified.hashCode() : 0);
            return result;
        }
    }

    public static class OrangeConfigUpdateEvent {
        public OrangeConfigEntity mEntity;

        public OrangeConfigUpdateEvent(OrangeConfigEntity entity) {
            this.mEntity = entity;
        }
    }
}
