/*
 * Shows a vertical list of protection rows, one ProtectionView per entry, and keeps it in step
 * with OfferDetail events on an EasyRxBus. setBus must be called before the view is attached,
 * because onAttachedToWindow subscribes through that bus. Each OfferDetail received passes its
 * protectionList to bind. bind resizes the child list to the entry count, taking rows from a small
 * pool and returning them to it, then binds every row in detailed mode. The subscription is
 * released on detach.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.protections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.util.Pools;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import java.util.List;

import rx.Subscription;

public class ProtectionDetailView extends LinearLayout {

    /**
     * Keeps at most three detached rows for reuse; rows released while the pool is full are not
     * kept.
     */
    private Pools.SimplePool<ProtectionView> mRecyclerPool = new Pools.SimplePool<>(3);
    private Subscription mSubscription;
    private EasyRxBus mEasyRxBus;


    public ProtectionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProtectionDetailView(Context context) {
        this(context, null);
    }


    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    public void bind(List<Protection> protections) {
        // A null list fails here, before any visibility or child change.
        Preconditions.checkNotNull(protections);

        // An empty list hides the whole view and leaves the existing children attached for the
        // next non-empty bind.
        int size = CollectionUtils.sizeOf(protections);
        if (size == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Example: 5 entries and 2 children give 3, so three rows are added; 1 entry and 4
        // children give -3, so three rows are removed and pooled.
        int deltaViews = size - getChildCount();
        if (deltaViews > 0) {
            for (int i = 0; i < deltaViews; i++) {
                addView(obtainView(),
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else if (deltaViews < 0) {
            for (int i = 0; i < -deltaViews; i++) {
                // Always takes the current last child, so the leading rows stay in place and are
                // rebound.
                recycleView((ProtectionView) getChildAt(getChildCount() - 1));
            }
        }

        // After resizing, the child count equals the list size, so every index is valid; true
        // fills in descriptions and the see-detail link.
        for (int i = 0; i < protections.size(); i++) {
            ((ProtectionView) getChildAt(i)).bind(protections.get(i), true);
        }

    }

    public void recycleView(ProtectionView view) {
        removeView(view);
        mRecyclerPool.release(view);
    }

    public ProtectionView obtainView() {
        ProtectionView view = mRecyclerPool.acquire();
        if (view == null) {
            // New rows use the popup layout, not the compact one used by the summary row.
            view = new ProtectionView(getContext(), R.layout.protection_view_pop);
        }
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Every OfferDetail posted on this bus rebinds the rows from its protectionList.
        mSubscription = mEasyRxBus.getCachedBus(OfferDetail.class).subscribe(new SubscriberAdapter<OfferDetail>() {
            @Override
            public void onNext(OfferDetail offerDetail) {
                super.onNext(offerDetail);

                bind(offerDetail.protectionList);
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops bus events from rebinding a detached view; the next attach subscribes again.
        mSubscription.unsubscribe();
    }

    public void setBus(EasyRxBus easyRxBus) {
        mEasyRxBus = easyRxBus;
    }
}
