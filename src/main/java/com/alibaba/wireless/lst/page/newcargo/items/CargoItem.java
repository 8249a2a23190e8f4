/*
 * Represents one shopping-cart entry and draws it in one of two ways. In the template path,
 * getBindData turns offerCargo plus edit and selection flags into a JSONObject, and onDxEvent maps
 * named template events to actions. In the native path, bindNativeViewHolder fills a cached
 * ViewHolder from the public fields. Either way, selection, quantity, deletion and coupon actions
 * are not applied here; they are published on EasyRxBus as CheckCargoItemEvent,
 * CargoItemNumChangedEvent, DeleteCargoItemEvent or ApplyCouponEvent for listeners to act on. The
 * mode field picks which check flag counts, and the live quantity is kept in offerCargo, which
 * must be set before binding.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.lst.components.common.NewNumChangeEvent;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.CargoABTestHelper;
import com.alibaba.wireless.lst.page.newcargo.CargoItemHeaderView;
import com.alibaba.wireless.lst.page.newcargo.CargoNumPickerHandler;
import com.alibaba.wireless.lst.page.newcargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManagerKt;
import com.alibaba.wireless.lst.page.newcargo.events.ApplyCouponEvent;
import com.alibaba.wireless.lst.page.newcargo.events.CheckCargoItemEvent;
import com.alibaba.wireless.lst.page.newcargo.events.DeleteCargoItemEvent;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;
import com.alibaba.wireless.widget.SkuNumPicker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener for the delete button and the title area, and as the header's
 * OnSelect so check-box taps come back to select.
 */
public class CargoItem extends BaseCargoSectionableItem implements View.OnClickListener , CargoItemHeaderView.OnSelect {
    private static final String TAG = "CargoItem";

    /**
     * Values for headLine. bindNativeViewHolder tests only ALL and TOP, so BOTTOM and NONE both
     * end up as the header's none type.
     */
    public static final int HEADLINE_NONE = -1;
    public static final int HEADLINE_TOP = 0;
    public static final int HEADLINE_BOTTOM = 1;
    public static final int HEADLINE_ALL = 2;

    /**
     * EDIT_MODE swaps the number picker for a single delete button and makes editModeChecked the
     * check state that is shown and sent. Any other value behaves as normal mode.
     */
    public static final int NORMAL_MODE = 2;
    public static final int EDIT_MODE = 1;

    /**
     * Values for dividerType. NONE makes the divider INVISIBLE with width 0. OFFER and SKU shorten
     * it by a left inset, and WHOLE spans the full screen width.
     */
    public static final int DIVIDER_TYPE_NONE = 0;
    public static final int DIVIDER_TYPE_OFFER = 1;
    public static final int DIVIDER_TYPE_SKU = 2;
    public static final int DIVIDER_TYPE_WHOLE = 3;

    /**
     * These sizes are computed once, when the class loads, from the application's screen width.
     * For example, if dpToPx(40) gives 120 on a 1080-pixel screen, the offer divider is 960 wide.
     */
    public static final int PADDINGLEFT_OFFER_DIVIDER = ScreenUtil.dpToPx(40);
    public static final int PADDINGLEFT_SKU_DIVIDER = ScreenUtil.dpToPx(110);
    public static final int SCREEN_WIDTH = ScreenUtil.getScreenWidth(AppUtil.getApplication());
    public static final int WIDTH_OFFER_DIVIDER = SCREEN_WIDTH - PADDINGLEFT_OFFER_DIVIDER;
    public static final int WIDTH_SKU_DIVIDER = SCREEN_WIDTH - PADDINGLEFT_SKU_DIVIDER;
    public static final int CORNER_RADIUS = ScreenUtil.dpToPx(1);

    public static final int IMG_WIDTH = ScreenUtil.dpToPx(60);

    /**
     * groupId names the section this entry belongs to. cartId is the entry's identity for equals
     * and hashCode, and it is the id sent on check and delete events.
     */
    public String groupId;
    public String cartId;
    /**
     * checked is the normal-mode selection. It also decides whether error styling and the buy
     * price are shown.
     */
    public boolean checked;
    public boolean editModeChecked;

    public int mode;
    public String errorCode;
    public String error;
    public int dividerType;

