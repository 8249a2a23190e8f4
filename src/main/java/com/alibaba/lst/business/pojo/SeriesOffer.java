/*
 * One offer inside a series, with its id, link, image, title, unit, prices, property description
 * texts and a checked value kept as a string.
 */
package com.alibaba.lst.business.pojo;

/**
 * 集合商品舰实体类
 *
 */
public class SeriesOffer extends PojoParent {
    public String offerId;
    public String offerDetailUrl;
    public String offerImage;
    public String offerTitle;
    public String unit;
    //集合舰使用价格
    public String price;
    public String discountPrice;
    /**
     * 营销商品，属性值描述，eg.俩装，三件套
     */
    public String propValueDesc;
    public String checked;
    /**
     * 营销商品，属性描述文本
     */
    public String offerSubTitle;
}
