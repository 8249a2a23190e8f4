/*
 * Routes bridge messages whose action contains "nbcomponent" to the render delegate registered
 * under the message's data.element id. Only the last dot-separated segment of the action is
 * forwarded, together with the data object, and any failure is logged rather than rethrown.
 */
package com.alibaba.triver.cannal_engine.platformview.core;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.engine.TRWidgetRenderBridgeDelegate;

public class TRWidgetEmbedBridgeDelegateManager extends TRWidgetBaseDelegateManager {
    private static final String TAG = "TRWidgetEmbedViewManager";

    @Override
    public Boolean shouldDelegate( String action, JSONObject jsonMessage ) {
        // The match is a plain substring test anywhere in the action, and a null or empty action
        // never qualifies.
        return !TextUtils.isEmpty( action ) && action.contains( "nbcomponent" );
    }

    @Override
    public void dispatchMessage( String action, JSONObject jsonMessage ) {
        try {
            JSONObject data = jsonMessage.getJSONObject( "data" );
            // A missing data object or element value throws inside the try, where it is only
            // logged.
            TRWidgetRenderBridgeDelegate delegate = getDelegate( data.getString( "element" ) );
            if ( delegate != null ) {
                String[] pathArr = action.split( "\\." );
                // For "x.nbcomponent.play" the delegate receives "play"; an action made only of
                // dots splits to an empty array, hence the fallback to the whole action.
                String actualAction = pathArr.length > 0 ? pathArr[ pathArr.length - 1 ] : action;
                delegate.sendToRender( actualAction, data );
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }
    }
}
