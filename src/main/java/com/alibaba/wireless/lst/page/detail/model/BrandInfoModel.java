/*
 * Brand card data: id, name, description, images, a follow count held as text, and jump URLs for
 * the brand description and all its offers.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.pojo.PojoParent;

public class BrandInfoModel extends PojoParent {
    public String brandId;
    public String name;
    public String desc;
    public String imgUrl;

    public String infoUrl;
    public String descJumpUrl;





    public String allOfferJumpUrl;
    public String followNum;
    public String logoImage;
}
