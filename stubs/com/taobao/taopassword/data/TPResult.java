/* Stand-in for a share-password lookup result (outside SDK, not fetched). */
package com.taobao.taopassword.data;

public class TPResult {
    public String errorCode;
    public String errorMsg;
}
