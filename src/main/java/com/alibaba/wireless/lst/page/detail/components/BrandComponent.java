/*
 * Inflates the brand item layout and hands each bound offer detail to a BrandItemBinder wrapping
 * that view. create must run before bind, because the binder is built only there. The view
 * argument of bind is not used, so the binder always targets the view this instance created.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.brand.BrandItemBinder;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

public class BrandComponent implements Component<OfferDetail> {

    private BrandItemBinder mBrandItemBinder;

    @Override
    public void bind(View view, OfferDetail offerDetail) {
        mBrandItemBinder.bindOfferDetail(offerDetail);
    }

    @Override
    public void unbind(View view, OfferDetail offerDetail) {

    }

    @Override
    public View create(Context context, ComponentModel componentModel) {
        // Inflated with no parent, so the layout root's own layout params are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_brand_item, null);
        mBrandItemBinder = new BrandItemBinder(view);
        return view;
    }

}
