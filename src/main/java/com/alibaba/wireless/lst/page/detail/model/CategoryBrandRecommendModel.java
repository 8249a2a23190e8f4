/*
 * Recommendation groups parsed from the "model" field of the category-brand recommend response,
 * each holding a type, a display name and an offer list.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.PojoParent;

import java.util.ArrayList;

public class CategoryBrandRecommendModel extends PojoParent{
    public ArrayList<Recommendation> recommends;

    public static class Recommendation extends PojoParent{
        public String type;
        public String name;
        public ArrayList<Offer> offerList;
    }
}
