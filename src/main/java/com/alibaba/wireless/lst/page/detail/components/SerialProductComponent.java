/*
 * Shows the offer's series products by delegating to a SeriesBinder built on the inflated layout.
 * create must run first, since bind, unbind and scrolled all use that binder, and scroll events
 * from the page are forwarded to it.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.series.SeriesBinder;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.Scrolled;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/**
 * 系列商品
 */

public class SerialProductComponent implements Component<OfferDetail>, Scrolled {

    /**
     * Created in create and reused for every bind, so one binder serves this view for its
     * lifetime.
     */
    private SeriesBinder mSeriesBinder;

    @Override
    public void bind(View root, OfferDetail data) {
        mSeriesBinder.bindOfferDetail(data);
    }

    @Override
    public void unbind(View root, OfferDetail data) {
        mSeriesBinder.unbind();
    }

    @Override
    public View create(Context context, ComponentModel model) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_series_products, null);
        mSeriesBinder = new SeriesBinder(root);
        return root;
    }

    @Override
    public void scrolled() {
        // Forwards the page's scroll notification so the binder can react to position changes.
        mSeriesBinder.onScrollChanged();
    }
}
