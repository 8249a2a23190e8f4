package com.taobao.tao.content.business;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TaokeNavProcessor {
    public java.lang.Object tbccBatchBusinessRequestWithModel(com.taobao.tao.content.business.ContentBusinessModel p0, java.lang.Object p1) { return null; }
}
