/*
 * Keeps one MultiplePageRecycler per group key and tunes each one from remote config. The config
 * is read once, when the singleton is built, from Orange group "lst_base", key
 * "page_recycler_config". It is parsed into a map from group key to a page limit and an exclusion
 * list. Each lookup creates the recycler on first use and reapplies that key's config.
 */
package com.alibaba.wireless.pagerecycler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplePageRecylerManager {

    private static MultiplePageRecylerManager mInstance;
    private Map<String, MultiplePageRecycler> mRecyclerMap = new HashMap<>();
    private Map<String, PageRecyclerConfig> mPageRecyclerConfig;

    private MultiplePageRecylerManager() {
        try {
            // Any parse or lookup exception is swallowed, leaving the map null so recyclers keep
            // their defaults.
            mPageRecyclerConfig = JSON.parseObject(OrangeConfig.getInstance().getConfig("lst_base", "page_recycler_config", ""),
                    new TypeReference<HashMap<String, PageRecyclerConfig>>() {
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Created lazily on the first call and then reused.
     */
    public static MultiplePageRecylerManager getInstance() {
        if (mInstance == null) {
            mInstance = new MultiplePageRecylerManager();
        }
        return mInstance;
    }

    public MultiplePageRecycler getMultiplePageRecycler(String key) {
        MultiplePageRecycler recycler = mRecyclerMap.get(key);
        if (recycler == null) {
            recycler = new MultiplePageRecycler();
            mRecyclerMap.put(key, recycler);
        }
        if (mPageRecyclerConfig != null) {
            PageRecyclerConfig config = mPageRecyclerConfig.get(key);
            if(config != null){
                // A limit below 1, including an absent limit that parses as 0, is ignored by
                // setMaxPageCount.
                recycler.setMaxPageCount(config.limit);
                recycler.setExcluded(config.excluded);
            }
        }
        return recycler;
    }

    public static class PageRecyclerConfig {
        public String groupName;
        public int limit;
        public List<String> excluded;
    }

}
