/*
 * Holds one offer's detail data as plain fields, nested holder types and getters and setters, and
 * tidies that data in place when preProcess is called. preProcess removes free-shipping and price
 * activities from activityModelList into their own fields. It also prunes sell-unit offer groups
 * and links each remaining SellUnit to the group with its id. It copies logisticsInfo into
 * mDefaultLogistics, which resetLogisticsInfo later restores, so preProcess should run first.
 * Through RawModel, getRaw hands back the origin JSONObject, so callers get that object rather
 * than these fields.
 */
package com.alibaba.wireless.lst.page.detail.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.lst.business.pojo.TitleTag;
import com.alibaba.lst.business.widgets.HorizontalTagFlow;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.mvvm.protections.Protection;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuInfo;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuProp;
import com.alibaba.wireless.lst.turbox.core.model.RawModel;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OfferDetail extends PojoParent implements RawModel {

	/**
	 * After preProcess this keeps only the activities that are neither free-shipping,
	 * price-promotion nor price-edlp.
	 */
	private ArrayList<PromotionActivity> activityModelList;
	public boolean sellOut;
	private String offerImage;
	public ArrayList<String> imageList;
	private String offerTitle;
	private String minPreviewPrice;
	private String maxPreviewPrice;
	private String maxPrice;
	private String minPrice;
	private String minDiscountPrice;
	private String maxDiscountPrice;
	private String unit;
	public String baseUnit;
	public String unitAmount;
	public String basePrice;
	public String limitType;
	public int totalLimitCount;
	private int moq;
	public boolean aliWarehouse;
	public int saleCount;
	public Logistics logisticsInfo;
	public ArrayList<Protection> protectionList;
	private ArrayList<SkuInfo> skuInfos;
	private ArrayList<SkuProp> skuProps;
	private ArrayList<Feature> featureInfoList;
	public ArrayList<String> promotionTagList;
	public ArrayList<Bill> billList;
	public String offerId;
	/**
	 * Set by preProcess to the last free-shipping activity found in activityModelList.
	 */
	public PromotionActivity postFreeActivity;
	/**
	 * Set by preProcess to the first price-promotion or price-edlp activity in list order, or null
	 * if there is none.
	 */
	public PromotionActivity pricePromotionActivity;
	public Map<String, Object> bizRecommend;

	/**
	 * Starts at -1 when the data leaves it unset, so -1 can be told apart from a real count of 0.
	 */
	public int limitCount = -1;
	public boolean limit;
	public String name;
	public String offerDescUrl;
	public String skuString;
	public boolean fromImport;
	public boolean favorite;
	/**
	 * Returned unchanged by getRaw.
	 */
	public JSONObject origin;
	public String supplierName;
	public CombineOffer combineOffer;
	public List<SameCSPUOffer> sameCSPUOffers;
	public CouponInfoModel couponInfoModel;
	public JSONObject sellForYouModel;
	public StoreModel storeModel;
	public GiftModel giftModel;
	public TemplateModel template;
	public ArrayList<TitleTag> titleTags;
	/**
	 * Snapshot of logisticsInfo taken by preProcess; resetLogisticsInfo copies it back.
	 */
	public Logistics mDefaultLogistics;
	public JSONObject tagMap;
	public String categoryId;
	/**
	 * Defaults to true when the data does not set it.
	 */
	public boolean showOfferDesc = true;
	public List<OfferTags> promotionTags;
	public boolean offline;
	public PredictPriceModel predictPriceModel;
	public PredictPriceModel fullPredictPriceModel;
	/**
	 * preProcess sets this from the size of sellUnitOffers before any pruning, so it stays true
	 * even if every group is later removed.
	 */
	public boolean newSkuOffer = false;
	/**
	 * Starts at -1 when the data leaves it unset.
	 */
	public int effectiveStock = -1;
	public ArrayList<SellUnitOfferGroup> sellUnitOffers;
	public ArrayList<SellUnit> sellUnits;
	public JSONObject lstPurchaseAdvisorBaseModel;
	public PriceReportModel priceReportModel;
	public boolean giftOffer;
	public boolean tryOutOffer;
	public boolean nontradableOffer;
	public BrandInfoModel brandInfoModel;
	public MoreBrandModel moreBrandModel;
	public PriceFloorModel priceFloorModel;
	public VideoInfoModel videoInfoModel;
	public TaskInfo taskInfo;
	public JSONObject careFreeBuyModel;
	public JSONObject dynamicProtectionModel;
	public String dynamicShow;
	public String offerType;
	public ArrayList<String> dataTracksArray;
	public String linkId;
	public PrimaryAttrs primaryAttrs;
	public List<Feature> productAttrs;
	public String md5;
	public List<JSONObject> industryAttrs;
	public ShopMinatoModel shopMinatoModel;
	public boolean coBrandsOffer;
	public PrimeModel primeModel;
	public int multiple;

	public static class PrimaryAttrs {
		public List<Rank> rank;

		public static class Rank {
			public String value;
			public String url;
			public String link;
			public String pvid;
			public String scm;
		}
	}
	public static class VideoInfoModel {
		public String url;
		public String aspectRatio;
		public String thumbnailUrl;
	}

	public static class GiftModel {
		public String descImageUrl;
	}

	public static class StoreModel {
		public String name;
		public String jumpUrl;
		public String imgUrl;
		public boolean aliWarehouse;
	}

	public static class OfferTags implements TagsLayout.ITagType {
        public String type;
        public String name;
        public String uiType;// 样式 JSON
        public JSONObject uiTypeJO;

        @Override
        public String getTagType() {
            // Reads the "type" key from the parsed uiType JSON, or returns null when uiType is
            // null.
            return getUITypeJO() == null ? null
                : getUITypeJO().getString("type");
        }

        @Override
        public String getTagName() {
            return name;
        }

        @Override
        public TagsLayout.TagStyle getStyle() {
            // The parsed uiType JSON is mapped onto TagStyle; any exception, including a malformed
            // uiType from the parse, gives null instead of propagating.
            try {
				return TypeUtils.castToJavaBean(getUITypeJO(),
                    TagsLayout.TagStyle.class);
            } catch (Exception e) {
				return null;
			}
        }

        /**
         * 懒解析 uiType
         *
         * @return 解析之后的JSONObject
         */
        private JSONObject getUITypeJO() {
            // uiType is checked first, so a uiTypeJO assigned directly is ignored while uiType is
            // null.
            if (uiType == null) {
                return null;
            }
            if (uiTypeJO == null) {
                // Parsed once and cached; later calls reuse the cached object even if uiType
                // changes. A malformed string throws here, and getTagType does not catch it.
                uiTypeJO = JSON.parseObject(uiType, JSONObject.class);
            }
            return uiTypeJO;
        }
    }

	public static class SameCSPUOffer extends PojoParent implements HorizontalTagFlow.IHorizontalTag {
		public String offerId;
		public String sellUnit;
		public String price;

		@Override
		public String getKey() {
			return offerId;
		}

		@Override
		public String getContent() {
			// Joins sell unit and price with " | ", for example "box" and "12.5" give "box |
			// 12.5"; a null part prints as "null".
			return sellUnit + " | " + price;
		}
	}

	public static class Bill {
		public String imageUrl;
	}

	public static class SellUnitOffer extends PojoParent {
		public String discountPrice;
		public String offerId;
		public String offerImage;
		public String offerDetailUrl;
		public String offerTitle;
		public String price;
		public String unit;
		public String propValueDesc;
		public String redTips;
		public String greyTips;
		public boolean checked;
		/**
		 * -1 means index has not been run on the list holding this offer.
		 */
		public int __index__ = -1;
		/**
		 * Numbers offers from 1 in list order, so a three-element list gets 1, 2 and 3; a null or
		 * empty list is left alone.
		 */
		public static void index(List<SellUnitOffer> list) {
			if (CollectionUtils.isEmpty(list)) {
				return;
			}
			for (int i = 0; i < list.size(); ++i) {
				SellUnitOffer o = list.get(i);
				o.__index__ = i + 1;
			}
		}

		@Override
		public String toString() {
			// Prints only the listed fields; tips, checked and __index__ are left out.
			return "SellUnitOffer{"
					+ "discountPrice='" + discountPrice + '\''
					+ ", offerId='" + offerId + '\''
					+ ", offerImage='" + offerImage + '\''
					+ ", offerDetailUrl='" + offerDetailUrl + '\''
					+ ", offerTitle='" + offerTitle + '\''
					+ ", price='" + price + '\''
					+ ", unit='" + unit + '\''
					+ ", propValueDesc='" + propValueDesc + '\''
					+ '}';
		}
	}

	public static class SellUnitOfferGroup {
		public boolean checked;
		public String sellUnitId;
		public ArrayList<SellUnitOffer> offers;

		@Override
		public String toString() {
			return "SellUnitOfferGroup{"
					+ "checked=" + checked
					+ ", sellUnitId='" + sellUnitId + '\''
					+ ", offers=" + offers
					+ '}';
		}
	}

	public static class SellUnit {
		public boolean checked;
		public String tips;
		public String id;
		public String name;
		public SellUnitOfferGroup sellUnitOfferGroup;

		@Override
		public String toString() {
			// Leaves out tips and the linked group.
			return "SellUnit{"
					+ "checked=" + checked
					+ ", id='" + id + '\''
					+ ", name='" + name + '\''
					+ '}';
		}
	}

	public static class PriceReportModel extends PojoParent {
		public String title;
		public String url;
	}

	public static class MoreBrandModel extends PojoParent {
		public String name;
		public String jumpUrl;
	}

	public static class TaskInfo {
		public String linkUrl;
		public String title;
		public String subtitle;
		public String logoImage;
	}

	public static class ShopMinatoModel {
		public String desc;
		public String jumpUrl;
	}

	private void preProcessActiviteis() {
		// Cleared first so the first price activity of this run wins and no stale value from an
		// earlier run is kept. A second run finds those activities already removed and leaves this
		// null.
		pricePromotionActivity = null;
		if (activityModelList == null) {
			return;
		}
        Iterator<PromotionActivity> iterator = activityModelList.iterator();
        while (iterator.hasNext()) {
            PromotionActivity model = iterator.next();
            // Every visited activity, removed or kept, has its current name copied into
            // originName.
            model.originName = model.name;
			if (model.isPostfree()) {
				// Assigned on each match, so with several free-shipping activities the last one is
				// kept; all of them are removed.
				postFreeActivity = model;
				iterator.remove();
			} else if (model.isPricePromotion()) {
				// Price-promotion and price-edlp share this slot: the first of either kind wins,
				// and every later one is still removed.
				if (pricePromotionActivity == null) {
					pricePromotionActivity = model;
				}
				iterator.remove();
			} else if (model.isPriceEdlp()) {
				if (pricePromotionActivity == null) {
					pricePromotionActivity = model;
				}
				iterator.remove();
			}
		}
	}

	public void preProcess() {
		preProcessActiviteis();
		// Must happen on every preProcess call so resetLogisticsInfo can undo later changes to
		// logisticsInfo.
		mDefaultLogistics = logisticsInfo;
		if (CollectionUtils.sizeOf(sellUnitOffers) > 0) {
			newSkuOffer = true;
		}
		// Example: groups a with offers [x checked, y] and b with [z checked], plus units a, b and
		// c. Afterwards group a keeps [y], group b is dropped, and only unit a stays, linked to
		// group a.
		if (sellUnitOffers != null) {
			for (SellUnitOfferGroup group : sellUnitOffers) {
				if (group == null) {
					continue;
				}
				if (CollectionUtils.sizeOf(group.offers) > 0) {
					Iterator<SellUnitOffer> iterator = group.offers.iterator();
					while (iterator.hasNext()) {
						SellUnitOffer offer = iterator.next();
						// Offers that arrive already checked are removed from their group.
						if (offer.checked) {
							iterator.remove();
						}
					}
				}
			}
			// Null groups and groups left empty are removed here, before the matching loop below
			// reads sellUnitId.
			Iterator<SellUnitOfferGroup> iterator = sellUnitOffers.iterator();
			while (iterator.hasNext()) {
				SellUnitOfferGroup group = iterator.next();
				if (group == null || CollectionUtils.sizeOf(group.offers) == 0) {
					iterator.remove();
				}
			}
		}
		if (CollectionUtils.sizeOf(sellUnits) > 0) {
			Iterator<SellUnit> iterator = sellUnits.iterator();
			while (iterator.hasNext()) {
				SellUnit sellUnit = iterator.next();
				// Without any groups, no unit can be matched, so every unit is removed.
				if (sellUnitOffers == null) {
					iterator.remove();
					continue;
				} else {
					boolean exist = false;
					for (SellUnitOfferGroup group : sellUnitOffers) {
						// TextUtils.equals treats two nulls as equal. If several groups share an
						// id, the last one is linked.
						if (TextUtils.equals(group.sellUnitId, sellUnit.id)) {
							sellUnit.sellUnitOfferGroup = group;
							exist = true;
						}
					}
					if (!exist) {
						iterator.remove();
					}
				}
			}
		}
	}

	public void resetLogisticsInfo() {
		// Before preProcess has run, this copies whatever mDefaultLogistics holds, null by
		// default.
		logisticsInfo = mDefaultLogistics;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * An offer without a moq gives 0.
	 */
	public int getMoq() {
		return moq;
	}

	public void setMoq(int moq) {
		this.moq = moq;
	}

	public boolean getAliWarehouse() {
		return aliWarehouse;
	}

	public void setAliWarehouse(boolean aliWarehouse) {
		this.aliWarehouse = aliWarehouse;
	}

	public ArrayList<PromotionActivity> getActivityModelList() {
		return activityModelList;
	}

	public void setActivityModelList(ArrayList<PromotionActivity> activityModelList) {
		this.activityModelList = activityModelList;
	}

	public ArrayList<SkuInfo> getSkuInfos() {
		return skuInfos;
	}

	public void setSkuInfos(ArrayList<SkuInfo> skuInfos) {
		this.skuInfos = skuInfos;
	}

	public ArrayList<SkuProp> getSkuProps() {
		return skuProps;
	}

	public void setSkuProps(ArrayList<SkuProp> skuProps) {
		this.skuProps = skuProps;
	}

	public String getOfferImage() {
		return offerImage;
	}

	public void setOfferImage(String offerImage) {
		this.offerImage = offerImage;
	}

	public String getOfferTitle() {
		return offerTitle;
	}

	public void setOfferTitle(String offerTitle) {
		this.offerTitle = offerTitle;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}
	public String getMinPreviewPrice() {
		return minPreviewPrice;
	}

	public void setMinPreviewPrice(String minPreviewPrice) {
		this.minPreviewPrice = minPreviewPrice;
	}

	public String getMaxPreviewPrice() {
		return maxPreviewPrice;
	}

	public void setMaxPreviewPrice(String maxPreviewPrice) {
		this.maxPreviewPrice = maxPreviewPrice;
	}

	public String getMinDiscountPrice() {
		return minDiscountPrice;
	}

	public void setMinDiscountPrice(String minDiscountPrice) {
		this.minDiscountPrice = minDiscountPrice;
	}

	public String getMaxDiscountPrice() {
		return maxDiscountPrice;
	}

	public void setMaxDiscountPrice(String maxDiscountPrice) {
		this.maxDiscountPrice = maxDiscountPrice;
	}

	public void setFeatureInfoList(ArrayList<Feature> featureInfoList) {
		this.featureInfoList = featureInfoList;
	}

	public ArrayList<Feature> getFeatureInfoList() {
		return featureInfoList;
	}

	@Override
	public String toString() {
		// Prints the fields up to sellUnits, leaving out several others such as origin and
		// template.
		return "OfferDetail{" +
				"activityModelList=" + activityModelList +
				", sellOut=" + sellOut +
				", offerImage='" + offerImage + '\'' +
				", imageList=" + imageList +
				", offerTitle='" + offerTitle + '\'' +
				", minPreviewPrice='" + minPreviewPrice + '\'' +
				", maxPreviewPrice='" + maxPreviewPrice + '\'' +
				", maxPrice='" + maxPrice + '\'' +
				", minPrice='" + minPrice + '\'' +
				", minDiscountPrice='" + minDiscountPrice + '\'' +
				", maxDiscountPrice='" + maxDiscountPrice + '\'' +
				", unit='" + unit + '\'' +
				", baseUnit='" + baseUnit + '\'' +
				", unitAmount='" + unitAmount + '\'' +
				", basePrice='" + basePrice + '\'' +
				", limitType='" + limitType + '\'' +
				", totalLimitCount=" + totalLimitCount +
				", moq=" + moq +
				", aliWarehouse=" + aliWarehouse +
				", saleCount=" + saleCount +
				", logisticsInfo=" + logisticsInfo +
				", protectionList=" + protectionList +
				", skuInfos=" + skuInfos +
				", skuProps=" + skuProps +
				", featureInfoList=" + featureInfoList +
				", promotionTagList=" + promotionTagList +
				", billList=" + billList +
				", offerId='" + offerId + '\'' +
				", postFreeActivity=" + postFreeActivity +
				", pricePromotionActivity=" + pricePromotionActivity +
				", limitCount=" + limitCount +
				", limit=" + limit +
				", name='" + name + '\'' +
				", offerDescUrl='" + offerDescUrl + '\'' +
				", skuString='" + skuString + '\'' +
				", fromImport=" + fromImport +
				", favorite=" + favorite +
				", supplierName='" + supplierName + '\'' +
				", combineOffer=" + combineOffer +
				", mDefaultLogistics=" + mDefaultLogistics +
				", categoryId='" + categoryId + '\'' +
				", showOfferDesc=" + showOfferDesc +
				", offline=" + offline +
				", newSkuOffer=" + newSkuOffer +
				", sellUnitOffers=" + sellUnitOffers +
				", sellUnits=" + sellUnits +
				'}';
	}

	@Override
	public Object getRaw() {
		return origin;
	}

    public static class PrimeModel {
        public String imageUrl;
        public String desc;
        public String title;
        public String jumpUrl;
        public String logoImage;
    }
}
