/*
 * Shows a horizontal tag strip of the other offers in the same group and switches the detail page
 * to whichever tag is tapped. The strip appears only when the group has two or more offers, with
 * the current offer preselected. A tap opens the new detail page and finishes the current one
 * without a transition.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.widgets.HorizontalTagFlow;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

class SpecificationsComponent implements Component<OfferDetail> {
    private HorizontalTagFlow sameCSPUOfferView;

    @Override
    public View create(Context context, ComponentModel model) {
        LayoutInflater inflater = LayoutInflater.from(context);
        sameCSPUOfferView = (HorizontalTagFlow) inflater.inflate(R.layout.layout_specifications, null);
        sameCSPUOfferView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return sameCSPUOfferView;
    }

    @Override
    public void bind(View root, OfferDetail data) {
        // With fewer than two offers the group would hold only the current one, so the strip is
        // hidden and no exposure or listener is set.
        if (CollectionUtils.sizeOf(data.sameCSPUOffers) < 2) {
            sameCSPUOfferView.setVisibility(View.GONE);
            return;
        }
        sameCSPUOfferView.setVisibility(View.VISIBLE);
        DetailAnalysis.get().onSameSkuGroupExpose(data.offerId, data.offerType);
        sameCSPUOfferView.bind(data.sameCSPUOffers);
        // The tag matching the current offer id is marked selected.
        sameCSPUOfferView.setSelectedTag(data.offerId);

        // The listener is replaced on each bind and reads the data from that bind, so indexes
        // always refer to the current list.
        sameCSPUOfferView.setOnTagClickListener(new HorizontalTagFlow.OnTagClickListener() {
            @Override
            public void onClick(HorizontalTagFlow.IHorizontalTag tag) {
                String offerId = tag.getKey();
                if (TextUtils.isEmpty(offerId)) {
                    return;
                }
                // The 1-based position goes into the tracking suffix, so the third tag gives
                // ".SameSkuGroup.3"; a tag not found in the list gives ".0".
                int index = data.sameCSPUOffers.indexOf(tag);
                ServiceManager.require(Router.class).gotoDetails(sameCSPUOfferView.getContext(), offerId, null, "a21b01.8275576.SameSkuGroup." + (index + 1));
                Activity activity = LstViewUtils.getActivityOrNull(sameCSPUOfferView);
                if (activity != null) {
                    activity.finish();
                    // Passing 0 for both animations removes the transition, so the new detail page
                    // replaces the old one without an animation.
                    activity.overridePendingTransition(0, 0);
                }
                DetailAnalysis.get().onSameSkuGroupClick(offerId, data.offerType);
            }
        });
    }

    @Override
    public void unbind(View root, OfferDetail data) {
    }
}
