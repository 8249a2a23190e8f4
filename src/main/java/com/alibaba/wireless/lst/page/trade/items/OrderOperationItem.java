/*
 * Shows up to four order action buttons inside the layout_operations container. On each bind it
 * clears the container and tags it with the group id. It then gives a new LayoutBinder a factory
 * that creates an OperationViewHolder in that container, together with the first four operation
 * models in reversed order. The public obtainer and layoutBinder fields are replaced on every
 * bind, so they refer to the row bound most recently.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.orderlist.operation.OperationViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import rx.functions.Func0;

public class OrderOperationItem extends AbstractFlexibleItem<OrderOperationItem.ChildViewHolder> {

    /**
     * May hold more than four entries, but only the first four are ever shown.
     */
    private List<OperationModel> mOperationModels;
    public Func0<OperationViewHolder> obtainer;
    public LayoutBinder<OperationViewHolder, OperationModel> layoutBinder;
    public String groupId;

    public OrderOperationItem(String groupId, List<OperationModel> operationModels) {
        mOperationModels = operationModels;
        this.groupId = groupId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_operation;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        ViewGroup view = (ViewGroup) inflated;
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        final ViewGroup layoutOperations = (ViewGroup) holder.itemView.findViewById(R.id.layout_operations);
        obtainer = new Func0<OperationViewHolder>() {
            @Override
            public OperationViewHolder call() {
                return new OperationViewHolder(layoutOperations);
            }
        };
        layoutOperations.setTag(groupId);
        // Cleared first because a recycled holder still carries the buttons of the row it showed
        // before.
        layoutOperations.removeAllViews();
        layoutBinder = new LayoutBinder<>(layoutOperations);
        // Caps the list at four. For example, six models keep indices 0 to 3, and the reverse then
        // binds them in the order 3, 2, 1, 0.
        List<OperationModel> reference = CollectionUtils.sizeOf(mOperationModels) <= 4 ? mOperationModels : mOperationModels.subList(0, 4);
        layoutBinder.bind(obtainer, CollectionUtils.reverse(reference));
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Holds no cached views; bind looks up layout_operations from itemView each time.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {
        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
