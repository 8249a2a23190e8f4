/*
 * Drives the refund form's choice lists. It keeps the bound status items and reason lists, shows
 * them as single-choice dialogs on the Activity and remembers each choice. Every choice is
 * published as a RefundEvent on the EasyRxBus scoped to that Activity. Only one dialog is shown at
 * a time, because each new dialog dismisses the previous one. A chosen reason id is kept until
 * cleanReasonData. After destroy, no dialog is shown any more.
 */
package com.alibaba.wireless.lst.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The refund form's choice lists: goods status ({id, text} items) and the reasons for each status
 * ({id, reason, remark} items by status id). A choice is posted to the screen as a RefundEvent.
 */
public class RefundPopManager {

    /**
     * One reason row, filled by field name from the bound data: an id, the reason text shown in
     * the list, and a remark.
     */
    public static class ReasonModel {
        public String id;
        public String reason;
        public String remark;
    }

    /**
     * Set to null by destroy; every path that shows a dialog checks it first.
     */
    private Activity mActivity;
    private final List<JSONObject> mStatusItems = new ArrayList<>();
    /**
     * Reason lists keyed by status id as a string, so a numeric key 1 is stored under "1".
     */
    private final Map<String, List<ReasonModel>> mReasons = new HashMap<>();
    private JSONObject mCurrentStatus;
    /**
     * Id of the last chosen reason. It survives status changes until cleanReasonData clears it.
     */
    private String mCurrentReasonId;
    private Dialog mDialog;

    public RefundPopManager(Activity activity) {
        mActivity = activity;
    }

    /** Keeps the status items; shows the list at once when show is true. */
    public void bindStateItems(List items, boolean show) {
        mStatusItems.clear();
        for (Object item : items) {
            // Each item is converted with fastjson so that beans and maps alike can be read by
            // "id" and "text". An item that does not convert to an object throws
            // ClassCastException.
            mStatusItems.add((JSONObject) JSON.toJSON(item));
        }
        if (show) {
            // Reopens the list with the previously chosen status checked.
            showStatusList(mCurrentStatus == null ? null : mCurrentStatus.getString("id"));
        }
    }

    /** Keeps the reason lists by status id; shows the current status's list at once when show is true. */
    public void bindReasonItems(Map reasons, boolean show) {
        mReasons.clear();
        for (Object key : reasons.keySet()) {
            // Each value makes a round trip through JSON text to become a ReasonModel list.
            // String.valueOf makes numeric keys match string status ids.
            mReasons.put(String.valueOf(key), JSON.parseArray(JSON.toJSONString(reasons.get(key)), ReasonModel.class));
        }
        // Before any status is chosen there is no reason list to show.
        if (show && mCurrentStatus != null) {
            showReasonList(mCurrentReasonId, mCurrentStatus.getString("id"));
        }
    }

    /** The chosen status's text, or null before a choice. */
    public String getCurrentStatus() {
        return mCurrentStatus == null ? null : mCurrentStatus.getString("text");
    }

    public void cleanReasonData() {
        mCurrentReasonId = null;
    }

    public void showStatusList(String currentId) {
        String[] texts = new String[mStatusItems.size()];
        int checked = -1;
        for (int i = 0; i < texts.length; i++) {
            texts[i] = mStatusItems.get(i).getString("text");
            // checked stays -1 when no id matches, so the dialog opens with nothing selected; if
            // ids repeat, the last match wins.
            if (TextUtils.equals(currentId, mStatusItems.get(i).getString("id"))) {
                checked = i;
            }
        }
        show(R.string.trade_refund_status_title, texts, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Keeps the whole item rather than only its id, so getCurrentStatus can return its
                // text.
                mCurrentStatus = mStatusItems.get(which);
                post("refund_event_status_changed", mCurrentStatus.getString("id"));
            }
        });
    }

    public void showReasonList(String currentId, String status) {
        // An unknown status gives an empty list, which show() treats as nothing to display.
        final List<ReasonModel> reasons = mReasons.containsKey(status) ? mReasons.get(status) : new ArrayList<ReasonModel>();
        String[] texts = new String[reasons.size()];
        int checked = -1;
        for (int i = 0; i < texts.length; i++) {
            texts[i] = reasons.get(i).reason;
            // A row matching either the given id or the remembered reason id is checked; if
            // several rows match, the last one wins.
            if (TextUtils.equals(currentId, reasons.get(i).id) || TextUtils.equals(mCurrentReasonId, reasons.get(i).id)) {
                checked = i;
            }
        }
        show(R.string.trade_refund_reason_title, texts, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uses the list captured when the dialog opened, so rebinding the reasons while it
                // is open does not change which row is picked.
                mCurrentReasonId = reasons.get(which).id;
                post("refund_event_reason_changed", reasons.get(which));
            }
        });
    }

    /** The outcome of a submit; its button closes the screen. */
    public void showRefundResultDialog(String message, String refundId) {
        // Skipped once the manager is destroyed or the screen is finishing, so no dialog opens on
        // a closing window.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Closes any open choice list first.
        dismiss();
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.trade_refund_result_title)
                .setMessage(message + "\n" + mActivity.getString(R.string.trade_refund_result_id, refundId))
                .setCancelable(false)
                .setPositiveButton(R.string.trade_refund_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                })
                .show();
    }

    private void show(int title, String[] items, int checked, DialogInterface.OnClickListener listener) {
        // An empty list shows no dialog, and whatever dialog was open stays open.
        if (mActivity == null || mActivity.isFinishing() || items.length == 0) {
            return;
        }
        // Dismisses the open dialog so only one is shown at a time.
        dismiss();
        mDialog = new AlertDialog.Builder(mActivity).setTitle(title).setSingleChoiceItems(items, checked, listener).show();
    }

    private void post(String key, Object value) {
        // Published on the bus tied to this Activity, so that screen's subscribers receive the key
        // and value.
        EasyRxBus.with(mActivity).publish(RefundEvent.class, new RefundEvent(key, value));
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so no stale reference is kept.
        mDialog = null;
    }

    public void destroy() {
        dismiss();
        // After this, every dialog method returns early.
        mActivity = null;
    }
}
