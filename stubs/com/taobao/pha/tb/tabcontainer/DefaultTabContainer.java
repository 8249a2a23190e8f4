// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): a tab container over a PHA container; no app runs: scripts go to the worker, sub pages are empty fragments.
package com.taobao.pha.tb.tabcontainer;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.tabcontainer.ITabContainer;
import com.taobao.pha.tb.phacontainer.DefaultPHAContainer;

public class DefaultTabContainer implements ITabContainer {
    private final DefaultPHAContainer container;
    private String pageUri;

    public DefaultTabContainer(DefaultPHAContainer container) {
        this.container = container;
    }

    @Override
    public void setPageUri(String uri) {
        pageUri = uri;
    }

    @Override
    public void onBeforeCreate(Bundle bundle) {
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void evaluateJavaScript(String script) {
        container.getWorker().evaluateJavaScript(script);
    }

    @Override
    public Fragment getSubPageFragment(JSONObject params) {
        return new Fragment();
    }

    @Override
    public JSONObject getShareMessage(String path) {
        JSONObject o = new JSONObject();
        o.put("url", pageUri);
        o.put("path", path);
        return o;
    }
}
