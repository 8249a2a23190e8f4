package com.taobao.zcachecorewrapper;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IZCacheCore {
    public static interface UpdateCallback {
        default void finish(java.lang.String p0, com.taobao.zcachecorewrapper.model.Error p1) { }
    }
}
