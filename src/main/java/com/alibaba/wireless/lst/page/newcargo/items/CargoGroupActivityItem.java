/*
 * Renders a cart activity group header, either through a DX template or through a native layout,
 * from public fields that the caller sets before binding. Both paths use getCheckStatus to choose
 * between the normal and the edit-mode selection. Both report a selection tap by posting a
 * CheckCargoItemEvent on the EasyRxBus with the activity id, the mode and the toggled state, and
 * never change the item's own fields. The native path also fills up to four gift slots, the link,
 * the tag and exposure tracking, and opens the gift detail dialog from the description, the more
 * button and each gift slot.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.mmcHmjs.common_ui.widget.TagView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.CargoGiftDetailDialog;
import com.alibaba.wireless.lst.page.newcargo.data.Activity;
import com.alibaba.wireless.lst.page.newcargo.data.Gift;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManagerKt;
import com.alibaba.wireless.lst.page.newcargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;
import com.mikepenz.iconics.view.IconicsTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * 活动组头
 */
public class CargoGroupActivityItem extends BaseCargoSectionableItem {
    /*模式编辑*/
    private final static int MODE_EDIT = 1;
    public long activityId; // 活动ID
    public String scene; // 活动类型
    public String groupId; // 所属ID
    public Boolean checked; // 选中
    /**
     * Compared with MODE_EDIT; any other value makes the header show the normal checked state.
     */
    public int mode;
    /**
     * Shown as the description text and passed to the gift detail dialog as its heading data.
     */
    public CharSequence tip; // 提示
    /**
     * When null or empty, the link view is cleared and not clickable.
     */
    public String link; // 链接
    public String urlTitle; // 链接标题
    public String name; // 活动标签名称
    public String iconImgUrl; // 活动标签图像URL
    /**
     * Drives the native gift slots; only the first four get a slot, and the full list is shown in
     * the dialog.
     */
    public List<Gift> offers; // 赠品
    public Activity activity;
    /**
     * Separate selection used only in edit mode, so editing does not overwrite the normal checked
     * value.
     */
    public Boolean editModeChecked; // 选中
    public CharSequence desc; // 描述

    public CargoGroupActivityItem(long id) {
        super(null);
        activityId = id;
    }

    public CargoGroupActivityItem() {
        super(null);
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = (int) (activityId ^ (activityId >>> 32));
        hashCode += groupId.hashCode();
        if (tip != null) {
            hashCode += tip.hashCode();
        }
        if (link != null) {
            hashCode += link.hashCode();
        }
        if (name != null) {
            hashCode += name.hashCode();
        }
        return hashCode;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_group_act;
    }

    /**
     * Outside edit mode this returns checked as is, null included. In edit mode it returns
     * editModeChecked, first setting it to false when checked is known but editModeChecked is
     * unset. Example: mode 1, checked true, editModeChecked null gives false and stores false. A
     * null result means no selection control is shown.
     */
    private Boolean getCheckStatus() {
        Boolean mChecked = this.checked;
        if (mode == MODE_EDIT) {
            if (mChecked != null && editModeChecked == null) {
                editModeChecked = false;
            }
            mChecked = editModeChecked;
        }
        return mChecked;
    }

    @Override
    String getDxType() {
        return DxPageManagerKt.getDX_ACTIVITY_ITEM();
    }

    @Override
    JSONObject getBindData(FlexibleAdapter adapter, FlexibleDxViewHolder holder, int position) {
        // Writes the selection and line flag into the shared activity object before serializing,
        // so the DX template sees the current state.
        activity.put("isSelected", getCheckStatus());
        activity.put("showLine", true);

        // Round-tripping through a JSON string hands the DX holder a new JSONObject built from
        // activity's current contents.
        return JSON.parseObject(JSON.toJSONString(activity));
    }

