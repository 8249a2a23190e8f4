/*
 * Renders the top summary block of an offer detail page: a switcher over sameCSPUOffers, the title
 * with leading tag images, and a line of extra information. create inflates the layout and keeps
 * the child views in public fields, which bind then fills from an OfferDetail. Taps on the block
 * and on the switcher are reported through DetailAnalysis. Picking another offer in the switcher
 * opens its detail page and finishes the current activity.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.widgets.HorizontalTagFlow;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.summery.SummeryGenerator;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;

import java.util.ArrayList;

public class OfferMainInfoComponent implements Component<OfferDetail> {

    public View rootView;
    public HorizontalTagFlow sameCSPUOfferView;
    public LeadingImgTextView textOfferTitle;
    public TextView textMoreInfos;

    @Override
    public View create(Context context, ComponentModel config) {
        // Inflating with a null parent ignores the root's XML size, so explicit MATCH_PARENT by
        // WRAP_CONTENT params are set here instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_offer_summery, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        sameCSPUOfferView = (HorizontalTagFlow) rootView.findViewById(R.id.sell_unit_scroll_view);

        textOfferTitle = (LeadingImgTextView) rootView.findViewById(R.id.text_title);
        textMoreInfos = (TextView) rootView.findViewById(R.id.text_more_infos);
        return rootView;
    }

    @Override
    public void bind(View view, final OfferDetail offerDetail) {
        bindSameCSPUOffers(offerDetail);

        // Only each tag's imageUrl is kept, in list order. The list stays empty when there are no
        // title tags.
        ArrayList<String> titleTags = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.sizeOf(offerDetail.titleTags); i++) {
            titleTags.add(offerDetail.titleTags.get(i).imageUrl);
        }
        textOfferTitle.setTextAndImageUrls(offerDetail.getOfferTitle(), titleTags);

        // Gift offers hide the extra-info line and skip generating its text.
        textMoreInfos.setVisibility(offerDetail.giftOffer ? View.GONE : View.VISIBLE);
        if (!offerDetail.giftOffer) {
            textMoreInfos.setText(SummeryGenerator.generateMoreInfos(view.getContext(), offerDetail));
        }

        // A new listener is set on every bind and captures this bind's offerDetail, so a click
        // always reports the offer currently shown.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailAnalysis.get().onMainInfoClick(offerDetail.offerId);
            }
        });
    }

    @Override
    public void unbind(View view, OfferDetail component) {

    }

    private void bindSameCSPUOffers(final OfferDetail offerDetail) {
        // With fewer than two related offers there is nothing to switch between, so the switcher
        // is hidden. The exposure event fires only when it is shown, once per bind.
        if (CollectionUtils.sizeOf(offerDetail.sameCSPUOffers) < 2) {
            sameCSPUOfferView.setVisibility(View.GONE);
        } else {
            sameCSPUOfferView.setVisibility(View.VISIBLE);
            DetailAnalysis.get().onSameSkuGroupExpose(offerDetail.offerId, offerDetail.offerType);
            sameCSPUOfferView.bind(offerDetail.sameCSPUOffers);
            // Marks the offer being displayed as the selected tag.
            sameCSPUOfferView.setSelectedTag(offerDetail.offerId);

            sameCSPUOfferView.setOnTagClickListener(new HorizontalTagFlow.OnTagClickListener() {
                @Override
                public void onClick(HorizontalTagFlow.IHorizontalTag tag) {
                    String offerId = tag.getKey();
                    // Tags with an empty key are ignored, so nothing is opened or reported for
                    // them.
                    if (TextUtils.isEmpty(offerId)) {
                        return;
                    }
                    // The index comes from the offer list, and the spm ends with its 1-based
                    // position. For example, the second tag (index 1) ends the spm with
                    // "SameSkuGroup.2". A tag not found in the list gives -1 and ends it with
                    // ".0".
                    int index = offerDetail.sameCSPUOffers.indexOf(tag);
                    StringBuilder spm = new StringBuilder("a21b01");
                    spm.append(".")
                            .append(8275576)
                            .append(".")
                            .append("SameSkuGroup")
                            .append(".")
                            .append(index + 1);
                    Router router = ServiceManager.require(Router.class);
                    router.gotoDetails(sameCSPUOfferView.getContext(), offerId, null, spm.toString());
                    // Navigation happens first, then the current page is finished with no
                    // transition, so the new detail page replaces it without animation.
                    if (sameCSPUOfferView.getContext() instanceof Activity) {
                        Activity context = (Activity) sameCSPUOfferView.getContext();
                        context.finish();
                        context.overridePendingTransition(0, 0);
                    }
                    DetailAnalysis.get().onSameSkuGroupClick(offerId, offerDetail.offerType);
                }
            });
        }
    }

}
