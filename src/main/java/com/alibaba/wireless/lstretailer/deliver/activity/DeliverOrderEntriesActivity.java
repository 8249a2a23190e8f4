/*
 * Lets the user pick which entries of one order to ship and hands the picked ids back to the
 * calling screen. onCreate reads the order id and an optional comma-separated list of preselected
 * entry ids from the intent, then initUI has the main view load that order's entries. Public
 * helpers expose the confirm button, the preselected ids, a whole-element membership test and a
 * title counter. Confirming succeeds only when the main view reports at least one selected entry.
 */
package com.alibaba.wireless.lstretailer.deliver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.view.DeliverOrderEntriesMainView;
import com.alibaba.wireless.ut.UTLog;

import java.util.Locale;

public class DeliverOrderEntriesActivity extends AlibabaTitleBarActivity implements View.OnClickListener{
    private Button mBtnSendConfirm;
    private DeliverOrderEntriesMainView mV5DeliverOrderEntriesMainView;
    private long mOrderId;
    private String mChoosedOrderEntryIds;
    public static final String KEY_CHOOSED_ORDER_ENTRY_IDS = "key_choosed_order_entry_ids";
    public static final String ACTION_SELECT_ALL = "action_select_all";
    public Button getConfirmButton() {
        return mBtnSendConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_order_entries);
        // A missing orderId extra yields 0, which is still passed on to the main view; both extras
        // must be read before initUI because it uses mOrderId.
        mOrderId = this.getIntent().getLongExtra("orderId", 0);
        mChoosedOrderEntryIds = this.getIntent().getStringExtra(KEY_CHOOSED_ORDER_ENTRY_IDS);
        initUI();
        LstTracker.newCustomEvent("usage")
                .control("delivery_log")
                .property("component", "DeliverOrderEntriesActivity")
                .send();
    }

    @Override
    protected String getCommonTitle() {
        return "发货清单";
    }

    private void initUI() {
        mBtnSendConfirm = (Button) findViewById(R.id.btn_send_confirm);

        mV5DeliverOrderEntriesMainView = (DeliverOrderEntriesMainView) findViewById(R.id.v5_deliver_order_entries_view);
        mV5DeliverOrderEntriesMainView.setVisibility(View.VISIBLE);
        mV5DeliverOrderEntriesMainView.getOrderEntries(mOrderId);


        mBtnSendConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the screen stays open and only shows a toast; otherwise
                // the ids go back under key_order_ids_to_send with RESULT_OK.
                if (mV5DeliverOrderEntriesMainView.hasSelectedOrderEntryItem()) {
                    UTLog.pageButtonClick("fh_entries_confirm");
                    Intent intent = new Intent();
                    intent.putExtra("key_order_ids_to_send", mV5DeliverOrderEntriesMainView.getToSendOrderEntryIds());
                    setResult(Activity.RESULT_OK, intent);
                    DeliverOrderEntriesActivity.this.finish();
                } else {
                    Toast.makeText(DeliverOrderEntriesActivity.this, "请选择要发货的商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onClickNotSendTitle(View view) {
        mV5DeliverOrderEntriesMainView.onClickNotSendTitle(view);
    }

    public void updateTitle(int selectedNum, int totalNum) {
        // Formats the digits with the default locale; for example selectedNum 2 and totalNum 5 put
        // （2 / 5） after the title text.
        updateTitle(String.format(Locale.getDefault(), "发货清单（%d / %d）", selectedNum, totalNum));
    }

    public String getChoosedOrderEntryIds() {
        return mChoosedOrderEntryIds;
    }

    // Ids are stored as a comma-separated list; match whole elements only
    public boolean isOrderEntryItemChoosed(String entryId) {
        // A null or empty list matches nothing. For the list 12,34,5 the id 34 matches through the
        // middle check and 5 through endsWith, while 3 matches none of the four tests.
        return !TextUtils.isEmpty(mChoosedOrderEntryIds) &&
                (mChoosedOrderEntryIds.equals(entryId) ||
                        mChoosedOrderEntryIds.startsWith(entryId + ",") ||
                        mChoosedOrderEntryIds.contains("," + entryId + ",") ||
                        mChoosedOrderEntryIds.endsWith("," + entryId));
    }

    @Override
    public void onClick(View v) {

    }
}
