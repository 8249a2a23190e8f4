/*
 * Footer row of an endlessly loading trade list that shows either a spinner or a status message.
 * Callers set a StatusEnum through setStatus, and the next bindViewHolder picks the view from it.
 * MORE_TO_LOAD shows the spinner, NO_MORE_LOAD shows an end-of-list text, and the other states
 * show a retry text. ON_CANCEL and ON_ERROR are one-shot: binding them resets the status to
 * MORE_TO_LOAD, so the bind after that shows the spinner again.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.trade.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class TradeProgressItem extends AbstractFlexibleItem<TradeProgressItem.ProgressViewHolder> {

    /**
     * Starts as MORE_TO_LOAD, so a new item shows the spinner until a caller sets another state.
     */
    private StatusEnum status = StatusEnum.MORE_TO_LOAD;

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @Override public int getLayoutRes() {
        return R.layout.trade_progress_item;
    }

    @Override
    public ProgressViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ProgressViewHolder(
            inflated,
            adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressViewHolder holder, int position,
                               List payloads) {
        Context context = holder.itemView.getContext();
        String message = null;
        // Message mode is the baseline for every bind. Only the default branch switches to the
        // spinner, so the other cases set just the text.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressMessage.setVisibility(View.VISIBLE);
        switch (status) {
            // Handles MORE_TO_LOAD and any status without its own case.
            default:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressMessage.setVisibility(View.GONE);
                break;
            case NO_MORE_LOAD:
                message = context.getString(R.string.scroll_no_more);
                holder.progressMessage.setText(message);
                break;
            // Shows the same retry text as ON_ERROR but keeps its status, so the message stays
            // across rebinds until setStatus changes it.
            case DISABLE_ENDLESS:
                message = context.getString(R.string.common_net_error_retry);
                holder.progressMessage.setText(message);
                break;
            case ON_CANCEL:
                message = context.getString(R.string.common_net_error_retry);
                holder.progressMessage.setText(message);
                // The retry text is shown for this bind only. The reset makes a later rebind show
                // the spinner without any call to setStatus.
                setStatus(StatusEnum.MORE_TO_LOAD);
                break;
            case ON_ERROR:
                message = context.getString(R.string.common_net_error_retry);
                holder.progressMessage.setText(message);
                setStatus(StatusEnum.MORE_TO_LOAD);
                break;
        }
    }

    /**
     * Identity equality keeps each progress item distinct inside the adapter.
     */
    @Override public boolean equals(Object o) {
        return this == o;
    }

    public enum StatusEnum {
        MORE_TO_LOAD,      // Default
        DISABLE_ENDLESS,
        NO_MORE_LOAD,
        ON_CANCEL,
        ON_ERROR
    }

    static class ProgressViewHolder extends FlexibleViewHolder {

        ProgressBar progressBar;
        TextView progressMessage;

        ProgressViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            progressBar = view.findViewById(R.id.progress_bar);
            progressMessage = view.findViewById(R.id.trade_progress_message);
        }

        @Override public void scrollAnimators(List<Animator> animators, int position,
                                              boolean isForward) {
            // While scrolling, the row animates by scaling up from 0.
            AnimatorHelper.scaleAnimator(animators, itemView, 0f);
        }
    }
}
