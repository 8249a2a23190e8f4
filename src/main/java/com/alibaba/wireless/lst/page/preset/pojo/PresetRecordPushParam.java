/*
 * Request body for pushing presets into a recommended purchase record; each item carries the same
 * preset, spec, quantity, source and offer identifiers that PurchasePreset holds.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import java.util.List;

public class PresetRecordPushParam {

    /**
     * 推荐进货单id
     */
    public String recordId;

    /**
     * One entry per preset pushed; all values are strings, including quantity.
     */
    public List<PushParamItem> items;

    public static class PushParamItem {
        /**
         * 预设id
         */
        public String presetId;

        /**
         * 规格id
         */
        public String specId;

        /**
         * 预设数量
         */
        public String quantity;

        /**
         * 来源
         */
        public String from;

        /**
         * 商品id
         */
        public String offerId;
    }
}
