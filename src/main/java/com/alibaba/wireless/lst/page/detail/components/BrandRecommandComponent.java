/*
 * Shows a category and brand recommendation block, but only for offer types the price-floor
 * utility marks as needing recommendations, and hides it otherwise. create wraps the inflated
 * layout in a CategorybrandBinder. bind asks that binder to fetch recommendations for the offer.
 * scrolled forwards the host's scroll notifications to the same binder.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.recommend.CategorybrandBinder;
import com.alibaba.wireless.lst.page.detail.utils.PriceFloorUtil;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.Scrolled;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

public class BrandRecommandComponent implements Component<OfferDetail>, Scrolled  {

    private CategorybrandBinder mCategoryBrandBinder;

    @Override
    public void bind(View view, OfferDetail offerDetail) {
        // Visibility is set in both branches on every bind, so a view hidden for one offer type is
        // shown again when a later offer needs recommendations.
        if (!PriceFloorUtil.needRecommend(offerDetail.offerType)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            mCategoryBrandBinder.getRecommend(offerDetail);
        }
    }

    @Override
    public void unbind(View view, OfferDetail offerDetail) {
    }

    @Override
    public View create(Context context, ComponentModel componentModel) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_category_brand_recommend, null);
        mCategoryBrandBinder = new CategorybrandBinder(view);
        return view;
    }

    @Override
    public void scrolled() {
        // Forwarded even while the view is gone. The binder exists only after create, so scrolled
        // must not be called before it.
        mCategoryBrandBinder.onScrollChanged();
    }
}
