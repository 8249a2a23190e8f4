/*
 * Handles a property tap in a DinamicX SKU template. It resets the item's offset, builds an update
 * map keyed by the level of property chosen, and hands it to the handler registered under a fixed
 * id for data updates. Choosing a top-level property also clears the leaf selection, the cart
 * dictionary, the per-property totals and the overall totals. Choosing a leaf additionally reports
 * the exposure to the hosting SkuTurboDialog.
 */
package com.alibaba.wireless.lst.page.sku.eventhandler;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.sku.SkuTurboDialog;
import com.alibaba.wireless.lst.turbox.core.common.utils.ViewUtils;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXPropertySelectedEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_PROPERTYSELECTED = 8441398989320889790L;

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length < 1) {
            return;
        }

        JSONObject subData = (JSONObject) dxRuntimeContext.getSubData();
        if (subData == null) {
            return;
        }

        String eventType = String.valueOf(args[0]);
        String updateDataKey = null;
        JSONObject updateData = new JSONObject();
        // "property" replaces the second-level selection and resets everything derived from the
        // previous one, so counts for the old property do not carry over.
        if ("property".equals(eventType)) {
            updateData.put("leafPropertyValue", new JSONObject());
            updateData.put("addCargoOfferDict", new JSONObject());
            updateData.put("propertyTotalCountDict", new JSONObject());
            updateData.put("totalCount", "0");
            updateData.put("totalPrice", "0");
            updateDataKey = "secondPropertyValue";
        } else if ("leafProperty".equals(eventType)) {
            updateDataKey = "leafPropertyValue";
        }

        // The offset is reset on subData even for unrecognized event types, which then stop at the
        // next check without any update.
        subData.put("offset", "0");

        if (TextUtils.isEmpty(updateDataKey)) {
            return;
        }

        // The tapped item's own data becomes the new selection value.
        updateData.put(updateDataKey, subData);

        // 交给注册的数据更新事件处理器
        dxRuntimeContext.getEventHandlerWithId(6454351963276986773L).handleEvent(dxEvent, new Object[]{updateData}, dxRuntimeContext);

        if (TextUtils.equals(updateDataKey, "leafPropertyValue")) {
            Activity activity = ViewUtils.getActivityOrNull(dxRuntimeContext.getRootView());
            if (activity instanceof SkuTurboDialog && !activity.isFinishing()) {
                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        ((SkuTurboDialog) activity).onOfferExposed(subData);
                    }
                } else {
                    ((SkuTurboDialog) activity).onOfferExposed(subData);
                }
            }
        }
    }
}
