/*
 * Collects exposure tracking data for detail page areas and sends it in one batch. The on*Expose
 * methods store a control name and properties in an ExposePageInfo, keyed in a static map by the
 * identity hash of the object passed in. onCommit looks up the entry for an activity, sends one
 * LstTracker expose event per recorded area and per series, then removes the entry. Exposures only
 * get sent when the object given to on*Expose is the same activity instance later passed to
 * onCommit.
 */
package com.alibaba.wireless.lst.page.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.tracker.LstTrackerUtils;

import java.util.HashMap;

public class DetailExposeTracker {

    public static final String Page_LST_offerdetail = "Page_LST_offerdetail";
    public static final String Page_LST_offerdetail_SPM = "a21b01.8275576";

    public static final String AREA_CAINIXIHUAN = "1";
    public static final String AREA_SERIES = "2";
    public static final String AREA_CATEGORY_BRAND_RECOMMEND = "3";

    /**
     * Keyed by System.identityHashCode, not equals, and shared by every page; an entry stays here
     * until onCommit runs with the same object.
     */
    public static HashMap<Integer, ExposePageInfo> sExposeInfoMap = new HashMap<>();

    /**
     * Returns the existing entry or creates and stores an empty one, so callers can always write
     * to the result.
     */
    private static ExposePageInfo requireExposePageInfo(Object object) {
        int key = System.identityHashCode(object);
        ExposePageInfo exposePageInfo = sExposeInfoMap.get(key);
        if (exposePageInfo == null) {
            exposePageInfo = new ExposePageInfo();
            sExposeInfoMap.put(key, exposePageInfo);
        }
        return  exposePageInfo;
    }

    public static void onTuwenExpose(Object object, String objType) {
        ExposePageInfo pageInfo = requireExposePageInfo(object);
        // Only the first call per page records anything; later calls, even with a different
        // objType, change nothing.
        if (pageInfo.tuwenExposeInfo == null) {
            pageInfo.tuwenExposeInfo = new ExposeInfo();
            HashMap<String, String> properties = new HashMap<>();
            properties.put("obj_type", objType);
            properties.put("spm-cnt", "a21b01.8275576");
            pageInfo.tuwenExposeInfo.properties = properties;
            pageInfo.tuwenExposeInfo.controlName = Page_LST_offerdetail + "_tuwendetail";
        }
    }

    public static void onIndexExpose(Object object, String objType) {
        ExposePageInfo pageInfo = requireExposePageInfo(object);
        if (pageInfo.indexExposeInfo == null) {
            pageInfo.indexExposeInfo = new ExposeInfo();
            HashMap<String, String> properties = new HashMap<>();
            properties.put("obj_type", objType);
            properties.put("spm-cnt", "a21b01.8275576");
            pageInfo.indexExposeInfo.controlName = Page_LST_offerdetail + "_" + "index";
            pageInfo.indexExposeInfo.properties = properties;
        }
    }

    public static void onCainixihuanExpose(Object object, String objType, String offerIds) {
        ExposePageInfo pageInfo = requireExposePageInfo(object);
        // Unlike the tuwen and index areas, every call replaces the properties, so the last
        // offerIds reported before commit are what get sent.
        if (pageInfo.cainixihuanExposeInfo == null) {
            pageInfo.cainixihuanExposeInfo = new ExposeInfo();
        }
        HashMap<String, String> properties = new HashMap<>();
        properties.put("obj_type", objType);
        properties.put("spm-cnt", "a21b01.8275576");
        properties.put("objs", offerIds);

        pageInfo.cainixihuanExposeInfo.controlName = Page_LST_offerdetail + "_clxh";
        pageInfo.cainixihuanExposeInfo.properties = properties;
    }

    public static void onSeriesGoodsExpose(Object object, String offerIds, String seriesId) {
        // A missing series id records nothing, since series entries are keyed by it.
        if (TextUtils.isEmpty(seriesId)) {
            return;
        }
        ExposePageInfo pageInfo = requireExposePageInfo(object);
        if (pageInfo.seriesgoodsExposeInfos == null) {
            pageInfo.seriesgoodsExposeInfos = new HashMap<>();
        }

        ExposeInfo exposeInfo = new ExposeInfo();
        HashMap<String, String> properties = new HashMap<>();
        properties.put("obj_type", "offer");
        properties.put("spm-cnt", "a21b01.8275576");
        properties.put("series_id", seriesId);
        properties.put("objs", offerIds);
        exposeInfo.properties = properties;
        exposeInfo.controlName = Page_LST_offerdetail + "_seriesgoods";
        // A repeat exposure of the same series overwrites its earlier entry, so each series is
        // sent once per commit with the latest offerIds.
        pageInfo.seriesgoodsExposeInfos.put(seriesId, exposeInfo);
    }

    /**
     * Sends events in a fixed order: tuwen, index, cainixihuan, then series entries in HashMap
     * order. The cainixihuan event goes without the _page_id_ property that the others add.
     */
    public static void onCommit(Activity activity) {
        ExposePageInfo pageInfo = requireExposePageInfo(activity);

        if (pageInfo.tuwenExposeInfo != null) {
            LstTracker.newExposeEvent(Page_LST_offerdetail)
                    .control(pageInfo.tuwenExposeInfo.controlName)
                    .property("_page_id_", LstTrackerUtils.generatePageId(activity))
                    .properties(pageInfo.tuwenExposeInfo.properties)
                    .send();
        }

        if (pageInfo.indexExposeInfo != null) {
            LstTracker.newExposeEvent(Page_LST_offerdetail)
                    .control(pageInfo.indexExposeInfo.controlName)
                    .property("_page_id_", LstTrackerUtils.generatePageId(activity))
                    .properties(pageInfo.indexExposeInfo.properties)
                    .send();
        }

        if (pageInfo.cainixihuanExposeInfo != null) {
            LstTracker.newExposeEvent(Page_LST_offerdetail)
                    .control(pageInfo.cainixihuanExposeInfo.controlName)
                    .properties(pageInfo.cainixihuanExposeInfo.properties)
                    .send();
        }

        if (pageInfo.seriesgoodsExposeInfos != null) {
            for (ExposeInfo exposeInfo : pageInfo.seriesgoodsExposeInfos.values()) {
                LstTracker.newExposeEvent(Page_LST_offerdetail)
                        .control(exposeInfo.controlName)
                        .property("_page_id_", LstTrackerUtils.generatePageId(activity))
                        .properties(exposeInfo.properties)
                        .send();
            }
        }

        // clean
        int key = System.identityHashCode(activity);
        // Dropping the entry makes the next exposures for this activity start empty and keeps the
        // static map from holding it.
        sExposeInfoMap.remove(key);
    }

    public static class ExposePageInfo {
        public ExposeInfo tuwenExposeInfo;
        public ExposeInfo indexExposeInfo;
        public ExposeInfo cainixihuanExposeInfo;
        public HashMap<String, ExposeInfo> seriesgoodsExposeInfos;
    }

    public static class ExposeInfo {
        public String controlName;
        public HashMap<String, String> properties;
    }
}
