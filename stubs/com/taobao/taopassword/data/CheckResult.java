/* Stand-in for a share-password check result (outside SDK, not fetched). */
package com.taobao.taopassword.data;

public class CheckResult {
    public boolean isTaoPassword;
    public String password;
}
