package com.taobao.relationship.ariverBridge;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TBFollowSDK {
    public static java.lang.Object addFollow(java.lang.String p0, java.lang.Object p1, java.lang.Object p2, java.lang.Object p3, java.lang.String p4, java.lang.Object p5, java.lang.Object p6, java.lang.Object p7, java.lang.String p8, java.lang.Object p9, java.lang.Object p10, java.lang.Object p11, java.lang.Object p12, android.app.Activity p13) { return null; }
    public static java.lang.Object removeFollow(java.lang.String p0, java.lang.Object p1, java.lang.Object p2, java.lang.String p3, java.lang.Object p4, java.lang.Object p5, java.lang.Object p6, java.lang.String p7, java.lang.Object p8, java.lang.Object p9, android.app.Activity p10) { return null; }
    public static java.lang.Object hasFollowed(java.lang.String p0, java.lang.Object p1, java.lang.Object p2, java.lang.Object p3, java.lang.Object p4) { return null; }
}
