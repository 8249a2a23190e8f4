package com.alibaba.wireless.cache.support;

/**
 * Holder of one cached value, so any object can go through the serializer's schema.
 */
public class CacheData {
    public Object data;
}