    public String imgUrl;
    public String title;
    public long offerId;
    public long skuId;
    public List<OfferCargo.TitleTag> titleTags;
    public boolean sku;
    public String specId;
    public String specName;
    /**
     * price is shown only when both step prices are empty. buyPrice is shown only while the item
     * is checked.
     */
    public CharSequence price;
    public CharSequence buyPrice;
    public CharSequence stepPriceOne;
    public CharSequence stepPriceTwo;
    /**
     * Chooses the softer error style: the plain item background and an unfilled picker border.
     */
    public boolean isErrorTip;
    public String originPrice;
    public String unit;
    public OfferCargo offerCargo;


    /**
     * moq, stock, limit, maxNum and multiple feed both the native picker and validateNum for
     * template input. multiple starts at 1, and moq also appears in tip 2.
     */
    public int moq;
    public int stock;
    /**
     * Fallback number for the picker when offerCargo's quantity is 0.
     */
    public int quantity;
    public int minNum;
    public int multiple = 1;
    public int limit;
    public int maxNum;
    public long activityId;
    public int index;
    public int groupSize;
    public int headLine;

    public List<Offer.NewTagsList> tagsList;
    public String manFanDesc;
    public String couponDesc;
    public boolean hasOfferError;
    public String offerError;

    /**
     * Receives number changes from the native picker. bindNativeViewHolder recreates it if the
     * public field has been set to null.
     */
    public CargoNumPickerHandler cargoNumPickerHandler = new CargoNumPickerHandler();

