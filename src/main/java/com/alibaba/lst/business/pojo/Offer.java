/*
 * Models one product offer as shown in lists. It holds tracking fields inherited from PojoParent,
 * price and unit texts, images, stock, activity times, several tag lists and the raw JSON it came
 * from. It also carries UI hooks: a favorite callback, a cart-state callback and the last
 * CartState, so a bound view can report changes back through the offer. Nested classes type its
 * sub-objects, such as the guide reason, corner tag, tag entries, template, cart state, list
 * wrappers, reference price and formatted tags.
 */
package com.alibaba.lst.business.pojo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.widget.view.FestivalView;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Action2;

public class Offer extends PojoParent {

    /**
     * 是否是阿里仓
     */
    public boolean aliWarehouse;

    public int quantityBegin;
    /**
     * Defaults to -1 rather than 0; -1 is outside the range of any list index, so it can mark an
     * offer that was never given a position.
     */
    public int __index__ = -1;
    public String unit;

    /**
     * 下单最小采购单位
     */
    public String sellUnit;
    public String simpleSubject;
    /**
     * 兼容字符串和区间价
     */
    public String price;
    public String picUrl;
    /**
     * Kept as raw text: setGmvValue stores it unchanged, and getGmvValue parses it on every call.
     */
    private String gmvValue;
    /**
     * 商品来源是否进货助手
     */
    public boolean fromImport;
    /**
     * 文案
     */
    public String skuCountText;
    public String promotionPrice;
    /**
     *id
     */
    public String id;

    /**
     * 库存 不太准
     */
    public long amountOnSale;

    public boolean sellout;

    /**
     * 原产国
     */
    public String orginalCountry;

    /**
     * 距离结束时间剩余时间
     */
    public String remainingTime;

    /**
     * 基础售卖单位
     */
    public String baseUnit;

    /**
     * 商品活动开始时间
     */
    public String lstStartTime;

    public String supplier;

    /**
     * 活动标
     */
    public String lstActivityAmount;

    /**
     * 小图url
     */
    public String picUrlOf290x290;

    /**
     * 原产国显示图
     */
    public String orginalCountryImg;

    /**
     * 扩展数据
     */
    public String extDataMap;

    /**
     * 商品活动结束时间
     */
    public String lstEndTime;

    //预估平均价
    public String basePrice;
    /**
     * 合作伙伴信息
     */
    public boolean coBrandsOffer;

    public String lstm;

    public String type;

    /**
     * Each TagsList entry reports its tagName and uitype through the TagsLayout tag interface.
     */
    public ArrayList<TagsList> tagsList;

    public String reason;

    /**
     * titleTags can be flattened to image URLs with TitleTag.convertToListImageUrls; titleTagsList
     * is a separate list of plain strings.
     */
    public ArrayList<TitleTag> titleTags;

    public ArrayList<String> titleTagsList;

    public PromotionCornelTag promotionCornelTag;

    //广告标记
    public String advPicUrl;
    //角标
    public String cfsShowText;

    public String storeUrl;

    /**
     * 引导原因
     */
    public GuideReason guideReason;

    //店家关联推荐词
    public RecommendWordInfo recommendWordInfo;

    /**
     * A Boolean object rather than a boolean, so null is a third state besides true and false.
     */
    public Boolean inFavorite;

    public String pvid;

    public String specId;

    public String skuId;

    public String itemInfo;

    public ArrayList<Feature> infoList;

    public String offerDetailUrl;

    public String userInfo;

    public ArrayList<SeriesOffer> seriesOffers;

    public TemplateInfo templateInfo;

    public JSONObject originItem;//Offer 的原生数据

    public ArrayList<BaseTagVO> formatPriceTags;//价格标签
    public ArrayList<BaseTagVO> formatTitleTags;//标题 的修饰标签，底色标签
    public ArrayList<BaseTagVO> formatOfferTags;//标题前面的精品标签
    public String extendWordTrace;


    //c端参考价
    public ReferencePriceVO referencePriceVO;
    public String simpleDescription;

    /**
     * Receives the new favorite flag. It stays null until a listener is assigned, so a caller must
     * check it before invoking.
     */
    public Action1<Boolean> inFavoriteSetAction;

    /**
     * volatile makes a write to this listener visible to other threads that read the field
     * afterwards, without locking. The action takes a CartState and a String.
     */
    public volatile Action2<CartState, String> cartStateChangeAction;

    /** Last cart state of this offer; the cart button keeps it between binds. */
    public CartState cartState;

    /** Buy multiple ("lstBuyScale" in the offer JSON). */
    public String lstBuyScale;

    public FestivalView.Model bottomTagsVO;

