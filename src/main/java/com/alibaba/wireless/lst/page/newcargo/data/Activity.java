/*
 * Wraps a JSON activity record and reads each field straight from the underlying map when asked.
 * The nested coudan, desc and error objects are re-serialized and parsed into small static classes
 * on every call, so each call returns a new object. giftOffers is parsed only once and then kept.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Activity extends JSONObject {
    private List<Gift> giftOffers;

    public long getId() {
        return getLongValue("id");
    }

    public String getName() {
        return getString("name");
    }

    public Coudan getCoudan() {
        JSONObject obj = getJSONObject("coudan");
        return JSON.parseObject(JSON.toJSONString(obj), Coudan.class);
    }

    public String getScene() {
        return getString("scene");
    }

    public boolean isSatisfied() {
        return getBooleanValue("satisfied");
    }

    /**
     * Parsed on the first call and cached. Later changes to the giftOffers key are not seen. A
     * null parse result leaves the cache null, so the next call parses again.
     */
    public List<Gift> getGiftOffers() {
        if (giftOffers == null) {
            JSONArray array = getJSONArray("giftOffers");
            giftOffers = JSON.parseArray(JSON.toJSONString(array), Gift.class);
        }
        return giftOffers;
    }

    public String getType() {
        return getString("type");
    }

    public String getIconImgUrl() {
        return getString("iconImgUrl");
    }

    public String getUrlTitle() {
        return getString("urlTitle");
    }

    public Desc getDesc() {
        JSONObject desc = getJSONObject("desc");
        return JSON.parseObject(JSON.toJSONString(desc), Desc.class);
    }

    public String getTag() {
        return getString("tag");
    }

    public static class Coudan {
        public String mobileUrl;
        public String urlText;
    }

    public Error getError() {
        JSONObject error = getJSONObject("error");
        return JSON.parseObject(JSON.toJSONString(error), Error.class);
    }

    public static class Error {
        public String code;
        public String type;
        public String message;
    }

    public static class Desc {
        public String format;
        public List<String> params;
    }

    public static class ParamDesc {
        public String desc;
        public List params;
    }
}
