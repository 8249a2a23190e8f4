/*
 * Renders one promotion activity row inside a cargo group: an optional select control, a tip line,
 * an optional link, up to four gift thumbnails and a tag icon or text. bindViewHolder picks
 * between the normal checked flag and a separate edit-mode flag by mode, then wires listeners that
 * post a CheckCargoItemEvent on EasyRxBus, open a CargoGiftDetailDialog over offers, or route to
 * link. Every bind also calls UTPage.onGroupActivityExpose. groupId must be set before equals or
 * hashCode run.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.mmcHmjs.common_ui.widget.TagView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.CargoGiftDetailDialog;
import com.alibaba.wireless.lst.page.cargo.data.Gift;
import com.alibaba.wireless.lst.page.cargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.mikepenz.iconics.view.IconicsTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoGroupActivityItem extends AbstractSectionableItem<CargoGroupActivityItem.ViewHolder, CargoGroupHeaderItem> implements Groupable {
    private static final int IMG_WIDTH = ScreenUtil.dpToPx(40);

    public long activityId;
    public CharSequence tip;
    public String link;
    public String name;
    public String iconImgUrl;
    public int condition;
    public List<Gift> offers;
    public String groupId;
    public int mode;
    /**
     * Boxed so null can mean no selection state: when the chosen flag is null, bind leaves the
     * select control and its click listener as they were.
     */
    public Boolean checked;
    public String desc;
    public String scene;
    public String urlTitle;
    public String comment;

    /**
     * Selection used only in EDIT_MODE, kept apart from checked; it starts null and is set to
     * false on the first edit-mode bind when checked is non-null.
     */
    public Boolean editModeChecked;

    /**
     * Passing null to super gives the item no header section.
     */
    public CargoGroupActivityItem(long activityId){
        super(null);
        this.activityId = activityId;
    }

    public CargoGroupActivityItem() {
        super(null);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof CargoGroupActivityItem){
            // Equal only when both activityId and groupId match; this item's groupId must be
            // non-null.
            return (activityId == ((CargoGroupActivityItem) obj).activityId) && (groupId.equals(((CargoGroupActivityItem) obj).groupId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit activityId into an int by XORing its high and low halves, for example 5
        // gives 5 ^ 0 = 5, then adds the hash codes of groupId and of each non-null tip, link and
        // name.
        int result = (int)(activityId ^ (activityId >>> 32));
        result += groupId.hashCode();
        if(tip != null){
            result += tip.hashCode();
        }
        if(link != null){
            result += link.hashCode();
        }
        if(name != null){
            result += name.hashCode();
        }
        return result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_group_act;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        // Local copy so the edit-mode branch can swap in editModeChecked without touching the
        // checked field.
        Boolean checked = this.checked;
        if (mode == CargoItem.EDIT_MODE) {
            // Edit mode starts with this row unselected, but only when the row has a selection
            // state at all; if checked is null, editModeChecked stays null and no control is
            // wired.
            if (checked != null && editModeChecked == null) {
                editModeChecked = false;
            }

            checked = editModeChecked;
        }

        if (checked != null) {
            // Copied into a final local so the listener posts the opposite of the state shown at
            // bind time, for example true becomes a request for false.
            final boolean status = checked;
            holder.mSelect.setStatus(checked);
            holder.mStatusRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(activityId, mode, !status));
                }
            });
        }
        // One listener is shared by the tip, the more icon and each visible gift slot; it opens
        // the dialog only when offers is non-null.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(offers != null){
                    new CargoGiftDetailDialog(holder.mDescTv.getContext())
                            .data(offers, desc)
                            .show();
                }
            }
        };
        holder.mDescTv.setOnClickListener(clickListener);
        holder.mDescTv.setText(tip);
        // A null or empty link clears the text and the listener so a recycled holder cannot route
        // to an old link.
        if (link != null && !link.isEmpty()) {
            if (!TextUtils.isEmpty(urlTitle)) {
                // A non-empty urlTitle is formatted into the string resource; otherwise a fixed
                // label is used.
                holder.mLink.setText(AppUtil.getApplication().getResources().getString(R.string.cargo_item_right_title_url, urlTitle));
            } else {
                holder.mLink.setText(R.string.cargo_goto_coudan);
            }
            holder.mLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The router is called with a null context, and the click is then recorded
                    // with groupId, activityId and scene.
                    Services.router().to(null, Uri.parse(link));
                    UTPage.clickActivityCouDan(groupId, activityId, scene);
                }
            });
        } else {
            holder.mLink.setText("");
            holder.mLink.setOnClickListener(null);
        }
        holder.mMore.setOnClickListener(clickListener);

        // Parallel arrays: index i in each refers to the same gift slot, which caps the display at
        // four slots.
        LstImageView[] giftImgs = {holder.mGift1Iv, holder.mGift2Iv, holder.mGift3Iv, holder.mGift4Iv};
        TextView[] giftTexts = {holder.mGift1Tv, holder.mGift2Tv, holder.mGift3Tv, holder.mGift4Tv};
        ImageView[] checkImgs = {holder.mGift1Ck, holder.mGift2Ck, holder.mGift3Ck, holder.mGift4Ck};

        // With offers null the slot loop is skipped and itemCount stays 0, so the whole gift area
        // is hidden below.
        int itemCount = 0;
        if (offers != null) {
            itemCount = offers.size();
            // Slots past the list size are hidden; for 2 offers slots 0 and 1 show and slots 2 and
            // 3 go GONE, and for 6 offers only the first four show.
            for (int i = 0; i < 4; i++) {
                LstImageView img = giftImgs[i];
                TextView text = giftTexts[i];
                ImageView checkImg = checkImgs[i];
                // The image's parent is the slot container that gets hidden, made clickable and
                // given the checked or unchecked background.
                View deletedView = ((View) img.getParent());
                if (i < itemCount) {
                    String imgUrl = Utils.fixImgUrl(offers.get(i).offerImage);
                    deletedView.setVisibility(View.VISIBLE);
                    deletedView.setOnClickListener(clickListener);

                    img.setImageUrl(imgUrl);
                    text.setVisibility(View.VISIBLE);
                    // Shows the quantity after an x and two spaces, for example x  3.
                    text.setText("x  " + offers.get(i).quantity);
                    
                    // The check mark and checked frame need both isSatisfiedForMZ and not sold
                    // out; any other case gets the unchecked frame.
                    if (offers.get(i).isSatisfiedForMZ && !offers.get(i).isSellOut) {
                        checkImg.setVisibility(View.VISIBLE);
                        ((View) img.getParent()).setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
                    } else {
                        checkImg.setVisibility(View.GONE);
                        ((View) img.getParent()).setBackgroundResource(R.drawable.p_cargo_gift_unchecked_bg);
                    }
                } else {
                    deletedView.setVisibility(View.GONE);
                    deletedView.setOnClickListener(null);
                    text.setVisibility(View.GONE);
                }
            }
        }

        if (itemCount == 0) {
            holder.mGifts.setVisibility(View.GONE);
        } else {
            holder.mGifts.setVisibility(View.VISIBLE);
        }

        // An icon URL wins over the name; with neither, both tag views are hidden.
        if (!TextUtils.isEmpty(iconImgUrl)) {
            holder.mTagImg.setVisibility(View.VISIBLE);
            holder.mTagView.setVisibility(View.GONE);
            holder.mTagImg.setImageUrl(iconImgUrl);
        } else {
            if (!TextUtils.isEmpty(name)) {
                holder.mTagImg.setVisibility(View.GONE);
                holder.mTagView.setVisibility(View.VISIBLE);
                holder.mTagView.setText(name);
            } else {
                holder.mTagImg.setVisibility(View.GONE);
                holder.mTagView.setVisibility(View.GONE);
            }
        }


        // Runs on every bind, including rebinding a recycled holder.
        UTPage.onGroupActivityExpose(groupId, activityId, scene);
    }

    /**
     * Looks up all child views once at creation; the four gift image, text and check views back
     * the parallel arrays used in bind.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public TextView mDescTv;
        public ViewGroup mGifts;

        public LstImageView mGift1Iv;
        public LstImageView mGift2Iv;
        public LstImageView mGift3Iv;
        public LstImageView mGift4Iv;

        public TextView mGift1Tv;
        public TextView mGift2Tv;
        public TextView mGift3Tv;
        public TextView mGift4Tv;

        private ImageView mGift1Ck;
        private ImageView mGift2Ck;
        private ImageView mGift3Ck;
        private ImageView mGift4Ck;

        public TextView mLink;
        public TagView mTagView;
        public LstRadioButton mSelect;
        public LstImageView mTagImg;
        public IconicsTextView mMore;
        private RelativeLayout mStatusRl;


        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mDescTv = (TextView)view.findViewById(R.id.p_cargo_group_act_desc_tv);
            mGift1Iv = (LstImageView) view.findViewById(R.id.p_cargo_group_act_gift1_iv);
            mGift2Iv = (LstImageView) view.findViewById(R.id.p_cargo_group_act_gift2_iv);
            mGift3Iv = (LstImageView) view.findViewById(R.id.p_cargo_group_act_gift3_iv);
            mGift4Iv = (LstImageView) view.findViewById(R.id.p_cargo_group_act_gift4_iv);

            mGift1Tv = (TextView) view.findViewById(R.id.p_cargo_group_act_gift1_tv);
            mGift2Tv = (TextView) view.findViewById(R.id.p_cargo_group_act_gift2_tv);
            mGift3Tv = (TextView) view.findViewById(R.id.p_cargo_group_act_gift3_tv);
            mGift4Tv = (TextView) view.findViewById(R.id.p_cargo_group_act_gift4_tv);

            mGift1Ck = (ImageView) view.findViewById(R.id.p_cargo_group_act_gift1_ck);
            mGift2Ck = (ImageView) view.findViewById(R.id.p_cargo_group_act_gift2_ck);
            mGift3Ck = (ImageView) view.findViewById(R.id.p_cargo_group_act_gift3_ck);
            mGift4Ck = (ImageView) view.findViewById(R.id.p_cargo_group_act_gift4_ck);

            mGifts = (ViewGroup) view.findViewById(R.id.p_cargo_group_act_gifts);
            mLink = (TextView)view.findViewById(R.id.p_cargo_group_act_link_tv);
            mTagView = (TagView)view.findViewById(R.id.p_cargo_group_act_tag);
            mSelect = (LstRadioButton) view.findViewById(R.id.p_cargo_act_item_select_tv);
            mTagImg = (LstImageView) view.findViewById(R.id.p_cargo_group_act_tag_img);
            mMore = (IconicsTextView) view.findViewById(R.id.p_cargo_group_act_gift_more);
            mStatusRl = (RelativeLayout) view.findViewById(R.id.p_cargo_act_item_status_fl);
        }
    }

    /**
     * Returns the groupId field, which may be null until it is set.
     */
    @Override
    public String groupId() {
        return groupId;
    }
}
