/*
 * Supplies the tracker with a map from string keys to PageInfo. The map is parsed as JSON from key
 * lst_tracker_page_infos in Orange group lst_track_config, and a bundled asset file is read
 * instead when the remote value is null. It is rebuilt at construction, on every update to the
 * group, and on every getPageInfos call.
 */
package com.alibaba.mmcHmjs.hmjs.tools;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lst.business.mocks.LocalMocker;
import com.alibaba.wireless.lst.tracker.info.PageInfo;
import com.alibaba.wireless.lst.tracker.info.TrackConfigProvider;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.Map;

public class LstTrackConfigProvider implements TrackConfigProvider {

    public static final String GROUP_NAME = "lst_track_config";
    public static final String KEY_NAME = "lst_tracker_page_infos";

    private Map<String, PageInfo> mPageInfos;

    private Context mContext;

    public LstTrackConfigProvider(Context context) {
        mContext = context;
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        orangeConfig.registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                updateConfigInfo();
            }
        });
        updateConfigInfo();
    }

    private void updateConfigInfo() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        // The null default makes a missing key come back as null, which triggers the asset
        // fallback below.
        String content = orangeConfig.getConfig(GROUP_NAME, KEY_NAME, null);
        if(content == null)
        {
            content = LocalMocker.readFromAssets("lst_tracker_page_infos.json",mContext);
        }

        // Each parse replaces the whole map rather than merging, so keys dropped from the config
        // disappear.
        mPageInfos = JSON.parseObject(content, new TypeReference<HashMap<String, PageInfo>>() {
        });
    }

    @Override
    public Map<String, PageInfo> getPageInfos() {
        // Re-reads and re-parses on every call, so the result reflects the current config even
        // between listener callbacks.
        updateConfigInfo();
        return mPageInfos;
    }
}
