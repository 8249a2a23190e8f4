/*
 * Shows a list of name and value rows from the order's customised detail info inside a
 * LinearLayout. LayoutBinder fills that layout with one row per pair, creating each row through a
 * factory that produces PreferenceViewHolder instances. The rows are read from JSON once, when the
 * item is constructed. A row whose name matches one fixed literal gets a copy button, which puts
 * the value on the clipboard, shows a toast and reports an analytics event.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.TradeAnalysis;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class DetailPaymentItem extends AbstractFlexibleItem<DetailPaymentItem.ChildViewHolder> {
    private String mGroupId;

    private ArrayList<Pair<String, String>> mItemList;


    public DetailPaymentItem(GroupOrderModel groupOrderModel) {
        mGroupId = groupOrderModel.groupId;

        // Built once from the JSON list; a null list gives no rows, and a missing "name" or
        // "value" key becomes a null that the row shows as empty text.
        mItemList = new ArrayList<>();
        if (groupOrderModel.orderDetailCustomizeInfoVO != null) {
            for (JSONObject object: groupOrderModel.orderDetailCustomizeInfoVO) {
                mItemList.add(new Pair<>(object.getString("name"),
                        object.getString("value")));
            }
        }

    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        bind(holder);
    }

    /**
     * Hands the same prebuilt pair list to the holder's LayoutBinder; the binder's handling of
     * rows already present is not visible here.
     */
    private void bind(final ChildViewHolder holder) {
        holder.layoutBinder.bind(holder.holderObtainer, mItemList);
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View itemView = inflated;
        ChildViewHolder holder = new ChildViewHolder(itemView, adapter);
        // The holder is filled at creation as well as on every bindViewHolder call, so both paths
        // pass the same list.
        bind(holder);
        return holder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_detail_payment;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        private final LinearLayout layoutPayment;
        /**
         * Factory that LayoutBinder uses to create a PreferenceViewHolder tied to layoutPayment as
         * its parent.
         */
        private final Func0<PreferenceViewHolder> holderObtainer;
        private LayoutBinder<PreferenceViewHolder, Pair<String, String>> layoutBinder;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            layoutPayment = (LinearLayout) view.findViewById(R.id.layout_payment);
            layoutBinder = new LayoutBinder<>(layoutPayment);
            holderObtainer = new Func0<PreferenceViewHolder>() {
                @Override
                public PreferenceViewHolder call() {
                    return new PreferenceViewHolder(layoutPayment);
                }
            };
        }
    }

    /**
     * getView inflates one row and caches its child views in fields, so bind works only after
     * getView has been called on the same instance.
     */
    public static class PreferenceViewHolder implements LayoutBinder.ViewHolder<Pair<String, String>> {
        private TextView textName;
        private TextView textValue;
        private final ViewGroup mParentView;
        private View buttonCopy;

        public PreferenceViewHolder(ViewGroup parent) {
            mParentView = parent;
        }

        @Override
        public View getView() {
            // attachToRoot is false, so the returned row is not yet in the parent; adding it is
            // left to the caller, LayoutBinder.
            View itemView = LayoutInflater.from(mParentView.getContext()).inflate(R.layout.layout_payment_item, mParentView, false);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            textValue = (TextView) itemView.findViewById(R.id.text_value);
            buttonCopy = itemView.findViewById(R.id.button_copy);
            return itemView;
        }

        @Override
        public void bind(Pair<String, String> pref, int position) {
            // A null pair leaves the row exactly as it was.
            if (pref != null) {
                String paramName = pref.first;
                String paramValue = pref.second;

                textName.setText(paramName);
                textValue.setText(paramValue);

                // Only a row whose name equals this exact literal gets the copy button. Every
                // other row hides it and clears its listener, so a reused row does not keep an old
                // copy action.
                if ("批次号".equals(paramName)) {
                    buttonCopy.setVisibility(View.VISIBLE);
                    buttonCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager manager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The value is used as both the clip label and its text.
                            manager.setPrimaryClip(ClipData.newPlainText(paramValue, paramValue));
                            Toasts.makeText(v.getContext(), R.string.trade_group_id_copied, Toast.LENGTH_SHORT).show();
                            TradeAnalysis.get().onCopyOrderEntryId();
                        }
                    });
                } else {
                    buttonCopy.setVisibility(View.GONE);
                    buttonCopy.setOnClickListener(null);
                }
            }
        }
    }

}
