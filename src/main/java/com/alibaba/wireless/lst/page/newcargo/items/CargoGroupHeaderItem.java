/*
 * Renders the header row of one cart group, either as a dynamic template fed by getBindData or as
 * native views in bindNativeViewHolder, and turns taps in either form into routing or bus events.
 * Both paths resolve the selection state the same way: in EDIT_MODE they read editModeChecked,
 * seeding it to false when checked is set but editModeChecked is still null, and otherwise they
 * read checked. Selection toggles from the native checkbox or the template event both go through
 * onCheckStatusClick, which posts a CheckCargoItemEvent carrying groupId, mode and the new value.
 * Activity tips under the header are drawn by the nested CargoGroupHeaderActivityItem, one per
 * HeadActivity, through the holder's LayoutBinder.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.CargoABTestHelper;
import com.alibaba.wireless.lst.page.newcargo.CargoDiscountDetailDialog;
import com.alibaba.wireless.lst.page.newcargo.Mapper;
import com.alibaba.wireless.lst.page.newcargo.data.Activity;
import com.alibaba.wireless.lst.page.newcargo.data.Company;
import com.alibaba.wireless.lst.page.newcargo.data.HeadActivity;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManagerKt;
import com.alibaba.wireless.lst.page.newcargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ViewUtilKt;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.functions.Func0;

/**
 * Serves as its own click listener for the company name and coupon views; onClick tells the two
 * apart by view id.
 */
public class CargoGroupHeaderItem extends BaseCargoItem implements View.OnClickListener, IHeader<FlexibleViewHolder> {

    /**
     * Keys written into the template data map by getBindData; the two event names at the end are
     * matched in onGroupHeaderDxEvent.
     */
    public static final String DX_DATA_KEY_IS_STICKY = "isSticky";
    public static final String DX_DATA_KEY_COUPON_TIP = "couponTip";
    /*展示优惠券按钮*/
    public static final String DX_DATA_KEY_AB_SHOW_COUPON = "abShowCoupon";
    private static final String DX_DATA_KEY_IS_SELECTED = "isSelected";
    private static final String DX_DATA_KEY_WIDTH = "width";
    public static final String DX_DATA_KEY_SHOW_LINE = "showLine";
    private static final String DX_EVENT_CHECK_CHANGED = "group_head_select_change";
    private static final String DX_EVENT_COUPON_CLICK = "group_head_coupon_click";
    public String groupId;
    public String title;
    public CharSequence status;
    public CharSequence content;
    public boolean aliWarehouse;
    /**
     * Boxed on purpose: null means the group has no selection state, so the native checkbox gets
     * no listener and the template receives isSelected "false".
     */
    public Boolean checked;
    // pure edit mode check status
    public Boolean editModeChecked;
    public Company company;
    public CharSequence discountRule;
    public String discountLink;
    public String discountDesc;
    public com.alibaba.wireless.lst.page.newcargo.data.Error error;
    public String companyUserId;
    public String titleLink;
    public List<HeadActivity> headGroupActivityItems;
    /**
     * Compared against CargoItem.EDIT_MODE to choose between checked and editModeChecked, and
     * passed on in each CheckCargoItemEvent.
     */
    public int mode;
    public boolean hideCheck;
    public String couponTip;
    public int tipLevel;
    public String errorCode;
    public String userId;

    /**
     * Title-only header: content repeats the title and groupId is fixed at "-1", the same id
     * CargoUnavailGroupEnd reports.
     */
    public CargoGroupHeaderItem(String title) {
        this.title = title;
        content = title;
        groupId = "-1";
    }

    public CargoGroupHeaderItem() {
    }

