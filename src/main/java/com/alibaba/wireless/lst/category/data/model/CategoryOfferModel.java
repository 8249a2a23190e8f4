package com.alibaba.wireless.lst.category.data.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One page of a category's items (offers and property rows, as JSON) and the filters offered for
 * the category.
 */
public class CategoryOfferModel {
    public ItemModel itemModel;
    public FilterModel filterModel;

    public static class ItemModel {
        public List<JSONObject> itemList;
    }

    public static class FilterModel {
        public List<JSONObject> filterList;
    }
}
