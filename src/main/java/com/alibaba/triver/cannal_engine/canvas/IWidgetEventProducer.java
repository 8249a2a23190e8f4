/*
 * The contract for objects that attach touch handling to a view and report each event to a
 * WebEventHandler as a type name, the raw MotionEvent and a JSON payload, with a cube-mode bind
 * and an event filter list.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface IWidgetEventProducer {
    /**
     * web 事件处理
     */
    interface WebEventHandler{
        void dispatchWebEvent(String type, MotionEvent event, JSONObject customData);
    }

    boolean bindTouchEvent(View targetView, boolean disableScroll);

    boolean bindTouchEventForCube(View targetView, boolean disableScroll);

    void setBindEvents(List<String> bindEvents);

    void unbindTouchEvent(View targetView);
}
