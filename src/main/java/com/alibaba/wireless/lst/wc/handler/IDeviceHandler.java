package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

import java.util.Map;

/** Device facts pages ask for beyond what Android reports (ids of this install). */
public interface IDeviceHandler {
    Map<String, String> getDeviceInfo(Context context);
}
