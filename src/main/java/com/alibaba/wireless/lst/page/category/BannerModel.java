package com.alibaba.wireless.lst.page.category;

import com.alibaba.lst.business.pojo.PojoParent;

import java.io.Serializable;

/**
 * A category banner: image and the link it opens, with tracking fields from PojoParent.
 */
public class BannerModel extends PojoParent implements Serializable {
    public String imgUrl;
    public String linkUrl;
}
