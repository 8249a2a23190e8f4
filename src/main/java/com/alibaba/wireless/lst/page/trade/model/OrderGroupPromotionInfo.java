/*
 * Promotion data: the raw discount detail as JSON, plus a top tip whose title pairs a format
 * string with a JSON array of params.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OrderGroupPromotionInfo {
    public JSONObject discountDetail;
    public TopTipsInfo topTipsInfo;

    public static class TopTipsInfo {
        public TopTipsInfoTitle title;
        public String desc;
    }

    public static class TopTipsInfoTitle {
        public String format;
        public JSONArray params;
    }
}
