/*
 * Shows a one-line shipping summary for a product detail page. While the view is attached it
 * subscribes to the context's cached OfferDetail bus, and each emitted offer goes to bind. bind
 * builds a styled text from up to four optional parts: the ship-from address, the freight, the
 * first free-shipping promotion and the delivery description, joined by " | ". The subscription is
 * created or replaced on attach and dropped on detach, but bind is public and can also be called
 * directly.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.logistics;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.StringFormatter;
import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

public class LogisticsView extends RelativeLayout {

    private TextView mTitleView;
    private TextView mDetailView;
    private View mIconDetail;
    /**
     * Holds the live bus subscription; it is non-null from attach until detach.
     */
    private SubscriberAdapter<OfferDetail> mOfferSubscriber;

    public LogisticsView(Context context) {
        this(context, null);
    }

    public LogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // view and the findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.layout_logistics, this, true);
        mTitleView = (TextView) findViewById(R.id.text_title);
        mDetailView = (TextView) findViewById(R.id.text_detail);

        // Converts 14 dp to pixels for the current density and applies it as bottom padding only.
        int padding = UIUtils.dp(getContext(), 14);
        setPadding(0, 0, 0, padding);

        mTitleView.setText(R.string.detail_logistics);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Drops any earlier subscriber first, so two subscribers never both call bind on the same
        // view.
        if (mOfferSubscriber != null) {
            mOfferSubscriber.unsubscribe();
        }
        mOfferSubscriber = new SubscriberAdapter<OfferDetail>() {
            @Override
            public void onNext(OfferDetail offerDetail) {
                super.onNext(offerDetail);
                bind(offerDetail);
            }
        };
        // Every OfferDetail emitted on this context's bus is passed to bind on the main path of
        // this view.
        EasyRxBus.with(getContext()).getCachedBus(OfferDetail.class).subscribe(mOfferSubscriber);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOfferSubscriber != null) {
            mOfferSubscriber.unsubscribe();
            mOfferSubscriber = null;
        }
    }

    public void bind(OfferDetail offerDetail) {
        Logistics logisticsInfo = offerDetail.logisticsInfo;
        PromotionActivity postFreeActivity = offerDetail.postFreeActivity;
        // With no logistics info the view is hidden and the method returns early, so mDetailView
        // keeps whatever text it had.
        setVisibility(logisticsInfo == null ? GONE : VISIBLE);
        if (logisticsInfo == null) {
            return;
        }

        // needSeparate records that a segment was already appended, so the next one gets a " | "
        // prefix. shouldShow records that at least one segment exists. Example: with no address,
        // freight "5" and delivery description "48h", the result is "运费¥5 | 48h".
        boolean needSeparate = false;
        boolean shouldShow = false;
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
        String sendAddress = logisticsInfo.getSendAddress();
        if (sendAddress != null) {
            builder.append(logisticsInfo.getSendAddress() + "发货", new TextAppearanceSpan(getContext(), R.style.Text14_Color3));
            needSeparate = true;
            shouldShow = true;
        }

        // Freight is skipped when it is null or empty.
        if (!TextUtils.isEmpty(logisticsInfo.freight)) {
            builder.append((needSeparate ? " | " : "") +"运费¥" + logisticsInfo.freight, new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            needSeparate = true;
            shouldShow = true;
        }

        // Only the first promotion item is shown; its desc is used as a format template filled
        // with its params.
        if (postFreeActivity != null && CollectionUtils.sizeOf(postFreeActivity.items) > 0) {
            PromotionActivity.Item item = postFreeActivity.items.get(0);
            String content = StringFormatter.format(item.desc, item.params);
            if (offerDetail.aliWarehouse) {
                builder.append((needSeparate ? " | " : "") + content, new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            } else {
                builder.append((needSeparate ? " | " : "") + content, new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            }
            needSeparate = true;
            shouldShow = true;
        }

        // The delivery description is the last segment, so needSeparate is not updated here.
        if (logisticsInfo.getDeliveryDesc() != null) {
            builder.append((needSeparate ? " | " : "") + logisticsInfo.getDeliveryDesc(), new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            shouldShow = true;
        }

        // Even when logistics info exists, the view is hidden if none of the four segments was
        // appended.
        setVisibility(shouldShow ? VISIBLE : GONE);
        mDetailView.setText(builder.build());
    }
}