    @Override
    FlexibleViewHolder createNativeViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    private JSONObject getTrackerInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pagename", "Page_LST_ShoppingCart");
        jsonObject.put("controlName", "activity_click");
        jsonObject.put("spm", "a21b01.8275594.activity_header.2");
        // properties is a flat list of alternating keys and values: group_id, activity_id as text,
        // then activity_type.
        jsonObject.put("properties", Arrays.asList("group_id", groupId, "activity_id", String.valueOf(activityId), "activity_type", scene));

        return jsonObject;
    }

    @Override
    protected void bindNativeViewHolder(FlexibleAdapter adapter, FlexibleViewHolder holder, int position, List payloads) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Read once per bind; the click handler below posts the negation of this captured value,
        // not a value read at click time.
        final Boolean status = getCheckStatus();

        // With a null status the radio button is not bound and the click target is cleared.
        if (status != null) {
            viewHolder.mSelect.setStatus(status);
            viewHolder.mStatusRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(activityId, mode, !status));
                }
            });
        } else {
            // Recycled holders may carry a listener from an earlier item, so it is removed when
            // there is nothing to select.
            viewHolder.mStatusRl.setOnClickListener(null);
        }

        View.OnClickListener giftListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no offers the listener does nothing, so tapping the description or more
                // button is harmless.
                if (offers != null) {
                    CargoGiftDetailDialog dialog = new CargoGiftDetailDialog(viewHolder.mDescTv.getContext());
                    dialog.data(offers, tip).show();
                }
            }
        };
        viewHolder.mDescTv.setOnClickListener(giftListener);
        viewHolder.mDescTv.setText(tip);

        // Label is the formatted string with urlTitle when a title exists, otherwise the fixed
        // default text.
        if (link != null && !link.isEmpty()) {
            if (!TextUtils.isEmpty(urlTitle)) {
                viewHolder.mLink.setText((AppUtil.getApplication().getResources().getString(R.string.cargo_item_right_title_url, urlTitle)));
            } else {
                viewHolder.mLink.setText(R.string.cargo_goto_coudan);
            }
            viewHolder.mLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.router().to(null, Uri.parse(link));
                    UTPage.clickActivityCouDan(groupId, activityId, scene);
                }
            });
        } else {
            // Cleared explicitly so a recycled view does not keep a previous item's link text or
            // target.
            viewHolder.mLink.setText("");
            viewHolder.mLink.setOnClickListener(null);
        }

        viewHolder.mMore.setOnClickListener(giftListener);

        LstImageView[] giftIvs = new LstImageView[]{viewHolder.mGift1Iv, viewHolder.mGift2Iv, viewHolder.mGift3Iv, viewHolder.mGift4Iv};
        TextView[] giftTvs = new TextView[]{viewHolder.mGift1Tv, viewHolder.mGift2Tv, viewHolder.mGift3Tv, viewHolder.mGift4Tv};
        ImageView[] giftCks = new ImageView[]{viewHolder.mGift1Ck, viewHolder.mGift2Ck, viewHolder.mGift3Ck, viewHolder.mGift4Ck};
        // Stays 0 when offers is null; the loop is then skipped and only the container below is
        // hidden, leaving the slot views as they were.
        int size = 0;
        if (offers != null) {
            size = offers.size();
            // Fills four fixed slots. Example: 2 offers show slots 0 and 1 and hide slots 2 and 3;
            // 6 offers show only the first four.
            for (int i = 0; i < 4; i++) {
                final LstImageView giftIv = giftIvs[i];
                TextView giftTv = giftTvs[i];
                ImageView giftCk = giftCks[i];
                // The image's parent is the slot container, used for the slot's visibility, click
                // target and background.
                final View parent = (View) giftIv.getParent();
                if (i < size) {
                    String img = Utils.fixImgUrl(offers.get(i).imageUrl);
                    parent.setVisibility(View.VISIBLE);
                    parent.setOnClickListener(giftListener);
                    giftIv.setImageUrl(img);

                    giftTv.setVisibility(View.VISIBLE);
                    giftTv.setText("x  " + offers.get(i).quantity);
                    // The check mark and checked background need both a satisfied condition and
                    // stock left; either failing gives the unchecked look.
                    if (offers.get(i).satisfied && !offers.get(i).isSellOut) {
                        //满足条件、没有卖完
                        giftCk.setVisibility(View.VISIBLE);
                        ((View)giftIv.getParent()).setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
                    } else {
                        //不满足条件、卖完
                        giftCk.setVisibility(View.GONE);
                        ((View)giftIv.getParent()).setBackgroundResource(R.drawable.p_cargo_gift_unchecked_bg);
                    }
                } else {
                    parent.setVisibility(View.GONE);
                    parent.setOnClickListener(null);
                    giftTv.setVisibility(View.GONE);
                }
            }
        }
        if (size == 0) {
            viewHolder.mGifts.setVisibility(View.GONE);
        } else {
            viewHolder.mGifts.setVisibility(View.VISIBLE);
        }

        // An icon image takes priority over the text tag; with neither set, both are hidden.
        if (!TextUtils.isEmpty(iconImgUrl)) {
            viewHolder.mTagImg.setVisibility(View.VISIBLE);
            viewHolder.mTagView.setVisibility(View.GONE);
            viewHolder.mTagImg.setImageUrl(iconImgUrl);
        } else if (!TextUtils.isEmpty(name)) {
            viewHolder.mTagImg.setVisibility(View.GONE);
            viewHolder.mTagView.setVisibility(View.VISIBLE);
            viewHolder.mTagView.setText(name);
        } else {
            viewHolder.mTagImg.setVisibility(View.GONE);
            viewHolder.mTagView.setVisibility(View.GONE);
        }

        // Fires on every native bind, so rebinding the same header reports it again.
        UTPage.onGroupActivityExpose(groupId, activityId, scene);
    }

    @Override
    public String groupId() {
        return groupId;
    }

    @Override
    void onDxEvent(final CargoDxEvent dxEvent, Context context) {
        if (TextUtils.equals(dxEvent.getEventName(), "lst_cart_activity_check")) {//勾选
            // Toggles using the same status logic as the native path and posts the event instead
            // of changing fields here.
            EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(activityId, mode, !getCheckStatus()));
        }
        if (TextUtils.equals(dxEvent.getEventName(), "lst_cart_activity_giftDetail")) {//赠品详情
            // Uses the activity's gift offers rather than the offers field used by the native
            // listeners.
            new CargoGiftDetailDialog(context).data(activity.getGiftOffers(), tip).show();
        }
    }

    /**
     * Looks up every view once at creation; the four gift image, text and check views are parallel
     * slots indexed 0 to 3 by bindNativeViewHolder.
     */
    public static class ViewHolder extends FlexibleViewHolder {
        public TextView mDescTv;
        public LstImageView mGift1Iv;
        public LstImageView mGift2Iv;
        public LstImageView mGift3Iv;
        public LstImageView mGift4Iv;
        public TextView mGift1Tv;
        public TextView mGift2Tv;
        public TextView mGift3Tv;
        public TextView mGift4Tv;
        public TextView mLink;
        public TagView mTagView;
        public LstImageView mTagImg;

        public ViewGroup mGifts;

        public LstRadioButton mSelect;
        private RelativeLayout mStatusRl;
        public IconicsTextView mMore;
        private ImageView mGift1Ck;
        private ImageView mGift2Ck;
        private ImageView mGift3Ck;
        private ImageView mGift4Ck;


        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mDescTv = (TextView) view.findViewById(R.id.p_cargo_group_act_desc_tv);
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
            mLink = (TextView) view.findViewById(R.id.p_cargo_group_act_link_tv);
            mTagView = (TagView) view.findViewById(R.id.p_cargo_group_act_tag);

            mSelect = (LstRadioButton) view.findViewById(R.id.p_cargo_act_item_select_tv);
            mTagImg = (LstImageView) view.findViewById(R.id.p_cargo_group_act_tag_img);
            mMore = (IconicsTextView) view.findViewById(R.id.p_cargo_group_act_gift_more);
            mStatusRl = (RelativeLayout) view.findViewById(R.id.p_cargo_act_item_status_fl);
        }
    }
}
