/*
 * Converts cart response data into the view-model items that the new-cargo list renders.
 * mapToCargoGroupHeader fills a group header with company info, coupon state, error status and
 * per-activity head entries. mapToActivityItem and mapToCargoItem do the same for activity rows
 * and offer rows, and maptoBriefCargo fills a brief row. Each mapper reuses the item passed in
 * when it is non-null, so a refresh overwrites fields in place. Fields set only on creation, or
 * only when update is false, survive a refresh. Price text is built as styled spans with
 * CStringBuilder and SmarterSpannableBuilder.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Activity;
import com.alibaba.wireless.lst.page.newcargo.data.CompanyCargoGroup;
import com.alibaba.wireless.lst.page.newcargo.data.HeadActivity;
import com.alibaba.wireless.lst.page.newcargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.newcargo.data.StepPrice;
import com.alibaba.wireless.lst.page.newcargo.items.CargoDxBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;
import com.alibaba.wireless.lst.page.sku.CStringBuilder;
import com.alibaba.wireless.lstretailer.util.AppUtils;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Mapper {
    private static CGSpanCreator normalSpanCreator = new CGSpanCreator();
    private static CGSpanCreator hlSpanCreator = new CGSpanCreator();

    /**
     * checked is reset to false only when a new header is created; a reused header keeps its
     * checked state.
     */
    public static CargoGroupHeaderItem mapToCargoGroupHeader(CargoGroupHeaderItem header,
                                                             CompanyCargoGroup data) {
        // Requires data.company to be non-null, because it is dereferenced right away.
        String name = data.company.getName();
        String groupId = data.getId();
        if (null == header) {
            header = new CargoGroupHeaderItem();
            header.checked = false;
        }
        header.groupId = groupId;
        header.title = name;
        header.userId = data.getUserId();
        header.company = data.company;
        header.error = data.error;

        // hasCoupon is compared as a string. "true" sets the coupon fields and "false" clears
        // them. Any other value, including null, leaves the values already on a reused header. An
        // empty coupon tip also keeps the previous couponTip.
        if ("true".equals(data.company.getHasCoupon())) {
            header.companyUserId = data.company.getUserId();
            if (!TextUtils.isEmpty(data.company.getCouponTip())) {
                header.couponTip = data.company.getCouponTip();
            }
        } else if ("false".equals(data.company.getHasCoupon())) {
            header.companyUserId = null;
            header.couponTip = null;
        }

        // The content is the company name, followed by " {lst_arrow_right}" when a shop URL
        // exists. A null name gives empty content even when a URL is present.
        CStringBuilder content = new CStringBuilder();
        if (name != null) {
            content.append(name);
            if (!TextUtils.isEmpty(data.company.getShopUrl())) {
                content.append(" ").append("{lst_arrow_right}");
            }
        }
        header.titleLink = data.company.getShopUrl();
        String status = null;
        // A group-level error comes first. The local status is kept so that it can be restored
        // further down.
        if (data.error != null) {
            status = data.error.message;
            header.tipLevel = Constants.ERROR_LEVEL;
            header.errorCode = data.error.code;
            header.status = status;
        } else {
            header.tipLevel = Constants.NORMAL_LEVEL;
            header.errorCode = "";
            header.status = null;
        }

        // Activities are checked only when the group has no error code, and the first activity
        // carrying an error wins. With activities [A without error, B with code X], the header
        // becomes ERROR_LEVEL with code X and B's message.
        if (TextUtils.isEmpty(header.errorCode)) {
            if (data.company != null) {
                Activity activity = findErrorActivity(data.company.getActivities());
                if (activity != null) {
                    header.tipLevel = Constants.ERROR_LEVEL;
                    header.errorCode = activity.getError().code;
                    header.status = activity.getError().message;
                } else {
                    header.tipLevel = Constants.NORMAL_LEVEL;
                    header.errorCode = "";
                    header.status = null;
                }

            }

        }

        // Head activities are built after the status is resolved, so each one copies the final
        // status, tipLevel and errorCode. They are built from a copy of the activity list.
        if (data.company.getActivities() != null && !data.company.getActivities().isEmpty()) {
            header.headGroupActivityItems = convertListActivitiesToHeadActivities(new LinkedList<>(data.company.getActivities()), header, data);
        } else {
            header.headGroupActivityItems = new LinkedList<>();
        }

        header.content = content;

        // Falls back to the group error message when neither earlier step left a status.
        if (null == header.status) {
            header.status = status;
        }

        // hideCheck is reset on every mapping, so a reused header is always shown with its check
        // box.
        header.hideCheck = false;

        header.aliWarehouse = data.aliWarehouse;

        return header;
    }

    /**
     * Returns the first activity whose error is non-null, or null for a null or empty list.
     */
    private static Activity findErrorActivity(List<Activity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        for (Activity activity : list) {
            if (activity.getError() != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Every HeadActivity gets a reference to the same shared list, so each entry sees all of its
     * siblings, including those added after it. Null activities are skipped, and a null parent
     * yields an empty list.
     */
    private static List<HeadActivity> convertListActivitiesToHeadActivities(List<Activity> activities, CargoGroupHeaderItem parent, CompanyCargoGroup data) {
        List<HeadActivity> activityList = new LinkedList<>();
        if (CollectionUtils.isEmpty(activities) || parent == null) {
            return activityList;
        }
        for (Activity activity : activities) {
            if (activity != null) {
                HeadActivity headActivity = new HeadActivity();
                headActivity.activity = activity;
                headActivity.status= parent.status;
                headActivity.tipLevel = parent.tipLevel;
                headActivity.aliWarehouse = data.aliWarehouse;
                if (data.company != null) {
                    headActivity.groupName = data.company.getName();
                }
                headActivity.errorCode = parent.errorCode;
                activityList.add(headActivity);
                headActivity.activityItems = activityList;
            }
        }
        return activityList;
    }

    /**
     * A null activity returns the given item unchanged, which may itself be null.
     */
    public static CargoGroupActivityItem mapToActivityItem(CargoGroupActivityItem item,
                                                           String groupId, Activity activity) {
        if (activity == null) {
            return item;
        }
        if (null == item) {
            item = new CargoGroupActivityItem();
            item.checked = false;
        }
        item.activity = activity;
        item.activityId = activity.getId();
        item.name = activity.getTag();

        if (activity.getDesc() != null) {
            // The tip is built by filling the description format with its params. desc later
            // copies this same text.
            item.tip = Utils.replaceWithParams(activity.getDesc().format, activity.getDesc().params, true);
        } else {
            item.tip = null;
        }
        if (activity.getCoudan() != null) {
            item.link = activity.getCoudan().mobileUrl;
        } else {
            item.link = null;
        }
        item.activityId = activity.getId();
        item.groupId = groupId;
        item.offers = activity.getGiftOffers();

        item.desc = item.tip;
        item.iconImgUrl = activity.getIconImgUrl();
        // urlTitle is set only when coudan data is present. Unlike link, it is not cleared, so a
        // reused item keeps its earlier urlTitle.
        if (activity.getCoudan() != null) {
            item.urlTitle = activity.getCoudan().urlText;
        }
        item.scene = activity.getScene();
        return item;
    }

    /**
     * When update is true, index, groupSize, checked and the current count stay as they were on
     * the existing item. A new item takes position and size from its constructor.
     */
    public static CargoItem mapToCargoItem(CargoItem item, String groupId, OfferCargo data,
                                           boolean update, int size, int position) {
        if (item == null) {
            item = new CargoItem(groupId, data.getCartId(), position, size);
        }
        if (!update) {
            item.index = position;
            item.groupSize = size;
        }
        item.titleTags = data.getTitleTags();
        String unit = "件";
        if (data.getUnit() == null) {
            unit = "件";
        } else {
            unit = data.getUnit();
        }
        CharSequence error = null;
        String errorCode = null;
        // The message from the error object takes priority. Otherwise the plain message is used
        // and isErrorTip is set to true, which marks the text as a tip rather than an error.
        if (data.getError() != null) {
            error = data.getError().getString("message");
            errorCode = data.getError().getString("code");
        }
        item.isErrorTip = false;
        item.errorCode = errorCode;
        if (error == null && !TextUtils.isEmpty(data.getMessage())) {
            error = data.getMessage();
            item.isErrorTip = true;
        }
        item.manFanDesc = data.getManFanDesc();
        item.couponDesc = data.getCouponDesc();
        item.tagsList = data.getContentTags();
        item.offerId = data.getOfferId();
        item.stock = data.getTradableQuantity();
        item.moq = data.getMinOrderQuantity();
        item.minNum = data.getMinOrderQuantity();
        item.title = data.getTitle();
        item.imgUrl = Utils.fixImgUrl(data.getImageUrl());
        item.specId = data.getSpecId();
        if (!update) {
            item.checked = data.isChecked();
        }
        if (error == null) {
            item.error = null;
        } else {
            item.error = error.toString();
        }
        item.unit = unit;
        item.quantity = data.getQuantity();
        // multiple and limit are overwritten only when the data gives a nonzero rate or a positive
        // limit; otherwise the earlier values stay.
        if (data.getMinOrderRate() != 0) {
            item.multiple = data.getMinOrderRate();
        }
        if (data.getLimited() != null && data.getLimited()) {
            if (data.getLimitCount() > 0) {
                item.limit = data.getLimitCount();
            }
        }

        // With limited true, a limit of 5 and stock of 20, maxNum is 5. When not limited, maxNum
        // is the stock, 20.
        item.maxNum = data.getLimited() != null && data.getLimited() ? Math.min(data.getLimitCount(), data.getTradableQuantity()) : data.getTradableQuantity();

        // The original price is shown only when the discount is lower. With a discount of 8 and a
        // price of 10, price becomes "¥8" and originPrice becomes "¥10".
        if (data.getDiscountPrice() != null) {
            item.price = "¥" + data.getDiscountPrice();
            if (data.getPrice() != null && data.getDiscountPrice().compareTo(data.getPrice()) < 0) {
                item.originPrice = "¥" + data.getPrice();
            }
        } else {
            item.price = data.getPrice() != null ? "¥" + data.getPrice() : "";
            item.originPrice = null;
        }
        // Only the "/unit" suffix is styled. In "¥8/件" the price length is 2, so chars 2 to 4 get
        // 12dp grey.
        if (!TextUtils.isEmpty(item.price)) {
            CStringBuilder priceSpannable = new CStringBuilder();

            priceSpannable.append(item.price);
            int priceLength = priceSpannable.length();

            priceSpannable.append("/" + unit);
            priceSpannable.setSpan(new AbsoluteSizeSpan(12, true), priceLength, priceSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpannable.setSpan(new ForegroundColorSpan(0xff999999), priceLength,
                    priceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.price = priceSpannable;
        }
        // Runs after checked is settled, so on an update the step-price color follows the
        // preserved checked state.
        generatePriceStyle(item, data, data.getStepPrices());
        item.offerCargo = data;
        // The current count is seeded from the data only on the first mapping, so a refresh does
        // not undo local quantity edits.
        if (!update) {
            item.setCurNum(data.getQuantity());
        }
        return item;
    }

    /**
     * Step prices use dark grey when the item is checked and has a buy price, and orange
     * otherwise. The buy-price line is a label, then the red price, then the unit, and it is an
     * empty string when there is no buy price.
     */
    private static void generatePriceStyle(CargoItem item, OfferCargo data, List<StepPrice> stepPrices) {
        int normalColor = 0xFF333333;
        int hlColor = 0xFFFF5000;
        setStepPrice(item, stepPrices, item.checked && !TextUtils.isEmpty(data.getBuyPrice()) ? normalColor : hlColor);
        if (!TextUtils.isEmpty(data.getBuyPrice())) {
            SmarterSpannableBuilder sb = new SmarterSpannableBuilder();
            sb.append("到手价约", new TextAppearanceSpan(AppUtils.getApplication(), R.style.Text12_Color3))
                    .append("¥" + data.getBuyPrice(), new TextAppearanceSpan(AppUtils.getApplication(), R.style.Text16_LstRed))
                    .append("/" + (data.getUnit() == null ? "件" : data.getUnit()), new TextAppearanceSpan(AppUtils.getApplication(), R.style.Text12_Color9));
            item.buyPrice = sb.build();
        } else {
            item.buyPrice = "";
        }
    }


    /**
     * Both slots are cleared and then refilled. Only list indexes 0 and 1 can land in a slot, and
     * entries with a null price leave their slot empty. With [null price, A, B], stepPriceOne
     * stays null, stepPriceTwo is A, and B is ignored. The 16dp color span covers the "¥" and the
     * price, not the description or the unit.
     */
    private static void setStepPrice(CargoItem item, List<StepPrice> stepPriceList, int color) {
        item.stepPriceOne = null;
        item.stepPriceTwo = null;
        if (stepPriceList != null && CollectionUtils.sizeOf(stepPriceList) > 0) {
            for (int i = 0; i < stepPriceList.size(); i++) {
                StepPrice stepPrice = stepPriceList.get(i);
                if (stepPrice != null && stepPrice.price != null) {
                    CStringBuilder sb = new CStringBuilder();
                    sb.append(stepPrice.priceDesc);
                    int priceLength = sb.length();
                    sb.append("¥");
                    sb.append(Utils.plainPrice(stepPrice.price));
                    sb.setSpan(new AbsoluteSizeSpan(16, true), priceLength, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new ForegroundColorSpan(color), priceLength, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    sb.append("/" + stepPrice.unit);
                    if (i == 0) {
                        item.stepPriceOne = sb;
                    } else if (i == 1) {
                        item.stepPriceTwo = sb;
                    }
                }
            }
        }
    }

    /**
     * Returns null instead of throwing for null or non-numeric input.
     */
    private static Long parseLong(String data) {
        try {
            return Long.parseLong(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the row index into offerCargo under "row", so offerCargo must be non-null and is
     * changed by this call. dividerType and clickable are reset on every call.
     */
    public static CargoDxBriefItem maptoBriefCargo(CargoDxBriefItem item, String cartId, long offerId, String img, String title, String spec, String status, String tag, OfferCargo offerCargo, int i) {
        if (item == null) {
            item = new CargoDxBriefItem();
        }
        item.cartId = cartId;
        item.spec = spec;
        item.dividerType = 0;
        item.status = status;
        item.offerId = offerId;
        item.imgUrl = img;
        item.tag = tag;
        item.title = title;
        item.clickable = false;
        item.offerCargo = offerCargo;
        offerCargo.put("row", String.valueOf(i));

        return item;
    }

    /**
     * Each create call returns new span objects, built from the current public color and a 12dp
     * size, so each list can be applied to its own range.
     */
    public static class CGSpanCreator implements Utils.SpanCreator {

        public int color = 0xFF333333;

        @Override
        public List create() {
            return Arrays.asList(
                    new ForegroundColorSpan(color),
                    new AbsoluteSizeSpan(ScreenUtil.dpToPx(12))
            );
        }
    }
}
