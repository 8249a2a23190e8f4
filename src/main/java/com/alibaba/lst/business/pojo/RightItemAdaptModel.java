/*
 * Describes one item by key, title and description with string attributes, plus detail rows that
 * each carry a description and their own attributes.
 */
package com.alibaba.lst.business.pojo;

import java.util.HashMap;
import java.util.List;

public class RightItemAdaptModel {

    public String itemKey;
    public String desc;
    public String title;
    public HashMap<String, String> attributes;
    public List<RightDetailModel> rightDetailList;

    public static class RightDetailModel{
        public String desc;
        public HashMap<String, String> attributes;
    }

}
