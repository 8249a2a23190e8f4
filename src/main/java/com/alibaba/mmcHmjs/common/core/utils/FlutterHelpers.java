/*
 * Forwards invoke and callback calls made on the shared static instance to a delegate set through
 * setInstance; with no delegate set, each call does nothing.
 */
package com.alibaba.mmcHmjs.common.core.utils;

import android.content.Intent;

public class FlutterHelpers{

    public static FlutterHelpers instance = new FlutterHelpers();
    /**
     * Delegate that receives forwarded calls; any exception it throws is caught and dropped.
     */
    private FlutterHelpers internal;

    public void setInstance(FlutterHelpers instance) {
        this.internal = instance;
    }

    public void invoke(String method, Object data) {
        try {
            if(internal == null) return;
            internal.invoke(method, data);
        }catch (Exception e) {

        }
    }

    public void callback(Intent intent,Object data){
        try {
            if(this.internal == null) return;
            internal.callback(intent,data);
        }catch (Exception e) {

        }

    }


}
