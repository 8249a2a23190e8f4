/*
 * Response shape for the right-apply call. Its data block lists one result per applied item, each
 * with status strings, the business id it answers, the right's descriptor and, for coupons, the
 * issued coupon's resource id nested under extendInfo.couponInstance.
 */
package com.alibaba.wireless.lst.page.detail.model;

import java.util.List;

public class ApplyRightModel {

    public Data data;

    /**
     * 申领结果data
     */
    public static class Data{
        public List<RightVOItem> rightVOList;
    }

    /**
     * 申领结果条目
     */
    public static class RightVOItem{
        /**
         * 申领结果状态
         */
        public String status;
        /**
         * 申领结果code
         */
        public String rightInstanceStatus;
        public ExtendInfo extendInfo;
        public RightModel rightModel;
        /**
         * 业务id
         */
        public String outUniqueId;
    }

    public static class ExtendInfo{
        public CouponInstance couponInstance;
    }

    public static class CouponInstance{
        /**
         * 优惠券ID
         */
        public String resourceId;
    }

    public static class RightModel{
        public String id;
        public String modifiedBy;
        /**
         * Modification and creation times are kept as plain strings, not parsed dates.
         */
        public String gmtModified;
        /**
         * 权益code
         * */
        public String rightCode;
        public String createdBy;
        public String name;
        public String gmtCreated;
    }

}
