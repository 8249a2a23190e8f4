/*
 * Sku holds one SKU's identity, prices, stock, spec values and attributes, and can be passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel carry only
 * skuId, specId, name, effectiveStock, price, multiple, unit and productAttrs, in that fixed
 * order, so the two must change together. getDiscountPrice picks a price for a purchase count,
 * preferring the tiered list over the single batch discount price.
 */
package com.alibaba.lst.business.sku;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.wireless.collect.CollectionUtils;

import java.math.BigDecimal;
import java.util.List;

import rx.subjects.PublishSubject;

public class Sku implements Parcelable {
    public String skuId;
    public String num;
    public String price;// 原价
    public String discountPrice;//批量折扣价
    /**
     * Tier list that getDiscountPrice consults only when it has two or more entries.
     */
    public List<GearPrice> multiGearPriceModelList;//梯度拆批价
    public String effectiveStock;
    public List<SpecValue> propValue;// 属性值
    public String specId;
    public String multiple;
    public String unit;
    public boolean sellOut;//true代表卖光，false代表没有卖光
    public List<Feature> productAttrs;//特质属性
    public String name;
    public String storeCode;//商品的仓库
    /**
     * Subject through which quantity changes can be pushed to subscribers; it is not written to
     * the parcel.
     */
    public PublishSubject<Integer> numSubject;
    public Sku() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a null parcel returns early and
     * leaves every field at its default. Fields not read here, such as num, discountPrice and the
     * tier list, stay unset on the rebuilt object.
     */
    protected Sku(Parcel in) {
        if(in == null){
            return;
        }
        this.skuId = in.readString();
        this.specId = in.readString();
        this.name = in.readString();
        this.effectiveStock = in.readString();
        this.price = in.readString();
        this.multiple = in.readString();
        this.unit = in.readString();
        this.productAttrs = in.readArrayList(Feature.class.getClassLoader());
    }

    public static final Creator<Sku> CREATOR = new Creator<Sku>() {
        @Override
        public Sku createFromParcel(Parcel in) {
            return new Sku(in);
        }

        @Override
        public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read back at the same position in the parcel constructor, or
     * every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skuId);
        dest.writeString(this.specId);
        dest.writeString(this.name);
        dest.writeString(this.effectiveStock);
        dest.writeString(this.price);
        dest.writeString(this.multiple);
        dest.writeString(this.unit);
        dest.writeList(this.productAttrs);
    }

    /**
     * 根据购买数量获取对应的折扣价格
     */
    public BigDecimal getDiscountPrice(int count) {
        // With two or more tiers the price comes from GearPrice.getGearPrice for count; with zero
        // or one tier, or an empty tier result, the discountPrice field is used instead. For
        // example, one tier and discountPrice "9.50" give BigDecimal 9.50.
        int gearPriceSize = CollectionUtils.sizeOf(multiGearPriceModelList);
        String discountPrice = null;
        if (gearPriceSize > 1) {
            discountPrice = GearPrice.getGearPrice(multiGearPriceModelList, count);
        }

        if (TextUtils.isEmpty(discountPrice)) {
            discountPrice = this.discountPrice;
        }

        // Stays null when neither source has a value, so callers must handle a null result; a
        // non-numeric string makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal p = null;
        if (!TextUtils.isEmpty(discountPrice)) {
            p = new BigDecimal(discountPrice);
        }
        return p;
    }
}
