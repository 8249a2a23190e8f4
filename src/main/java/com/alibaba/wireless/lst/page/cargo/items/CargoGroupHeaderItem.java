/*
 * Renders the header row of one group in a FlexibleAdapter list, together with a nested row type
 * for the group's activities. Binding fills in the selection radio, the title, the coupon entry,
 * an optional discount row that opens CargoDiscountDetailDialog, and a container of activity rows.
 * That container is driven by a LayoutBinder that creates one CargoGroupHeaderActivityItem per
 * HeadActivity. Clicking the radio does not change the item's own state. It only posts a
 * CheckCargoItemEvent on EasyRxBus with groupId, mode and the opposite of the shown state. The
 * header itself listens for clicks on the title and coupon views and tells them apart by view id.
 * Each activity row stores its HeadActivity and link URL from bind, which its own click handler
 * then reads.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.CargoDiscountDetailDialog;
import com.alibaba.wireless.lst.page.cargo.Constants;
import com.alibaba.wireless.lst.page.cargo.Mapper;
import com.alibaba.wireless.lst.page.cargo.data.Activity;
import com.alibaba.wireless.lst.page.cargo.data.HeadActivity;
import com.alibaba.wireless.lst.page.cargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.LinkedList;
import java.util.List;

import rx.functions.Func0;

/**
 * Registered as the click listener of the title and coupon views during bind, so onClick below
 * must handle both view ids.
 */
public class CargoGroupHeaderItem extends AbstractHeaderItem<CargoGroupHeaderItem.ViewHolder> implements Groupable, View.OnClickListener {

    /**是否 ali 仓*/
    public boolean aliWarehouse;

    /**
     * Sent in CheckCargoItemEvent and returned by groupId(); together with title it decides equals
     * and hashCode. The title-only constructor sets it to "-1".
     */
    public String groupId;
    /**
     * Compared with CargoItem.EDIT_MODE to choose which selection state is shown, and sent along
     * in CheckCargoItemEvent.
     */
    public int mode;

    /**有这个值说明有优惠券*/
    public Long companyUserId;
    public String userId;
    /** 店铺标题 */
    public String title;
    /** 店铺标题点击跳转*/
    public String titleLink;

    /**活动状态 */
    public CharSequence status;
    /**
     * Bind shows this text in the title view, not title; title only feeds equality and is copied
     * here by the title-only constructor.
     */
    public CharSequence content;
    /** 优惠信息 */
    public CharSequence discountRule;
    /**优惠信息跳转*/
    public String discountLink;
    /**查看优惠明细*/
    public String discountDesc;

    public int tipLevel;
    /** 店铺层级优惠活动项 */
    public List<com.alibaba.wireless.lst.page.cargo.data.HeadActivity> headGroupActivityItems;
    public String errorCode;
    /**
     * false, 未选中
     * true, 已选中
     */
    public Boolean checked;
    /**
     * Selection shown in edit mode instead of checked; it is set to false on the first edit-mode
     * bind when checked is already known.
     */
    public Boolean editModeChecked;
    /**
     * True hides the radio's parent view; the radio's listener is still set below either way.
     */
    public boolean hideCheck;

    public CargoGroupHeaderItem() {}

    /**
     * Builds a header from a title alone, so two such headers are equal exactly when their titles
     * match, since both carry groupId "-1".
     */
    public CargoGroupHeaderItem(String title) {
        this.title = title;
        content = title;
        this.groupId = "-1";
    }

