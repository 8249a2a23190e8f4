package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's running app (outside host program, not fetched):
 * an app id, its start params, its engine and its page stack; global events sent to its JS are kept in {@link #sentEvents}.
 */
public class AppNode implements App {
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams = new Bundle();
    private final long mStartToken;
    private final List<Page> mPages = new ArrayList<>();
    private AppContext mAppContext;
    private RVEngine mEngine;
    private boolean mExited;
    public final List<JSONObject> sentEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

    public AppNode(String appId, Bundle startParams, long startToken) {
        mAppId = appId;
        mStartParams = startParams == null ? new Bundle() : startParams;
        mStartToken = startToken;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public Bundle getStartParams() {
        return mStartParams;
    }

    @Override
    public Bundle getSceneParams() {
        return mSceneParams;
    }

    @Override
    public long getStartToken() {
        return mStartToken;
    }

    @Override
    public String getStartUrl() {
        return mStartParams.getString("url");
    }

    public void setAppContext(AppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public AppContext getAppContext() {
        return mAppContext;
    }

    public void setEngineProxy(RVEngine engine) {
        mEngine = engine;
    }

    @Override
    public RVEngine getEngineProxy() {
        return mEngine;
    }

    public void addPage(Page page) {
        mPages.add(page);
    }

    @Override
    public Page getActivePage() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    @Override
    public int getChildCount() {
        return mPages.size();
    }

    @Override
    public int getAlivePageCount() {
        return mPages.size();
    }

    @Override
    public Page getPageByIndex(int index) {
        return index >= 0 && index < mPages.size() ? mPages.get(index) : null;
    }

    @Override
    public int getIndexOfChild(Page page) {
        return mPages.indexOf(page);
    }

    @Override
    public boolean isFirstPage() {
        return mPages.size() <= 1;
    }

    @Override
    public void exit() {
        mExited = true;
    }

    @Override
    public boolean isExited() {
        return mExited;
    }

    @Override
    public boolean isDestroyed() {
        return mExited;
    }

    @Override
    public void sendGlobalEvent(String name, JSONObject data) {
        JSONObject event = new JSONObject();
        event.put("name", name);
        event.put("data", data);
        sentEvents.add(event);
    }
}
