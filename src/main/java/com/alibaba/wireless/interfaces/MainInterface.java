/*
 * Service contract to start with a Context and report whether started.
 */
package com.alibaba.wireless.interfaces;

import android.content.Context;

import com.alibaba.wireless.core.Service;

public interface MainInterface extends Service{

    void start(Context application);

    boolean started();
}
