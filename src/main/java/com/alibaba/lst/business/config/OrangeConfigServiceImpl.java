/*
 * Reads Orange config values with a local fallback and keeps that fallback current. getConfig asks
 * Orange first and falls back to a SharedPreferences copy stored under "group#key". It also
 * registers the pair, and the first pair of each group registers one Orange listener for that
 * group. On a group update, the listener re-reads every registered key of the group and rewrites
 * its stored copy. init pre-registers the pairs listed in an asset file.
 */
package com.alibaba.lst.business.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OrangeConfigServiceImpl implements OrangeConfigService {
    private final static String SP_FILE_NAME = "sp_orange_config";

    /**
     * Group/key pairs seen by getConfig; android.util.Pair compares both parts, so contains
     * matches by value.
     */
    private List<Pair<String, String>> mRegisterGroupKeys = new ArrayList<Pair<String, String>>();
    /**
     * Groups that already have an Orange listener, so each group gets at most one.
     */
    private List<String> mRegisterGroupName = new ArrayList<String>();

    @Override
    public void init(Context context, ServiceConfig config) {
        String jsonData = readFromAssets("orange_group_key_list.json", context);
        List<String> keys = JSON.parseArray(jsonData, String.class);
        if (keys != null) {
            for(String item : keys) {
                // Each entry is "group,key"; entries with any other number of comma-separated
                // parts are skipped. The returned value is discarded, since the call is made to
                // register the pair.
                String[] data = item.split(",");
                if (data.length == 2) {
                    String groupName = data[0];
                    String key = data[1];
                    getConfig(groupName, key, null);
                }
            }
        }
    }

    private void realRegister(final String orangeGroupName) {

        if (!mRegisterGroupName.contains(orangeGroupName)) {
            mRegisterGroupName.add(orangeGroupName);
            OrangeConfig.getInstance().registerListener(new String[]{orangeGroupName}, new OrangeConfigListenerV1() {
                @Override
                public void onConfigUpdate(String s, boolean b) {
                    if (orangeGroupName.equals(s)) {
                        // The list is read when the callback runs, so keys added to the group
                        // after the listener was registered are refreshed too.
                        for (Pair<String, String> item : mRegisterGroupKeys) {
                            if (orangeGroupName.equals(item.first)) {
                                String config = OrangeConfig.getInstance().getConfig(item.first, item.second, null);

                                // Stores the fresh value, which may be null, as the fallback that
                                // getConfig reads when Orange has none.
                                SharedPreferenceUtil.putString(SP_FILE_NAME, item.first + "#" + item.second, config);

                                LstTracker
                                    .newCustomEvent("orangeconfig")
                                    .control("onConfigUpdate")
                                    .property("groupName", item.first)
                                    .property("configKey", item.second)
                                    .property("config", config)
                                    .send();
                            }
                        }
                    }
                }
            });
        }

    }

    private void add(String groupName, String groupKey) {
        Pair<String, String> item = new Pair<String, String>(groupName, groupKey);
        // Only the first request for a pair registers it; later calls find it and do nothing.
        if (!mRegisterGroupKeys.contains(item)) {
            // 以前没设置过，自动加入监听列表
            realRegister(groupName);
            mRegisterGroupKeys.add(item);
        }
    }


    @Override
    public String getConfig(String groupName, String key, String defaultValue) {

        // Returns null here even when a default is given.
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(key)) {
            // 没有组名或Key时返回null
            return null;
        }

        String config = OrangeConfig.getInstance().getConfig(groupName, key, null);
        boolean isFromCache = false;
        // Orange is queried with a null default so that an empty result can be detected. The
        // stored copy is then used, or the caller's default if nothing was stored, and either way
        // the result is tracked as coming from cache.
        if (TextUtils.isEmpty(config)) {
            config = SharedPreferenceUtil.getString(SP_FILE_NAME, groupName + "#" + key, defaultValue);
            isFromCache  = true;
        }

        // Every lookup past the empty-name check registers the pair, so later group updates
        // refresh its stored copy.
        add(groupName, key);

        LstTracker
            .newCustomEvent("orangeconfig")
            .control("getConfig")
            .property("isFromCache", String.valueOf(isFromCache))
            .property("groupName", groupName)
            .property("config", config)
            .send();

        return config;
    }

    /**
     * Joins the lines without line breaks and returns null when the asset cannot be opened or
     * read.
     */
    public static String readFromAssets(String fileName, Context context) {
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName)))) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            do
            {
                line = bf.readLine();
                if(line != null)
                {
                    stringBuilder.append(line);
                }
            } while(line != null);

            return stringBuilder.toString();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }


    @Override public void destory() {

    }

    @Override public void lazyInit() {

    }

    @Override public void resume() {

    }

    @Override public void stop() {

    }
}
