/*
 * Request body naming a recommended purchase record and the selected presets.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import java.util.List;

public class PresetRecordCheckParam {

    /**
     * 推荐进货单 id
     */
    public String recordId;

    /**
     * 选中的采购预设
     */
    public List<String> checkItems;
}
