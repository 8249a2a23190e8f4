/*
 * Product tag rendered through TagsLayout. The layout reads the type from uitype and the name from
 * tagName through the two overrides. logoUrl, description and linkUrl are carried along unused by
 * those overrides.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.widgets.TagsLayout;

public class ProductTagAdaptVO extends TagsLayout.AbstractTagType {
    /**
     * #FF680E TB_TAG_BANXIEHUO
     */
    public String tagName;

    public String logoUrl;
    /**
     * type
     */
    public String uitype;

    /**
     * Tag 业务名称 string 标签的业务名称，可用于客户端传递数据统计等业务 STANDARD_VALIDATED_DOMESTIC 支持 TB_TAG_BANXIEHUO、TMALL_TAOOUTLET、STANDARD_VALIDATED_INTL 等
     */
    public String description;

    /**
     * 跳转URL
     */
    public String linkUrl;

    @Override
    public String getTagType() {
        return uitype;
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
