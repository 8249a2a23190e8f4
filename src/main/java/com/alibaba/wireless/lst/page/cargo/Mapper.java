/*
 * Turns cart data (company groups, activities, whole offers and SKUs) into view items for the
 * cargo list, reusing the item passed in and creating a new one only when it is null. The group
 * header takes company info, error status and activities, wraps each activity in a HeadActivity
 * that shares one list, and takes its discount text from the first "coupon" activity. Both cargo
 * mappers choose a display price by order of preference and add a smaller grey "/unit" suffix.
 * They then call generatePriceStyle, which builds the step prices and the estimated buy-price
 * line.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.data.Activity;
import com.alibaba.wireless.lst.page.cargo.data.CompanyCargoGroup;
import com.alibaba.wireless.lst.page.cargo.data.HeadActivity;
import com.alibaba.wireless.lst.page.cargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.cargo.data.SkuCargo;
import com.alibaba.wireless.lst.page.cargo.data.StepPrice;
import com.alibaba.wireless.lst.page.cargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.sku.CStringBuilder;
import com.alibaba.wireless.lstretailer.util.AppUtils;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Mapper {
    /**
     * Shared static creators; create() builds a new list of spans on each call, using whatever
     * value the public color field holds at that moment.
     */
    private static CGSpanCreator normalSpanCreator = new CGSpanCreator();
    private static CGSpanCreator hlSpanCreator = new CGSpanCreator();

    /**
     * When item is null a new header is made and starts unchecked; a reused header keeps its
     * checked state. companyCargoGroup.company must be non-null, because its name is read first.
     */
    public static CargoGroupHeaderItem mapToCargoGroupHeader(CargoGroupHeaderItem item, CompanyCargoGroup companyCargoGroup) {
        String title = companyCargoGroup.company.name;
        String groupId = companyCargoGroup.getId();
        if (item == null) {
            item = new CargoGroupHeaderItem();
            item.checked = false;
        }
        item.groupId = groupId;
        item.title = title;
        item.userId = companyCargoGroup.getUserId();

        // hasCoupon is a string: only "true" or "false" change companyUserId, so any other value,
        // null included, leaves a reused item's old value in place.
        if ("true".equals(companyCargoGroup.company.hasCoupon)) {
            item.companyUserId = companyCargoGroup.company.userId;
        } else if ("false".equals(companyCargoGroup.company.hasCoupon)) {
            item.companyUserId = null;
        }

        // The arrow placeholder token is added only after a title and only when a shop URL exists;
        // with a null title, content stays empty.
        CStringBuilder content = new CStringBuilder();
        if (title != null) {
            content.append(title);

            if(!TextUtils.isEmpty(companyCargoGroup.company.shopUrl)){
                content.append(" ").append("{lst_arrow_right}");
            }
        }

        item.titleLink = companyCargoGroup.company.shopUrl;
        String status = null;
        // Status, tip level and error code are set here before activities are converted, because
        // each HeadActivity copies these three fields from the item.
        if (companyCargoGroup.error != null) {
            status = companyCargoGroup.error.message;
            item.tipLevel = Constants.ERROR_LEVEL;
            item.errorCode = companyCargoGroup.error.code;
            item.status = status;
        } else {
            item.tipLevel = Constants.NORMAL_LEVEL;
            item.errorCode = "";
            item.status = null;
        }

        // The activities are copied into a new list before conversion; when the list is null or
        // empty, the discount fields below are left as they were on a reused item.
        if (companyCargoGroup.company.activitys != null && !companyCargoGroup.company.activitys.isEmpty()) {
            List<Activity> activities = new LinkedList<>();
            activities.addAll(companyCargoGroup.company.activitys);
            item.headGroupActivityItems = convertListActivitiesToHeadActivities(activities,item,companyCargoGroup);

            // Only the first activity whose scene is "coupon" supplies the discount rule, link and
            // description.
            Activity activity = findActivityByScene(companyCargoGroup.company.activitys,"coupon");
        if(activity != null && !Utils.isEmpty(activity.items)) {
            StringBuilder discountRules = new StringBuilder();;
            for(Activity.ParamDesc paramDesc : activity.items){
                // Each rule's desc has its params filled in and a comma added, so two rules "A"
                // and "B" give "A,B,". The items list is known to be non-empty, so the substring
                // below always has at least one character to remove.
                discountRules = discountRules.append(Utils.replaceWithParams(paramDesc.desc, paramDesc.params)).append(",");
            }
            // drop the trailing comma
            item.discountRule = discountRules.substring(0,discountRules.length()-1);
            item.discountLink = activity.mUrl;
            item.discountDesc = activity.activityContent;
        } else {
            item.discountRule = null;
            item.discountLink = null;
            item.discountDesc = null;
        }
        }else {
            item.headGroupActivityItems = new LinkedList<>();
        }

        item.content = content;


        if (item.status == null) {
            item.status = status;
        }

        // hideCheck is reset on every mapping, whatever a reused item held.
        item.hideCheck = false;
        item.aliWarehouse = companyCargoGroup.aliWarehouse;

        return item;
    }


    /**
     * Returns an empty list for empty activities or a null item, and skips null entries. Every
     * HeadActivity's activityItems points to the same returned list, so each entry can reach all
     * its siblings, including those added after it.
     */
    private static List<HeadActivity> convertListActivitiesToHeadActivities(List<Activity> activities,CargoGroupHeaderItem item,CompanyCargoGroup companyCargoGroup){
        List<HeadActivity> headActivities = new LinkedList<>();
        if(CollectionUtils.isEmpty(activities) || item == null){
            return headActivities;
        }

        for(Activity activity : activities){
            if(activity == null)
                continue;

            HeadActivity headActivity = new HeadActivity();
            headActivity.activity = activity;
            headActivity.status = item.status;
            headActivity.tipLevel = item.tipLevel;
            headActivity.aliWarehouse = companyCargoGroup.aliWarehouse;
            if(companyCargoGroup.company!=null) {
                headActivity.groupName = companyCargoGroup.company.name;
            }
            headActivity.errorCode = item.errorCode;
            headActivities.add(headActivity);
            headActivity.activityItems = headActivities;
        }

        return headActivities;
    }


    /**
     * Returns the first non-null activity whose scene equals the given one, or null when none
     * matches or either argument is null.
     */
    private static Activity findActivityByScene(List<Activity> activities, String scene) {
        if (activities == null || scene == null) {
            return null;
        }

        for (Activity activity : activities) {
            if (activity == null) {
                continue;
            }

            if (scene.equals(activity.scene)) {
                return activity;
            }
        }

        return null;
    }

    /**
     * Collects every match in list order; the result is never null, only empty.
     */
    private static List<Activity> findAllActivitiesByScene(List<Activity> activities, String scene) {
        List<Activity> aActivities = new LinkedList<>();
        if (activities == null || scene == null) {
            return aActivities;
        }

        for (Activity activity : activities) {
            if (activity == null) {
                continue;
            }

            if (scene.equals(activity.scene)) {
                aActivities.add(activity);
            }
        }

        return aActivities;
    }

    /**
     * A null activity returns item unchanged, which may itself be null.
     */
    public static CargoGroupActivityItem mapToActivityItem(CargoGroupActivityItem item, String groupId, Activity activity) {

        if (activity == null) {
            return item;
        }

        if (item == null) {
            item = new CargoGroupActivityItem();
            item.checked = false;
        }

        item.activityId = activity.id;
        // For any uiType other than "MZ", the offers are cleared on the source activity itself, so
        // item.offers becomes null and the input object stays changed.
        if(!"MZ".equals(activity.uiType)) {
            activity.offers = null;
        }

        // tip holds the desc with params filled in, while desc below keeps the raw template.
        item.tip = Utils.replaceWithParams(activity.desc, activity.params, true);
        item.link = activity.mUrl;
        item.name = activity.name;
        item.activityId = activity.id;
        item.groupId = groupId;
        item.condition = activity.condition;
        item.offers = activity.offers;
        item.desc = activity.desc;
        item.comment = activity.comment;
        item.iconImgUrl = activity.iconImgUrl;
        item.urlTitle = activity.urlTitle;
        item.scene = activity.scene;

        return item;
    }

    /**
     * Maps an offer with no SKU rows; a new item is keyed by companyId and the offer's cartId.
     */
    public static CargoItem mapToCargoItem(CargoItem existed, String companyId, OfferCargo offerCargo, boolean prodChecked) {

        CargoItem item = existed;

        if (item == null) {
            item = new CargoItem(companyId, offerCargo.cartId);
        }

        item.titleTags = offerCargo.titleTags;

        String unit = offerCargo.unit;
        if (offerCargo.unit == null) {
            unit = "件";
        }

        // The offer's error message wins. purchaseMessage is used only when there is no error, and
        // only then is isErrorTip set.
        CharSequence error = offerCargo.error != null ? offerCargo.error.message : null;
        item.isErrorTip = false;
        if (error == null && !TextUtils.isEmpty(offerCargo.purchaseMessage)) {
            error = offerCargo.purchaseMessage;
            item.isErrorTip = true;
        }

        item.manFanDesc = offerCargo.manFanDesc;
        item.tagsList = offerCargo.tagsList;
        item.offerId = offerCargo.offerId;
        item.stock = offerCargo.effectiveStock;
        item.moq = offerCargo.moq;
        // For a whole-offer row the minimum count is always the offer's moq.
        item.minNum = offerCargo.moq;
        item.title = offerCargo.offerTitle;
        item.imgUrl = Utils.fixImgUrl(offerCargo.offerImage);
        // When prodChecked is true, checked and curNum keep the item's current values instead of
        // taking the server's.
        if (!prodChecked) {
            item.checked = offerCargo.checked;
        }
        item.error = error == null ? null : error.toString();
        item.unit = unit;
        item.quantity = offerCargo.quantity;
        if (!prodChecked) {
            item.curNum = offerCargo.quantity;
        }
        item.multiple = offerCargo.multiple;
        item.maxNum = offerCargo.maxQuantity;

        // limit is set only when isLimit is TRUE and limitCount is positive; otherwise a reused
        // item keeps its previous limit.
        if (offerCargo.isLimit != null && offerCargo.isLimit && offerCargo.limitCount > 0) {
            item.limit = offerCargo.limitCount;
        }

        // Price preference runs minDiscountPrice, then previewPrice, then minPrice. originPrice is
        // set only when the chosen price is strictly below minPrice, e.g. discount 8.5 against min
        // 10 shows 8.5 with 10 as the origin price.
        if (offerCargo.minDiscountPrice != null) {
            item.price = "¥" + Utils.plainPrice(offerCargo.minDiscountPrice);
            if (offerCargo.minPrice != null && offerCargo.minDiscountPrice.compareTo(offerCargo.minPrice) < 0) {
                item.originPrice = "¥" + Utils.plainPrice(offerCargo.minPrice);
            }
        } else if (offerCargo.previewPrice != null) {
            item.price = "¥" + Utils.plainPrice(offerCargo.previewPrice);
            if (offerCargo.minPrice != null && offerCargo.previewPrice.compareTo(offerCargo.minPrice) < 0) {
                item.originPrice = "¥" + Utils.plainPrice(offerCargo.minPrice);
            }
        } else {
            item.price = "¥" + Utils.plainPrice(offerCargo.minPrice);
            item.originPrice = null;
        }

        // The suffix "/unit" (e.g. "/件") gets a 12dp size span and a grey colour span, while the
        // "¥" price part keeps the default style.
        if (item.price != null) {
            CStringBuilder sb = new CStringBuilder();
            sb.append(item.price);
            int start = sb.length();
            sb.append("/" + unit);
            sb.setSpan(new AbsoluteSizeSpan(12, true), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(0xFF999999), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.price = sb;
        }

        // Runs after checked is settled, because highlighting depends on item.checked.
        generatePriceStyle(item,offerCargo, offerCargo.stepPrices);

        return item;
    }

    /**
     * SKU variant: the cart id comes from skuCargo, and a non-empty SKU image replaces the offer
     * image.
     */
    public static CargoItem mapToCargoItem(CargoItem existed, String companyIdStr, OfferCargo offerCargo, SkuCargo skuCargo,
                                           boolean prodChecked, int pMinNum) {

        CargoItem item = existed;

        if (item == null) {
            item = new CargoItem(companyIdStr, skuCargo.cartId);
        }

        item.titleTags = offerCargo.titleTags;

        String imgUrl = offerCargo.offerImage;
        if (skuCargo.imgUrl != null && !skuCargo.imgUrl.isEmpty()) {
            imgUrl = skuCargo.imgUrl;
        }
        // An offer-level error goes to offerError; the SKU's own error is shown only when the
        // offer has none.
        if (offerCargo.error != null) {
            item.offerError = offerCargo.error.message;
        } else {
            item.offerError = null;
        }
        CharSequence skuError = offerCargo.error == null && skuCargo.error != null ? skuCargo.error.message : null;
        String specName = Utils.propValueToStr(skuCargo.propValue);
        String unit = offerCargo.unit;
        if (offerCargo.unit == null) {
            unit = "件";
        }
        item.isErrorTip = false;
        if (skuError == null && !TextUtils.isEmpty(skuCargo.purchaseMessage)) {
            skuError = skuCargo.purchaseMessage;
            item.isErrorTip = true;
        }
        // Stock and tags come from the offer, not the SKU.
        item.stock = offerCargo.effectiveStock;
        item.manFanDesc = skuCargo.manFanDesc;
        item.tagsList = offerCargo.tagsList;
        item.skuId = skuCargo.skuId;
        item.title = offerCargo.offerTitle;
        if (!prodChecked) {
            item.checked = offerCargo.checked;
        }
        item.imgUrl = Utils.fixImgUrl(imgUrl);
        if (skuError != null) {
            item.error = skuError.toString();
        } else {
            item.error = null;
        }
        item.moq = offerCargo.moq;
        item.specId = skuCargo.specId;
        item.sku = true;
        item.offerId = offerCargo.offerId;
        item.maxNum = skuCargo.maxQuantity;

        // Only pMinNum == 1 applies the offer's moq to this SKU row; any other value sets a
        // minimum of 1.
        if (pMinNum == 1) {
            item.minNum = offerCargo.moq;
        } else {
            item.minNum = 1;
        }
        item.unit = unit;
        item.specName = specName;
        item.quantity = skuCargo.quantity;
        if (!prodChecked) {
            item.curNum = skuCargo.quantity;
        }
        item.multiple = skuCargo.multiple;

        // Same preference order as for offers, using the SKU's discountPrice, previewPrice and
        // price.
        if (skuCargo.discountPrice != null) {
            item.price = "¥" + Utils.plainPrice(skuCargo.discountPrice);
            if (skuCargo.price != null && skuCargo.discountPrice.compareTo(skuCargo.price) < 0) {
                item.originPrice = "¥" + Utils.plainPrice(skuCargo.price);
            }
        } else if (skuCargo.previewPrice != null) {
            item.price = "¥" + Utils.plainPrice(skuCargo.previewPrice);
            if (skuCargo.price != null && skuCargo.previewPrice.compareTo(skuCargo.price) < 0) {
                item.originPrice = "¥" + Utils.plainPrice(skuCargo.price);
            }
        } else {
            item.price = "¥" + Utils.plainPrice(skuCargo.price);
            item.originPrice = null;
        }

        if (item.price != null) {
            CStringBuilder sb = new CStringBuilder();
            sb.append(item.price);
            int start = sb.length();
            sb.append("/" + unit);
            sb.setSpan(new AbsoluteSizeSpan(12, true), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(0xFF999999), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.price = sb;
        }

        // Step prices come from the SKU, while the buy price is still read from the offer.
        generatePriceStyle(item,offerCargo, skuCargo.stepPrices);

        return item;
    }

    /**
     * Step prices are drawn in 0xFF333333 when the item is checked and has a buy price, otherwise
     * in 0xFFFF5000.
     */
    private static void generatePriceStyle(CargoItem item,OfferCargo offerCargo, List<StepPrice> stepPrices) {
        boolean highlight = item.checked && !TextUtils.isEmpty(offerCargo.buyPrice);
        int color = highlight ? 0xFF333333 : 0xFFFF5000;
        setStepPrice(item, stepPrices, color);
        // The buy-price line is three styled runs: label, "¥" amount, unit. Without a buyPrice it
        // becomes an empty string rather than null.
        if (!TextUtils.isEmpty(offerCargo.buyPrice)) {
            SmarterSpannableBuilder ssb = new SmarterSpannableBuilder();
            // Like the price line, this falls back to the default unit when offerCargo.unit is null.
            ssb.append("到手价约", new TextAppearanceSpan(AppUtils.getApplication(), R.style.Text12_Color3))

                    .append("¥" + offerCargo.buyPrice, new TextAppearanceSpan(AppUtils.getApplication(), R.style.Text16_LstRed))

                    .append("/" + (offerCargo.unit == null ? "件" : offerCargo.unit), new TextAppearanceSpan(AppUtils.getApplication(), R.style.Text12_Color9));
            item.buyPrice = ssb.build();
        } else {
            item.buyPrice = "";
        }
    }

    /**
     * Both step fields are cleared first, so fewer steps than before never leave stale text.
     */
    private static void setStepPrice(CargoItem cd, List<StepPrice> stepPrices, int color) {
        cd.stepPriceOne = null;
        cd.stepPriceTwo = null;
        if (stepPrices == null || CollectionUtils.sizeOf(stepPrices) <= 0) {
            return;
        }
        // Only indexes 0 and 1 are stored. Skipped null steps still use up their index, so a null
        // first step leaves stepPriceOne null while the second still fills stepPriceTwo.
        for (int i = 0; i < stepPrices.size(); i++) {
            StepPrice step = stepPrices.get(i);
            if (step == null || step.price == null) {
                continue;
            }
            // The text is priceDesc, then "¥" and the price in 16dp and the given colour, then an
            // unstyled "/unit".
            CStringBuilder sb = new CStringBuilder();
            sb.append(step.priceDesc);
            int start = sb.length();
            sb.append("¥");
            sb.append(Utils.plainPrice(step.price));
            sb.setSpan(new AbsoluteSizeSpan(16, true), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("/" + step.unit);
            if (i == 0) {
                cd.stepPriceOne = sb;
            } else if (i == 1) {
                cd.stepPriceTwo = sb;
            }
        }
    }

    /**
     * Returns null instead of throwing when the text is null or not a valid long.
     */
    private static Long parseLong(String val) {
        try {
            return Long.parseLong(val);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every call resets dividerType to 0 and clickable to false, whatever a reused item held.
     */
    public static CargoBriefItem maptoBriefCargo(CargoBriefItem existed, String cartId, long offerId, String imgUrl,
                                                 String title, String spec, String status, String tag) {
        CargoBriefItem ret = existed;
        if (existed == null) {
            ret = new CargoBriefItem();
        }

        ret.cartId = cartId;
        ret.spec = spec;
        ret.dividerType = 0;
        ret.status = status;
        ret.offerId = offerId;
        ret.imgUrl = imgUrl;
        ret.tag = tag;
        ret.title = title;
        ret.clickable = false;

        return ret;
    }

    /**
     * Tag value for TagsLayout; setTagType replaces only the type, and the name stays fixed after
     * construction.
     */
    static class CargoTag extends TagsLayout.AbstractTagType {
        public String tagType;
        public String tagName;

        public CargoTag(String tagType, String tagName) {
            this.tagType = tagType;
            this.tagName = tagName;
        }

        @Override
        public String getTagType() {
            return tagType;
        }

        @Override
        public String getTagName() {
            return tagName;
        }

        @Override
        public void setTagType(String type) {
            this.tagType = type;
        }
    }

    /**
     * Each call returns a new fixed-size list: a colour span using the current color and a 12dp
     * size span, converted to pixels.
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
