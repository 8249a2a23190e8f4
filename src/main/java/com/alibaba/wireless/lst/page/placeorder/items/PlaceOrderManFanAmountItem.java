/*
 * Renders a block of promotion lines as key/value rows. On each bind, the RightItemAdaptModel list
 * is turned into pairs of styled text, and LayoutBinder fills section_manfan_detail with one
 * ManFanPairHolder row per pair. The pair list is a field that is cleared and rebuilt on every
 * bind, so the binder is always handed the same list instance.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.formatter.RichTextFormatter;
import com.alibaba.lst.business.pojo.RightItemAdaptModel;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.placeorder.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class PlaceOrderManFanAmountItem extends AbstractFlexibleItem<PlaceOrderManFanAmountItem.ChildViewHolder> {

	private ArrayList<RightItemAdaptModel> mRightItemAdaptModelList;

	/**
	 * Reused output of buildManFanList; its contents are valid only until the next bind rebuilds
	 * them.
	 */
	private List<Pair<? extends CharSequence, ? extends CharSequence>> mManFanList = new ArrayList<>();

	static class ChildViewHolder extends FlexibleViewHolder {

		private LinearLayout sectionManFanDetail;
		private LayoutBinder<ManFanPairHolder, Pair<? extends CharSequence, ? extends CharSequence>> layoutBinder;

		ChildViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			sectionManFanDetail = (LinearLayout) view.findViewById(R.id.section_manfan_detail);
			layoutBinder = new LayoutBinder<>(sectionManFanDetail);
		}
	}

	public PlaceOrderManFanAmountItem(ArrayList<RightItemAdaptModel> rightItemAdaptModelList) {
		this.mRightItemAdaptModelList = rightItemAdaptModelList;
	}


	/**
	 * Produces one headline pair per non-null model, followed by one pair per non-null detail
	 * entry of that model; a null or empty input yields an empty list. For example, two models
	 * where the first has three details, one of them null, and the second has none give 1 + 2 + 1
	 * = 4 rows.
	 */
	private List<Pair<? extends CharSequence, ? extends CharSequence>> buildManFanList(Context context) {
		mManFanList.clear();

		if (CollectionUtils.isEmpty(mRightItemAdaptModelList)) {
			return mManFanList;
		}

		for (RightItemAdaptModel rightItemAdaptModel : mRightItemAdaptModelList) {
			if (rightItemAdaptModel == null) {
				continue;
			}
			// rightDesc is built from title and becomes the pair's key; rightTitle is built from
			// desc and becomes its value. Both use the model's attributes with the same two
			// styles.
			CharSequence rightTitle = new RichTextFormatter(context)
					.formatWithStyle(rightItemAdaptModel.desc, rightItemAdaptModel.attributes,
							R.style.Text12_Color3, R.style.Text12_LstOrange);
			CharSequence rightDesc= new RichTextFormatter(context)
					.formatWithStyle(rightItemAdaptModel.title, rightItemAdaptModel.attributes,
							R.style.Text12_Color3, R.style.Text12_LstOrange);
			mManFanList.add(new Pair<>(rightDesc, rightTitle));

			List<RightItemAdaptModel.RightDetailModel> rightItemDetailAdaptModelList = rightItemAdaptModel.rightDetailList;

			if(!CollectionUtils.isEmpty(rightItemDetailAdaptModelList)) {
				for(RightItemAdaptModel.RightDetailModel rightDetailModel : rightItemDetailAdaptModelList) {
					if(rightDetailModel == null) {
						continue;
					}
					CharSequence detailRightTitle = new RichTextFormatter(context)
							.formatWithStyle(rightDetailModel.desc, rightDetailModel.attributes,
									R.style.Text12_Color6, R.style.Text12_Color3);
					// Detail rows get an empty key, so only their desc text shows, and they are
					// styled with a different pair of styles from the headline row.
					mManFanList.add(new Pair<>("", detailRightTitle));
				}
			}
		}

		return mManFanList;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_placeorder_manfan_amount_detail;
	}

	@Override
	public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
		return new ChildViewHolder(inflated, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {
		// The factory is passed to LayoutBinder together with the freshly built list; each row it
		// creates inflates its own layout against sectionManFanDetail.
		holder.layoutBinder.bind(new Func0<ManFanPairHolder>() {
			@Override
			public ManFanPairHolder call() {
				return new ManFanPairHolder(holder.sectionManFanDetail);
			}
		}, buildManFanList(holder.itemView.getContext()));
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	public static class ManFanPairHolder implements LayoutBinder.ViewHolder<Pair<? extends CharSequence, ? extends CharSequence>> {

		private View mView;

		private TextView textKey;
		private TextView textValue;

		public ManFanPairHolder(ViewGroup container) {
			// Inflated against the container only for layout parameters and left unattached; the
			// row view is handed out through getView.
			mView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_manfan_amount_sub_item,
					container, false);

			textKey = (TextView) mView.findViewById(R.id.text_key);
			textValue = (TextView) mView.findViewById(R.id.text_value);
		}

		@Override
		public View getView() {
			return mView;
		}

		@Override
		public void bind(Pair<? extends CharSequence, ? extends CharSequence> bean, int position) {
			textKey.setText(bean.first);
			textValue.setText(bean.second);
		}
	}
}
