/*
 * Body of the cart calculation response. It carries the header tip, the summaries of checked and
 * all items, a free-shipping tip, and the effective and invalid company groups. It also holds the
 * activities, with discount, remind and extend data kept as raw JSON. The nested static classes
 * give the shapes of the summary and tip parts. Desc is a format string paired with its parameter
 * list.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Model {
    public Error error;
    public Header header;
    public CheckedSummary checkedSummary;
    public AllSummary allSummary;
    public FreeShipingTip freeShippingTip;
    public List<CompanyCargoGroup> effectiveGroup;
    public List<CompanyCargoGroup> invalidGroup;
    public List<Activity> activitys;
    public JSONObject discountDetail;
    public JSONArray remindInfo;
    public JSONObject extend;

    public static class Header{
        public HeaderTip headerTip;

    }

    public static class CheckedSummary{
        public String kind;
        public String quantity;
        public String price;
        public String priceTip;

        /**
         * Left as a raw JSONArray instead of being mapped to a class.
         */
        public JSONArray settleScenes;
    }

    public static class AllSummary {
        public String kind;
    }

    /**
     * Points at a target user id and has a summary plus per-item descriptions.
     */
    public static class FreeShipingTip {
        public String targetUserId;
        public Desc summary;
        public List<FreeShipItem> items;
    }

    public static class FreeShipItem {
        public String name;
        public Desc desc;
    }
    public static class Desc {
        public String format;
        public List<String> params;
    }
}
