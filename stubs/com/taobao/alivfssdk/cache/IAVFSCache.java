/* Stand-in for an AVFS key-value cache (outside SDK, not fetched). */
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
    <T> T objectForKey(String key, Class<T> type);

    boolean setObjectForKey(String key, Object value);

    boolean containObjectForKey(String key);

    boolean removeAllObject();

    void clearMemCache();
}
