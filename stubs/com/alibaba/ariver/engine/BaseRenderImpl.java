package com.alibaba.ariver.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.kernel.api.node.DataNode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's base page render (outside host program, not fetched): holds
 * the engine, activity and page node, numbers each render, goes back through its back performer and is torn down by {@link #destroy()}.
 */
public class BaseRenderImpl implements Render {
    protected static final AtomicInteger sRenderIdCounter = new AtomicInteger();
    protected Activity mActivity;
    protected final RVEngine mEngine;
    protected final DataNode mNode;
    protected final CreateParams mCreateParams;
    private final String mRenderId;
    private CommonBackPerform mBackPerform;

    public BaseRenderImpl(RVEngine engine, Activity activity, DataNode node, CreateParams createParams) {
        mEngine = engine;
        mActivity = activity;
        mNode = node;
        mCreateParams = createParams;
        mRenderId = String.valueOf(sRenderIdCounter.incrementAndGet());
    }

    public void init() { }
    public View getView() { return null; }
    public Page getPage() { return mNode instanceof Page ? (Page) mNode : null; }
    public RVEngine getEngine() { return mEngine; }
    public Activity getActivity() { return mActivity; }
    public String getRenderId() { return mRenderId; }
    public String getAppId() { return getPage() == null || getPage().getApp() == null ? null : getPage().getApp().getAppId(); }

    public void setBackPerform(CommonBackPerform backPerform) { mBackPerform = backPerform; }

    public void goBack(GoBackCallback callback) {
        if (mBackPerform != null) {
            mBackPerform.goBack(callback);
        }
    }

    public void runExit(ExitCallback callback) { }
    public void load(LoadParams params) { }
    public String getUserAgent() { return System.getProperty("http.agent"); }
    protected void onDestroy() { }
    public void destroy() { onDestroy(); }
    public void onResume() { }
    public void onPause() { }
    public void showErrorView(View view) { }
    public void setScrollChangedCallback(ScrollChangedCallback callback) { }
    public int getScrollY() { return 0; }
    public Bundle getStartParams() { return getPage() == null ? null : getPage().getStartParams(); }
    public Bitmap getCapture(int type) { return null; }
    public RenderBridge getRenderBridge() { return null; }
    public int getPageId() { return 0; }
    public void evaluateJavascript(String js) { }
}