    /**
     * Equal when title and groupId both match, with null equal only to null; when this title is
     * null only the other title is checked and groupId is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof CargoGroupHeaderItem)) return false;
        if (title == null) {
            return ((CargoGroupHeaderItem) o).title == null;
        }

        if (groupId == null) {
            return ((CargoGroupHeaderItem) o).groupId == null &&
                    title.equals(((CargoGroupHeaderItem) o).title);
        }
        return title.equals(((CargoGroupHeaderItem) o).title) &&
                groupId.equals(((CargoGroupHeaderItem) o).groupId);
    }

    /**
     * Sums fixed constants for the three states of checked and of editModeChecked, the hashes of
     * groupId, title and status, the content hash shifted right by 2, and tipLevel, then shifts
     * the sum right by 16 so only its upper bits remain.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result += checked == null ? 8932 : (checked ? 6132 : 9121);
        result += editModeChecked == null ? 3332 : (editModeChecked ? 34334 : 45458);
        if (groupId != null) {
            result += groupId.hashCode();
        }
        if (title != null) {
            result += title.hashCode();
        }
        if (status != null) {
            result += status.hashCode();
        }
        if (content != null) {
            result += content.hashCode() >> 2;
        }
        result += tipLevel;
        result = result >> 16;
        return result;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_header_item;
    }

    @Override
    String getDxType() {
        return DxPageManagerKt.getDX_ITEM_NAME_GROUP_HEADER();
    }

    @Override
    void onDxEvent(CargoDxEvent cargoEvent, Context context) {
        onGroupHeaderDxEvent(cargoEvent);
    }

    /**
     * Builds the map the group-header template binds to: company fields first, then fallbacks for
     * hasCoupon, couponTip and error, then layout and state flags that always overwrite.
     */
    @Override
    JSONObject getBindData(FlexibleAdapter adapter, FlexibleDxViewHolder holder, int position) {
        Boolean checkedLocal = checked;
        // edit mode
        if (mode == CargoItem.EDIT_MODE) {
            // Example: checked TRUE with editModeChecked null gives editModeChecked false, so the
            // group starts unselected in edit mode; a null checked leaves editModeChecked alone,
            // and a null result falls through as unselected.
            if (checkedLocal != null && editModeChecked == null) {
                editModeChecked = false;
            }
            checkedLocal = editModeChecked;
        }
        boolean selected = false;
        if (checkedLocal != null) {
            selected = checkedLocal;
        }
        // Read before the map is built because it decides both isSticky and showLine below.
        boolean sticky = isSticky(holder);

        JSONObject data;
        if (company == null) {
            data = new JSONObject();
        } else {
            // The company is serialized and parsed back into a new JSONObject, so the puts below
            // go into that map and not into company.
            data = JSON.parseObject(JSON.toJSONString(company));
        }

        if (company != null) {
            // Written as the string "true" or "false", derived from whether companyUserId is set,
            // and only when the company data does not already carry hasCoupon.
            if (!company.containsHasCoupon()) {
                data.put("hasCoupon", String.valueOf(!TextUtils.isEmpty(companyUserId)));
            }

            // couponTip only fills the key when the company data left it empty; a value from the
            // company wins.
            if (TextUtils.isEmpty(data.getString(DX_DATA_KEY_COUPON_TIP))) {
                if (!TextUtils.isEmpty(couponTip)) {
                    data.put(DX_DATA_KEY_COUPON_TIP, couponTip);
                }
            }
        }

        // An error already present in the company data is kept; otherwise the item's own error is
        // converted to JSON.
        if (error != null && !data.containsKey("error")) {
            data.put("error", JSON.toJSON(error));
        }
        data.put(DX_DATA_KEY_IS_STICKY, sticky);
        data.put(DX_DATA_KEY_WIDTH, "355");
        // Example: a normal row gets showLine true, a sticky copy gets false, except a sticky copy
        // at position 0, which gets true again.
        data.put(DX_DATA_KEY_SHOW_LINE, !sticky);
        if (sticky && position == 0) {
            data.put(DX_DATA_KEY_SHOW_LINE, true);
        }
        // Sent as the strings "true" or "false", which is also the form onGroupHeaderDxEvent reads
        // back as isSelected.
        data.put(DX_DATA_KEY_IS_SELECTED, selected ? "true" : "false");
        data.put(DX_DATA_KEY_AB_SHOW_COUPON, CargoABTestHelper.abShowCoupon());
        return data;
    }

