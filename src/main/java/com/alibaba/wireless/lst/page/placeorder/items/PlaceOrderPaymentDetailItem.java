/*
 * Shows an order's itemised payment amounts as title/amount rows. buildPaymentList filters and
 * formats the PayMoneyItemModel list into string pairs, LayoutBinder fills section_payment_detail
 * with one PaymentPairHolder per pair, and the card background is chosen from the corner style.
 * The pair list is a reused field that is rebuilt on every bind.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.model.CornerStyleType;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class PlaceOrderPaymentDetailItem extends AbstractFlexibleItem<PlaceOrderPaymentDetailItem.ChildViewHolder> {

	private ArrayList<PayMoneyItemModel> mPageMoneyItemAdaptModelList;

	/**
	 * Decides the card shape at bind time: ONLY_TOP rounds only the top, and any other value,
	 * including null, gives a fully rounded card.
	 */
	public CornerStyleType mStyleType;

	private List<Pair<String, String>> mPaymentList = new ArrayList<>();

	static class ChildViewHolder extends FlexibleViewHolder {

		private LinearLayout sectionPaymentDetail;
		private LayoutBinder<PaymentPairHolder, Pair<String, String>> layoutBinder;

		ChildViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			sectionPaymentDetail = (LinearLayout) view.findViewById(R.id.section_payment_detail);
			layoutBinder = new LayoutBinder<>(sectionPaymentDetail);
		}
	}

	public PlaceOrderPaymentDetailItem(ArrayList<PayMoneyItemModel> pageMoneyItemAdaptModelList,CornerStyleType styleType) {
		this.mPageMoneyItemAdaptModelList = pageMoneyItemAdaptModelList;
		this.mStyleType = styleType;
	}


	/**
	 * Returns the cleared and refilled field; a null model list gives an empty list.
	 */
	private List<Pair<String, String>> buildPaymentList() {
		mPaymentList.clear();
		if(mPageMoneyItemAdaptModelList != null) {
			for(PayMoneyItemModel payMoneyItemModel : mPageMoneyItemAdaptModelList) {
				// Toggleable entries appear only while selected is 1, and entries with canSelected
				// false always appear. For example, a toggleable entry with selected 0 is left
				// out, while a non-toggleable entry is listed whatever its selected value.
				if(payMoneyItemModel.canSelected && payMoneyItemModel.selected != 1) {
					continue;
				}

				mPaymentList.add(new Pair<>(payMoneyItemModel.title,
						PriceFormater.get().precise(payMoneyItemModel.fee.longValue(), true)));
			}
		}

		return mPaymentList;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_placeorder_payment_detail;
	}

	@Override
	public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
		return new ChildViewHolder(inflated, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {

		// Rows are rebuilt from the current model state on every bind, so a changed selected flag
		// shows up once the adapter rebinds this item.
		holder.layoutBinder.bind(new Func0<PaymentPairHolder>() {
			@Override
			public PaymentPairHolder call() {
				return new PaymentPairHolder(holder.sectionPaymentDetail);
			}
		}, buildPaymentList());

		Context context = holder.itemView.getContext();

		if(mStyleType == CornerStyleType.ONLY_TOP) {
			holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
		}else {
			holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
		}
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	public static class PaymentPairHolder implements LayoutBinder.ViewHolder<Pair<String, String>> {

		private View mView;

		private TextView textKey;
		private TextView textValue;

		public PaymentPairHolder(ViewGroup container) {
			// Inflated without attaching to the container; the row view is handed out through
			// getView.
			mView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_payment_sub_item,
					container, false);

			textKey = (TextView) mView.findViewById(R.id.text_key);
			textValue = (TextView) mView.findViewById(R.id.text_value);
		}

		@Override
		public View getView() {
			return mView;
		}

		@Override
		public void bind(Pair<String, String> bean, int position) {
			textKey.setText(bean.first);
			textValue.setText(bean.second);
		}
	}
}
