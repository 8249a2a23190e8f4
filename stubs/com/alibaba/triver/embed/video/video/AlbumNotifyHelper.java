package com.alibaba.triver.embed.video.video;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AlbumNotifyHelper {
    public static java.lang.Object insertVideoToMediaStore(android.app.Activity p0, java.lang.String p1, long p2, int p3, java.lang.Object p4) { return null; }
    public static class InsertVideoCallBack {
        public void insertSuccess() { }
        public void insertFailed(int p0, java.lang.String p1) { }
    }
}
