package com.alibaba.wireless.service.cache;

/**
 * A cache whose entries may be dropped at any time.
 */
public interface DeletableCache {
    boolean putCache(String key, Object data);

    Object getCache(String key);

    boolean removeCache(String key);

    long getCacheSize();

    boolean clean();
}
