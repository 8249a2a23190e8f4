/*
 * Shows at most three protection entries in a horizontal row and opens the full list in a bottom
 * dialog. While attached it listens for OfferDetail on the context's EasyRxBus: an empty
 * protection list hides the parent view, otherwise the row is rebound. Clicks on the parent are
 * tracked and open a dialog that holds a new ProtectionDetailView wired to the same context bus.
 * Both subscriptions share one CompositeSubscription that is rebuilt on each attach and released
 * on detach, and both rely on the parent being a View.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.protections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.util.Pools;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ProtectionSummeryView extends LinearLayout {

    /**
     * Cap on the number of entries shown, also used as the pool capacity.
     */
    private int mMaxCount = 3;
    private Pools.SimplePool<ProtectionView> mRecyclerPool = new Pools.SimplePool<>(mMaxCount);
    private CompositeSubscription mSubscriptions;


    public ProtectionSummeryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProtectionSummeryView(Context context) {
        this(context, null);
    }


    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void bind(List<Protection> protections) {
        // Unlike the detail view, a null list hides this view instead of failing.
        if (protections == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        int size = CollectionUtils.sizeOf(protections);
        // Example: 5 protections give size 3, so only the first three are shown; 2 protections
        // stay 2.
        size = size > mMaxCount ? mMaxCount : size;
        if (size == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Same resizing as the detail list: add pooled or new rows when short, remove the last
        // rows when long.
        int deltaViews = size - getChildCount();
        if (deltaViews > 0) {
            for (int i = 0; i < deltaViews; i++) {
                addView(obtainView());
            }
        } else if (deltaViews < 0) {
            for (int i = 0; i < -deltaViews; i++) {
                recycleView((ProtectionView) getChildAt(getChildCount() - 1));
            }
        }

        // Loops over the capped size, so entries past the third are never bound; false sets only
        // the icon and the name.
        for (int i = 0; i < size; i++) {
            ((ProtectionView) getChildAt(i)).bind(protections.get(i), false);
        }

    }

    public void recycleView(ProtectionView view) {
        removeView(view);
        mRecyclerPool.release(view);
    }

    public ProtectionView obtainView() {
        ProtectionView view = mRecyclerPool.acquire();
        if (view == null) {
            // New rows use the compact layout.
            view = new ProtectionView(getContext(), R.layout.protection_view);
        }
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A CompositeSubscription cannot be reused once unsubscribed, so any earlier one is
        // released and a fresh one is created for this attach.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        mSubscriptions = new CompositeSubscription();

        mSubscriptions.add(EasyRxBus.with(getContext()).getCachedBus(OfferDetail.class)
                .subscribe(new SubscriberAdapter<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        super.onNext(offerDetail);

                        // The parent acts as the tappable container, so hiding it removes the
                        // whole entry, not just this row.
                        View moreBtn = ((View) getParent());

                        int count = CollectionUtils.sizeOf(offerDetail.protectionList);
                        if (count == 0) {
                            moreBtn.setVisibility(GONE);
                        } else {
                            moreBtn.setVisibility(VISIBLE);
                            bind(offerDetail.protectionList);
                        }

                    }
                }));

        // Listens for clicks on the parent, not on this view.
        mSubscriptions.add(RxView.clicks(((View) getParent())).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DetailAnalysis.get().onProtectionsClick();

                // A new detail view is built for each click; setBus runs before the dialog shows
                // it, because attaching subscribes through that bus.
                ProtectionDetailView protectionDetailView = new ProtectionDetailView(getContext());
                protectionDetailView.setBus(EasyRxBus.with(getContext()));
                BottomDialog.createDialog(getContext(), protectionDetailView)
                        .setTitle(R.string.detail_protection)
                        .showAbove(ProtectionSummeryView.this);
            }
        }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        // Replacing the pool drops rows pooled earlier; children still attached are kept.
        mRecyclerPool = new Pools.SimplePool<>(mMaxCount);
    }
}
