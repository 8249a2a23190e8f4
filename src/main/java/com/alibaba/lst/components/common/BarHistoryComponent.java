/*
 * Renders a history entry by handing the work to the component resolved under "offer". create
 * resolves that component and builds its view, and bind takes the "offer" object out of the JSON
 * data and binds it to that view. create must run before bind, because bind uses the component
 * that create stores.
 */
package com.alibaba.lst.components.common;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.ComponentResolverFactory;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

public class BarHistoryComponent implements Component<Object> {

    private Component mOfferComponent;

    @Override
    public View create(Context context, ComponentModel model) {
        mOfferComponent = ComponentResolverFactory.create().resolve("offer");
        return mOfferComponent.create(context, model);
    }

    @Override
    public void bind(View view, Object obj) {
        // Data that is not a JSONObject is ignored, and the view keeps its previous binding.
        if (obj instanceof JSONObject) {
            try {
                JSONObject offerObj = ((JSONObject) obj).getJSONObject("offer");
                mOfferComponent.bind(view, offerObj);
            } catch (JSONException e) {
                // A malformed "offer" field is reported as a tracking event instead of being
                // thrown to the caller.
                LstTracker.newCustomEvent("BarHistory").control("excep").property("excep", e.getLocalizedMessage()).send();
            }
        }
    }

    @Override
    public void unbind(View view, Object o) {

    }
}
