/*
 * Describes a search-results request as typed fields plus a string map of extra query parameters,
 * filled from a router URI. buildFromIntent walks the URI's query parameters, maps known keys onto
 * fields (wrapping category, brand and feature values as JSON strings) and puts most other
 * non-blank values into the map. Builder first writes category, brand and aliDelivery onto such a
 * URI and then delegates to buildFromIntent. merge copies a fixed set of filter fields from a
 * newer request and reports whether anything changed, and cloneRequest copies fields and map
 * entries into a fresh instance. equals and hashCode cover the fields and the map together, so
 * both must be updated in step when a field is added.
 */
package com.alibaba.wireless.lst.page.search.result;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetOffersApiRequest extends HashMap<String, String> implements IMTOPDataObject {
    public static final String API_NAME = "mtop.lstdatacenter.packagesearch.getresult";
    public static final String VERSION = "1.0";
    public static final boolean NEED_SESSION = false;
    public static final boolean NEED_ECODE = false;

    /**
     * Zero unless the caller sets it; neither buildFromIntent nor Builder assigns it.
     */
    public int pageSize;
    /**
     * Pages start at 1 here; cloneRequest carries the current value over.
     */
    public int beginPage = 1;
    public String originalCountry;
    public String priceStart;
    public String priceEnd;
    public String descendOrder;
    public String sortType;
    /**
     * Holds a JSON string such as {"id":"123"} produced by makeCategoryString, not a bare id;
     * getInnerCategoryId unwraps it.
     */
    public String categoryId;
    /**
     * JSON text of the features map built in buildFromIntent, holding a brandId entry and/or the
     * feature parameter's entry under a fixed numeric key.
     */
    public String feature;
    public String keywords;
    public String tags;
    /**
     * Set only from the brandId query parameter; equals and hashCode look only at its brandId.
     */
    public BrandContainer mBrandContainer;
    public String aliDelivery;
    /**
     * buildFromIntent sets this to Constants.IMPORT_TAG when fromImport is "1" or "true".
     */
    public String filtOfferTags;
    /**
     * True when the URI's ma parameter is exactly "true", see isFromMa.
     */
    public boolean isRequestByBarCode = false;
    public String barcode;
    public String extendProperties;
    public String newVersion = "1";
    public String addrcodeList;
    public String extendWords;
    public boolean needDefaultOfferResult = true;
    public boolean needRealTimeSearch = false;
    // 是否带主题色
    public boolean themeEnable;

    public String exposeOffers;
    public String enableCommonSort;

    /**
     * Copies each of ten filter fields from newRequest when it differs from this one and returns
     * true if at least one changed. TextUtils.equals treats two nulls as equal, so null to null is
     * no change while null to "10" is. Example: priceStart "10" against a new "20" sets "20" and
     * returns true. Keywords, paging, tags and the map entries are left untouched, and newRequest
     * must be non-null.
     */
    public boolean merge(GetOffersApiRequest newRequest) {
        boolean changed = false;
        if (TextUtils.equals(this.aliDelivery, newRequest.aliDelivery)) {
        } else {
            this.aliDelivery = newRequest.aliDelivery;
            changed = true;
        }
        if (TextUtils.equals(this.filtOfferTags, newRequest.filtOfferTags)) {
        } else {
            this.filtOfferTags = newRequest.filtOfferTags;
            changed = true;
        }
        if (TextUtils.equals(this.enableCommonSort, newRequest.enableCommonSort)) {
        } else {
            this.enableCommonSort = newRequest.enableCommonSort;
            changed = true;
        }
        if (TextUtils.equals(this.priceStart, newRequest.priceStart)) {
        } else {
            this.priceStart = newRequest.priceStart;
            changed = true;
        }
        if (TextUtils.equals(this.priceEnd, newRequest.priceEnd)) {
        } else {
            this.priceEnd = newRequest.priceEnd;
            changed = true;
        }
        if (TextUtils.equals(this.sortType, newRequest.sortType)) {
        } else {
            this.sortType = newRequest.sortType;
            changed = true;
        }
        if (TextUtils.equals(this.feature, newRequest.feature)) {
        } else {
            this.feature = newRequest.feature;
            changed = true;
        }
        if (TextUtils.equals(this.categoryId, newRequest.categoryId)) {
        } else {
            this.categoryId = newRequest.categoryId;
            changed = true;
        }
        if (TextUtils.equals(this.originalCountry, newRequest.originalCountry)) {
        } else {
            this.originalCountry = newRequest.originalCountry;
            changed = true;
        }
        if (TextUtils.equals(this.extendWords, newRequest.extendWords)) {
        } else {
            this.extendWords = newRequest.extendWords;
            changed = true;
        }
        return changed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetOffersApiRequest)) return false;
        // Compares the inherited map contents, so two requests with identical fields but different
        // extra parameters are not equal.
        if (!super.equals(o)) return false;

        GetOffersApiRequest that = (GetOffersApiRequest) o;

        if (pageSize != that.pageSize) return false;
        if (beginPage != that.beginPage) return false;
        if (isRequestByBarCode != that.isRequestByBarCode) return false;
        if (needDefaultOfferResult != that.needDefaultOfferResult) return false;
        if (needRealTimeSearch != that.needRealTimeSearch) return false;
        if (themeEnable != that.themeEnable) return false;
        if (originalCountry != null ? !originalCountry.equals(that.originalCountry) : that.originalCountry != null)
            return false;
        if (aliDelivery != null ? !aliDelivery.equals(that.aliDelivery) : that.aliDelivery != null) return false;
        if (filtOfferTags != null ? !filtOfferTags.equals(that.filtOfferTags) : that.filtOfferTags != null)
            return false;
        if (enableCommonSort != null ? !enableCommonSort.equals(that.enableCommonSort) : that.enableCommonSort != null)
            return false;
        if (priceStart != null ? !priceStart.equals(that.priceStart) : that.priceStart != null) return false;
        if (priceEnd != null ? !priceEnd.equals(that.priceEnd) : that.priceEnd != null) return false;
        if (descendOrder != null ? !descendOrder.equals(that.descendOrder) : that.descendOrder != null) return false;
        if (sortType != null ? !sortType.equals(that.sortType) : that.sortType != null) return false;
        if (categoryId != null ? !categoryId.equals(that.categoryId) : that.categoryId != null) return false;
        if (feature != null ? !feature.equals(that.feature) : that.feature != null) return false;
        if (keywords != null ? !keywords.equals(that.keywords) : that.keywords != null) return false;
        if (exposeOffers != null ? !exposeOffers.equals(that.exposeOffers) : that.exposeOffers != null) return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        // A null container equals only null; otherwise the other side must be non-null with an
        // equal brandId, where TextUtils.equals accepts two null ids.
        if (mBrandContainer != null ? that.mBrandContainer == null || !TextUtils.equals(mBrandContainer.brandId, that.mBrandContainer.brandId) : that.mBrandContainer != null)
            return false;
        if (barcode != null ? !barcode.equals(that.barcode) : that.barcode != null) return false;
        if (extendProperties != null ? !extendProperties.equals(that.extendProperties) : that.extendProperties != null)
            return false;
        if (newVersion != null ? !newVersion.equals(that.newVersion) : that.newVersion != null) return false;
        if (addrcodeList != null ? !addrcodeList.equals(that.addrcodeList) : that.addrcodeList != null) return false;
        if (extendWords != null ? !extendWords.equals(that.extendWords) : that.extendWords != null) return false;
        return sourceScene != null ? sourceScene.equals(that.sourceScene) : that.sourceScene == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (originalCountry != null ? originalCountry.hashCode() : 0);
        result = 31 * result + (aliDelivery != null ? aliDelivery.hashCode() : 0);
        result = 31 * result + (filtOfferTags != null ? filtOfferTags.hashCode() : 0);
        result = 31 * result + (enableCommonSort != null ? enableCommonSort.hashCode() : 0);
        result = 31 * result + (priceStart != null ? priceStart.hashCode() : 0);
        result = 31 * result + (priceEnd != null ? priceEnd.hashCode() : 0);
        result = 31 * result + (descendOrder != null ? descendOrder.hashCode() : 0);
        result = 31 * result + (sortType != null ? sortType.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (feature != null ? feature.hashCode() : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        result = 31 * result + (exposeOffers != null ? exposeOffers.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + pageSize;
        result = 31 * result + beginPage;
        // Hashes only brandId, matching equals, so two containers with the same id contribute the
        // same value.
        result = 31 * result + (mBrandContainer != null && mBrandContainer.brandId != null ? mBrandContainer.brandId.hashCode() : 0);
        result = 31 * result + (isRequestByBarCode ? 1 : 0);
        result = 31 * result + (barcode != null ? barcode.hashCode() : 0);
        result = 31 * result + (extendProperties != null ? extendProperties.hashCode() : 0);
        result = 31 * result + (newVersion != null ? newVersion.hashCode() : 0);
        result = 31 * result + (addrcodeList != null ? addrcodeList.hashCode() : 0);
        result = 31 * result + (extendWords != null ? extendWords.hashCode() : 0);
        result = 31 * result + (sourceScene != null ? sourceScene.hashCode() : 0);
        result = 31 * result + (needDefaultOfferResult ? 1 : 0);
        result = 31 * result + (needRealTimeSearch ? 1 : 0);
        result = 31 * result + (themeEnable ? 1 : 0);
        return result;
    }

    /**
     * 标志发起请求的场景
     */
    public String sourceScene;

    /**
     * Returns a new request with the fields assigned below and every entry of the inherited map
     * put into its own map, so later puts on either request do not show up in the other.
     */
    public GetOffersApiRequest cloneRequest(){
        GetOffersApiRequest request = new GetOffersApiRequest();
        request.beginPage = this.beginPage;
        request.categoryId = this.categoryId;
        request.aliDelivery = this.aliDelivery;
        request.filtOfferTags = this.filtOfferTags;
        request.enableCommonSort = this.enableCommonSort;
        request.priceStart = this.priceStart;
        request.priceEnd = this.priceEnd;
        request.descendOrder = this.descendOrder;
        request.sortType = this.sortType;
        request.categoryId = this.categoryId;
        request.feature = this.feature;
        request.keywords = this.keywords;
        request.exposeOffers = this.exposeOffers;
        request.tags = this.tags;
        request.pageSize = this.pageSize;
        request.originalCountry = this.originalCountry;
        request.extendWords = this.extendWords;
        request.needDefaultOfferResult = this.needDefaultOfferResult;
        request.needRealTimeSearch = this.needRealTimeSearch;
        request.extendProperties = this.extendProperties;
        request.themeEnable = this.themeEnable;
        Iterator<String> iterator = this.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            String value = this.get(key);
            request.put(key, value);
        }
        return request;
    }

    /**
     * Collects category, brand, aliDelivery and sourceScene, writes the first three as query
     * parameters onto the intent's URI and turns that URI into a request through buildFromIntent.
     * The public intent field may be assigned before build to start from an existing URI.
     */
    public static class Builder {
        public Intent intent;
        public String sourceScene;
        public String category;
        public String brand;
        public boolean aliDelivery;

        public Builder sourceScene(String sourceScene) {
            this.sourceScene = sourceScene;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder brand(String brand){
            this.brand = brand;
            return this;
        }

        public Builder aliDelivery(boolean aliDelivery) {
            this.aliDelivery = aliDelivery;
            return this;
        }

        /**
         * The intent used, preset or new, has its data replaced by the extended URI. Returns null
         * when that URI carries no usable parameter, for example a blank category on the default
         * route.
         */
        public GetOffersApiRequest build(){
            if (intent == null) {
                intent = new Intent();
            }

            Uri.Builder builder;
            if (intent.getData() != null) {
                builder = intent.getData().buildUpon();
            } else {
                // Default route used when the intent has no data, so category or brand alone can
                // still form a request.
                builder = Uri.parse("router://lst_page_search").buildUpon();
            }
            // appendQueryParameter adds a value even when the key already exists;
            // getQueryParameter later returns the first one, so a value already in the intent's
            // URI takes precedence.
            if (category != null) {
                builder.appendQueryParameter("categoryId", category);
            }
            if (brand != null) {
                builder.appendQueryParameter("brandId", brand);
            }
            // The parameter is added only when aliDelivery is true, as "1"; false adds nothing.
            if (aliDelivery) {
                builder.appendQueryParameter("aliDelivery", aliDelivery ? "1" : "0");
            }
            intent.setData(builder.build());

            GetOffersApiRequest request = GetOffersApiRequest.buildFromIntent(intent);
            if (request != null) {
                // sourceScene is not a query parameter, so it is set on the parsed result
                // afterwards.
                if (sourceScene != null) {
                    request.sourceScene = sourceScene;
                }
            }
            return request;
        }
    }

    /**
     * Turns the intent's URI query into a request: known keys fill fields, tracking keys are
     * dropped and any other non-blank value goes into the map trimmed. Returns null for a null
     * intent, missing data or when no parameter was applied. Example:
     * ?categoryId=123&brandId=9&color=red gives categoryId {"id":"123"}, a feature JSON holding
     * brandId with isBrand "1" and id "9", and the map entry color=red.
     */
    public static GetOffersApiRequest buildFromIntent(Intent intent){
        if (null == intent || null == intent.getData()) {
            return null;
        }
        Uri uri = intent.getData();
        GetOffersApiRequest bean = new GetOffersApiRequest();
        // Read before the loop; the ma key itself also falls through to the final branch and lands
        // in the map.
        bean.isRequestByBarCode = isFromMa(intent);
        boolean hasParams = false;

        // Brand and feature entries are gathered here and serialised once after the loop into the
        // feature field.
        HashMap<String, JSONObject> features = new HashMap<>();

        if (uri.getQueryParameterNames() == null) {
            return null;
        }
        for (String key : uri.getQueryParameterNames()) {
            if (key == null) {
                continue;
            }
            // Matching is case-sensitive; these keys are skipped without setting hasParams.
            if (TextUtils.equals(key, "tracelog") || TextUtils.equals(key, "spm") || TextUtils.equals("sourcetype", key)
                    || key.startsWith("extra_")) {
                continue;
            } else if (TextUtils.equals(key, "shadingtype")) {
                continue;
            } else if (TextUtils.equals(key, "categoryId") || TextUtils.equals(key, "retailCategoryId")) {
                String test = uri.getQueryParameter("categoryId");
                if (test == null) {
                    test = uri.getQueryParameter("retailCategoryId");
                }
                String temp = makeCategoryString(test);
                if (temp == null) {
                    continue;
                }
                bean.categoryId = temp;
            } else if (TextUtils.equals(key, "brandId")) {
                String brandId = uri.getQueryParameter("brandId");
                // Blank brand ids are skipped; a valid one is kept both as the container and as a
                // brand object in features.
                if (TextUtils.isEmpty(brandId) || brandId.trim().isEmpty()) {
                    continue;
                }
                bean.mBrandContainer = new BrandContainer(brandId);
                features.put("brandId", makeBrandObject(brandId));
            } else if (TextUtils.equals(key, "feature")) {
                String feature = uri.getQueryParameter("feature");
                if (TextUtils.isEmpty(feature) || feature.trim().isEmpty()) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("id", feature);
                // The feature value is wrapped as an object with id set to that value and stored
                // in features under a fixed numeric key.
                features.put("10000".trim(), object);
            } else if (TextUtils.equals(key, "sortType")) {
                String sortType = uri.getQueryParameter("sortType");
                if (TextUtils.isEmpty(sortType) || sortType.trim().isEmpty()) {
                    continue;
                }
                bean.sortType = sortType;
            } else if (TextUtils.equals(key, "searchKeyword")) {
                String searchKeyword = uri.getQueryParameter("searchKeyword");
                if (TextUtils.isEmpty(searchKeyword) || searchKeyword.trim().isEmpty()) {
                    continue;
                }
                bean.keywords = searchKeyword;
            } else if (TextUtils.equals(key, "keywords")) {
                String keywords = uri.getQueryParameter("keywords");
                if (TextUtils.isEmpty(keywords) || keywords.trim().isEmpty()) {
                    continue;
                }
                bean.keywords = keywords;
            } else if (TextUtils.equals(key, "descendOrder")) {
                String temp = uri.getQueryParameter("descendOrder");
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.descendOrder = temp;
            } else if (TextUtils.equals(key, Constants.TAG_ALIDELIVERY)) {
                String temp = uri.getQueryParameter(Constants.TAG_ALIDELIVERY);
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.aliDelivery = temp;
            } else if (TextUtils.equals(key, Constants.TAG_ENABLECOMMONSORT)) {
                String temp = uri.getQueryParameter(Constants.TAG_ENABLECOMMONSORT);
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.enableCommonSort = temp;
            } else if (TextUtils.equals(key, "priceStart")) {
                String temp = uri.getQueryParameter("priceStart");
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.priceStart = temp;
            } else if (TextUtils.equals(key, "priceEnd")) {
                String temp = uri.getQueryParameter("priceEnd");
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.priceEnd = temp;
            } else if (TextUtils.equals(key, "originalCountry")) {
                String temp = uri.getQueryParameter("originalCountry");
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.originalCountry = temp;
            } else if (TextUtils.equals(key, "barcode")) {
                String temp = uri.getQueryParameter("barcode");
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.barcode = temp;
            } else if (TextUtils.equals(key, "extendProperties")) {
                String temp = uri.getQueryParameter("extendProperties");
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.extendProperties = temp;
            } else if (TextUtils.equals(key, "fromImport")) {
                try {
                    String temp = uri.getQueryParameter("fromImport");
                    if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                        continue;
                    }
                    // Only "1" or "true" set the import tag; any other non-blank value still
                    // counts as a parameter without touching filtOfferTags.
                    boolean isImportProduct = "1".equals(temp) || "true".equals(temp);
                    if (isImportProduct) {
                        bean.filtOfferTags = Constants.IMPORT_TAG;
                    }
                } catch (Exception e){
                    continue;
                }

            } else if (TextUtils.equals(key, "extendWords")) {
                String temp = uri.getQueryParameter("extendWords");
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                bean.extendWords = temp;
            } else {
                String temp = uri.getQueryParameter(key);
                if (TextUtils.isEmpty(temp) || temp.trim().isEmpty()) {
                    continue;
                }
                // Unknown keys keep their trimmed value in the inherited map, e.g. color=" red "
                // is stored as "red".
                bean.put(key, temp.trim());
            }
            // only keys that were actually applied count as parameters
            hasParams = true;
        }
        // Serialised after the loop so brand and feature entries share one JSON object; a
        // non-empty features map on its own also marks the request as having parameters.
        if (features.size() > 0) {
            bean.feature = JSON.toJSONString(features);
            hasParams = true;
        }

        // Null tells callers that the URI held nothing usable, for instance only spm and tracelog.
        if (!hasParams) {
            return null;
        }
        return bean;
    }

    /**
     * Brand id taken from the brandId query parameter, or null when none was applied.
     */
    public String getSceneBrandId() {
        if (mBrandContainer != null) {
            return mBrandContainer.brandId;
        }
        return null;
    }

    /**
     * Immutable holder for the brand id; only its brandId takes part in equals and hashCode.
     */
    private static class BrandContainer {
        public final String brandId;

        public BrandContainer(String brandId) {
            this.brandId = brandId;
        }
    }

    /**
     * Brand entry in the shape buildFromIntent stores in features: isBrand "1" and id set to
     * brandId.
     */
    public static JSONObject makeBrandObject(String brandId) {
        JSONObject object = new JSONObject();
        object.put("isBrand", "1");
        object.put("id", brandId);
        return object;
    }

    /**
     * The same object makeFeatureObject builds for the item and title, with isBrand "1" added.
     */
    public static JSONObject makeBrandObject(String title, SNBusinessResult.SNItem item) {
        JSONObject object = makeFeatureObject(title, item);
        object.put("isBrand", "1");
        return object;
    }

    /**
     * Object with the item's name and id and the given title; item must be non-null.
     */
    public static JSONObject makeFeatureObject(String title, SNBusinessResult.SNItem item) {
        JSONObject object = new JSONObject();
        object.put("name", item.getName());
        object.put("id", item.getId());
        object.put("title", title);
        return object;
    }

    /**
     * Inserts the category untrimmed into {"id":"..."} by text replacement, e.g. "123" gives
     * {"id":"123"} and " 12 " keeps its spaces; null or blank input gives null.
     */
    public static String makeCategoryString(String category) {
        if (isCategoryValid(category)) {
            return "{\"id\":\"{category}\"}".replace("{category}", category);
        } else {
            return null;
        }
    }

    /**
     * The intent must be non-null; returns true only for the exact, case-sensitive value "true" of
     * ma.
     */
    public static boolean isFromMa(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String isMa = uri.getQueryParameter("ma");
            if (isMa != null && isMa.equals("true")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCategoryValid(String category) {
        if (category == null) {
            return false;
        } else {
            return !TextUtils.isEmpty(category.trim());
        }
    }

    /**
     * Reverses makeCategoryString by parsing categoryId as JSON and reading id, e.g. {"id":"123"}
     * gives "123". Empty input returns null, and any exception while parsing or reading also
     * returns null.
     */
    public String getInnerCategoryId() {
        if (TextUtils.isEmpty(categoryId)) {
            return null;
        }
        try {
            JSONObject categoryInfo = JSON.parseObject(categoryId);
            return categoryInfo.getString("id");
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Goes through Builder with no intent, so the default route is used; a null or blank category
     * yields null.
     */
    public static GetOffersApiRequest buildFromCategory(String category) {
        return new Builder().category(category).build();
    }

    /**
     * Same, adding brandId when brand is non-null; either a valid category or a valid brand alone
     * is enough for a non-null result.
     */
    public static GetOffersApiRequest buildFromCategoryAndBrand(String category, String brand) {
        return new Builder().category(category).brand(brand).build();
    }
}
