package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BridgeUtils {
    public static android.net.Uri buildWidgetRelationMiniProgramUri(com.alibaba.ariver.app.api.App p0) { return null; }
    public static android.os.Bundle buildWidgetRelationMiniProgramData(com.alibaba.ariver.app.api.App p0, java.lang.Object p1) { return null; }
    public static android.net.Uri buildMiniProgramUri(java.lang.Object p0, java.lang.Object p1, android.os.Bundle p2, android.os.Bundle p3, com.alibaba.fastjson.JSONObject p4, java.lang.String p5, java.lang.String p6) { return null; }
    public static android.os.Bundle buildMiniProgramData(com.alibaba.fastjson.JSONObject p0, java.lang.Object p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.Object p6) { return null; }
    public static boolean openBrandZone(java.lang.Object p0, java.lang.Object p1, java.lang.Object p2, android.os.Bundle p3, android.os.Bundle p4, com.alibaba.fastjson.JSONObject p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, com.alibaba.fastjson.JSONObject p10, java.lang.String p11, java.lang.String p12, android.os.Bundle p13) { return false; }
}
