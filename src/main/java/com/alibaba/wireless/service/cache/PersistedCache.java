package com.alibaba.wireless.service.cache;

/**
 * A cache kept on disk across starts.
 */
public interface PersistedCache {
    boolean putCache(String key, Object data);

    Object getCache(String key);

    boolean removeCache(String key);

    long getCacheSize();

    boolean clean();
}
