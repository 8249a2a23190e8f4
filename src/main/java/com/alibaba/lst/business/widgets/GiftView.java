/*
 * Shows one gift offer as an icon with an "x<quantity>" label, and opens that offer's details page
 * when the icon is tapped. The layout is inflated once in the constructor, and bind fills in each
 * offer's data, so the view can be reused by whatever drives LayoutBinder.ViewHolder.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.segments.R;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public class GiftView extends RelativeLayout implements LayoutBinder.ViewHolder<PromotionActivity.GiftOffer> {

    private LstImageView mIconImage;
    private TextView mTextNumber;
    private String mOfferId;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gift_view, this, true);
        mIconImage = findViewById(R.id.icon_gift);
        mTextNumber = findViewById(R.id.text_number);
        // The tap subscription lives as long as the view; it reads mOfferId at tap time, so a tap
        // before bind, or after binding a null offer id, does nothing.
        RxView.clicks(mIconImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mOfferId != null) {
                    ServiceManager.require(Router.class).gotoDetails(getContext(), mOfferId, null, null);
                }
            }
        });
    }

    @Override
    public void bind(PromotionActivity.GiftOffer model, int position) {
        mIconImage.setImageUrl(model.offerImage);
        mTextNumber.setText("x" + model.quantity);
        // Stored so the click handler opens the offer most recently bound.
        mOfferId = model.offerId;
    }

    @Override
    public View getView() {
        return this;
    }
}
