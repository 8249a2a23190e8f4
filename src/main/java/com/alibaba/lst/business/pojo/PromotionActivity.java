/*
 * Describes one marketing activity of an offer: its scene code, time window, limits, display texts
 * and images, detail items with gift offers, and optional tiered prices. The scene string is
 * compared with the SCENE_TYPE_ constants to tell which kind of promotion it is. isActive checks
 * the supplied system time against the window. isMultiGearPrice tells whether the tier list that
 * GearPrice.getGearPrice searches holds more than one tier.
 */
package com.alibaba.lst.business.pojo;

import android.text.TextUtils;

import com.alibaba.wireless.collect.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionActivity {

    public String activityFlag;

    /**
     * startDate, endDate and systemDate must share one time base, because isActive compares them
     * directly.
     */
    public long startDate;

    public long endDate;

    public long systemDate;

    /**
     * Starts at -1 rather than 0, so an unset count differs from a limit of zero.
     */
    public int limitCount = -1;

    public boolean limit;

    public boolean preHot;

    public String minPreviewPrice;

    public boolean fullPredictPriceActivity;

    public boolean predictPriceActivity;

    public String mUrl;

    public boolean directJump;

    public String uiType;

    //子标题
    public String desc;
    public String activityContent;

    //icon
    public String iconImgUrl;

    //角标下的背景
    public String backgroundUrl;
    //活动名称
    public String name;
    public String originName;
    //类型
    public String scene;

    public ArrayList<Item> items;

    public List<GearPrice> multiGearPriceModelList;

    /**
     * 免邮标
     */
    public boolean isPostfree(){

        // TextUtils.equals treats null and any text as unequal, so a null scene makes this and
        // every other scene check return false.
        return TextUtils.equals(SCENE_TYPE_POSTFREE, scene);
    }

    /**
     * 现购满***打**折
     */
    public boolean isPricePromotion(){

        return TextUtils.equals(SCENE_TYPE_XIANGOU, scene);
    }

    public boolean isPriceEdlp(){

        return TextUtils.equals(SCENE_TYPE_EDLP, scene);
    }

    /**
     * 是否营销活动中
     */
    public boolean isActive(){
        // The window is half-open: active when startDate <= systemDate < endDate. It uses
        // systemDate rather than the device clock, e.g. start 100, end 200 and system 200 give
        // false.
        return systemDate >= startDate && systemDate < endDate ;
    }

    /**
     * One line of activity detail, with optional link text and the gift offers attached to it.
     */
    public static class Item {
        public String desc; //描述
        public String note; //备注
        public String summary;

        public String[] params;
        public String[] highlightParams;
        public String mUrl;
        public String urlName;
        public ArrayList<GiftOffer> offers;
    }

    /**
     * A gift offer given by id, link, image, title and an int quantity.
     */
    public static class GiftOffer {
        public String offerDetailUrl;

        public String offerImage;

        public String offerTitle;

        public int quantity;

        public String offerId;

    }

    public boolean isManJian() {
        return TextUtils.equals(SCENE_TYPE_MANJIAN, scene);
    }

    public boolean isManFan() {
        return TextUtils.equals(SCENE_TYPE_MANFAN, scene);
    }

    public boolean isCoupon() {
        return TextUtils.equals(SCENE_TYPE_COUPON, scene);
    }

    public boolean isManZeng(){
        return TextUtils.equals(SCENE_TYPE_MANZENG, scene);
    }

    /**
     * Scene codes matched against scene by the is... methods; a code not listed here makes every
     * check false.
     */
    public static final String SCENE_TYPE_COUPON = "coupon";
    public static final String SCENE_TYPE_MANJIAN = "lstmj";
    public static final String SCENE_TYPE_MANZENG = "lstmz";
    public static final String SCENE_TYPE_MANFAN = "lstmf";
    public static final String SCENE_TYPE_XIANGOU = "lstdszk";
    //免邮
    public static final String SCENE_TYPE_POSTFREE = "postfree";
    public static final String SCENE_TYPE_EDLP = "lstedlp";

    /**
     * 是否多档位
     */
    public boolean isMultiGearPrice() {

        // Needs at least two tiers: an empty list or a single tier gives false, e.g. size 1 gives
        // false and size 2 gives true.
        if (CollectionUtils.sizeOf(multiGearPriceModelList) <= 1) {

            return false;

        } else {

            return true;
        }
    }




    /**
     * Omits most display fields and flags and the tier list. Item has no toString of its own, so
     * items print as class names with hash codes.
     */
    @Override
    public String toString() {
        return "PromotionActivity{" +
                "activityFlag='" + activityFlag + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", systemDate=" + systemDate +
                ", limitCount=" + limitCount +
                ", preHot=" + preHot +
                ", minPreviewPrice='" + minPreviewPrice + '\'' +
                ", scene='" + scene + '\'' +
                ", name='" + name + '\'' +
                ", items=" + items +
                '}';
    }
}
