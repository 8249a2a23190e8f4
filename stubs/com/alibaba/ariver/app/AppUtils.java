package com.alibaba.ariver.app;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppUtils {
    public static void sendToApp(com.alibaba.ariver.app.api.App p0, java.lang.String p1, com.alibaba.fastjson.JSONObject p2, java.lang.Object p3) { }
}
