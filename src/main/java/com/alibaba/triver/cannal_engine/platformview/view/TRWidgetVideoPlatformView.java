/*
 * Video embed view built on the shared embed platform view. registerSelf adds a factory for the
 * "video" type to the engine. Before each render, camelCase render keys are copied to hyphenated
 * names. A changed src attribute can rebuild the embed view, and numeric "onChangeState" events
 * are turned into named playback events.
 */
package com.alibaba.triver.cannal_engine.platformview.view;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.orange.TRWidgetOrangeController;

import io.unicorn.adapter.weex.UnicornMultiEngine;
import io.unicorn.plugin.platform.PlatformView;
import io.unicorn.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class TRWidgetVideoPlatformView extends TRWidgetEmbedPlatformView {
    private String TAG = "TRWidgetPlatformView_video_";

    public TRWidgetVideoPlatformView(Context context, int viewId, String type, HashMap<String, String> args, HashMap<String, Object> instanceParams, HashSet<String> instanceCallbackSet) {
        super(context, viewId, type, args, instanceParams, instanceCallbackSet);
        TAG += mAppId;
    }

    public static void registerSelf(UnicornMultiEngine engine, String usePatchInfo) {
        // Registers under the type "video". Only the six-argument create builds a view; the
        // three-argument form returns null.
        engine.registerPlatformView(usePatchInfo, "video", new PlatformViewFactory(){
            public PlatformView create(Context context, int viewId, String type, HashMap<String, String> args, HashMap<String, Object> instanceParams,  HashSet<String > instanceCallbackSet) {
                return new TRWidgetVideoPlatformView(context, viewId, type, args, instanceParams, instanceCallbackSet);
            }

            public PlatformView create(Context context, int viewId, String type) {
                return null;
            }
        });
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void parseReceiveRenderParam(JSONObject instanceData) {
        super.parseReceiveRenderParam(instanceData);
        if(instanceData.containsKey("objectFit")){
            instanceData.put("object-fit", instanceData.get("objectFit"));
        }
        if(instanceData.containsKey("initialTime")){
            instanceData.put("initial-time", instanceData.get("initialTime"));
        }
        if(instanceData.containsKey("enableProgressGesture")){
            instanceData.put("enable-progress-gesture", instanceData.get("enableProgressGesture"));
        }

        if(instanceData.containsKey("showCenterPlayBtn")){
            instanceData.put("show-center-play-btn", instanceData.get("showCenterPlayBtn"));
        }
        if(instanceData.containsKey("pageGesture")){
            instanceData.put("page-gesture", instanceData.get("pageGesture"));
        }
        if(instanceData.containsKey("mobilenetHintType")){
            instanceData.put("mobilenet-hint-type", instanceData.get("mobilenetHintType"));
        }
        if(instanceData.containsKey("showFullscreenBtn")){
            instanceData.put("show-fullscreen-btn", instanceData.get("showFullscreenBtn"));
        }
        if(instanceData.containsKey("showPlayBtn")){
            instanceData.put("show-play-btn", instanceData.get("showPlayBtn"));
        }
        if(instanceData.containsKey("fixProgressUnit")){
            instanceData.put("fix-progress-unit", instanceData.get("fixProgressUnit"));
        }
    }

    @Override
    public void onUpdateAttrs(Map<String, String> attrs) {
        // The base merge runs first, so the reload sees the new src. A src change rebuilds the
        // whole embed view, but only when enableWidgetVideoUpdateSrc() returns true.
        super.onUpdateAttrs(attrs);
        if (attrs != null && attrs.containsKey("src") && TRWidgetOrangeController.enableWidgetVideoUpdateSrc()) {
            reloadEmbedView();
        }
    }

    @Override
    protected void onSendEvent( String type, JSONObject param) {
        if (TextUtils.equals("onChangeState", type)) {
            // getIntValue gives 0 when "state" is absent, which fires "stop". States 0 to 5 map to
            // stop, play, pause, loading, ended and renderStart; for example, 2 fires "pause", and
            // any other state fires nothing.
            int state = param.getIntValue("state");
            switch (state) {
                case 0:
                    fireEvent("stop", null);
                    break;
                case 1:
                    fireEvent("play", null);
                    break;
                case 2:
                    fireEvent("pause", null);
                    break;
                case 3:
                    fireEvent("loading", null);
                    break;
                case 4:
                    fireEvent("ended", null);
                    break;
                case 5:
                    fireEvent("renderStart", null);
                    break;
            }
        } else {
            // Every other event type goes to the base class, which fires it unchanged with its
            // parameters.
            super.onSendEvent(type, param);
        }
    }
}
