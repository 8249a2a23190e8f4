/* Stand-in for ACCS push client settings (outside SDK, not fetched). */
package com.taobao.accs;

public class AccsClientConfig {
    String appKey;
    int configEnv;
    String tag;

    public static class Builder {
        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setAppKey(String appKey) { config.appKey = appKey; return this; }

        public Builder setConfigEnv(int env) { config.configEnv = env; return this; }

        public Builder setTag(String tag) { config.tag = tag; return this; }

        public AccsClientConfig build() { return config; }
    }
}
