package com.alibaba.wireless.lst.platform.core;

/**
 * Server environment the platform (login, web) runs against.
 */
public enum EnvEnum {
    ONLINE,
    PREPARE,
    DAILY
}
