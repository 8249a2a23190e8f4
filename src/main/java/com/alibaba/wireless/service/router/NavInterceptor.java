package com.alibaba.wireless.service.router;

/**
 * Sees a uri before it is routed; RouterService.addNavInterceptor registers one.
 */
public interface NavInterceptor {
}
