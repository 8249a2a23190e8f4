package com.alibaba.wireless.core;

/**
 * Server environment a service is started for; ServiceConfig stores its mode under "env_mode".
 */
public enum EnvEnum {
    ONLINE("online"),
    PREPARE("prepare"),
    TEST("test");

    private final String envMode;

    EnvEnum(String envMode) {
        this.envMode = envMode;
    }

    public String getEnvMode() {
        return envMode;
    }
}
