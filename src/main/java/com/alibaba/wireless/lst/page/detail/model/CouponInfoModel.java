/*
 * Coupon section data: heading titles plus the coupon list, each coupon holding display text,
 * amounts and thresholds as strings, validity times as long values, and status fields.
 */
package com.alibaba.wireless.lst.page.detail.model;

import java.util.ArrayList;

public class CouponInfoModel {
    public ArrayList<String> titles;
    public ArrayList<CouponModel> couponModelList;


    public static class CouponModel {
        public String couponName;
        public String coudanId;
        public String uuid;
        public long startDate;
        public long endDate;
        public String couponScore;
        public String type;
        public String amount;
        public String desc;
        public String name;
        public String threshold;
        public boolean predictPriceCoupon;
        public String displayContent;
        public int displayStatus;
        public String tagTip;
        public String useType;
        public String mUrl;
        public boolean fullPredictPriceCoupon;

        public Integer status;
        public static Integer STATUS_NORMAL = 1;
        public static Integer STATUS_DISABLED = 0;
        public static Integer STATUS_DELETED = -1;
        public static Integer STATUS_NOMORE = 2;

        /**
         * Only displayStatus 1, 2 or 3 counts as available; 0, the default, or any other value
         * does not.
         */
        public boolean isAvailable() {
            return displayStatus == 1 || displayStatus == 2 || displayStatus == 3;
        }

        /**
         * Exact, case-sensitive match, and false when useType is null.
         */
        public boolean isSpecial(){
            return "SPECIAL".equals(useType);
        }
    }
}