    /**
     * Passes null to the base class. Both check flags start false, and all display fields keep
     * their defaults until the caller fills them.
     */
    public CargoItem(String groupId, String itemId, int index, int groupSize) {
        super(null);

        this.groupId = groupId;
        this.cartId = itemId;
        this.checked = false;
        this.editModeChecked = false;
        this.index = index;
        this.groupSize = groupSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;

        } else if (obj instanceof CargoItem == false) {
            return false;

        } else {
            // Equality uses cartId only, and cartId must be non-null.
            return cartId.equals(((CargoItem) obj).cartId);
        }
    }

    /**
     * Uses only cartId, as equals does, so it needs cartId to be non-null.
     */
    @Override
    public int hashCode() {
        return cartId.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_item_v5_11;
    }

    @Override
    String getDxType() {
        return DxPageManagerKt.getDX_ITEM_NAME_ITEM();
    }

    @Override
    JSONObject getBindData(FlexibleAdapter adapter, FlexibleDxViewHolder dxViewHolder, int position) {
        // These puts change the shared offerCargo itself. The JSON round trip below then gives the
        // template a separate JSONObject built from it.
        offerCargo.put("isDelete", mode == EDIT_MODE);
        offerCargo.put("isSelected", getCheckStatus());
        offerCargo.put("abShowCoupon", CargoABTestHelper.abShowCoupon());

        return JSON.parseObject(JSON.toJSONString(offerCargo));
    }

    /**
     * In edit mode the selection shown is editModeChecked, so leaving edit mode brings back the
     * normal selection unchanged.
     */
    private Boolean getCheckStatus() {
        Boolean checkStatus = checked;
        if (mode == EDIT_MODE) {
            checkStatus = editModeChecked;
        }

        return checkStatus;
    }

    @Override
    void onDxEvent(CargoDxEvent event, Context context) {
        // Serialising and re-parsing turns the args into a JSONObject, whatever type getArgs
        // returns.
        JSONObject eventArgs = JSON.parseObject(JSON.toJSONString(event.getArgs()));

        // Any exception in a handler is sent to the tracker instead of being thrown. Event names
        // not listed here do nothing.
        try {
            switch (event.getEventName()) {
                case "sku_select":
                    // Only the exact string "true" counts as selected. A missing or different
                    // value unselects.
                    select(TextUtils.equals(eventArgs.getString("selected"), "true") ? LstRadioButton.SELECTED : LstRadioButton.UNSELECTED);
                    break;
                case "sku_input":
                    processNumChange(event, context);
                    break;
                case "sku_click":
                    gotoDetail(context);
                    break;
                case "sku_delete":
                    alertDeleteDialog(context);
                    break;
                case "sku_long_click":
                    alertDeleteDialog(context);
                    break;
                case "sku_conpon":
                    // A coupon event with no couponModel publishes nothing.
                    JSONObject couponModel = eventArgs.getJSONObject("couponModel");
                    if (couponModel != null) {
                        EasyRxBus.getDefault().publish(ApplyCouponEvent.class, new ApplyCouponEvent(couponModel));
                    }
                    break;
            }
        } catch (Throwable e) {
            LstTracker.newCustomEvent("CargoItem")
                .control("onDxEvent")
                .property("excep", e.getLocalizedMessage())
                .send();
        }
    }

    private void processNumChange(CargoDxEvent event, Context context) {

        // Template input that does not carry a NewNumChangeEvent is ignored.
        if (!(event.getNumChangeEvent() instanceof NewNumChangeEvent)) {
            return;
        }

        NewNumChangeEvent eventRef = (NewNumChangeEvent) event.getNumChangeEvent();

        // validateNum returns the number to store (targetNum) and an eventId, which getEventTip
        // turns into an optional toast.
        CargoNumPickerHandler.Result result = CargoNumPickerHandler.validateNum(eventRef.currentShowNum, eventRef.type, multiple, limit, stock, moq, maxNum);

        // This event is published before the validated number is written to offerCargo below. A
        // listener that runs at once and calls getCurNum therefore sees the old quantity.
        EasyRxBus.get(CargoNumPickerHandler.CargoItemNumChangedEvent.class).onNext(new CargoNumPickerHandler.CargoItemNumChangedEvent(this));
        String tip = getEventTip(result.eventId);
        if (!TextUtils.isEmpty(tip)) {
            Toasts.showTip(context, tip);
        }

        offerCargo.setQuantity(result.targetNum);

        // Redraws only when the stored quantity differs from what the input was about to show. For
        // example, storing 12 while the input prepared 10 triggers notifyItemChanged.
        if (isNeedAdjustmentShowNum(eventRef.prepareShowNum)) {
            notifyItemChanged();
        }
    }

    private boolean isNeedAdjustmentShowNum(int eventPrepareShowNum) {
        return offerCargo.getQuantity() != eventPrepareShowNum;
    }

    /**
     * Reads offerCargo without a null check, whereas setCurNum quietly skips when offerCargo is
     * null.
     */
    public int getCurNum() {
        return offerCargo.getQuantity();
    }

    public void setCurNum(int curNum) {
        if (offerCargo != null) {
            offerCargo.setQuantity(curNum);
        }
    }

    private void gotoDetail(Context context) {
        ServiceManager.require(Router.class).gotoDetails(context, String.valueOf(offerId), null, "a21b01.8275594.godetail.1");
        UTPage.cargoNavToDetail("a21b01.8275594.godetail.1");
    }

    @Override
    FlexibleViewHolder createNativeViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    @Override
    protected void bindNativeViewHolder(FlexibleAdapter adapter, FlexibleViewHolder holder, int position, List payloads) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The layout must use a LeadingImgTextView for the title. Tag image URLs are drawn ahead
        // of the title text.
        LeadingImgTextView leadingImgTextView = (LeadingImgTextView) viewHolder.mTitleTv;
        leadingImgTextView.setTextAndImageUrls(title, convertToListImageUrls(titleTags));
        if (imgUrl != null) {
            viewHolder.mImgTv.setImageUrl(imgUrl);
        }

        int width = 0;
        int visibility = View.VISIBLE;
        if (dividerType == DIVIDER_TYPE_NONE) {
            width = 0;
            visibility = View.INVISIBLE;

        } else if (dividerType == DIVIDER_TYPE_OFFER) {
            width = WIDTH_OFFER_DIVIDER;

        } else if (dividerType == DIVIDER_TYPE_SKU) {
            width = WIDTH_SKU_DIVIDER;

        } else if (dividerType == DIVIDER_TYPE_WHOLE) {
            width = SCREEN_WIDTH;
        }

        // The cast requires the divider's parent to be a RelativeLayout. Width and visibility are
        // set on every bind because holders are reused.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mDivider.getLayoutParams();
        layoutParams.width = width;
        viewHolder.mDivider.setLayoutParams(layoutParams);
        viewHolder.mDivider.setVisibility(visibility);

        if (CollectionUtils.isEmpty(tagsList)) {
            viewHolder.tagsLayout.setVisibility(View.GONE);
        } else {
            viewHolder.tagsLayout.setVisibility(View.VISIBLE);
            // Lower-cases each uitype in place on every bind, so each uitype must be non-null.
            for (Offer.NewTagsList offerTagList : tagsList) {
                offerTagList.uitype = offerTagList.uitype.toLowerCase();
            }
            viewHolder.tagsLayout.bind(tagsList);
        }

        if (TextUtils.isEmpty(manFanDesc)) {
            viewHolder.mManFanView.setVisibility(View.GONE);
        } else {
            viewHolder.mManFanView.setVisibility(View.VISIBLE);
            viewHolder.mManFanDesc.setText(manFanDesc);
            // An exposure event is sent on every bind that shows this row, including rebinds of
            // the same item.
            LstTracker.newExposeEvent("Page_LST_ShoppingCart")
                .control("Page_LST_ShoppingCart_SPYHQBG")
                .property("spm-cnt", "a21b01.8275594.SPYHQBG.1")
                .send();
        }

        if (TextUtils.isEmpty(couponDesc)) {
            viewHolder.mCouponView.setVisibility(View.GONE);
        } else {
            viewHolder.mCouponView.setVisibility(View.VISIBLE);
            viewHolder.mCouponDesc.setText(couponDesc);
            LstTracker.newExposeEvent("Page_LST_ShoppingCart")
                .control("Page_LST_ShoppingCart_SPMFBG")
                .spm("a21b01.8275594.SPMFBG.1")
                .property("spm-cnt", "a21b01.8275594.SPMFBG.1")
                .send();
        }

        // Branches go by priority. First: checked with a non-null error. Second: checked with an
        // offer error. Third: an offer error while unchecked. Otherwise no error is shown. For
        // example, unchecked with error set and no offer error lands in the last branch, so the
        // text is hidden.
        if (checked && error != null) {
            // An empty error hides the text but keeps the error styling below.
            if (!error.isEmpty()) {
                viewHolder.mErrorTv.setVisibility(View.VISIBLE);
                viewHolder.mErrorTv.setText(error);
            } else {
                viewHolder.mErrorTv.setText(null);
                viewHolder.mErrorTv.setVisibility(View.INVISIBLE);
            }

            // Both styles replace the picker background with a rounded border. Only the non-tip
            // style fills it with a solid colour.
            if (isErrorTip) {
                viewHolder.itemView.setBackgroundDrawable(Utils.getDrawable(R.drawable.cargo_item_bg));
                viewHolder.mErrorTv.setTextColor(0xffd97621);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(ScreenUtil.dpToPx(2));
                drawable.setStroke(1, 0xffd3d3d3);
                viewHolder.mSkuNumPicker.setBackgroundDrawable(drawable);
            } else {
                viewHolder.itemView.setBackgroundColor(Utils.getColor(R.color.header_hl_bg));

                viewHolder.mErrorTv.setTextColor(0xffff5000);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(ScreenUtil.dpToPx(2));
                drawable.setColor(0xffffffff);
                drawable.setStroke(1, 0xffd3d3d3);
                viewHolder.mSkuNumPicker.setBackgroundDrawable(drawable);
            }
        } else if (checked && hasOfferError) {
            // With hasOfferError set but no message, the row keeps its highlight and the text is
            // hidden.
            if (offerError != null) {
                viewHolder.mErrorTv.setVisibility(View.VISIBLE);
                viewHolder.mErrorTv.setTextColor(0xffff5000);
                viewHolder.mErrorTv.setText(offerError);
            } else {
                viewHolder.mErrorTv.setText(null);
                viewHolder.mErrorTv.setVisibility(View.INVISIBLE);
            }
            viewHolder.itemView.setBackgroundColor(Utils.getColor(R.color.header_hl_bg));
        } else if (hasOfferError) {
            if (offerError != null) {
                viewHolder.mErrorTv.setVisibility(View.VISIBLE);
                viewHolder.mErrorTv.setTextColor(0xffff5000);
                viewHolder.mErrorTv.setText(offerError);
            } else {
                viewHolder.mErrorTv.setText(null);
                viewHolder.mErrorTv.setVisibility(View.INVISIBLE);
            }
            viewHolder.itemView.setBackgroundColor(0xffedf5fa);
        } else {
            viewHolder.mErrorTv.setText(null);
            viewHolder.mErrorTv.setVisibility(View.INVISIBLE);
            viewHolder.itemView.setBackgroundDrawable(Utils.getDrawable(R.drawable.cargo_item_bg));
        }

        viewHolder.mSpecNameTv.setText(specName);
        // A max height of 0 collapses the spec line while it stays VISIBLE.
        if (TextUtils.isEmpty(specName)) {
            viewHolder.mSpecNameTv.setMaxHeight(0);
        } else {
            viewHolder.mSpecNameTv.setMaxHeight(Integer.MAX_VALUE);
        }
        // The four cases cover every combination of empty and filled step prices. The single price
        // row appears only when both are empty.
        if (TextUtils.isEmpty(stepPriceOne) && TextUtils.isEmpty(stepPriceTwo)) {
            viewHolder.mPriceLl.setVisibility(View.VISIBLE);
            viewHolder.mPriceTv.setText(price);
            viewHolder.mStepPriceOne.setVisibility(View.GONE);
            viewHolder.mStepPriceTwo.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(stepPriceOne) && TextUtils.isEmpty(stepPriceTwo)) {
            viewHolder.mPriceLl.setVisibility(View.GONE);
            viewHolder.mStepPriceOne.setVisibility(View.VISIBLE);
            viewHolder.mStepPriceTwo.setVisibility(View.GONE);
            viewHolder.mStepPriceOne.setText(stepPriceOne);

        } else if (TextUtils.isEmpty(stepPriceOne) && !TextUtils.isEmpty(stepPriceTwo)) {
            viewHolder.mPriceLl.setVisibility(View.GONE);
            viewHolder.mStepPriceOne.setVisibility(View.GONE);
            viewHolder.mStepPriceTwo.setVisibility(View.VISIBLE);
            viewHolder.mStepPriceTwo.setText(stepPriceTwo);

        }else if (!TextUtils.isEmpty(stepPriceOne) && !TextUtils.isEmpty(stepPriceTwo)) {
            viewHolder.mPriceLl.setVisibility(View.GONE);
            viewHolder.mStepPriceOne.setVisibility(View.VISIBLE);
            viewHolder.mStepPriceTwo.setVisibility(View.VISIBLE);
            viewHolder.mStepPriceOne.setText(stepPriceOne);
            viewHolder.mStepPriceTwo.setText(stepPriceTwo);
        }

        // The strike-through flag and text are set, but the original-price view stays GONE in both
        // branches. Only the promotion marker mCu changes visibility.
        if (Utils.isNotBlank(originPrice)) {
            viewHolder.mOriginPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.mOriginPriceTv.setText(originPrice);
            viewHolder.mOriginPriceTv.setVisibility(View.GONE);
            viewHolder.mCu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mOriginPriceTv.setText(null);
            viewHolder.mOriginPriceTv.setVisibility(View.GONE);
            viewHolder.mCu.setVisibility(View.GONE);
        }
        // The buy price needs both text and a checked item. The main price colour switches with
        // it, so each bind sets it again.
        if (!TextUtils.isEmpty(buyPrice) && checked) {
            viewHolder.mBuyPrice.setText(buyPrice);
            viewHolder.mBuyPrice.setVisibility(View.VISIBLE);
            viewHolder.mPriceTv.setTextColor(Color.parseColor("#333333"));
        } else {
            viewHolder.mBuyPrice.setText("");
            viewHolder.mBuyPrice.setVisibility(View.GONE);
            viewHolder.mPriceTv.setTextColor(Color.parseColor("#FF5000"));
        }

        // header line style passed to the header view: 4 for top, 3 for all, 2 otherwise
        int currentShowHeaderLine = CargoItemHeaderView.NONE_HEADLINE_TYPE;
        if (headLine == HEADLINE_ALL) {
            currentShowHeaderLine = CargoItemHeaderView.ALL_HEADLINE_TYPE;
        }

        if (headLine == HEADLINE_TOP) {
            currentShowHeaderLine = CargoItemHeaderView.TOP_HEADLINE_TYPE;
        }

        // Edit mode shows the delete button and hides the picker. Normal mode sets up the picker
        // again on each bind, because the holder may have shown another item.
        boolean isItemChecked = checked;
        if (mode == EDIT_MODE) {
            isItemChecked = editModeChecked;
            viewHolder.mSingleDelete.setVisibility(View.VISIBLE);
            viewHolder.mSkuNumPicker.setVisibility(View.GONE);
            viewHolder.mSingleDelete.setOnClickListener(this);
        } else {
            viewHolder.mSingleDelete.setVisibility(View.GONE);
            viewHolder.mSkuNumPicker.setVisibility(View.VISIBLE);
            if (cargoNumPickerHandler == null) {
                cargoNumPickerHandler = new CargoNumPickerHandler();
            }

            cargoNumPickerHandler.setPicker(viewHolder.mSkuNumPicker, this, multiple, stock, minNum, limit, maxNum);
            viewHolder.mSkuNumPicker.setOnNumChanged(cargoNumPickerHandler);

            // For example, with a current number of 0 and quantity 5 the picker shows 5. With a
            // current number of 3 it shows 3.
            int showNumEdit = getCurNum() == 0 ? quantity : getCurNum();
            viewHolder.mSkuNumPicker.show(showNumEdit, 0, minNum, false);
        }

        // Clears any click listener left on the picker's container.
        View parent = (View) viewHolder.mSkuNumPicker.getParent();
        parent.setOnClickListener(null);

        // onClick acts on this view only if its id is p_cargo_item_right, so the title's parent
        // must carry that id. The spm tag set here is what onClick passes on.
        parent = (View) viewHolder.mTitleTv.getParent();
        parent.setTag(R.id.tag_spm, "a21b01.8275594.godetail.1");
        parent.setOnClickListener(this);

        // The header is always drawn as a check box. The edit-mode check state reaches it through
        // isItemChecked.
        viewHolder.mHeaderView.rendView(CargoItemHeaderView.CHECK_TYPE, Boolean.toString(isItemChecked), currentShowHeaderLine);
        viewHolder.mHeaderView.setOnSelect(this);

        // Returning true consumes the long press, so no click follows it.
        parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                alertDeleteDialog(v.getContext());
                return true;
            }
        });
    }

    /**
     * Confirming only records tracking and publishes DeleteCargoItemEvent with groupId and cartId;
     * listeners do the removal. Cancelling just dismisses the dialog.
     */
    private void alertDeleteDialog(Context context) {
        new LstAlertDialog.Builder(context)
            .setMessage(R.string.cargo_are_you_sure_to_remove_product)
            .setCancelable(true)
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UTPage.clickDeleteItem();
                    UTPage.onOfferDeleteClick();
                    EasyRxBus.get(DeleteCargoItemEvent.class).onNext(new DeleteCargoItemEvent(groupId, cartId));
                }
            }).create().show();
    }

    /**
     * Skips null tags and empty URLs. It returns an empty list, never null, when the input is null
     * or empty.
     */
    private List<String> convertToListImageUrls(List<OfferCargo.TitleTag> titleTags) {
        List<String> imageUrls = new LinkedList<>();
        if (!CollectionUtils.isEmpty(titleTags)) {
            for (OfferCargo.TitleTag titleTag : titleTags) {
                if (titleTag != null && !TextUtils.isEmpty(titleTag.imageUrl)) {
                    imageUrls.add(titleTag.imageUrl);
                }
            }
        }

        return imageUrls;
    }

    /**
     * Maps the ids from validateNum: 1 to 6 give fixed tips, and tip 2 also includes moq and unit.
     * Any other id returns null, and processNumChange then shows no toast.
     */
    public String getEventTip(int eventId) {
        String tip = null;
        switch (eventId) {
            case 1:
                tip = "请选择商品数量";
                break;
            case 2:
                tip = "最小起批量" + moq + unit;
                break;
            case 3:
                tip = "需按倍数购买，已帮您修正";
                break;
            case 4:
                tip = "数量超出库存，已帮您修正";
                break;
            case 5:
                tip = "超出限购量或活动库存不足";
                break;
            case 6:
                tip = "商品已售罄";
                break;
        }

        return tip;
    }

    /**
     * Both ids are checked separately. Clicks from other views, or a null view, do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == null) return;
        if (v.getId() == R.id.p_cargo_item_single_delete) {
            alertDeleteDialog(v.getContext());
        }

        if (v.getId() == R.id.p_cargo_item_right) {
            String spmTag = (String) v.getTag(R.id.tag_spm);
            ServiceManager.require(Router.class).gotoDetails(v.getContext(), String.valueOf(offerId), null, spmTag);
            UTPage.cargoNavToDetail(spmTag);
        }
    }

    /**
     * Does not change checked or editModeChecked here. It sends a one-item CheckCargoItemEvent
     * with the current mode, and listeners update the state. The local checked hides the field of
     * the same name.
     */
    @Override
    public void select(int newState) {
        boolean checked = newState == LstRadioButton.SELECTED;
        EasyRxBus.get(CheckCargoItemEvent.class).onNext(new CheckCargoItemEvent(Arrays.asList(cartId), mode, checked));
    }

    @Override
    public String groupId() {
        return groupId;
    }

    /**
     * After the template bind, the whole item opens the delete dialog on long press, as the native
     * title area does.
     */
    @Override
    protected void bindDxViewHolder(FlexibleAdapter adapter, FlexibleDxViewHolder holder, int position, List payloads) {
        super.bindDxViewHolder(adapter, holder, position, payloads);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                alertDeleteDialog(v.getContext());
                return true;
            }
        });
    }

    /**
     * Looks up the child views once per inflated layout. A missing id leaves its field null, and
     * binding that field then fails.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public CargoItemHeaderView mHeaderView;
        public LstImageView mImgTv;
        public TextView mTitleTv;
        public View mDivider;
        public TextView mErrorTv;
        public TextView mSpecNameTv;
        public TextView mPriceTv;
        public TextView mOriginPriceTv;
        public SkuNumPicker mSkuNumPicker;

        private TextView mSingleDelete;
        private TagsLayout tagsLayout;
        private TextView mCu;
        private LinearLayout mManFanView;
        private TextView mManFanDesc;
        private View mCouponView;
        private TextView mCouponDesc;
        private LinearLayout mPriceRoot;
        private LinearLayout mPriceLl;
        private TextView mStepPriceOne,mStepPriceTwo,mBuyPrice;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mImgTv = (LstImageView) view.findViewById(R.id.p_cargo_item_img);
            mTitleTv = (TextView) view.findViewById(R.id.p_cargo_item_title_tv);
            mDivider = view.findViewById(R.id.p_cargo_item_divider);

            mErrorTv = (TextView) view.findViewById(R.id.p_cargo_item_error_tv);
            mHeaderView = (CargoItemHeaderView) view.findViewById(R.id.p_cargo_item_header);
            mSkuNumPicker = (SkuNumPicker) view.findViewById(R.id.p_cargo_item_sku_picker);
            mSpecNameTv = (TextView) view.findViewById(R.id.p_cargo_item_spec_tv);
            mPriceTv = (TextView) view.findViewById(R.id.p_cargo_item_price_tv);
            mOriginPriceTv = (TextView) view.findViewById(R.id.p_cargo_item_org_price_tv);
            mSingleDelete = (TextView) view.findViewById(R.id.p_cargo_item_single_delete);
            tagsLayout = (TagsLayout) view.findViewById(R.id.p_cargo_tags);
            mCu = (TextView) view.findViewById(R.id.p_cargo_promotion);
            mManFanView = (LinearLayout) view.findViewById(R.id.p_cargo_manfan_ll);
            mManFanDesc = (TextView) view.findViewById(R.id.p_cargo_back_desc);
            mCouponView = view.findViewById(R.id.p_cargo_coupon_ll);
            mCouponDesc = (TextView) view.findViewById(R.id.p_cargo_coupon_desc);
            mPriceRoot = (LinearLayout) view.findViewById(R.id.ll);
            mPriceLl = (LinearLayout)view.findViewById(R.id.p_cargo_price_ll);
            mStepPriceOne = (TextView) view.findViewById(R.id.p_cargo_step_price_one);
            mStepPriceTwo = (TextView) view.findViewById(R.id.p_cargo_step_price_two);
            mBuyPrice = (TextView) view.findViewById(R.id.p_cargo_daoshou_price);
        }
    }
}
