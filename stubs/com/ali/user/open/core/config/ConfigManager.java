/* Stand-in for the member SDK's key choice (outside SDK, not fetched): remembers the key indexes. */
package com.ali.user.open.core.config;

public class ConfigManager {
    private static volatile int sOnlineIndex;
    private static volatile int sTestIndex;

    public static void setAppKeyIndex(int onlineIndex, int testIndex) {
        sOnlineIndex = onlineIndex;
        sTestIndex = testIndex;
    }
}
