/*
 * Handles a DinamicX tap on a widget. It first tries to open the mini program linked to the widget
 * instance found by group id and the component's "id" data. If that does not open, it opens the
 * fallback url.
 */
package com.alibaba.triver.cannal_engine.event;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.triver.Triver;
import com.alibaba.triver.cannal_engine.TRWidgetInstance;
import com.alibaba.triver.cannal_engine.manager.TRWidgetInstanceManager;
import com.alibaba.triver.utils.BridgeUtils;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.lang.ref.WeakReference;

public class DXTRWidgetTapEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_TRWIDGETTAP = 5288332888639562298L;


    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {

        // args[1] is the fallback url and args[2] the group id. A null url stays null; a null group
        // id becomes the text "null". An array that is too short throws, which is caught and leaves the
        // later values unset.
        String url = null;
        String groupId = null;
        try {
            if (args != null) {
                url = args[1] != null ? String.valueOf(args[1]) : null;
                groupId = String.valueOf(args[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean open = false;
        // This check only skips the lookup when reading the args failed. A null group id argument
        // becomes the text "null", so the lookup still runs with that key.
        if (groupId != null) {
            //获取组件id
            String tRWidgetTapId = context.getData().getString("id");
            // Instances are indexed first by group id and then by component id. The weak reference
            // may be absent or already cleared, which the next check covers.
            WeakReference<TRWidgetInstance> trWidgetInstanceWeakReference = TRWidgetInstanceManager.getInstance().getInstanceMapByGroupId(groupId).get(tRWidgetTapId);
            if (trWidgetInstanceWeakReference != null && trWidgetInstanceWeakReference.get() != null
                  && trWidgetInstanceWeakReference.get().getApp() != null) {

                //打开组件关联的小程序
                Uri subUri = BridgeUtils.buildWidgetRelationMiniProgramUri(trWidgetInstanceWeakReference.get().getApp());
                // open becomes true only when a related-program uri exists and Triver.openApp
                // reports success.
                if (subUri != null) {
                    Bundle bundle = BridgeUtils.buildWidgetRelationMiniProgramData(trWidgetInstanceWeakReference.get().getApp(), null);
                    open = Triver.openApp(context.getContext(), subUri, bundle);
                }
            }

        }

        // The fallback runs for every path that opened nothing: no instance, no app, no related
        // uri, or a failed open. An empty or null url opens nothing.
        if (!open && !TextUtils.isEmpty(url)) {
            Uri targetUri = Uri.parse(url);
            Triver.openApp(context.getContext(), targetUri, null);
        }
    }

}
