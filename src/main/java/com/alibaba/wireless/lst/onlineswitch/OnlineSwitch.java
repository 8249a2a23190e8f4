package com.alibaba.wireless.lst.onlineswitch;

import android.content.Context;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

/**
 * Switches read from one remote config (Orange) group, by key. The group's last values are kept
 * on the device and used until the remote config answers; before init every switch is empty.
 */
public class OnlineSwitch {

    private static String sGroup;
    private static Storage sStorage;

    public static void init(Context context, final String group, Storage.DeviceIDGetter deviceIDGetter) {
        sGroup = group;
        sStorage = new Storage(context.getApplicationContext(), "online_switch_" + group);
        OrangeConfig.getInstance().registerListener(new String[]{group}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean isFromCache) {
                sStorage.save(OrangeConfig.getInstance().getConfigs(group));
            }
        });
    }

    public static Trigger check(String key) {
        if (sGroup == null) {
            return new Trigger(null);
        }
        return new Trigger(OrangeConfig.getInstance().getConfig(sGroup, key, sStorage.get(key)));
    }
}
