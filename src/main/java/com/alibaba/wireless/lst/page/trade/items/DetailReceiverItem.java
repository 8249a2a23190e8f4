/*
 * Shows the receiver block of an order detail page in one of two modes. A non-empty virtual
 * recharge account takes priority: the icon, phone and name are hidden, and a formatted account
 * line is shown. Otherwise the receiver's name, a contact number and area are shown. canShow lets
 * a caller decide beforehand whether the item has anything to display.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DetailReceiverItem extends AbstractFlexibleItem<DetailReceiverItem.ChildViewHolder> {
    private final GroupOrderModel.GroupReceiver mGroupReceiver;
    private final GroupOrderModel mMainOrderModel;
    /**
     * mainOrderModel is dereferenced in both bind and canShow, so it must not be null; receiver
     * may be null.
     */
    public DetailReceiverItem(GroupOrderModel mainOrderModel, GroupOrderModel.GroupReceiver receiver) {
        mMainOrderModel = mainOrderModel;
        mGroupReceiver = receiver;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_detail_receiver_info;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // With a null receiver and no virtual account, nothing is set.
        if (mGroupReceiver != null || !TextUtils.isEmpty(mMainOrderModel.virtualRechargeAccount)) {
            // The virtual account wins whenever it is non-empty, even if a receiver is also
            // present.
            if (!TextUtils.isEmpty(mMainOrderModel.virtualRechargeAccount)) {
                holder.iconAddress.setVisibility(View.GONE);
                holder.textViewTel.setVisibility(View.GONE);
                holder.textFullName.setVisibility(View.GONE);

                // Hidden views are also emptied, so no old receiver text remains in a recycled
                // holder.
                holder.textFullName.setText("");
                holder.textViewTel.setText("");
                holder.textReceiverInfo.setText(holder.textReceiverInfo.getContext().getString(R.string.trade_format_virtual_mobile, mMainOrderModel.virtualRechargeAccount));
            } else {
                holder.iconAddress.setVisibility(View.VISIBLE);
                holder.textViewTel.setVisibility(View.VISIBLE);
                holder.textFullName.setVisibility(View.VISIBLE);

                holder.textFullName.setText(mGroupReceiver.toFullName);
                // The mobile number is preferred, with the phone as fallback; when both are empty,
                // "" is set so that an earlier value is cleared.
                String mobile = "";
                if (!TextUtils.isEmpty(mGroupReceiver.toMobile)) {
                    mobile = mGroupReceiver.toMobile;
                } else if (!TextUtils.isEmpty(mGroupReceiver.toPhone)) {
                    mobile = mGroupReceiver.toPhone;
                }
                holder.textViewTel.setText(mobile);
                holder.textReceiverInfo.setText(mGroupReceiver.toArea);
            }
        }
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    /**
     * Returns true for a non-empty virtual account and false for a null receiver; otherwise the
     * result depends only on toArea. For example, a receiver with a name and mobile but an empty
     * area gives false.
     */
    public boolean canShow() {
        if (!TextUtils.isEmpty(mMainOrderModel.virtualRechargeAccount)) {
            return true;
        }
        if (mGroupReceiver == null) {
            return false;
        }
        if (!TextUtils.isEmpty(mGroupReceiver.toArea) || !TextUtils.isEmpty(mGroupReceiver.toArea) || !TextUtils.isEmpty(mGroupReceiver.toArea)) {
            return true;
        }
        return false;
    }

    /**
     * Identity equality keeps each receiver item distinct.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    static class ChildViewHolder extends FlexibleViewHolder {
        final TextView textReceiverInfo;
        final TextView textViewTel;
        final View iconAddress;
        final TextView textFullName;

        ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textReceiverInfo = (TextView) view.findViewById(R.id.text_receiver_info);
            textViewTel = (TextView) view.findViewById(R.id.trade_tv_tel);
            iconAddress = view.findViewById(R.id.icon_address);
            textFullName = (TextView) view.findViewById(R.id.trade_full_name);
        }
    }
}
