/*
 * Response wrapper for a recommended purchase record entry, holding its id and entry text.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

public class PresetRecordSummary {

    public PresetRecordModel model;

    public static class PresetRecordModel {

        /**
         * 推荐进货单id
         */
        public Long recordId;

        /**
         * 入口文案
         */
        public String text;
    }
}
