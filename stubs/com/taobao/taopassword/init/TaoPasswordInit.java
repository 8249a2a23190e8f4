/* Stand-in for the share-password SDK setup (outside SDK, not fetched): keeps the ttid. */
package com.taobao.taopassword.init;

public class TaoPasswordInit {
    private static volatile String sTtid;

    public static void init(String ttid) {
        sTtid = ttid;
    }
}
