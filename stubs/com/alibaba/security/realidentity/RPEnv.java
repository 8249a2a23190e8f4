// Stand-in for the real-person verification SDK's environment choice (outside SDK, not fetched).
package com.alibaba.security.realidentity;

public enum RPEnv {
    ONLINE, PRE, DAILY
}
