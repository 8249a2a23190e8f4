// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): an app's controller (v2); no app runs: lifecycle is tracked, sub pages are empty fragments.
package com.taobao.pha.core.v2.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.v2.EventTarget;
import com.taobao.pha.core.v2.IExternalMethodChannel;
import com.taobao.pha.core.v2.PHAContainerType;
import com.taobao.pha.core.v2.appworker.AppWorker;

import java.util.ArrayList;
import java.util.List;

public class AppController {
    private final Context context;
    private final String manifestUrl;
    private final AppWorker appWorker = new AppWorker();
    private final List<EventTarget.IEventListener> listeners = new ArrayList<>();
    private IExternalMethodChannel externalMethodChannel;
    private boolean disposed;

    public AppController(Context context, String manifestUrl, PHAContainerType type, IFragmentHost host, int manifestKey) {
        this.context = context;
        this.manifestUrl = manifestUrl;
    }

    public void setExternalMethodChannel(IExternalMethodChannel channel) {
        externalMethodChannel = channel;
    }

    public void addEventListener(EventTarget.IEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public AppWorker getAppWorker() {
        return appWorker;
    }

    public Fragment getSubPageFragment(JSONObject data) {
        return new Fragment();
    }

    public JSONObject getShareMessage() {
        JSONObject o = new JSONObject();
        o.put("url", manifestUrl);
        return o;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        disposed = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
