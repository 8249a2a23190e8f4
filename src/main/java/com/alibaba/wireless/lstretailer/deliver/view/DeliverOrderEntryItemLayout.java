/*
 * Sets its spec checkbox to the boolean carried by an "action_select_all" broadcast, which
 * DeliverOrderEntriesMainView sends whenever its select-all checkbox changes.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alibaba.wireless.lstretailer.deliver.R;

/**
 * Row container that follows the select-all broadcast. It registers on attach and
 * unregisters on detach.
 */
public class DeliverOrderEntryItemLayout extends LinearLayout {
    /**
     * Kept so the receiver is registered and unregistered on the same context.
     */
    private Context context;
    public DeliverOrderEntryItemLayout(Context context) {
        this(context, null);
    }

    public DeliverOrderEntryItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, matching the
        // package-scoped intent the main view sends.
        context.registerReceiver(mReceiver, new IntentFilter("action_select_all"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_select_all")) {
                onSelectAllStateChanged(intent);
            }
        }
    };

    private void onSelectAllStateChanged(Intent intent) {
        // A missing extra counts as select-all.
        boolean isSelectAll = intent.getBooleanExtra(DeliverOrderEntryView.SELECT_ALL, true);
        // Finds the first descendant with the row checkbox id. setChecked notifies that checkbox's
        // change listener only when the state actually changes, so rows already in that state are
        // not reported again.
        CheckBox checkBox = (CheckBox)findViewById(R.id.cb_deliver_order_entry_item_spec);
        checkBox.setChecked(isSelectAll);
    }
}
