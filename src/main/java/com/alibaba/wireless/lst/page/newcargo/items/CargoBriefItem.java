/*
 * Draws a sectionable list row for one offer: title, spec, status, optional tag, image, divider
 * and a checked mark. Binding copies the public fields straight into views found once by the
 * ViewHolder. Tapping the title or image opens the offer detail page through the router, but only
 * for a positive offerId on a clickable row. Two rows are equal when their cartId matches.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoBriefItem extends AbstractSectionableItem<CargoBriefItem.ViewHolder, CargoGroupHeaderItem> implements View
        .OnClickListener, Groupable {

    private static final int IMG_WIDTH = ScreenUtil.dpToPx(50);
    public long offerId;
    public String title;
    public String imgUrl;
    public String tag;
    public String spec;
    public String status;
    /**
     * A value of 1 hides the divider; any other value shows it.
     */
    public int dividerType;
    public boolean clickable;
    public boolean isSellOut;
    public String cartId;
    public boolean isSatisfiedForMZ;

    public CargoBriefItem() {
        // Starts with no section header.
        super(null);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CargoBriefItem) {
            // Equality uses cartId alone, so this item's cartId must be non-null.
            return cartId.equals(((CargoBriefItem) o).cartId);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_brief_item;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int adapterPosition, List payloads) {
        holder.mTitle.setText(title);
        holder.mStatus.setText(status);
        // Clickable rows are grey-black when in stock and light grey when sold out; non-clickable
        // rows keep whatever text color the view already has.
        if (clickable && !isSellOut) {
            holder.mTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            holder.mStatus.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
        } else if (clickable && isSellOut) {
            holder.mTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
            holder.mStatus.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
        }
        holder.mSpec.setText(spec);
        // With a null URL the image view is not changed and keeps its current image.
        if (imgUrl != null) {
            holder.mImg.setImageUrl(imgUrl);
        }
        if (tag != null) {
            holder.mTag.setVisibility(View.VISIBLE);
            holder.mTag.setText(tag);
        } else {
            holder.mTag.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the divider's space. A visible divider gets a 35dp left margin when a
        // tag is shown, otherwise 0, with a 10dp top margin either way.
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
        // The item is the click listener, so onClick reads this item's offerId and clickable.
        holder.mTitle.setOnClickListener(this);
        holder.mImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (offerId > 0 && clickable) {
            Services.router().to(v.getContext(), Uri.parse("router://lst_page_detail?offerId=" + offerId));
        }
    }

    @Override
    public String groupId() {
        // Every brief row returns the same group id.
        return "-1";
    }

    /**
     * Looks up each child view once by id when the holder is built.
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
