/*
 * Wraps one JSON offer as a FlexibleAdapter item whose view is built and bound by a
 * DinamicComponent. All items share one static ComponentModel holding the template name, url and
 * version. That model is built from DinamicTemplateConfig when the first item is created and is
 * kept in the static field from then on.
 */
package com.alibaba.lst.components.offers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.HashMap;
import java.util.List;

public class DinamicOfferFlexibleItem extends AbstractFlexibleItem<DinamicOfferFlexibleItem.ChildViewHolder> {

    private JSONObject mOffer;

    /**
     * Each item has its own component, so createViewHolder and bindViewHolder for an item use the
     * same instance.
     */
    private DinamicComponent mDinamicComponent = new DinamicComponent();

    private static ComponentModel sComponentModel;

    public DinamicOfferFlexibleItem(JSONObject offer) {
        mOffer = offer;
        initComponentModel();
    }

    /**
     * Built only once, so template values read afterwards are not picked up by later items.
     */
    private void initComponentModel() {
        if (sComponentModel == null) {
            sComponentModel = new ComponentModel();
            sComponentModel.config = new HashMap<>();

            JSONObject templateConfig = new JSONObject();
            DinamicTemplateConfig config = DinamicTemplateConfig.get();
            templateConfig.put("name", config.name);
            templateConfig.put("url", config.url);
            templateConfig.put("version", config.version);
            sComponentModel.config.put("template", templateConfig);
        }
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        // The inflated layout is used only for its context; the holder wraps the view that the
        // component creates.
        View view = mDinamicComponent.create(inflated.getContext(), sComponentModel);
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        mDinamicComponent.bind(holder.itemView, mOffer, position);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity, so two items wrapping equal offers are still distinct to the
        // adapter.
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        // FlexibleAdapter uses this as the item's view type, and every item of this class shares
        // it.
        return R.layout.dinamic_component_recycle_item_offer;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public View itemView;

        /**
         * The public itemView field is set to the same view passed to the superclass constructor.
         */
        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            itemView = view;
        }
    }
}
