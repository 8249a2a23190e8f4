/*
 * Abstract base for platform views that wrap an Ariver embed view inside a Unicorn/Weex instance.
 * The constructor builds a root frame layout and resolves the Page and App from the instance's
 * render. It registers a bridge delegate so render-side events reach onSendEvent, then creates the
 * embed view through EmbedViewProvider and renders it. Render parameters start from
 * instanceParams, collect attributes from onUpdateAttrs, and pass through a subclass hook before
 * each render. JS messages are unpacked from a JSON array and forwarded with a callback that
 * answers the caller.
 */
package com.alibaba.triver.cannal_engine.platformview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.common.WidgetCommonUtils;
import com.alibaba.triver.cannal_engine.engine.TRWidgetRenderBridgeDelegate;
import com.alibaba.triver.cannal_engine.platformview.core.TRWidgetBaseDelegateManager;
import com.alibaba.triver.cannal_engine.platformview.core.WXBasePlatformView;

import io.unicorn.plugin.platform.BridgeCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;

public abstract class TRWidgetEmbedPlatformView extends WXBasePlatformView {
    /**
     * These are the bizInfo keys given to the embed view's onCreate; they carry the app node id,
     * the page node id and the view id as strings.
     */
    private static final String KEY_APP_ID = "ariverAppInstanceId";
    private static final String KEY_PAGE_ID = "ariverPageInstanceId";
    private static final String KEY_EMBED_VIEW_ID = "ariverEmbedViewId";
    protected BaseEmbedView mEmbedview;
    private FrameLayout mRootView;
    private int mViewId;
    private String mType;
    /**
     * Starts as a copy of instanceParams and gains attributes from onUpdateAttrs. It is assigned
     * only after an embed view exists, so it stays null when creation fails.
     */
    private JSONObject mRenderParams;
    private Page mPage;
    private TRWidgetRenderBridgeDelegate mDelegate;
    private TRWidgetBaseDelegateManager mDelegateManager;
    private int mEmbedViewId;

    public TRWidgetEmbedPlatformView(Context context, int viewId, String type, HashMap<String, String> args, HashMap<String, Object> instanceParams, HashSet<String> instanceCallbackSet) {
        super(viewId, context, args, instanceParams, instanceCallbackSet);
        mEmbedViewId = viewId;
        mType = type;
        // Any failure in the steps below is only logged. The object may then lack a Page, a
        // delegate registration or an embed view, and later methods check mEmbedview for null.
        try {
            createRootView();
            Render render = WidgetCommonUtils.getRenderFromWeexInstance(mWXInstance);
            if ( render != null) {
                mPage = (Page) render.getPage();
                mApp = mPage.getApp();
            }
            // Events that the render side sends for this view id are routed into onSendEvent,
            // which subclasses may override.
            mDelegate = new TRWidgetRenderBridgeDelegate() {
                @Override
                public void sendToRender(String event, JSONObject param) {
                    onSendEvent(event, param);
                }
            };

            // The delegate is registered only when the App carries a TRWidgetBaseDelegateManager.
            // It is keyed by the view id as a string, for example "12".
            if (mApp != null && mApp.getData(TRWidgetBaseDelegateManager.class) != null) {
                mDelegateManager =  mApp.getData(TRWidgetBaseDelegateManager.class);
                mDelegateManager.addBridgeDelegate(String.valueOf(mEmbedViewId), mDelegate);
            }

            mType = type;
            mViewId = viewId;

            mEmbedview = (BaseEmbedView) RVProxy.get(EmbedViewProvider.class).createEmbedView(mType, mPage);
            if (mEmbedview == null) {
                RVLogger.e(getLogTag(), "embedView created failed");
                return;
            }
            mRenderParams = new JSONObject(instanceParams);
            Map<String, String> bizInfo = new HashMap<>();
            bizInfo.put(KEY_APP_ID, String.valueOf(mApp.getNodeId()));
            bizInfo.put(KEY_PAGE_ID, String.valueOf(mPage.getNodeId()));
            bizInfo.put(KEY_EMBED_VIEW_ID, String.valueOf(mViewId));
            mEmbedview.onCreate(bizInfo);
            renderEmbedView();
        } catch (Throwable e) {
            RVLogger.e(getLogTag(), e);
        }
    }

    /**
     * Builds a fresh embed view with the same type, page and bizInfo as the constructor uses, or
     * returns null if the provider gives none.
     */
    private BaseEmbedView createEmbedView(){
        BaseEmbedView embedView = (BaseEmbedView) RVProxy.get(EmbedViewProvider.class).createEmbedView(mType, mPage);
        if (embedView == null) {
            RVLogger.e(getLogTag(), "embedView created failed");
            return null;
        }
        Map<String, String> bizInfo = new HashMap<>();
        bizInfo.put(KEY_APP_ID, String.valueOf(mApp.getNodeId()));
        bizInfo.put(KEY_PAGE_ID, String.valueOf(mPage.getNodeId()));
        bizInfo.put(KEY_EMBED_VIEW_ID, String.valueOf(mViewId));
        embedView.onCreate(bizInfo);
        return embedView;
    }

