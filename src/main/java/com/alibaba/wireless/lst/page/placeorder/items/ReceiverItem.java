/*
 * Renders the receiver's name, phone and address as one row in a FlexibleAdapter list. On a tap it
 * hands the current ReceiverInfo to ReceiverInfoPipeline, routes to an address-editor page and
 * reports the click to PlaceOrderTracker. bindViewHolder reads the single ReceiverInfo held since
 * construction and shows or hides each field's view by whether its text is empty. A null model
 * hides the whole row. Equality is identity, so two items holding the same data are still distinct
 * to the adapter.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.Env;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.tracker.PlaceOrderTracker;
import com.alibaba.wireless.lst.page.placeorder.utils.ReceiverInfoPipeline;
import com.alibaba.wireless.service.Services;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ReceiverItem extends AbstractFlexibleItem<ReceiverItem.ChildViewHolder> implements View.OnClickListener {
    /**
     * Set once by the constructor and may be null; both bindViewHolder and onClick read it.
     */
    private ReceiverInfo mReceiveInfo;

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_receiver_info;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        if (mReceiveInfo != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            // The icon starts hidden and is shown again only in the address branch below, so a
            // recycled holder never keeps an icon from a previous bind.
            holder.iconAddress.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mReceiveInfo.fullName)) {
                holder.textReceiverName.setText(mReceiveInfo.fullName);
                holder.textReceiverName.setVisibility(View.VISIBLE);
            } else {
                holder.textReceiverName.setVisibility(View.GONE);
            }
            // Mobile takes priority over phone. For example, an empty mobile with phone "123"
            // shows "123", and if both are empty the view is hidden.
            if (!TextUtils.isEmpty(mReceiveInfo.mobile) || !TextUtils.isEmpty(mReceiveInfo.phone)) {
                String mobileNumber = mReceiveInfo.mobile;
                if (TextUtils.isEmpty(mobileNumber)) {
                    mobileNumber = mReceiveInfo.phone;
                }
                holder.textReceiverMobile.setText(mobileNumber);
                holder.textReceiverMobile.setVisibility(View.VISIBLE);
            } else {
                holder.textReceiverMobile.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mReceiveInfo.address)) {
                holder.textReceiverAddress.setVisibility(View.VISIBLE);
                holder.iconAddress.setVisibility(View.VISIBLE);

                // Built as code text, town and address joined by spaces, skipping empty parts;
                // with no code text the result starts with a space, e.g. " Town Street".
                String addressText = "";

                if (!TextUtils.isEmpty(mReceiveInfo.addressCodeText)) {
                    addressText = mReceiveInfo.addressCodeText;
                }
                if (!TextUtils.isEmpty(mReceiveInfo.townName)) {
                    addressText += " " + mReceiveInfo.townName;
                }
                if (!TextUtils.isEmpty(mReceiveInfo.address)) {
                    addressText += " " + mReceiveInfo.address;
                }

                holder.textReceiverAddress.setText(addressText);
            } else {
                holder.textReceiverAddress.setVisibility(View.GONE);
            }
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
        // The item itself is attached on every bind, including when the row is hidden, so onClick
        // always acts on this item's model.
        holder.itemView.setOnClickListener(this);
    }

    public ReceiverItem(ReceiverInfo receiverInfo) {
        mReceiveInfo = receiverInfo;
    }

    public ReceiverInfo model() {
        return mReceiveInfo;
    }

    @Override
    public void onClick(View v) {
        // The model, which may be null, is published to the pipeline before navigation starts, and
        // the click is tracked only after routing.
        ReceiverInfoPipeline.get().produce(mReceiveInfo);
        // The pre-release address editor is chosen only when Env reports pre and Global reports a
        // debug build; in every other case the production page is opened.
        if (Env.Companion.isPre() && Global.isDebug()){
            Services.router().to(v.getContext(), Uri.parse("https://pre.shop.example/mmc-ice3-app/lst-mg-account/address-editor?spm=a21b01.9045765"));
        }else {
            Services.router().to(v.getContext(), Uri.parse("https://shop.example/mmc-ice3-app/lst-mg-account/address-editor?spm=a21b01.9045765"));
        }
        PlaceOrderTracker.get().onAddressClicked();
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Looks up the four views once at creation, so binding only changes their text and visibility.
     */
    static class ChildViewHolder extends FlexibleViewHolder {

        private final TextView textReceiverName;
        private final TextView textReceiverMobile;
        private final TextView textReceiverAddress;
        private final View iconAddress;

        ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            textReceiverName = (TextView) view.findViewById(R.id.text_receiver_name);
            textReceiverMobile = (TextView) view.findViewById(R.id.text_receiver_mobile);
            textReceiverAddress = (TextView) view.findViewById(R.id.text_receiver_address);
            iconAddress = view.findViewById(R.id.icon_address);
        }


    }
}
