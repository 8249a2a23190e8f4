package com.alibaba.wireless.lst.wc;

/** Whether bridge calls of web pages are reported (set by the JS monitor init job). */
public class WvMonitorSwitch {
    private static final WvMonitorSwitch INSTANCE = new WvMonitorSwitch();
    private volatile boolean enable;

    public static WvMonitorSwitch provide() {
        return INSTANCE;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
