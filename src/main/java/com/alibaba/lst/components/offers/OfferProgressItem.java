/*
 * Renders the footer row of an endless-scrolling list, showing either a spinner or a message that
 * depends on status. The owning list sets status before the row is rebound. bindViewHolder may
 * override it from the adapter's endless-scroll state or payload, and an end-of-list status falls
 * back to MORE_TO_LOAD once drawn. A retry listener is called when the error message is tapped.
 */
package com.alibaba.lst.components.offers;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.lst.components.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.Payload;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class OfferProgressItem extends AbstractFlexibleItem<OfferProgressItem.ProgressViewHolder> implements View.OnClickListener {
    /**
     * Starts as MORE_TO_LOAD, so a freshly added footer shows the spinner.
     */
    private StatusEnum status = StatusEnum.MORE_TO_LOAD;
    private OnRetryListener mRetryListener;

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum statusEnum) {
        status = statusEnum;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.component_recycle_item_progress;
    }

    @Override
    public ProgressViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // Each bind starts with the spinner hidden and the message visible; only MORE_TO_LOAD
        // flips them, so a recycled row never keeps stale visibility.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressMessage.setVisibility(View.VISIBLE);

        // A disabled endless scroll takes priority over both the stored status and any payload.
        if (!adapter.isEndlessScrollEnabled()) {
            setStatus(StatusEnum.DISABLE_ENDLESS);
        } else if (payloads.contains(Payload.NO_MORE_LOAD)) {
            setStatus(StatusEnum.NO_MORE_LOAD);
        }
        switch (status) {
            case NO_MORE_LOAD:
                holder.progressMessage.setText(context.getString(R.string.scroll_no_more));
                // Resetting to MORE_TO_LOAD means the next bind shows the spinner unless a caller
                // sets NO_MORE_LOAD again.
                setStatus(StatusEnum.MORE_TO_LOAD);
                break;
            case DISABLE_ENDLESS:
                holder.progressMessage.setText(context.getString(R.string.scroll_no_more));
                break;
            case ON_CANCEL:
                holder.progressMessage.setText(context.getString(R.string.scroll_no_more));
                setStatus(StatusEnum.ON_CANCEL);
                break;
            case ON_ERROR:
                holder.progressMessage.setText(context.getString(R.string.common_net_error_retry));
                setStatus(StatusEnum.ON_ERROR);
                // The listener remains on the message in other states, but onClick acts only while
                // the status is ON_ERROR.
                holder.progressMessage.setOnClickListener(this);
                break;
            case MORE_TO_LOAD:
            default:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressMessage.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        if (status == StatusEnum.ON_ERROR) {
            mRetryListener.onRetry();
        }
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        mRetryListener = onRetryListener;
    }

    public enum StatusEnum {
        MORE_TO_LOAD,
        DISABLE_ENDLESS,
        NO_MORE_LOAD,
        ON_CANCEL,
        ON_ERROR
    }

    static class ProgressViewHolder extends FlexibleViewHolder {

        TextView progressMessage;
        ProgressBar progressBar;

        ProgressViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            progressBar = view.findViewById(R.id.progress_bar);
            progressMessage = view.findViewById(R.id.progress_message);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Footer rows animate in by scaling up from zero.
            AnimatorHelper.scaleAnimator(animators, itemView, 0f);
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality lets the adapter find this exact footer instance by position.
        return this == o;
    }

}
