/*
 * Declares a UI container contract: lifecycle calls from create to destroy, its root View, and
 * named events fired with a parameter map.
 */
package com.alibaba.wireless.api;

import android.view.View;

import java.util.Map;

public interface Container {
    public Container create();
    public void init();
    public void load();
    public void reload();
    public void start();
    public void stop();
    public void pause();
    public void resume();
    public void destroy();
    public View getView();
    public void fireEvent(String name, Map<String, Object> params);
}
