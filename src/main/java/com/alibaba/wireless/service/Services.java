/*
 * Each method asks ServiceManager for the service on every call and keeps nothing itself, so it
 * returns whatever ServiceManager.get returns at that moment.
 */
package com.alibaba.wireless.service;

import com.alibaba.wireless.core.ServiceManager;

/**
 * Short ways to the registered services.
 */
public class Services {

    public static NetService net() {
        return ServiceManager.get(NetService.class);
    }

    public static RouterService router() {
        return ServiceManager.get(RouterService.class);
    }

    public static CacheService cache() {
        return ServiceManager.get(CacheService.class);
    }
}
