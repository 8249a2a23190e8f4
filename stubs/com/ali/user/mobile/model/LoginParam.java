/* Stand-in for the sign-in SDK's login request values (outside SDK, not fetched). */
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable {
    public Map<String, String> externParams;
}
