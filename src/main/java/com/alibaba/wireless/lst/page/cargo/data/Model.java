/*
 * Cart data parsed from the calculation API reply. It holds valid and invalid company groups,
 * totals, activities, a free-shipping tip and a header tip.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

public class Model {
    public List<CompanyCargoGroup> effectiveGroup;      // 有效group分组
    public List<CompanyCargoGroup> invalidGroup;        // 失效group分组
    public com.alibaba.wireless.lst.page.cargo.data.Error error;

    public CountInfo countInfo;

    public List<Activity> activitys;
    public FreeShipingTip freeShippingTip;
    public HeaderTip headerTip;
    /**
     * CargoOptApiLoader fills this on query calls with the MD5 of the whole reply body.
     */
    public String md5;

    /**
     * Stored as a String, unlike totalCount, so readers must parse it before doing arithmetic.
     */
    public String totalKinds;               // 总品类数(有效商品总分类数)
    public int totalCount;                  // 总件数(有效商品总件数)
    public BigDecimal totalPrice;           // 总价格

    public String priceTip;                 // 无货商品件数提示
    public int totalCompanys;               // 店铺总数

    public String dataTracks;//: 用于数据追踪的标示

    public JSONObject promotionReduceInfo;  //冲减优惠信息

    public static class FreeShipItem {
        public String name;

        public Desc desc;

    }

    public static class FreeShipingTip {
        public String targetUserId;
        public Desc summary;
        public List<FreeShipItem> items;
    }

    public static class Desc{
        public String format;
        public List<String> params;
    }

    /**
     * Both counts here are Strings.
     */
    public static class CountInfo {
        public String allKinds;
        public String allCount;
    }
}
