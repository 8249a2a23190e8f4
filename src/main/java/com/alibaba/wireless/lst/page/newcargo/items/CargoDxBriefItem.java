/*
 * Row for an offer that can be drawn either from a DX template or natively, with the choice made
 * by BaseCargoItem. The DX path binds the whole offerCargo converted to JSON. It handles one DX
 * event, "set_favorite_event", by publishing a FavoriteEvent on EasyRxBus for the offer id found
 * in the template's data. The native path draws the same title, spec, status, tag, divider and
 * check mark as CargoBriefItem, and a tap on the title or image opens the detail page when offerId
 * is positive and the row is clickable.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.NewCargoPresenter;
import com.alibaba.wireless.lst.page.newcargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManagerKt;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CargoDxBriefItem extends BaseCargoSectionableItem implements View
        .OnClickListener, Groupable {
    public long offerId;
    public String title;
    public String imgUrl;
    public String tag;
    public String spec;
    public String status;
    public int dividerType;
    public boolean clickable;
    public boolean isSellOut;
    public String cartId;
    public boolean isSatisfiedForMZ;
    /**
     * Source of the DX bind data; the native path reads only the separate public fields.
     */
    public OfferCargo offerCargo;

    public CargoDxBriefItem() {
        // Starts with no section header.
        super(null);
    }

    /**
     * Two instances compare equal only when they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_brief_item;
    }

    @Override
    public void onClick(View v) {
        if (offerId > 0 && clickable) {
            Services.router().to(v.getContext(), Uri.parse("router://lst_page_detail?offerId=" + offerId));
        }
    }

    @Override
    public String groupId() {
        return "-1";
    }

    @Override
    String getDxType() {
        // Rows of this class use the invalid-item DX template.
        return DxPageManagerKt.getDX_INVALID_ITEM();
    }

    @Override
    JSONObject getBindData(FlexibleAdapter adapter, FlexibleDxViewHolder flexibleDxViewHolder, int position) {
        // Serializing to a string and parsing back turns the data object into a fastjson
        // JSONObject the DX holder can bind.
        return JSON.parseObject(JSON.toJSONString(offerCargo));
    }

    @Override
    void onDxEvent(CargoDxEvent event, Context context) {
        // An event is handled only if the root view and its data both exist; otherwise it is
        // dropped.
        if (event.getRuntimeContext().getRootView() != null && event.getRuntimeContext().getRootView().getData() != null) {
            if ("set_favorite_event".equals(event.getEventName())) {
                JSONObject data = event.getRuntimeContext().getRootView().getData();
                List<String> offerIdList = new ArrayList<>();
                // The offer id comes from the template's data as a string, not from this item's
                // offerId field.
                String offerId = data.getString("offerId");
                offerIdList.add(offerId);
                // "true" means the offer is already a favorite, so the request removes it; any
                // other value, or a missing one, asks to add it.
                boolean isSetted = "true".equals(data.getString("isSetted"));
                NewCargoPresenter.FavoriteEvent favoriteEvent = new NewCargoPresenter.FavoriteEvent();
                favoriteEvent.offerIds = offerIdList;
                favoriteEvent.isAddFavorite = !isSetted;
                // Subscribers to FavoriteEvent on the bus act on the request; this row changes no
                // state itself.
                EasyRxBus.with(NewCargoPresenter.FavoriteEvent.class)
                        .publish(NewCargoPresenter.FavoriteEvent.class, favoriteEvent);
            }
        }
    }

    @Override
    FlexibleViewHolder createNativeViewHolder(View inflated, FlexibleAdapter adapter) {
        return new CargoDxBriefItem.ViewHolder(inflated, adapter);
    }

    @Override
    protected void bindNativeViewHolder(FlexibleAdapter adapter, FlexibleViewHolder holderBase, int adapterPosVersionList, List payloads) {
        // The cast holds because createNativeViewHolder always builds this ViewHolder type.
        ViewHolder holder = (ViewHolder) holderBase;
        holder.mTitle.setText(title);
        holder.mStatus.setText(status);
        // Non-clickable rows keep the text color the recycled view already had.
        if (clickable && !isSellOut) {
            holder.mTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            holder.mStatus.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
        } else if (clickable && isSellOut) {
            holder.mTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
            holder.mStatus.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
        }
        holder.mSpec.setText(spec);
        // A null URL leaves the current image in place.
        if (imgUrl != null) {
            holder.mImg.setImageUrl(imgUrl);
        }
        if (tag != null) {
            holder.mTag.setVisibility(View.VISIBLE);
            holder.mTag.setText(tag);
        } else {
            holder.mTag.setVisibility(View.GONE);
        }
        // Type 1 keeps the divider's space but hides it. Otherwise the left margin is 35dp with a
        // tag and 0 without, and the top margin is 10dp.
        if (dividerType == 1) {
            holder.mDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
            if (tag != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mDivider
                        .getLayoutParams();
                layoutParams.setMargins(ScreenUtil.dpToPx(35), ScreenUtil.dpToPx(10), 0, 0);
                holder.mDivider.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mDivider
                        .getLayoutParams();
                layoutParams.setMargins(0, ScreenUtil.dpToPx(10), 0, 0);
                holder.mDivider.setLayoutParams(layoutParams);
            }
        }
        // 满足条件且未售罄时显示选中标记
        if (isSatisfiedForMZ && !isSellOut) {
            holder.mCheckImg.setVisibility(View.VISIBLE);
            holder.mImgRoot.setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
        } else {
            holder.mCheckImg.setVisibility(View.GONE);
            holder.mImgRoot.setBackgroundDrawable(null);
        }
        // The item is the listener, so taps act on this item's offerId and clickable.
        holder.mTitle.setOnClickListener(this);
        holder.mImg.setOnClickListener(this);
    }

    /**
     * Same view lookups as CargoBriefItem's holder, against the same layout.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public TextView mTitle;
        public TextView mSpec;
        public TextView mStatus;
        public TextView mTag;
        public LstImageView mImg;
        public RelativeLayout mImgRoot;
        public View mDivider;

        public ImageView mCheckImg;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mTitle = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_title);
            mSpec = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_spec);
            mStatus = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_status);
            mTag = (TextView) view.findViewById(R.id.p_cargo_gift_detail_item_tag);
            mImg = (LstImageView) view.findViewById(R.id.p_cargo_gift_detail_item_img);

            mImgRoot = (RelativeLayout) view.findViewById(R.id.p_cargo_gift_item_rl);
            mDivider = view.findViewById(R.id.p_cargo_brief_divider);

            mCheckImg = (ImageView) view.findViewById(R.id.p_cargo_gift_item_checked_img);
        }
    }
}
