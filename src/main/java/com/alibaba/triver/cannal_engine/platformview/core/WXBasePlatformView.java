/*
 * Base for Unicorn platform views backed by a Weex instance. The constructor reads the instance id
 * and component ref from objectParams, looks up the WXSDKInstance through WXSDKManager, then takes
 * the Page from the instance's Render and the App from that Page. fireEvent uses the instance id
 * and ref to send events to the owning Weex node on the main thread, and dispose drops event posts
 * that are still queued. Most PlatformView callbacks do nothing here, and InnerFrameLayout lets a
 * subclass observe size and visibility changes of its container.
 */
package com.alibaba.triver.cannal_engine.platformview.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.cannal_engine.common.WidgetCommonUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;

import io.unicorn.plugin.platform.BridgeCallback;
import io.unicorn.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WXBasePlatformView implements PlatformView {
    private static String TAG = "TRWidgetPlatformView";
    private static final String ATTR_KEY_INSTANCE_ID = "weex_instance_id";
    private static final String ATTR_KEY_REF = "ref";

    protected Context mContext;
    protected int mPlatformViewId;
    /**
     * Starts as an empty string and stays so when no App is resolved, so code that appends it,
     * such as a log tag, never gets "null".
     */
    protected String mAppId = "";
    protected String mUnicornInstanceId;
    protected String mComponentRef;
    protected WXSDKInstance mWXInstance;
    protected App mApp;
    protected Page mPage;
    /**
     * Bound to the main looper, so posted event dispatches run on the UI thread.
     */
    private final Handler mUIHandler;


    /**
     * Each lookup is null-guarded: a missing instance id leaves mWXInstance, mPage and mApp null
     * and mAppId empty, without throwing.
     */
    public WXBasePlatformView( int platformViewId, Context context, HashMap<String, String> stringParams, HashMap<String, Object> objectParams, HashSet<String> keys ) {
        mPlatformViewId = platformViewId;
        mContext = context;
        mUIHandler = new Handler( Looper.getMainLooper() );

        // The value is converted with toString, so a numeric id in the map is accepted as its
        // decimal text.
        mUnicornInstanceId = getStringOrNull( objectParams, ATTR_KEY_INSTANCE_ID );
        if ( !TextUtils.isEmpty( mUnicornInstanceId ) ) {
            mWXInstance = WXSDKManager.getInstance().getSDKInstance( mUnicornInstanceId );
        }
        if ( mWXInstance != null ) {
            mPage = getPageFrom( mWXInstance );
            // getAppFrom resolves the page again on its own, so the Render lookup runs twice.
            mApp = getAppFrom( mWXInstance );
        }
        if ( mApp != null ) {
            mAppId = mApp.getAppId();
        }
        mComponentRef = getStringOrNull( objectParams, ATTR_KEY_REF );
    }

    public String getLogTag() {
        return TAG;
    }

    /**
     * Same as the three-argument form with no DOM changes.
     */
    protected boolean fireEvent( String eventId, Map< String, Object > eventParam ) {
        return fireEvent( eventId, eventParam, null );
    }

    /**
     * Returns true once the dispatch is issued or queued, not when the node has handled it. It
     * returns false only when the ref or instance id is empty or the call throws synchronously; an
     * exception inside a posted runnable happens later on the main thread and is not caught here.
     */
    protected boolean fireEvent( final String eventId, final Map< String, Object > eventParam, final Map< String, Object > domChanges ) {
        if ( TextUtils.isEmpty( mComponentRef ) ) {
            RVLogger.e( getLogTag(), "fireEvent failed becauseOf componentRef is invalid" );
            return false;
        }
        if ( TextUtils.isEmpty( mUnicornInstanceId ) ) {
            RVLogger.e( getLogTag(), "fireEvent failed becauseOf unicornInstanceId is invalid" );
            return false;
        }
        try {
            // Off the main thread the call is posted to mUIHandler. It then runs after the current
            // main-thread work, and it is dropped if dispose clears the queue first.
            if ( Looper.getMainLooper() != Looper.myLooper() ) {
                mUIHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        WXBridgeManager.getInstance().fireEventOnNode( mUnicornInstanceId, mComponentRef, eventId, eventParam, domChanges );
                    }
                } );
            } else {
                WXBridgeManager.getInstance().fireEventOnNode( mUnicornInstanceId, mComponentRef, eventId, eventParam, domChanges );
            }
            return true;
        } catch ( Throwable throwable ) {
            RVLogger.e( getLogTag(), "unexpected error when fireEvent", throwable );
            return false;
        }
    }

    public String getUnicornInstanceId() {
        return mUnicornInstanceId;
    }

    public WXSDKInstance getWXInstance(){
        return mWXInstance;
    }

    /**
     * Returns null for a null or empty map, an empty key, or a missing or null value; any other
     * value becomes its toString, e.g. Integer 42 gives "42".
     */
    protected String getStringOrNull( Map< String, Object > attrs, String key ) {
        if ( attrs == null || attrs.isEmpty() || TextUtils.isEmpty( key ) ) {
            return null;
        }
        Object value = attrs.get( key );
        if ( value == null ) {
            return null;
        }
        return value.toString();
    }

    /**
     * This callback and the ones below it, up to onUpdateAttrs, do nothing here; a subclass
     * overrides the ones it needs.
     */
    public void onFlutterViewAttached( View flutterView ) {

    }

    public void onFlutterViewDetached() {

    }

    public void onInputConnectionLocked() {

    }

    public void onInputConnectionUnlocked() {

    }

    public void onPause() {

    }

    public void onReceivedMessage( String s, JSONObject jsonObject, BridgeCallback bridgeCallback ) {

    }

    public void onReceivedMessage( String s, JSONArray jsonArray, BridgeCallback bridgeCallback ) {

    }

    public void onReceivedRender( JSONObject jsonObject, BridgeCallback bridgeCallback ) {

    }

    public void onReceivedRender( JSONArray jsonArray, BridgeCallback bridgeCallback ) {

    }

    public void onResume() {

    }

    public void onUpdateAttrs( Map< String, String > map ) {

    }

    public void dispose() {
        if ( mUIHandler != null ) {
            // Passing null removes every pending runnable, so queued fireEvent posts never reach
            // the bridge after disposal; overriding subclasses call super, as the camera view
            // does.
            mUIHandler.removeCallbacksAndMessages( null );
        }
    }

    /**
     * Returns null when no page can be resolved; otherwise it returns whatever the page reports as
     * its app.
     */
    private static App getAppFrom( WXSDKInstance wxInstance ) {
        Page page = getPageFrom( wxInstance );
        if ( page == null ) {
            return null;
        }
        return page.getApp();
    }

    private static Page getPageFrom( WXSDKInstance wxSDKInstance ) {
        Render render = WidgetCommonUtils.getRenderFromWeexInstance( wxSDKInstance );
        if ( render == null ) {
            return null;
        }
        // The cast assumes the render's page is a Page; any other type throws ClassCastException,
        // which the constructor does not catch.
        return ( Page ) render.getPage();
    }

    /**
     * Parameters mirror View.onSizeChanged: the new and the old width and height in pixels.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged( int w, int h, int oldw, int oldh );
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged( int visibility );
    }

    /**
     * A FrameLayout that forwards its own size and visibility callbacks to at most one listener
     * each, after the superclass has handled them.
     */
    public static class InnerFrameLayout extends FrameLayout {
        private OnSizeChangedListener mSizeChangedListener;
        private OnVisibilityChangedListener mVisibilityChangedListener;

        public InnerFrameLayout( Context context ) {
            super( context );
        }

        @Override
        protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
            super.onSizeChanged( w, h, oldw, oldh );
            if ( mSizeChangedListener != null ) {
                mSizeChangedListener.onSizeChanged( w, h, oldw, oldh );
            }
        }

        @Override
        protected void onVisibilityChanged( View changedView, int visibility ) {
            super.onVisibilityChanged( changedView, visibility );
            if ( mVisibilityChangedListener != null ) {
                mVisibilityChangedListener.onVisibilityChanged( visibility );
            }
        }

        /**
         * A new listener replaces the previous one, and returning this allows chaining with
         * whenVisibilityChanged.
         */
        public InnerFrameLayout whenSizeChanged( OnSizeChangedListener listener ) {
            mSizeChangedListener = listener;
            return this;
        }

        public InnerFrameLayout whenVisibilityChanged( OnVisibilityChangedListener listener ) {
            mVisibilityChangedListener = listener;
            return this;
        }
    }
}
