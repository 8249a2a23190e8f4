/*
 * Converts cache values to and from bytes with protostuff, wrapping each value in a CacheData so
 * one runtime schema serves every payload type; key is only used in log messages.
 */
package com.alibaba.wireless.cache.support;

import com.alibaba.wireless.core.util.Log;
import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.runtime.RuntimeSchema;

public class CacheTool {


    public static byte[] toByteData(String key, Object data) {
        byte[] ret = null;
        // Null data and any serialization failure both yield null.
        if (data == null) {
            return ret;
        }

        LinkedBuffer lb = LinkedBuffer.allocate(256);
        CacheData item = new CacheData();
        item.data = data;
        try {
            ret = ProtostuffIOUtil.toByteArray(item, RuntimeSchema.getSchema(CacheData.class), lb);
        } catch (Throwable e) {
            Log.e("CacheManager", "putPersistedCache failed, key=" + key, e);
        }

        return ret;
    }

    public static Object toObjectData(String key, byte[] data) {
        if (data == null) {
            return null;
        }

        CacheData item = new CacheData();
        try {
            // Only Exception is caught here; on failure item.data is returned as it stands, null
            // if nothing was merged.
            ProtostuffIOUtil.mergeFrom(data, item, RuntimeSchema.getSchema(CacheData.class));
        } catch (Exception e) {
            Log.e("CacheManager", "getPersistedCache ProtostuffIOUtil.mergeFrom failed! key=" + key, e);
        }

        return item.data;
    }

}
