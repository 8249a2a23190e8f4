/*
 * Plain fields for one brand; BrandItem reads its logo, id and link.
 */
package com.alibaba.wireless.lst.page.category;

import com.alibaba.lst.business.pojo.PojoParent;

public class Brand extends PojoParent {
    public String brandLogo;
    public String id;
    public String linkUrl;
    public String name;
    public int docsCount;
}
