// Stand-in for Phenix's disk cache setup (outside SDK, not fetched): no disk cache is used.
package com.taobao.phenix.compat;

public class Alivfs4Phenix {
    public static void setupDiskCache() {
    }
}
