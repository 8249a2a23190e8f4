/* Stand-in for a share-password text (outside SDK, not fetched). */
package com.taobao.taopassword.data;

public class TaoPasswordItem {
    public String text;
}
