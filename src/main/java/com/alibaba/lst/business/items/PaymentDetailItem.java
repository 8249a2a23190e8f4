/*
 * Renders a list of fee lines as title/amount text rows inside one FlexibleAdapter row. The
 * constructor keeps the caller's model list. Each bind rebuilds (title, formatted fee) pairs from
 * that list and hands them to the holder's LayoutBinder over the section_payment_detail container,
 * together with a factory for row holders. PaymentPairHolder inflates one sub-item row and sets
 * its two text views.
 */
package com.alibaba.lst.business.items;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.lst.segments.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class PaymentDetailItem extends AbstractFlexibleItem<PaymentDetailItem.ChildViewHolder> {

    private ArrayList<PayMoneyItemModel> mPageMoneyItemAdaptModelList;
    /**
     * Reused output buffer that each buildPaymentList call clears and refills.
     */
    private List<Pair<String, String>> mPaymentList = new ArrayList<>();

    public PaymentDetailItem(ArrayList<PayMoneyItemModel> pageMoneyItemAdaptModelList) {
        this.mPageMoneyItemAdaptModelList = pageMoneyItemAdaptModelList;

    }

    /**
     * Identity equality, so each instance counts as a distinct item.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_payment_detail;
    }

    /**
     * A null model list yields an empty list. Models that are not selectable are always listed,
     * and selectable ones only when selected equals 1: canSelected true with selected 0 is
     * skipped, while canSelected false is kept whatever selected holds.
     */
    private List<Pair<String, String>> buildPaymentList() {
        mPaymentList.clear();
        if (mPageMoneyItemAdaptModelList == null) {
            return mPaymentList;
        }
        for (PayMoneyItemModel payMoneyItemModel : mPageMoneyItemAdaptModelList) {
            if (payMoneyItemModel.canSelected && payMoneyItemModel.selected != 1) {
                continue;
            }
            // The fee is taken as a long and formatted by PriceFormater's precise method with its
            // flag set to true.
            mPaymentList.add(new Pair<String, String>(
                    payMoneyItemModel.title,
                    PriceFormater.get().precise(payMoneyItemModel.fee.longValue(),true)
            ));
        }
        return mPaymentList;
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter);
    }

    /**
     * The ViewHolder should have a constructor with 2 parameters: the View and the Adapter.
     * By calling super() you are setting automatically the Controller listeners for the itemView.
     */
    static class ChildViewHolder extends FlexibleViewHolder {

        private LinearLayout sectionPaymentDetail;
        private LayoutBinder<PaymentPairHolder, Pair<String, String>> layoutBinder;

        ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // when binding  Payment views
            sectionPaymentDetail = view.findViewById(R.id.section_payment_detail);
            layoutBinder = new LayoutBinder<>(sectionPaymentDetail);

        }
    }


    /**
     * Rows are recomputed from the models on every bind, with a factory that inflates a new
     * PaymentPairHolder inside the detail section.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {
        // when binding  Payment views
        holder.layoutBinder.bind(new Func0<PaymentPairHolder>() {
            @Override
            public PaymentPairHolder call() {
                return new PaymentPairHolder(holder.sectionPaymentDetail);
            }
        }, buildPaymentList());
    }


    /**
     * 费用明细持有对象，
     */

    public static class PaymentPairHolder implements LayoutBinder.ViewHolder<Pair<String, String>> {

        private View mView;
        private TextView textKey;
        private TextView textValue;

        /**
         * Inflated with attachToRoot false: parent only supplies layout params, and the binder
         * places the view returned by getView.
         */
        public PaymentPairHolder(ViewGroup parent) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_payment_sub_item, parent, false);
            textKey = mView.findViewById(R.id.text_key);
            textValue = mView.findViewById(R.id.text_value);
        }

        @Override
        public View getView() {
            return mView;
        }

        /**
         * The title goes to the key text and the formatted fee to the value text; position is
         * unused.
         */
        @Override
        public void bind(Pair<String, String> payMent, int position) {
            textKey.setText(payMent.first);
            textValue.setText(payMent.second);
        }
    }
}
