/*
 * Response for the preset list: success flag plus a model holding checked totals, a header tip and
 * the preset list.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import java.util.List;

public class PurchasePresetResult {

    public boolean success;

    public Model model;

    public static class Model {

        public CheckedSummary checkedSummary;

        public Header header;

        public List<PurchasePreset> presets;
    }

    public static class Header {
        public String tip;
    }
}
