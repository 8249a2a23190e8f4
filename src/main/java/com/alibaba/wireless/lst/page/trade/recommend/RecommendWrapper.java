/*
 * Drives a vertical list in the given RecyclerView whose rows are rebuilt by showOffers as one
 * EmptyItem, built from the stored empty type and click listener, followed by the supplied items.
 * setVisibility must first be called with visible true and a non-empty type, or showOffers does
 * nothing. The listener is read when showOffers runs, so setting it later only affects the next
 * rebuild.
 */
package com.alibaba.wireless.lst.page.trade.recommend;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.trade.items.EmptyItem;
import com.alibaba.wireless.widget.LinearLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class RecommendWrapper {
    private RecyclerView mRecyclerView;
    private ArrayList<AbstractFlexibleItem> mItems;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private String mEmptyType = null;
    private View.OnClickListener mEmptyListener = null;

    public RecommendWrapper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mItems = new ArrayList<>();
        mAdapter = new FlexibleAdapter<>(mItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setVisibility(boolean visible, String emptyType) {
        if (mRecyclerView == null) {
            return;
        }
        if (visible) {
            // Hiding keeps the previous type, so a hidden wrapper still rebuilds on showOffers,
            // and showing again replaces the type.
            mEmptyType = emptyType;
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    public void setEmptyViewClickListener(View.OnClickListener emptyListener) {
        mEmptyListener = emptyListener;
    }

    public void showOffers(List<AbstractFlexibleItem> items) {
        // Until a visible call has stored a non-empty type, the call is ignored and the list keeps
        // its old rows.
        if (TextUtils.isEmpty(mEmptyType)) {
            return;
        }
        mItems.clear();
        mItems.add(new EmptyItem(mEmptyType, mEmptyListener));
        // A null or empty list still leaves the single EmptyItem row.
        if (!CollectionUtils.isEmpty(items)) {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }
}
