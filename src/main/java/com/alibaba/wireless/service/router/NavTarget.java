package com.alibaba.wireless.service.router;

/**
 * A place a routed uri may open; RouterService.addNavTarget registers one.
 */
public interface NavTarget {
}
