/* Stand-in for AVFS cache limits (outside SDK, not fetched). */
package com.taobao.alivfssdk.cache;

public class AVFSCacheConfig {
    public long fileMemMaxSize;
    public long limitSize;
}
