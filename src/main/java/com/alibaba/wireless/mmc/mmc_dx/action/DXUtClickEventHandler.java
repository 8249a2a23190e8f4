/*
 * Sends a click tracking event for the page currently shown. The page name comes from
 * UTPageHitHelper, and args[0] is the control name. When the top activity's page properties hold a
 * non-empty "spm-cnt", it is attached as the spm. A Map in args[1] is added as string properties.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.text.TextUtils;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * UT点击事件
 *
 */
public class DXUtClickEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_LST_UTCLICK = -4501966506631929684l;

    /**
     * Only delegates to the superclass and adds no behaviour of its own.
     */
    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext renderContext) {
        super.prepareBindEventWithArgs(args, renderContext);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 1) {
            return;
        }

        // spmSei may be null, for example with no top activity, and it is checked before use
        // below.
        Map<String, String> spmSei = UTPageHitHelper.getInstance().getPageProperties(ActivityInfoProvider.getInstance().getTopActivityOrNull());
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        // args[0] must be non-null, because toString() is called here outside any try.
        String controlName = args[0].toString();
        String spmCnt = null;
        if (spmSei != null
                && spmSei.containsKey("spm-cnt")) {
            spmCnt = spmSei.get("spm-cnt");
        }

        // The tracker event is named after the current page, not after an argument.
        LstTracker.EventTrackerBuilder builder = LstTracker.newClickEvent(pageName).control(controlName);
        if(!TextUtils.isEmpty(spmCnt)){
            builder.spm(spmCnt);
        }

        // Entries in args[1] with a null key or value are skipped, since each is converted with
        // toString() outside any try.
        if (args.length > 1 && args[1] instanceof Map) {
            Map<String, Object> extras = (Map<String, Object>) args[1];

            Map<String,String> currentExtras = new HashMap<>();
            for (Map.Entry<?, ?> entry : extras.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                currentExtras.put(entry.getKey().toString(), entry.getValue().toString());
            }

            // Keys and values are turned into strings, so {pos: 3} becomes {"pos": "3"}.
            builder.properties(currentExtras);
        }
        // The event is sent even when there is no spm and no properties.
        builder.send();
    }
}
