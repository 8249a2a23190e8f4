/*
 * Keeps a thread-safe map from platform view id to render bridge delegate. Subclasses decide in
 * shouldDelegate which bridge messages they take and route them in dispatchMessage, and destroy
 * empties the map.
 */
package com.alibaba.triver.cannal_engine.platformview.core;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.engine.TRWidgetRenderBridgeDelegate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TRWidgetBaseDelegateManager {
    /**
     * ConcurrentHashMap rejects null keys and values, so registering with a null id or null
     * delegate throws NullPointerException.
     */
    private Map< String, TRWidgetRenderBridgeDelegate > mBridgeMap = new ConcurrentHashMap<>();

    public abstract Boolean shouldDelegate( String action, JSONObject jsonMessage );

    public abstract void dispatchMessage( String action, JSONObject jsonMessage );

    /**
     * Registering again with the same id replaces the earlier delegate.
     */
    public void addBridgeDelegate( String platformViewId, TRWidgetRenderBridgeDelegate delegate ) {
        mBridgeMap.put( platformViewId, delegate );
    }

    /**
     * Returns null for an unknown id; a null id makes containsKey throw NullPointerException.
     */
    public TRWidgetRenderBridgeDelegate getDelegate( String platformViewId ) {
        if ( mBridgeMap.containsKey( platformViewId ) ) {
            return mBridgeMap.get( platformViewId );
        }
        return null;
    }

    public void destroy() {
        mBridgeMap.clear();
    }
}
