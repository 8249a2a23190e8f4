/*
 * Describes one line item of an order. It covers product identity and image, seller, status,
 * prices and quantities, and refund state for two separate flows. It also holds tags, entry logos,
 * protections, gift info and operations.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.TitleTag;

import java.util.ArrayList;
import java.util.List;

public class SubOrderModel {

    /**
     * 商品名字
     */
    public String productName;

    public String sellerCompanyName;

    public String imageSrc;

    public String orderEntryId;

    public String orderId;
    /**
     * 订单详情状态
     */
    public String status;

    public String statusText;

    /**
     * 根据返回类型，进入对应的订单详情（原订单详情、AS订单详情、campaign详情）
     * 进入详情的链接
     */
    public String offerEntryHref;
    /**
     * 产品标签
     */
    public ArrayList<ProductTagAdaptVO> productTagAdaptModel;
    /**
     * 商品详情页 Id
     */
    public String offerId;

    /**
     * Logos shown with the entry, each an image plus a title.
     */
    public ArrayList<EntryLogo> entryLogoList;

    public ArrayList<ProtectionModel> protections;


    /**
     * 一个订单可能会有的以退款单
     */
    public String refundProcess;
    public String refundId;
    /**
     *Campaign的退款流程状态
     */
    public String refundStatus;
    /**
     * Campaign的退款流程状态描述
     */
    public String refundStatusText;

    /**
     * These AS refund fields are kept separately from refundId, refundStatus and refundStatusText
     * above.
     */
    public String refundIdForAs;
    public String refundStatusForAs;
    public String refundStatusForAsText;


    /**
     * 产品详情中填写的区域：nj
     */
    public String regional;

    public String tobDetailUrl;

    /**
     * 赠品
     */
    public String gift;
    public String giftIconUrl;


    /**
     * 限购数量
     */
    public Long limitQuantity;
    /**
     * 限购价格
     */
    public Long limitPrice;
    /**
     * 单价；活动价
     */
    public long discountPrice;
    /**
     * 单价，原价；商品价格【单位：分】 100分才是1元钱
     */
    public long price;

    /**
     * 子订单的总数量
     */
    public long quantity;

    public String promotionDesc;

    public String totalPromotionDesc;

    /**
     * subTotal is a primitive long defaulting to 0, while realPrice is a String; limitQuantity and
     * limitPrice are boxed and stay null unless set.
     */
    public long subTotal;

    public String realPrice;

    public String unit;

    /**
     * Kept as a String, not a boolean.
     */
    public String showValidPeriod;

    public List<OperationModel> orderOperationVOList;

    public List<TitleTag> titleTags;

    public String skuInfo;

    public String groupId;
    /**
     * Starts at 0 when not set.
     */
    public long confirmQuality = 0;
    public static class EntryLogo {
        public String imageSrc;
        public String title;
    }

    /**
     * One protection service on the entry: code, name, short buyer description, small logo and
     * external link, all strings.
     */
    public static class ProtectionModel{
        public String serviceCode;
        public String serviceName;
        public String shortBuyerDesc;
        public String littleLogo;
        public String externalOpenLink;
    }

}
