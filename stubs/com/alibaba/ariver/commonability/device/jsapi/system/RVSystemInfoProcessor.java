package com.alibaba.ariver.commonability.device.jsapi.system;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVSystemInfoProcessor {
    com.alibaba.fastjson.JSONObject process(com.alibaba.fastjson.JSONObject p0);
}
