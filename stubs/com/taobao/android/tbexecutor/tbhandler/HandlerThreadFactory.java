package com.taobao.android.tbexecutor.tbhandler;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface HandlerThreadFactory {
    static android.os.HandlerThread handlerThread(java.lang.String p0) { return null; }
}
