/*
 * Reacts to quantity stepper changes in the SKU template. It reads the page model and the tapped
 * item, recomputes the cart dictionary, the total for the selected leaf property and the overall
 * totals, and forwards the result to the handler registered under a fixed id for data updates. The
 * model's addCargoOfferDict and propertyTotalCountDict are merged in place, so entries accumulate
 * across changes. When the event type is positive, the hosting SkuTurboDialog is told an offer's
 * count may have grown.
 */
package com.alibaba.wireless.lst.page.sku.eventhandler;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.sku.SkuTurboDialog;
import com.alibaba.wireless.lst.page.sku.SkuTurboHandler;
import com.alibaba.wireless.lst.turbox.core.common.utils.ViewUtils;
import com.alibaba.wireless.lst.turbox.ext.dinamic.event.NumChangeEvent;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXQuantityChangedEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_QUANTITYCHANGED = 4122891166890725176L;


    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        // Only NumChangeEvent carries the change that validateNum reads and the type checked
        // below; other events are ignored.
        if (!(dxEvent instanceof NumChangeEvent)) {
            return;
        }

        NumChangeEvent changeEvent = (NumChangeEvent) dxEvent;
        // The root view's "data" object is the shared page state that the dictionaries below are
        // merged into.
        JSONObject model = dxRuntimeContext.getRootView().getData().getJSONObject("data");
        if (model == null) {
            return;
        }

        JSONObject subData = (JSONObject) dxRuntimeContext.getSubData();
        if (subData == null) {
            return;
        }

        JSONObject updateData = updateData(changeEvent, model, subData);

        // 交给注册的数据更新事件处理器
        dxRuntimeContext.getEventHandlerWithId(6454351963276986773L).handleEvent(dxEvent, new Object[]{updateData}, dxRuntimeContext);


        // A positive type is treated as a possible increase. offerId falls back to "" when the
        // item has no offer.
        if (changeEvent.type > 0) {
            JSONObject offer = subData.getJSONObject("offer");
            String offerId;
            if (offer == null) {
                offerId = "";
            } else {
                offerId = offer.getString("offerId");
            }

            Activity activity = ViewUtils.getActivityOrNull(dxRuntimeContext.getRootView());
            if (activity instanceof SkuTurboDialog && !activity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        ((SkuTurboDialog) activity).onOfferNumMayAdded(offerId);
                    }
                } else {
                    ((SkuTurboDialog) activity).onOfferNumMayAdded(offerId);
                }
            }
        }
    }

    /**
     * Even when the item has no offer or offerId, the update still carries a clone of subData as
     * selectedOffer, so the selection refreshes without any count changing.
     */
    private JSONObject updateData(NumChangeEvent event, JSONObject model, JSONObject subData) {
        JSONObject updateData = new JSONObject();
        updateData.put("selectedOffer", subData.clone());

        JSONObject offer = subData.getJSONObject("offer");
        if (offer == null || TextUtils.isEmpty(offer.getString("offerId"))) {
            return updateData;
        }

        // validateNum derives this offer's new quantity from the event and the offer data.
        int newNum = SkuTurboHandler.validateNum(event, offer);

        JSONObject addCargoOfferDict = model.getJSONObject("addCargoOfferDict");
        // Merging replaces only this offer's entry and keeps the other offers' quantities, which
        // lets recalculateOffers total across the whole dictionary.
        addCargoOfferDict.putAll(updateAddCargoOfferDict(offer, newNum));
        updateData.put("addCargoOfferDict", addCargoOfferDict);

        JSONObject propertyTotalCountDict = model.getJSONObject("propertyTotalCountDict");
        // Only the currently selected leaf property's total is recomputed and merged; totals
        // stored for other leaf values stay as they were.
        propertyTotalCountDict.putAll(updatePropertyTotalCountDict(model.getJSONObject("leafPropertyValue"), addCargoOfferDict));
        updateData.put("propertyTotalCountDict", propertyTotalCountDict);

        JSONObject totalData = SkuTurboHandler.recalculateOffers(addCargoOfferDict);
        // Totals are put last, so any keys they share with the entries above overwrite them.
        updateData.putAll(totalData);

        return updateData;
    }
    

    /**
     * Works on a copy of the offer, sets quantity as a string and needDisablePlusButton to false,
     * then returns a one-entry dictionary keyed by offerId. For example, offer 55 with newNum 3
     * gives {"55":{...,"quantity":"3","needDisablePlusButton":false}}.
     */
    private static JSONObject updateAddCargoOfferDict(JSONObject offer, int newNum) {
        JSONObject offerCopy = (JSONObject) offer.clone();
        offerCopy.put("quantity", String.valueOf(newNum));
        offerCopy.put("needDisablePlusButton", false);

        JSONObject addCargoOfferDict = new JSONObject();
        addCargoOfferDict.put(offer.getString("offerId"), offerCopy);

        return addCargoOfferDict;
    }

    /**
     * Sums the cart quantities of the offers listed under the leaf property's propValues, counting
     * offers without a cart entry as 0. For example, entries with quantities "2" and "3" plus one
     * absent offer give {valueId:"5"}.
     */
    private static JSONObject updatePropertyTotalCountDict(JSONObject leafPropertyValue, JSONObject addCargoOfferDict) {
        JSONArray propValues = leafPropertyValue.getJSONObject("prop").getJSONArray("propValues");

        int totalNum = 0;

        for (Object pvObject : propValues) {
            JSONObject pv = (JSONObject) pvObject;
            JSONObject pvOffer = pv.getJSONObject("offer");
            if (pvOffer != null) {
                JSONObject addCargoOffer = addCargoOfferDict.getJSONObject(pvOffer.getString("offerId"));
                if (addCargoOffer != null) {
                    totalNum += addCargoOffer.getIntValue("quantity");
                }
            }
        }

        JSONObject propertyTotalCountDict = new JSONObject();
        propertyTotalCountDict.put(leafPropertyValue.getString("valueId"), String.valueOf(totalNum));
        return propertyTotalCountDict;
    }

}
