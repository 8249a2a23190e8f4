/* Stand-in for the member SDK's environments (outside SDK, not fetched). */
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE, PRE, TEST
}