    /**
     * Equality is decided by title and groupId. When title is null, only the other item's title
     * nullness is compared; when groupId is null, the other's must be null and the titles equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof CargoGroupHeaderItem)) {
            return false;
        } else {
            if (title == null) return ((CargoGroupHeaderItem) o).title == null;
            if (groupId == null) return ((CargoGroupHeaderItem) o).groupId == null && title.equals(((CargoGroupHeaderItem) o).title);
            return title.equals(((CargoGroupHeaderItem) o).title) && groupId.equals(((CargoGroupHeaderItem) o).groupId);
        }
    }

    /**
     * Uses only the fields equals uses, and only when both are non-null.
     */
    @Override
    public int hashCode() {
        if (title == null || groupId == null) return 0;
        return title.hashCode() * 31 + groupId.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_header_item;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, final FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);

    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final ViewHolder holder,
                               final int position,
                               final List payloads) {
        // A local copy lets edit mode show editModeChecked without overwriting the normal checked
        // state.
        Boolean checked = this.checked;

        // mode 1: edit mode uses its own checked state
        if (mode == CargoItem.EDIT_MODE) {
            // Edit mode starts unchecked once a normal state exists; if checked is also null, the
            // edit state stays null and the radio gets no listener.
            if (this.checked != null && editModeChecked == null) {
                this.editModeChecked = false;
            }
            checked = editModeChecked;
        }

        if (hideCheck) {
            ((View) holder.mSelect.getParent()).setVisibility(View.GONE);
        } else {
            ((View) holder.mSelect.getParent()).setVisibility(View.VISIBLE);
        }
        // With a null state, the radio keeps the status the holder last had but gets no listener.
        if (checked != null) {
            // Captured per bind, so a click sends the opposite of what was last shown; fresh state
            // only appears after the item is updated and rebound.
            final boolean status = checked;
            holder.mSelect.setStatus(status);
            holder.mSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a radio shown as checked (status true) posts false and logs the
                    // uncheck click.
                    EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(groupId, mode, !status));
                    if (!status) {
                        UTPage.clickCargoCheck();
                    } else {
                        UTPage.clickCargoUnCheck();
                    }
                }
            });
        } else {
            holder.mSelect.setOnClickListener(null);
        }

        // The listener is attached even when the view is hidden; onClick checks companyUserId
        // again before routing.
        holder.mTvCoupon.setVisibility(companyUserId != null ? View.VISIBLE : View.GONE);
        holder.mTvCoupon.setOnClickListener(this);


        holder.mTitleTv.setText(content);
        holder.mTitleTv.setOnClickListener(this);

        // The text's parent row, not the text view, is the click target, and it toggles together
        // with the separate header divider.
        if (discountRule != null) {
            ViewGroup parent = (ViewGroup) holder.mDiscountTv.getParent();
            parent.setVisibility(View.VISIBLE);
            holder.headerDivider.setVisibility(View.VISIBLE);
            holder.mDiscountTv.setText(discountRule);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LstTracker.newClickEvent("Page_LST_ShoppingCart")
                            .control("Click_Cart_Coupon")
                            .spm("a21b01.8275594.Click_Cart_Coupon.1")
                            .send();
                    // The dialog reads discountRule, discountLink and discountDesc when the click
                    // happens, not when the row was bound.
                    CargoDiscountDetailDialog detail = new CargoDiscountDetailDialog(holder.mDiscountTv.getContext());
                    detail.data(discountRule, discountLink, discountDesc).show();
                }
            });
        } else {
            holder.headerDivider.setVisibility(View.GONE);
            ((ViewGroup) holder.mDiscountTv.getParent()).setVisibility(View.GONE);
        }

        // Never passes null to the binder; an empty list also makes the emptiness check below hide
        // the container.
        if (headGroupActivityItems == null) {
            headGroupActivityItems = new LinkedList<>();
        }

        // The factory gives the binder new activity rows whose views are inflated into
        // mGroupHeaderActivityItems; the binder pairs them with the HeadActivity list.
        holder.mLayoutBinder.bind(new Func0<CargoGroupHeaderActivityItem>() {
            @Override
            public CargoGroupHeaderActivityItem call() {
                return new CargoGroupHeaderActivityItem(holder.mGroupHeaderActivityItems);
            }
        }, headGroupActivityItems);
        holder.mGroupHeaderActivityItems.setVisibility(CollectionUtils.isEmpty(headGroupActivityItems) ? View.GONE : View.VISIBLE);
    }

    @Override
    public String groupId() {
        return groupId;
    }

    @Override
    public void onClick(View v) {
        // The title navigates, and the click is tracked, only when titleLink is non-empty.
        if (v.getId() == R.id.p_cargo_header_company_name) {
            if (!TextUtils.isEmpty(titleLink)) {
                Services.router().to(v.getContext(), Uri.parse(titleLink));
                LstTracker.newClickEvent("Page_LST_ShoppingCart")
                        .spm("a21b01.8275594.shoplink.1")
                        .control("shoplink").send();

            }
        } else if (v.getId() == R.id.tv_get_coupon) {
            // The route is followed only when companyUserId is set; for example, 42 gives the
            // coupon-list route with companyUserId=42 appended, and without it the click does
            // nothing.
            Uri uri = Uri.parse("router://tinyfloat/cargo/couponList");
            if (companyUserId != null) {
                uri = uri.buildUpon().appendQueryParameter("companyUserId", String.valueOf(companyUserId)).build();
                Services.router().to(v.getContext(), uri);
            }

        }
    }

    /**
     * Looks up each child view once per inflated header; bind then only sets state and listeners
     * on these references.
     */
    public class ViewHolder extends FlexibleViewHolder {

        public TextView mTitleTv;
        public LstRadioButton mSelect;
        public TextView mLink;
        public TextView mDiscountLink;
        public TextView mDiscountTv;
        public TextView mTvCoupon;

        public View headerDivider;

        public LinearLayout mGroupHeaderActivityItems;
        /**
         * Created once per holder over the activities container, and used by bind to fill that
         * container with one row per HeadActivity.
         */
        private LayoutBinder<CargoGroupHeaderActivityItem, HeadActivity> mLayoutBinder;
        public ViewGroup mInfoParent;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            mGroupHeaderActivityItems = (LinearLayout) view.findViewById(R.id.p_cargo_group_head_activity_items);
            mInfoParent = (ViewGroup) view.findViewById(R.id.p_cargo_header_item_basic_info);
            mLayoutBinder = new LayoutBinder<>(mGroupHeaderActivityItems);
            mTitleTv = (TextView) view.findViewById(R.id.p_cargo_header_company_name);
            mSelect = (LstRadioButton) view.findViewById(R.id.p_cargo_header_item_select_tv);
            mLink = (TextView) view.findViewById(R.id.p_cargo_header_item_link_tv);
            mDiscountLink = (TextView) view.findViewById(R.id.p_cargo_header_item_discount_link_tv);
            mDiscountTv = (TextView) view.findViewById(R.id.p_cargo_header_item_discount_text_tv);
            headerDivider = view.findViewById(R.id.p_cargo_header_divider);
            mTvCoupon = (TextView) view.findViewById(R.id.tv_get_coupon);
        }
    }
    /**
     * Shows one activity tip row: its view is inflated once, each bind fills the tip text with
     * params styled by spans, and a link is shown for an unsatisfied activity that has a URL.
     */
    public static class CargoGroupHeaderActivityItem implements LayoutBinder.ViewHolder<com.alibaba.wireless.lst.page.cargo.data.HeadActivity>
            ,View.OnClickListener{
        private HeadActivity mHeadActivity;
        private ViewGroup mParent;
        private View mView;
        private TextView mTip;
        private TextView mLink;
        /**
         * A per-bind copy of the activity's tipLevel. It is raised to WARNING_LEVEL when no status
         * is given and activity items exist, and it decides whether the error styling applies.
         */
        private int mTipLevel;
        private View mDivider;
        /**
         * The link's target; it is null whenever no link is shown, which turns onClick into a
         * no-op.
         */
        private String mUrl;

        public CargoGroupHeaderActivityItem(ViewGroup parent) {
            this.mParent = parent;
        }

        @Override
        public void bind(HeadActivity headActivity, int index) {
            this.mHeadActivity = headActivity;
            // mHeadActivity is stored first, but a missing activity clears mUrl, returns early and
            // leaves the row's previous text and link views in place.
            if (headActivity == null || headActivity.activity == null) {
                mUrl = null;
                return;
            }
            CharSequence status = headActivity.status;
            mTipLevel = headActivity.tipLevel;
            Activity activity = headActivity.activity;

            // Child views are looked up on every bind from mView, so getView must already have
            // run, because only getView assigns mView.
            mTip = (TextView) mView.findViewById(R.id.p_cargo_header_item_tip);
            mLink = (TextView) mView.findViewById(R.id.p_cargo_header_item_link_tv);
            mDivider = mView.findViewById(R.id.p_cargo_header_item_divider);
            // The link appears only for an activity that is not satisfied and has a URL; with a
            // urlTitle it uses the formatted string resource, otherwise the default link text.
            if (!activity.satisfied && !TextUtils.isEmpty(activity.mUrl)) {
                mUrl = activity.mUrl;
                mLink.setVisibility(View.VISIBLE);
                mLink.setOnClickListener(this);
                if (!TextUtils.isEmpty(activity.urlTitle)) {
                    mLink.setText(AppUtil.getApplication()
                            .getResources().getString(R.string.cargo_item_right_title_url, activity.urlTitle));
                } else {
                    mLink.setText(R.string.cargo_goto_coudan);
                }
            } else {
                // Text, visibility, listener and mUrl are all reset, so a reused row shows no old
                // link.
                mUrl = null;
                mLink.setText("");
                mLink.setVisibility(View.GONE);
                mLink.setOnClickListener(null);
            }

            // Without a status, the activity's desc becomes the text, and any activity items force
            // the warning level; a given status keeps headActivity.tipLevel.
            if (status == null) {
                status = activity.desc;
                if (!CollectionUtils.isEmpty(headActivity.activityItems)) {
                    mTipLevel = Constants.WARNING_LEVEL;
                }
            }

            // For the error code checked in getActivityDesc, activity.desc replaces the status
            // even when one was given.
            CharSequence desc = getActivityDesc(headActivity, status);

            Mapper.CGSpanCreator defaultSpan = new Mapper.CGSpanCreator();
            Mapper.CGSpanCreator highlightSpan = new Mapper.CGSpanCreator();
            List params = activity.params;
            // The error colors need both ERROR_LEVEL and an exact scene match; the background is
            // set on every bind so reused rows lose an earlier error tint.
            if (mTipLevel == Constants.ERROR_LEVEL && "aliwarehouseFreePost".equals(headActivity.activity.scene)) {
                defaultSpan.color = Color.parseColor("#FFFF5000");
                mView.setBackgroundColor(Color.parseColor("#FFFAE7E7"));
            } else {
                defaultSpan.color = Color.parseColor("#FF666666");
                mView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }
            highlightSpan.color = Color.parseColor("#FFFF5000");
            // Params are substituted with the default and highlight spans; a null desc is passed
            // as a single space.
            CharSequence charSequence = Utils.replaceWithParams(desc == null ? " " : desc.toString(), params, defaultSpan, highlightSpan);
            mTip.setText(charSequence);

            if (!CollectionUtils.isEmpty(headActivity.activityItems)) {
                int size = headActivity.activityItems.size();
                // Example: with 3 activity items, rows at index 0 and 1 show the divider and index
                // 2 hides it; with 1 item it is always hidden.
                if (size == 1 || index == size - 1) {
                    // 活动只有一个不显示 divider 或者最后一个不显示 divider
                    mDivider.setVisibility(View.GONE);
                } else {
                    mDivider.setVisibility(View.VISIBLE);
                }
            } else {
                mDivider.setVisibility(View.GONE);
            }

            // Exposure is reported on every bind that gets past the null check, so each rebind
            // reports again.
            UTPage.onDhhActivityExpose(headActivity.groupName, activity.scene);
        }
        /**
         * Returns desc unchanged, except for one specific error code where activity.desc wins; a
         * null headActivity or activity passes desc straight through.
         */
        private CharSequence getActivityDesc(HeadActivity headActivity, CharSequence desc) {
            if (headActivity == null || headActivity.activity == null) {
                return desc;
            }
            if (headActivity.errorCode != null &&
                    "PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(headActivity.errorCode)) {
                return headActivity.activity.desc;
            }
            return desc;
        }

        @Override
        public void onClick(View v) {
            // A non-empty mUrl is only ever set after bind's null checks, so mHeadActivity and its
            // activity are present when it is.
            if (!TextUtils.isEmpty(mUrl)) {
                Services.router().to(v.getContext(), Uri.parse(mUrl));
                // The click-tracking event depends on whether the activity belongs to the ali
                // warehouse.
                if (mHeadActivity.aliWarehouse) {
                    UTPage.clickCargoAliWarehouseCouDan();
                } else {
                    UTPage.clickCargoCouDan();

                }
                UTPage.onPostageClick(mHeadActivity.groupName, mHeadActivity.activity.scene);
            }
        }

        @Override
        public View getView() {
            // Inflates against mParent without attaching to it, and later calls return the same
            // view, which bind relies on for its lookups.
            if (mView != null) return mView;
            return (mView = LayoutInflater.from(mParent.getContext()).inflate(R.layout.p_cargo_group_head_activity_item_tip, mParent, false));
        }
    }
}
