package com.alibaba.wireless.lst.initengine.job;

import android.content.Context;

/**
 * Runs each time the launcher Activity is created.
 */
public interface HotStartJob {
    void start(Context context);
}
