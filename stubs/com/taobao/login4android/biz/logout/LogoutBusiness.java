/* Stand-in for the sign-in SDK's logout request (outside SDK, not fetched): nothing to tell a server. */
package com.taobao.login4android.biz.logout;

public class LogoutBusiness {
}
