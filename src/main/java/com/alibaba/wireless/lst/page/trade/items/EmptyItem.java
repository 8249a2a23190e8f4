/*
 * Fills a placeholder row that shows an error or empty-list state on a NetResultSmallView. The
 * type string picks the state: "error" and "empty" match without regard to case, and any other
 * value is passed on as error text. An optional click listener is attached to the whole view. Any
 * two EmptyItem instances compare equal.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.view.NetResultSmallView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class EmptyItem extends AbstractFlexibleItem<EmptyItem.ChildViewHolder> {
    private String mEmptyType;
    private View.OnClickListener mListener;

    public EmptyItem(String type, View.OnClickListener listener) {
        mEmptyType = type;
        mListener = listener;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View itemView = inflated;
        return new ChildViewHolder(itemView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // If the inflated root is not a NetResultSmallView, root stays null and the whole bind
        // does nothing.
        if (holder.root != null && holder.root instanceof NetResultSmallView) {
            // equalsIgnoreCase returns false for null, so a null type reaches the last branch as
            // onError(null).
            if ("error".equalsIgnoreCase(mEmptyType)) {
                holder.root.onError();
            } else if ("empty".equalsIgnoreCase(mEmptyType)) {
                // The empty state uses the order_empty string, a two-space secondary text and the
                // empty_list image.
                holder.root.onResult(holder.root.getResources().getString(R.string.order_empty), "  ", R.drawable.empty_list);
            } else {
                holder.root.onError(mEmptyType);
            }

            // The listener is set only when one was given; with none, whatever listener the view
            // already had is left in place.
            if (mListener != null) {
                holder.root.setOnClickListener(mListener);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_empty;
    }

    /**
     * Type-based equality makes any two placeholders equal, so the adapter sees a new EmptyItem as
     * the same row as the old one.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof EmptyItem) {
            return true;
        }
        return false;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        /**
         * Stays null when the layout's root view is of another type, which bindViewHolder checks
         * before use.
         */
        private NetResultSmallView root = null;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            if (view instanceof NetResultSmallView) {
                root = (NetResultSmallView) view;
            }
        }
    }

}
