package com.alibaba.triver.kit.api.cache;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FileResourceCache {
    public static com.alibaba.triver.kit.api.cache.IResourceCache getInstance() { return null; }
}
