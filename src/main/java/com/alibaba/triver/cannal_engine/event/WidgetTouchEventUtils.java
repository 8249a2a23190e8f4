/*
 * Static helpers that pass widget touches and clicks to the RenderListener stored in the app's
 * data. A click is also reported to UT analytics as the control event "MiniApp_Widget"/"Touch",
 * sent after the listener has been called.
 */
package com.alibaba.triver.cannal_engine.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.container.TriverTrackParamManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WidgetTouchEventUtils {
    public static void onClick(MotionEvent event, App app) {

        sendClickEventToRenderListener(event, app);
        //ut
        sendTouchEventToUT(app);
    }


    /**
     * Builds a web-style touch event with a single touch point. The view-relative x and y are
     * copied unchanged into the page and client fields, and the identifier is the event's hash
     * code. The same array also goes under touchstart, touchmove, touchend or touchcancel by
     * action. Other actions get no such key. Nothing is built for a null app.
     */
    public static void onTouch(MotionEvent event, App app) {

        if (event == null) {
            return;
        }
        double x = event.getX();
        double y = event.getY();
        int action = event.getAction();

        if (app != null) {
            JSONObject eventObj = new JSONObject();
            eventObj.put("timeStamp", System.currentTimeMillis());
            JSONObject touch = new JSONObject();
            touch.put("x", x);
            touch.put("y", y);
            touch.put("pageX", x);
            touch.put("pageY", y);
            touch.put("clientX", x);
            touch.put("clientY", y);
            touch.put("identifier", event.hashCode());
            JSONArray touches = new JSONArray();
            touches.add(touch);
            eventObj.put("touches", touches);
            eventObj.put("changedTouches", touches);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    eventObj.put("touchstart", touches);
                    break;
                case MotionEvent.ACTION_MOVE:
                    eventObj.put("touchmove", touches);
                    break;
                case MotionEvent.ACTION_UP:
                    eventObj.put("touchend", touches);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    eventObj.put("touchcancel", touches);
                    break;
            }

            // The listener is optional. With none stored on the app, the event is dropped.
            TRWidgetInstance.RenderListener renderListener = app.getData(TRWidgetInstance.RenderListener.class);
            if (renderListener != null) {
                renderListener.onWidgetTouch(eventObj);
            }
        }
    }

    /**
     * 触发render onWidgetClick 事件
     */
    private static void sendClickEventToRenderListener(MotionEvent event, App app) {
        if (app != null) {
            TRWidgetInstance.RenderListener renderListener = app.getData(TRWidgetInstance.RenderListener.class);
            if (renderListener != null) {
                renderListener.onWidgetClick(event);
            }
        }
    }

    /**
     * 上报 ut
     */
    private static void sendTouchEventToUT(App app) {
        if (app == null) {
            return;
        }
        TriverTrackParamManager trackParamManager = app.getData(TriverTrackParamManager.class);
        if (trackParamManager == null) {
            return;
        }
        Bundle startParams = app.getStartParams();
        String spmOri = "";
        String relationId = "";
        String widgetSceneParams = "";
        // Bundle.getString returns null for a missing key, so a present bundle can replace these
        // empty defaults with null.
        if (startParams != null) {
            spmOri = app.getStartParams().getString("spm_ori");
            relationId = app.getStartParams().getString("relationId");
            widgetSceneParams = app.getStartParams().getString("widgetSceneParams");
        }

        UTHitBuilders.UTControlHitBuilder eventBuilder = new UTHitBuilders.UTControlHitBuilder("MiniApp_Widget", "Touch");
        // The puts below change the object returned by getCommonArgs in place.
        JSONObject commonArgs = trackParamManager.getCommonArgs();
        if (commonArgs != null) {
            try {
                // The scene params must be a JSON object string. If parsing throws, the catch also
                // skips the relationId put below.
                if (!TextUtils.isEmpty(widgetSceneParams)) {
                    JSONObject miniappBizLaunchParamsObj = new JSONObject();
                    miniappBizLaunchParamsObj.put("widget_params", JSON.parseObject(widgetSceneParams));
                    commonArgs.put("miniapp_biz_launch_params", miniappBizLaunchParamsObj);
                }

                commonArgs.put("miniapp_module_redirect_miniapp", relationId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                // The args are sent as URL-encoded JSON. UTF-8 is a charset every Java platform
                // must support.
                eventBuilder.setProperty("utparam-cnt", URLEncoder.encode(commonArgs.toJSONString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // miniapp_id and utparam-cnt are set only when common args exist, while spm-cnt is
            // always set.
            eventBuilder.setProperty("miniapp_id", app.getAppId());
        }

        eventBuilder.setProperty("spm-cnt", spmOri);
        UTAnalytics.getInstance().getDefaultTracker().send(eventBuilder.build());
    }
}
