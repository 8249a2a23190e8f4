/* Stand-in for the app-update SDK (outside SDK, not fetched; no update server here): keeps the settings. */
package com.taobao.update;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private Config config;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Config config, boolean checkNow) {
        this.config = config;
    }
}
