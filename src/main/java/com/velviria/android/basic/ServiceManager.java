package com.velviria.android.basic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the MMC services (config, mtop, ...), keyed by their interface.
 */
public class ServiceManager {
    private static final ServiceManager sInstance = new ServiceManager();
    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    public static ServiceManager getInstance() {
        return sInstance;
    }

    /**
     * A later registration for the same interface replaces the earlier one.
     */
    public <T> void registerService(Class<T> clazz, T service) {
        mServices.put(clazz, service);
    }

    /**
     * Returns null when nothing is registered for the interface.
     */
    public <T> T getService(Class<T> clazz) {
        return clazz.cast(mServices.get(clazz));
    }
}
