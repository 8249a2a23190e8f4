/*
 * Builds one row per spec entry of a single product for DeliverOrderEntryView, which calls getView
 * directly rather than attaching the adapter to a list. For not-sent items the row is selectable:
 * tapping anywhere forwards to the checkbox, and every check change is reported to the listener
 * with the item and its new state. Rows for items the activity already marks as chosen start
 * checked, unless select-all mode is on. Each row also shows joined spec name-value pairs and the
 * quantity with its unit.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.lstretailer.deliver.listener.OnSelectStateChangedListener;
import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;
import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntrySpecItem;

public class DeliverOrderEntryItemAdapter extends BaseListAdapter<OrderEntryItemModel> {
    private OnSelectStateChangedListener mOnSelectStateChangedListener;
    /**
     * The default is not-sent, but the constructor always overwrites it.
     */
    private int mProductType = DeliverOrderEntryView.PRODUCT_TYPE_NOT_SEND;
    /**
     * When true, rows are not pre-checked one by one; the main view's select-all checkbox covers
     * them instead.
     */
    private boolean mSelectAllMode;

    public DeliverOrderEntryItemAdapter(Context context, int productType, boolean selectAllMode) {
        super(context);
        mProductType = productType;
        mSelectAllMode = selectAllMode;
    }

    public void setOnSelectStateChangedListener(OnSelectStateChangedListener listener) {
        mOnSelectStateChangedListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each call returns a
        // distinct view with its own listeners.
        View view = mInflater.inflate(R.layout.deliver_order_entry_item_spec, null);
        final OrderEntryItemModel model = getItem(position);
        final CheckBox checkBox = (CheckBox)view.findViewById(R.id.cb_deliver_order_entry_item_spec);
        // INVISIBLE rather than GONE keeps the checkbox's space, so sent rows line up with
        // not-sent ones.
        checkBox.setVisibility(mProductType == DeliverOrderEntryView.PRODUCT_TYPE_NOT_SEND ? View.VISIBLE : View.INVISIBLE);

        // 已发货宝贝不可选择
        if (mProductType == DeliverOrderEntryView.PRODUCT_TYPE_NOT_SEND) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });
            // The listener is attached before the pre-check below, so setChecked(true) already
            // reports the item to the listener and seeds its selection.
            checkBox.setOnCheckedChangeListener(new OrderEntryItemSpecCheckedChangeListener(model));

            if (!mSelectAllMode && ((DeliverOrderEntriesActivity)mContext)
                    .isOrderEntryItemChoosed(model.getId() + "")) {
                checkBox.setChecked(true);
            }
        }

        final TextView specDesc = (TextView)view.findViewById(R.id.tv_deliver_order_entry_item_spec_desc);

        // Pairs are joined as name, full-width colon and value, separated by two spaces, e.g. "A：x
        // B：y". Without spec items the text is empty.
        StringBuilder sb = new StringBuilder();
        if (model.getSpecItems() != null && model.getSpecItems().size() > 0) {
            for (OrderEntrySpecItem specItem : model.getSpecItems()) {
                if (sb.length() > 0) {
                    sb.append("  ");
                }
                sb.append(specItem.getSpecName() + "：" + specItem.getSpecValue());
            }
        }

        specDesc.setText(sb.toString());

        final TextView specCount = (TextView)view.findViewById(R.id.tv_deliver_order_entry_item_spec_quantity);
        double value = model.getQuantity();
        // Whole quantities drop the decimal part, so 3.0 shows as "共3" plus the unit, while 2.5
        // stays "共2.5".
        if (value % 1 == 0) {
            specCount.setText("共" + Double.valueOf(value).intValue() + model.getUnit());
        } else {
            specCount.setText("共" + model.getQuantity() + model.getUnit());
        }
        return view;
    }

    // 处理宝贝规格的checkbox
    private class OrderEntryItemSpecCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private OrderEntryItemModel model;

        public OrderEntryItemSpecCheckedChangeListener(OrderEntryItemModel model) {
            this.model = model;
        }

        /**
         * Forwards every state change, whether from a tap, a pre-check or a select-all broadcast,
         * to the listener. With no listener set, as for sent rows, changes go nowhere.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mOnSelectStateChangedListener != null) {
                mOnSelectStateChangedListener.onSelectStateChangedListener(model, isChecked);
            }
        }
    }
}
