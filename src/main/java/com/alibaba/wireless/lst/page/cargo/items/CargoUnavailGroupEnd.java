/*
 * Renders the footer row of the unavailable-items group, whose only action is a clear button that
 * posts a DeleteInvalidGroupEvent on EasyRxBus. Every instance is equal to every other and reports
 * the fixed group id "-1". The button's outline and its listener are both set again on each bind.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.cargo.events.DeleteInvalidGroupEvent;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoUnavailGroupEnd extends AbstractFlexibleItem<CargoUnavailGroupEnd.ViewHolder> implements Groupable {

	/**
	 * Any two instances are equal, so the adapter treats every footer as the same item.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof CargoUnavailGroupEnd;
	}

	@Override
	public String groupId() {
		// Fixed id shared by every footer, independent of any cart group's id.
		return "-1";
	}

	@Override
	public int getLayoutRes() {
		return R.layout.p_cargo_unvail_group_end;
	}

	@Override
	public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
		return new ViewHolder(inflated, adapter);
	}

	/**
	 * The outline is built and the listener replaced on each bind, so a recycled holder always
	 * gets both.
	 */
	@Override
	public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setStroke(1, 0xffff5000);
		drawable.setCornerRadius(ScreenUtil.dpToPx(2));
		holder.mClearTv.setBackgroundDrawable(drawable);
		holder.mClearTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyRxBus.get(DeleteInvalidGroupEvent.class).onNext(new DeleteInvalidGroupEvent());
			}
		});
	}

	public static class ViewHolder extends FlexibleViewHolder {

		public TextView mClearTv;

		public ViewHolder(View itemView, FlexibleAdapter adapter) {
			super(itemView, adapter);
			mClearTv = (TextView) itemView.findViewById(R.id.p_cargo_unavail_group_clear);
		}
	}
}