    private void createRootView(){
        // Root size changes go to the embed view. Window visibility maps VISIBLE to
        // onWebViewResume, and GONE or INVISIBLE to onWebViewPause.
        mRootView = new InnerFrameLayout(mContext).whenSizeChanged(new OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (mEmbedview != null){
                    mEmbedview.onEmbedViewSizeChanged(w, h);
                }
            }
        }).whenWindowVisibilityChanged(new onWindowVisibilityChangedListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                if (mEmbedview != null){
                    if (visibility == View.VISIBLE) {
                        mEmbedview.onWebViewResume();
                    } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                        mEmbedview.onWebViewPause();
                    }
                }
            }
        });
    }

    /**
     * Destroys the old embed view first, then renders a new one with the accumulated
     * mRenderParams. If creation returns null, mEmbedview stays null and renderEmbedView only
     * logs.
     */
    protected void reloadEmbedView() {
        if (mEmbedview == null) {
            return;
        }
        try {
            mEmbedview.onDestroy();
            mEmbedview = createEmbedView();
            renderEmbedView();
        } catch (Throwable e) {
            RVLogger.e(getLogTag(), e);
        }
    }

    protected void renderEmbedView() {
        if (mEmbedview == null) {
            RVLogger.e(getLogTag(), "embedView created failed! cannot do render");
            return;
        }
        // Passes the root's current width and height, which are both 0 before the first layout.
        View embedView = mEmbedview.getView(mRootView.getWidth(), mRootView.getHeight(), String.valueOf(mEmbedViewId), mType, new HashMap<>());
        if (embedView != null){
            // Clearing the root first means a reload replaces the old view instead of adding a
            // second one.
            mRootView.removeAllViews();
            mRootView.addView(embedView);
            // The subclass hook edits mRenderParams in place before onReceivedRender reads it, so
            // renamed keys reach the embed view. The no-argument callback has no JS target, so any
            // response to the render is dropped.
            parseReceiveRenderParam(mRenderParams);
            mEmbedview.onReceivedRender(mRenderParams, new WidgetEmbedViewCallBack());
        }
    }

    protected void onSendEvent( String type, JSONObject param) {
        fireEvent(type, param);
    }

    public View getView() {
        return mRootView;
    }

    @Override
    public void onReceivedMessage(String method, JSONArray args, BridgeCallback cb) {
        if(mEmbedview == null){
            RVLogger.e(getLogTag(), "onReceivedMessage but embedView is null");
            return;
        }
        if (TextUtils.isEmpty(method)) {
            RVLogger.e(getLogTag(), "onReceivedMessage action is null");
            return;
        }
        JSONObject param = new JSONObject();
        String callbackId = "";
        try {
            // Index 0 holds the parameter JSON string and index 1 the callback id. For example,
            // {"a":1} and "cb7" give param {"a":1} and callbackId "cb7". If index 1 is missing,
            // getString throws, param keeps its parsed value and callbackId stays empty.
            if (null != args && args.length() > 0) {
                param = JSONObject.parseObject(args.getString(0));
                callbackId = args.getString(1);
            }
        } catch (Exception e) {
            RVLogger.e(getLogTag(), e.getMessage());
        }
        parseReceiveMessageParam(param);
        // The callback is bound to this Unicorn instance id and the callback id, so the embed
        // view's responses reach the JS caller.
        mEmbedview.onReceivedMessage(method, param, new WidgetEmbedViewCallBack( getUnicornInstanceId(), callbackId));
    }

    @Override
    public void onUpdateAttrs(Map<String, String> attrs) {
        // Attributes overwrite render keys with the same name, but nothing is re-rendered here. A
        // subclass must call reloadEmbedView or renderEmbedView to apply them.
        if (mRenderParams == null) {
            return;
        }
        mRenderParams.putAll(attrs);
    }

    @Override
    public void dispose() {
        super.dispose();
        if(mEmbedview != null){
            mEmbedview.onDestroy();
        }
    }

    /**
     * These are empty hooks; subclasses override them to rewrite render or message parameters in
     * place before the embed view receives them.
     */
    public void parseReceiveRenderParam(JSONObject jsonObject) {

    }

    public void parseReceiveMessageParam(JSONObject jsonObject){

    }

    /**
     * A frame layout whose size and window-visibility callbacks each go to a single listener.
     * Setting a listener again replaces the previous one, and both setters return this so calls
     * can be chained.
     */
    private static class InnerFrameLayout extends FrameLayout {
        private OnSizeChangedListener mSizeChangedListener;
        private onWindowVisibilityChangedListener mVisibilityChangedListener;

        public InnerFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (mSizeChangedListener != null) {
                mSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
            }
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            if (mVisibilityChangedListener != null) {
                mVisibilityChangedListener.onWindowVisibilityChanged(visibility);
            }
        }

        InnerFrameLayout whenSizeChanged(OnSizeChangedListener listener) {
            mSizeChangedListener = listener;
            return this;
        }

        InnerFrameLayout whenWindowVisibilityChanged(onWindowVisibilityChangedListener listener) {
            mVisibilityChangedListener = listener;
            return this;
        }
    }

    private interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface onWindowVisibilityChangedListener {
        void onWindowVisibilityChanged(int visibility);
    }
}
