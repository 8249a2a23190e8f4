/*
 * Service contract for two cache kinds, DeletableCache and PersistedCache. Each can be fetched as
 * a default instance or by a keyPair string, or newly created.
 */
package com.alibaba.wireless.service;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.cache.DeletableCache;
import com.alibaba.wireless.service.cache.PersistedCache;

public interface CacheService extends Service {
    DeletableCache getDeletableCache();

    PersistedCache getPersistedCache();

    DeletableCache getDeletableCache(String keyPair);

    PersistedCache getPersistedCache(String keyPair);

    /**
     * Creating a cache takes a directory, a file name and a size threshold in megabytes.
     */
    DeletableCache createDeletableCache(String cacheDir, String cacheFileName, int alarmSizeInMB);

    PersistedCache createPersistedCache(String cacheDir, String cacheFileName, int alarmSizeInMB);
}
