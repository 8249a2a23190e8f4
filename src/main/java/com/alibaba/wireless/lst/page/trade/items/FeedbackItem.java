/*
 * A FlexibleAdapter list item that shows a warehouse order's buyer feedback in an ExpandTextView.
 * It holds an AddFeedbackItem.ChildViewModel and hands it to the view on every bind. setFeedback
 * and setExpandState change that model in place, so the new text and expand state appear the next
 * time the item is bound.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.lst.page.trade.view.ExpandTextView;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class FeedbackItem extends AbstractFlexibleItem<FeedbackItem.ChildViewHolder> {

    public static class ChildViewModel{
        public ChildViewModel() {

        }
        public WarehouseOrderModel mWarehouseOrderModel;
        public boolean mExpand;
    };

    public static class ChildViewHolder extends FlexibleViewHolder{
        public ExpandTextView mTextView;
        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mTextView = view.findViewById(R.id.text_feedback);
        }
    }

    private AddFeedbackItem.ChildViewModel mModel;

    public FeedbackItem(AddFeedbackItem.ChildViewModel childViewModel) {
        // A null model is rejected here, at construction, rather than failing later during
        // binding.
        mModel = Preconditions.checkNotNull(childViewModel);
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // The whole model goes to the view, not just its text, so it is the one object that
        // carries both the feedback and the expand flag.
        holder.mTextView.setModel(mModel);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feedback;
    }

    public void setFeedback(String  text){
        // This writes into the order model itself and needs mWarehouseOrderModel to be non-null.
        mModel.mWarehouseOrderModel.buyerFeedback = text;
    }

    public void setExpandState(boolean expanded){
        mModel.mExpand = expanded;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is identity, so two items built for the same order are never equal to the
        // adapter.
        return obj == this;
    }
}
