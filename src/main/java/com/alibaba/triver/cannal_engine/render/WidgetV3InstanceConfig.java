/*
 * Keeps the widget Render only as a weak reference inside a MUSInstanceConfig, so getWidgetRender
 * returns null once that render has been garbage-collected.
 */
package com.alibaba.triver.cannal_engine.render;

import com.alibaba.ariver.engine.api.Render;
import com.taobao.android.weex_framework.MUSInstanceConfig;

import java.lang.ref.WeakReference;

public class WidgetV3InstanceConfig extends MUSInstanceConfig {
    private WeakReference<Render> mWidgetRenderRef;

    public WidgetV3InstanceConfig(Render render) {
        mWidgetRenderRef = new WeakReference<Render>(render);
    }

    public Render getWidgetRender(){
        if(mWidgetRenderRef != null){
            return mWidgetRenderRef.get();
        }
        return null;
    }
}
