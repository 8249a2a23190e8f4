/* Stand-in for the sign-in SDK's login answer (outside SDK, not fetched). */
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

public class LoginReturnData implements Serializable {
}
