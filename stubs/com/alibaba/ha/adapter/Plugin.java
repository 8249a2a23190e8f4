/* Stand-in for the crash/HA plugins (outside SDK, not fetched). */
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter
}
