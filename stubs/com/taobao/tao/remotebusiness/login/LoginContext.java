// Stand-in for the MTOP remote-business layer (outside SDK, not fetched): the signed-in account as the SDK knows it.
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