    @Override
    protected void bindNativeViewHolder(FlexibleAdapter adapter, FlexibleViewHolder viewHolder, int position, List payloads) {
        // Runs the base binding first; the cast below requires createNativeViewHolder to have
        // produced this class's ViewHolder.
        super.bindNativeViewHolder(adapter, viewHolder, position, payloads);
        final ViewHolder holder = (ViewHolder) viewHolder;
        Boolean checkedLocal = checked;
        // edit mode
        if (mode == CargoItem.EDIT_MODE) {
            if (checkedLocal != null && editModeChecked == null) {
                editModeChecked = false;
            }
            checkedLocal = editModeChecked;
        }
        // The coupon button and its exposure event both depend only on companyUserId being
        // non-empty; the exposure fires on every bind.
        final boolean showCoupon = !TextUtils.isEmpty(companyUserId);
        if (showCoupon) {
            LstTracker
                    .newExposeEvent("Page_LST_ShoppingCart")
                    .spm("a21b01.8275594.LQDJ.1")
                    .property("companyUserId", String.valueOf(companyUserId))
                    .control("LQDJ")
                    .send();
        }

        if (checkedLocal != null) {
            // The state is captured at bind time, so a tap sends its opposite; the view shows the
            // new state only after a rebind.
            final boolean checkStatusBool = checkedLocal;
            holder.mSelect.setStatus(checkStatusBool);
            holder.mSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckStatusClick(!checkStatusBool);
                }
            });
        } else {
            // With no selection state the old listener is cleared, since holders are recycled
            // between groups.
            holder.mSelect.setOnClickListener(null);
        }

        holder.mTvCoupon.setVisibility(showCoupon ? View.VISIBLE : View.GONE);
        holder.mTvCoupon.setOnClickListener(this);


        holder.mTitleTv.setText(content);
        holder.mTitleTv.setOnClickListener(this);

        // The discount block is the parent container of mDiscountTv; it and the divider are shown
        // or hidden together.
        if (discountRule != null) {
            final ViewGroup parent = (ViewGroup) holder.mDiscountTv.getParent();
            parent.setVisibility(View.VISIBLE);

            holder.headerDivider.setVisibility(View.VISIBLE);
            holder.mDiscountTv.setText(discountRule);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LstTracker.newClickEvent("Page_LST_ShoppingCart").control("Click_Cart_Coupon").spm("a21b01.8275594.Click_Cart_Coupon.1").send();
                    // The dialog gets the rule text, link and description as they are when the tap
                    // happens, not at bind time.
                    CargoDiscountDetailDialog dialog = new CargoDiscountDetailDialog(holder.mDiscountTv.getContext());
                    dialog.data(discountRule, discountLink, discountDesc).show();
                }
            });
        } else {
            holder.headerDivider.setVisibility(View.GONE);
            ((ViewGroup) holder.mDiscountTv.getParent()).setVisibility(View.GONE);
        }
        // Replaced with an empty list so the binder always gets a list; the container is then
        // hidden below.
        if (headGroupActivityItems == null) {
            headGroupActivityItems = new LinkedList<>();
        }

        // The factory creates one CargoGroupHeaderActivityItem per row, each inflating into
        // mGroupHeaderActivityItems.
        holder.mLayoutBinder.bind(new Func0<CargoGroupHeaderActivityItem>() {
            @Override
            public CargoGroupHeaderActivityItem call() {
                return new CargoGroupHeaderActivityItem(holder.mGroupHeaderActivityItems);
            }
        }, headGroupActivityItems);
        holder.mGroupHeaderActivityItems.setVisibility(CollectionUtils.isEmpty(headGroupActivityItems) ? View.GONE : View.VISIBLE);
    }

    @Override
    FlexibleViewHolder createNativeViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    /**
     * True only for a view that is attached but has no RecyclerView ancestor, i.e. the copy drawn
     * outside the list; a detached view counts as not sticky.
     */
    private boolean isSticky(FlexibleViewHolder holder) {
        if (holder.itemView.getParent() == null) {
            return false;
        }
        return !ViewUtilKt.hasParent(RecyclerView.class, holder.itemView);
    }

    /**
     * The template passes the selection it showed; the handler flips it, with a missing value read
     * as false so the default tap selects.
     */
    private void onGroupHeaderDxEvent(CargoDxEvent cargoEvent) {
        String eventName = cargoEvent.getEventName();
        if (DX_EVENT_CHECK_CHANGED.equals(eventName)) {
            boolean oldChecked = cargoEvent.parseArgsAsMapBoolean(DX_DATA_KEY_IS_SELECTED, false);
            onCheckStatusClick(!oldChecked);
        } else if (DX_EVENT_COUPON_CLICK.equals(eventName)) {
            onCouponClick(cargoEvent.getContext());
        }
    }

    /**
     * The bus event carries groupId and mode so the receiver can update the right group in the
     * right mode; a tracking click follows for the new state.
     */
    private void onCheckStatusClick(boolean selected) {
        EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(groupId, mode, selected));
        if (selected) {
            UTPage.clickCargoCheck();
        } else {
            UTPage.clickCargoUnCheck();
        }
    }

    /**
     * Opens the coupon list only with a companyUserId as query parameter; with it empty the tap
     * does nothing.
     */
    private void onCouponClick(Context context) {
        Uri uri = Uri.parse("router://tinyfloat/cargo/couponList");
        if (!TextUtils.isEmpty(companyUserId)) {
            uri = uri.buildUpon().appendQueryParameter("companyUserId", String.valueOf(companyUserId)).build();
            Services.router().to(context, uri);
        }
    }

    /**
     * Routes to titleLink as given; an empty link makes the company name tap a no-op.
     */
    private void onCompanyNameClick(Context context) {
        if (!TextUtils.isEmpty(titleLink)) {
            Uri uri = Uri.parse(titleLink);
            Services.router().to(context, uri);
        }
    }

    @Override
    public String groupId() {
        return groupId;
    }

    /**
     * The company name and coupon views share this listener, registered in bindNativeViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_cargo_header_company_name) {
            onCompanyNameClick(v.getContext());
        } else if (v.getId() == R.id.tv_get_coupon) {
            onCouponClick(v.getContext());
        }
    }

    /**
     * Holds the native header views; LayoutBinder draws the activity rows inside
     * mGroupHeaderActivityItems.
     */
    public class ViewHolder extends FlexibleViewHolder {
        public TextView mTitleTv;
        public LstRadioButton mSelect;
        public TextView mLink;
        public TextView mDiscountTv;
        public TextView mDiscountLink;
        public ViewGroup mInfoParent;
        public TextView mTvCoupon;
        public View headerDivider;
        public LinearLayout mGroupHeaderActivityItems;
        private LayoutBinder<CargoGroupHeaderActivityItem, HeadActivity> mLayoutBinder;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            // The third argument is FlexibleViewHolder's sticky-header flag, set because this row
            // is a header.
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
     * Binds one HeadActivity into a lazily inflated tip row: a description with highlighted
     * parameters, an optional link and a divider.
     */
    public static class CargoGroupHeaderActivityItem implements LayoutBinder.ViewHolder<HeadActivity>, View.OnClickListener {
        private ViewGroup mParent;
        private View mView;
        private TextView mTip;
        private TextView mLink;
        private View mDivider;
        private HeadActivity mHeadActivity;
        private String mUrl;

        public CargoGroupHeaderActivityItem(ViewGroup parent) {
            mParent = parent;
        }

        /**
         * getView must have inflated mView before this runs, since the child views are looked up
         * from it on each bind.
         */
        @Override
        public void bind(HeadActivity activity, int pos) {
            mHeadActivity = activity;
            // A missing activity only clears the URL, so onClick does nothing; the views keep
            // whatever they showed before.
            if (activity == null || activity.activity == null) {
                mUrl = null;
                return;
            }
            CharSequence desc = activity.status;
            final Activity item = activity.activity;
            mTip = (TextView) mView.findViewById(R.id.p_cargo_header_item_tip);
            mLink = (TextView) mView.findViewById(R.id.p_cargo_header_item_link_tv);
            mDivider = mView.findViewById(R.id.p_cargo_header_item_divider);

            // The link is shown only when isSatisfied returns false and the coudan data has a
            // mobile URL; its label uses urlText when present, else a default string.
            if (!item.isSatisfied() && item.getCoudan() != null && !TextUtils.isEmpty(item.getCoudan().mobileUrl)) {
                mUrl = item.getCoudan().mobileUrl;
                mLink.setVisibility(View.VISIBLE);
                mLink.setOnClickListener(this);
                if (!TextUtils.isEmpty(item.getCoudan().urlText)) {
                    mLink.setText(AppUtil.getApplication().getResources().getString(R.string.cargo_item_right_title_url, item.getCoudan().urlText));
                } else {
                    mLink.setText(R.string.cargo_goto_coudan);
                }
            } else {
                mUrl = null;
                mLink.setText("");
                mLink.setVisibility(View.GONE);
                mLink.setOnClickListener(null);
            }

            // With no status on the HeadActivity, the activity's description format is used
            // instead.
            if (desc == null) {
                desc = item.getDesc() == null ? null : item.getDesc().format;
                CollectionUtils.isEmpty(activity.activityItems);
            }
            // For one error code the activity's format replaces desc, even when a status was set.
            CharSequence text = getActivityDesc(activity, desc);
            Mapper.CGSpanCreator normal = new Mapper.CGSpanCreator();
            Mapper.CGSpanCreator warning = new Mapper.CGSpanCreator();
            List<String> params = new ArrayList<>();
            // Parameters stay an empty list when the activity has no description.
            if (item.getDesc() != null) {
                params = item.getDesc().params;
            }
            // An activity with an error gets the warning color for its normal text and a tinted
            // background; otherwise gray text on white.
            if (activity != null && activity.activity != null && activity.activity.getError() != null) {
                normal.color = Color.parseColor("#FFFF5000");
                mView.setBackgroundColor(Color.parseColor("#FFFAE7E7"));
            } else {
                normal.color = Color.parseColor("#FF666666");
                mView.setBackgroundColor(Color.WHITE);
            }
            warning.color = Color.parseColor("#FFFF5000");
            // A null description becomes a single space before the parameters are substituted with
            // the normal and warning spans.
            text = Utils.replaceWithParams((text == null ? " " : text).toString(), params, normal, warning);
            mTip.setText(text);
            // The divider is hidden when activityItems has one entry or pos is its last index, and
            // whenever that list is empty.
            if (!CollectionUtils.isEmpty(activity.activityItems)) {
                int count = activity.activityItems.size();
                if (count == 1 || pos == count - 1) {
                    mDivider.setVisibility(View.GONE);
                } else {
                    mDivider.setVisibility(View.VISIBLE);
                }
            } else {
                mDivider.setVisibility(View.GONE);
            }

            // An exposure event is sent on every bind, using the group name and the activity's
            // scene.
            UTPage.onDhhActivityExpose(activity.groupName, item.getScene());
        }

        /**
         * Returns desc unchanged unless the activity has the specific error code below and a
         * description.
         */
        private CharSequence getActivityDesc(HeadActivity activity, CharSequence desc) {
            // this error code always uses the activity's own description format
            if (activity != null && activity.activity != null && activity.errorCode != null &&
                    "PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(activity.errorCode) &&
                    activity.activity.getDesc() != null) {
                desc = activity.activity.getDesc().format;
            }
            return desc;
        }

        /**
         * Only acts when bind found a link URL; after routing it sends the warehouse or the plain
         * tracking click, then the postage click.
         */
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mUrl)) {
                Services.router().to(v.getContext(), Uri.parse(mUrl));
                if (mHeadActivity.aliWarehouse) {
                    UTPage.clickCargoAliWarehouseCouDan();
                } else {
                    UTPage.clickCargoCouDan();
                }
                UTPage.onPostageClick(mHeadActivity.groupName, mHeadActivity.activity.getScene());
            }
        }

        /**
         * Inflates once into mParent without attaching, and returns the same view on later calls.
         */
        @Override
        public View getView() {
            if (mView != null) {
                return mView;
            }
            mView = LayoutInflater.from(mParent.getContext()).inflate(R.layout.p_cargo_group_head_activity_item_tip, mParent,
                    false);
            return mView;
        }
    }
}
