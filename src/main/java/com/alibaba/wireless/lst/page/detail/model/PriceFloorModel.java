/*
 * Groups the data for a price floor into four parts: header, price area, activity area and extra
 * data, each a PojoParent with public fields. The header carries endTime and systemTime as Long
 * objects, so they may be null and unboxing them can throw. The price area holds a main and a
 * second BasePrice, an explanation, and a list of gear prices. isGearPrice says whether that list
 * has more than one entry. Extra data holds a link, a progress model for ProgressView and a price
 * note.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.widget.view.ProgressView;

import java.util.List;

public class PriceFloorModel extends PojoParent {
    public Header header;

    public PriceArea priceArea;

    public ActivityArea activityArea;

    public ExtraData extraData;


    public static class Header extends PojoParent {
        public String tagImg;
        public String desc;
        public String remark;
        public String bgUrl;
        public String theme;
        public String displayStyle;
        public Long endTime;
        public Long systemTime;
    }


    public static class PriceArea extends PojoParent {
        public String theme;
        public String bgUrl;
        public String style;
        public BasePrice mainPrice;
        public BasePrice secondPrice;
        public Explanation explanation;
        public List<GearPrice> multiGearPriceModelList;


        /**
         * A null or single-entry list gives false; two or more entries give true.
         */
        public boolean isGearPrice(){
            return CollectionUtils.sizeOf(multiGearPriceModelList) > 1;

        }
    }

    public static class ActivityArea extends PojoParent {
        public String bgUrl;
        public String theme;
        public JSONObject activitiesInfo;
    }

    public static class ExtraData extends PojoParent {
        public Link link;
        public ProgressView.Model progress;
        public PriceNote priceNote;
    }

    public static class BasePrice extends PojoParent {
        public String maxPrice;
        public String minPrice;
        public String remark;
        public String tagImg;
        public String tagWord;
        public String status;
    }

    public static class Explanation extends PojoParent {
        public String desc;
        public String tagImg;
        public List<String> replacements;
    }

    public static class Link extends PojoParent {
        public String title;
        public String url;
    }

    public static class PriceNote extends PojoParent {
        public String link;
        public String text;
    }
}
