package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

/**
 * 磁盘缓存接口
 */
public interface IDiskCache {

    /**
     * 存储数据
     *
     * @param jsModuleKey  key
     * @param jsModuleData value
     */
    void put(String jsModuleKey, String jsModuleData);

    /**
     * 获取数据
     *
     * @param jsModuleKey key
     */
    String get(String jsModuleKey);

    /**
     * 判断key是否存在
     *
     * @param key key
     */
    boolean containObjectFortKey(String key);

    /**
     * Removes every stored entry; the AVFS implementation logs failures instead of throwing.
     */
    void clear();

    /**
     * Clears only the memory layer, unlike clear.
     */
    void clearMemCache();
}
