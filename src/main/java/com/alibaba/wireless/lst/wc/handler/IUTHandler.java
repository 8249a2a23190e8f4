package com.alibaba.wireless.lst.wc.handler;

import java.util.Map;

/** Tracking events a page sends. */
public interface IUTHandler {
    void commitEvent(String page, String event, Map<String, String> args);
}
