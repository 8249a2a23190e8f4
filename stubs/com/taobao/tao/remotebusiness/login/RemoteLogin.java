// Stand-in for the MTOP remote-business layer (outside SDK, not fetched): reads the session registered on an Mtop instance.
package com.taobao.tao.remotebusiness.login;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    public static LoginContext getLoginContext(Mtop mtop, String userInfo) {
        if (mtop == null) {
            return null;
        }
        LoginContext context = new LoginContext();
        context.sid = mtop.getSid();
        context.userId = mtop.getUserId();
        return context;
    }
}
