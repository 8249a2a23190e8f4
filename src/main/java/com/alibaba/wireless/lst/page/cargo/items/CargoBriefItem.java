/*
 * Renders one compact product row (title, status, spec, thumbnail, optional tag and divider) in a
 * FlexibleAdapter list, attached to no header section. bindViewHolder copies the public fields
 * into the views that ViewHolder looks up once, and the text colour, divider margin and check mark
 * all follow from the flags clickable, isSellOut, tag, dividerType and isSatisfiedForMZ. Taps on
 * the title or image go to onClick, which opens a detail route only for a positive offerId on a
 * clickable row. Identity in equals rests on cartId alone.
 */
package com.alibaba.wireless.lst.page.cargo.items;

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

public class CargoBriefItem extends AbstractSectionableItem<CargoBriefItem.ViewHolder, CargoGroupHeaderItem> implements View.OnClickListener, Groupable{


    /**
     * Sole key for equals, which calls cartId.equals on this item, so it must be non-null on any
     * item that gets compared.
     */
    public String cartId;

    public long offerId;

    public String title;

    public String status;

    /**
     * Greys the title and status on clickable rows and suppresses the check mark even when
     * isSatisfiedForMZ is true.
     */
    public boolean isSellOut;

    public String spec;

    public String imgUrl;

    /**
     * When non-null the tag view is shown with this text and the divider gets a 35dp left margin;
     * when null the tag is hidden and the divider starts at the left edge.
     */
    public String tag;
    // 如果值为1，那么，就不显示底部的横线，如果不是1，那么，显示底部横线
    public int dividerType;

    // 判断当前是否可以点击
    public boolean clickable;
    
    /**
     * Only counts while isSellOut is false: then bind shows the check image and the checked
     * background on the image container.
     */
    public boolean isSatisfiedForMZ;

    /**
     * Passing null gives the item no header section.
     */
    public CargoBriefItem() {
        super(null);
    }

    @Override
    public boolean equals(Object obj) {
        // Any item with the same cartId is the same item, whatever its title, status or flags.
        if(obj != null && obj instanceof CargoBriefItem) {
            return cartId.equals(((CargoBriefItem)obj).cartId);
        }
        return false;
    }

    private static final int IMG_WIDTH = ScreenUtil.dpToPx(50);

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_brief_item;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.mTitle.setText(title);
        holder.mStatus.setText(status);
        // Two cases only: clickable and in stock gives the darker colour, clickable and sold out
        // gives grey; when clickable is false neither branch runs and the colours are left as they
        // were.
        if(clickable && !isSellOut){
            holder.mTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            holder.mStatus.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
        }else if (clickable && isSellOut){
            holder.mTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
            holder.mStatus.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
        }
        holder.mSpec.setText(spec);
        // A null imgUrl leaves the image view unchanged rather than clearing it.
        if(imgUrl != null){
            holder.mImg.setImageUrl(imgUrl);
        }

        if(tag != null){
            holder.mTag.setVisibility(View.VISIBLE);
            holder.mTag.setText(this.tag);
        }else {
            holder.mTag.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE, so the divider still takes up its space when hidden.
        if (dividerType == 1) {
            holder.mDivider.setVisibility(View.INVISIBLE);
        } else{
            holder.mDivider.setVisibility(View.VISIBLE);
            // With a tag the divider is indented, for example margins of 35dp left and 10dp top;
            // without one only the 10dp top margin is kept.
            if (tag != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mDivider.getLayoutParams();
                lp.setMargins(ScreenUtil.dpToPx(35), ScreenUtil.dpToPx(10), 0, 0);
                holder.mDivider.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mDivider.getLayoutParams();
                lp.setMargins(0, ScreenUtil.dpToPx(10), 0, 0);
                holder.mDivider.setLayoutParams(lp);
            }
        }
        
        // The background is cleared in the else branch so a recycled holder does not keep the
        // checked frame.
        if (isSatisfiedForMZ && !isSellOut) {
            holder.mCheckImg.setVisibility(View.VISIBLE);
            holder.mImgRoot.setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
        } else {
            holder.mCheckImg.setVisibility(View.GONE);
            holder.mImgRoot.setBackgroundDrawable(null);
        }

        // Both listeners point at this item; onClick itself decides whether the tap does anything.
        holder.mTitle.setOnClickListener(this);
        holder.mImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (offerId > 0 && clickable) {
            Services.router().to(v.getContext(), Uri.parse("router://lst_page_detail?offerId=" + offerId));
        }
    }

    /**
     * Looks up every child view once when the holder is created, so binds only set values.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public TextView mTitle;

        public TextView mStatus;

        public TextView mSpec;

        public LstImageView mImg;

        public TextView mTag;

        public View mDivider;
        
        public ImageView mCheckImg;
        
        public RelativeLayout mImgRoot;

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

    /**
     * Returns the same constant "-1" for every instance, so all brief items report one shared
     * group id.
     */
    @Override
    public String groupId() {
        return "-1";
    }
}
