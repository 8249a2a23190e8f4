package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

/** Key-value store behind the H5Storage plugin. */
public interface IStorageHandler {
    boolean save(Context context, String key, String value);

    boolean delete(Context context, String key);

    String get(Context context, String key);
}
