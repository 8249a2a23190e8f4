package com.alibaba.ariver.app.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ParamUtils {
    public static void unifyAll(android.os.Bundle p0, boolean p1) { }
    public static void filterCreatePageParams(android.os.Bundle p0) { }
    public static void mergeParams(android.os.Bundle p0, com.alibaba.fastjson.JSONObject p1) { }
}
