/* Stand-in for the persistent cache's record type (outside SDK, not fetched). */
package com.taobao.cache;

public class ChocolateCache {
    public static class CacheObject {
        public byte[] mData;

        public CacheObject(byte[] data) {
            mData = data;
        }
    }
}
