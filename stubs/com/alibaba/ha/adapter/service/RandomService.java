/* Stand-in for the HA key service (outside SDK, not fetched; no key server here): has no key, so callers use their default. */
package com.alibaba.ha.adapter.service;

public class RandomService {
    public String getRandomNum() {
        return null;
    }
}
