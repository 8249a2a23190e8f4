package com.alibaba.triver.kit.api.common;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs; a local URL is a mini app's own file (https://resource/...). */
public class DomainNameController {
    public static boolean isPushWindowUrlValid(java.lang.String p0, com.alibaba.ariver.app.api.Page p1) { return false; }
    public static boolean isWebSocketUrlValid(java.lang.String p0, com.alibaba.ariver.app.api.Page p1, java.lang.String p2) { return false; }
    public static boolean checkResourceUrlValid(java.lang.String p0, com.alibaba.ariver.app.api.App p1, java.lang.String p2) { return false; }
    public static boolean isLocalURL(java.lang.String url) { return url != null && url.startsWith("https://resource/"); }
    public static boolean checkResourceUrlValidInEmbedView(java.lang.String p0, java.lang.Object p1) { return false; }
}
