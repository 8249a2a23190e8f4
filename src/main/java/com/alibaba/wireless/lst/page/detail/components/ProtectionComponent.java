/*
 * Shows the offer's protection list through a ProtectionSummeryView inflated from a layout, and
 * hides the component when the list is empty. Nothing is subscribed, so unbind has nothing to
 * release.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.protections.ProtectionSummeryView;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

public class ProtectionComponent implements Component<OfferDetail> {
    @Override
    public void bind(View root, OfferDetail data) {
        if (CollectionUtils.isEmpty(data.protectionList)) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            ProtectionSummeryView protectionSummeryView = root.findViewById(R.id.protectionSummeryView);
            // Passes the list straight through; the summary view inside the inflated layout does
            // all rendering.
            protectionSummeryView.bind(data.protectionList);
        }
    }

    @Override
    public View create(Context context, ComponentModel model) {
        // With a null parent, layout attributes on the layout's root are not applied; the
        // framework decides how the view is placed.
        return LayoutInflater.from(context).inflate(R.layout.layout_detail_protection, null);
    }

    /**
     * Nothing to release, because bind registers no listeners.
     */
    @Override
    public void unbind(View root, OfferDetail data) {

    }
}
