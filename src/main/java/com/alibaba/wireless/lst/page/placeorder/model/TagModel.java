/*
 * Adapts an order tag for TagsLayout: uitype serves as the tag type and tagName as the name, while
 * description, logoUrl and linkUrl are only carried along.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.lst.business.widgets.TagsLayout;

public class TagModel extends TagsLayout.AbstractTagType {

    public String uitype;

    public String tagName;

    public String description;

    public String logoUrl;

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