    public void setGmvValue(String gmvValue) {
        this.gmvValue = gmvValue;
    }

    public void setFromImport(boolean fromImport) {
        this.fromImport = fromImport;
    }

    /**
     * Returns the int quantityBegin as text, so an unset value reads "0" and never empty or null.
     */
    public String getQuantityBegin() {
        return String.valueOf(quantityBegin);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicUrlOf290x290() {
        return picUrlOf290x290;
    }

    /**
     * Parses the stored text on every call. Null, empty or non-numeric text, e.g. "12.5", lands in
     * the catch and yields 0, so a result of 0 cannot tell a missing value from a real zero.
     */
    public long getGmvValue() {
        try {
            return Long.parseLong(gmvValue);
        }catch (Exception e){
            return 0;
        }
    }

    public boolean isFromImport() {
        return fromImport;
    }

    public boolean getAliWarehouse() {
        return aliWarehouse;
    }

    public void setAliWarehouse(boolean aliWarehouse) {
        this.aliWarehouse = aliWarehouse;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    /**
     * Unlike the other setters, this one returns the value it stored, so a caller can assign and
     * use it in one expression.
     */
    public String setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
        return promotionPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prints a subset of the scalar fields. Tag lists, nested objects, callbacks and originItem
     * are left out, and gmvValue prints without quotes.
     */
    @Override
    public String toString() {
        return "Offer{" +
                "aliWarehouse=" + aliWarehouse +
                ", quantityBegin='" + quantityBegin + '\'' +
                ", unit='" + unit + '\'' +
                ", sellUnit='" + sellUnit + '\'' +
                ", simpleSubject='" + simpleSubject + '\'' +
                ", price='" + price + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", gmvValue=" + gmvValue +
                ", fromImport=" + fromImport +
                ", skuCountText='" + skuCountText + '\'' +
                ", promotionPrice='" + promotionPrice + '\'' +
                ", id='" + id + '\'' +
                ", amountOnSale=" + amountOnSale +
                ", sellout=" + sellout +
                ", orginalCountry='" + orginalCountry + '\'' +
                ", remainingTime='" + remainingTime + '\'' +
                ", baseUnit='" + baseUnit + '\'' +
                ", lstStartTime='" + lstStartTime + '\'' +
                ", supplier='" + supplier + '\'' +
                ", lstActivityAmount='" + lstActivityAmount + '\'' +
                ", orginalCountryImg='" + orginalCountryImg + '\'' +
                ", extDataMap='" + extDataMap + '\'' +
                ", lstEndTime='" + lstEndTime + '\'' +
                ", basePrice='" + basePrice + '\'' +
                ", storeUrl='" + storeUrl + '\'' +
                '}';
    }

    public static class GuideReason {
        public String guideText;
        public String iconUrl;
    }

    public static class PromotionCornelTag {
        public boolean enable;
        public String imgUrl;
    }

    /**
     * TagsList and NewTagsList differ only in where the tag name comes from (tagName versus name);
     * both report uitype as the tag type.
     */
    public static class TagsList extends TagsLayout.AbstractTagType {
        public String tagName;
        public String uitype;

        @Override
        public String getTagType() {
            return uitype;
        }

        @Override
        public String getTagName() {
            return tagName;
        }
    }

    public static class NewTagsList extends TagsLayout.AbstractTagType {
        public String name;
        public String uitype;

        @Override
        public String getTagType() {
            return uitype;
        }

        @Override
        public String getTagName() {
            return name;
        }
    }

    /**
     * A non-static inner class, so each TemplateInfo is tied to an enclosing Offer and cannot be
     * created without one.
     */
    public class TemplateInfo {

        public String name;
        public String url;
        public String version;

    }

    /**
     * Fields start at Java defaults, so a new state is not loading, not successful, not reverted,
     * and has count 0.
     */
    public static class CartState {
        public boolean success;
        public boolean loading;
        public boolean revert;
        public int count;
    }

    /**
     * Inside Offer the name List refers to this wrapper class. It exposes offers under two
     * separate fields, model and offerList, and nothing here merges them.
     */
    public static class List {
        public ArrayList<Offer> model;
        public ArrayList<Offer> offerList;
    }

    public static class HotOfferList {
        public ArrayList<Offer> hotOffer;
    }

    /**
     * price is kept as text beside a type string.
     */
    public static class ReferencePriceVO {
        public String price;
        public String type;
    }

    /**
     * Shared shape for formatPriceTags, formatTitleTags and formatOfferTags; colors and style are
     * plain strings.
     */
    public static class BaseTagVO {
        public String text;
        public String frameColor;
        public String imageUrl;
        public String styleType;
        public String textColor;
    }
}
