package com.taobao.fscrmid.track;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UTCallback {
    public void onPageUTPropertiesUpdate(java.util.Map p0) { }
}
