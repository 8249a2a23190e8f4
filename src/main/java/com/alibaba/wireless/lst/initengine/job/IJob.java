/*
 * Unit of startup work, created by class and started with the Application.
 */
package com.alibaba.wireless.lst.initengine.job;

import android.app.Application;

public interface IJob {
    void start(Application application);
}
