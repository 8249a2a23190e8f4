// Stand-in for the app's MTOP gateway server (cannot be had): offer detail APIs, and the views of a seed offer the other
// domains answer with.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

/**
 * Registers the offer-detail, purchase-advisor and full-detail handlers, and holds static helpers
 * that turn a seed offer into the shapes other domains reply with. find() looks an offer up by id
 * and throws OFFER_NOT_EXIST when it is absent. skuOffer() takes the lowest of the offer price and
 * its skus' prices as minPrice. detail() takes minPrice and skuProps from skuOffer() and the
 * highest of the same prices as maxPrice, and the full-detail handler joins the two into the price
 * text. advisor() selects the first trading area whose id matches, or the first area when none is
 * asked for. Its profit is the area's retail price times unitAmount minus the offer price, and the
 * rate is that profit over the retail total; for example 2.50 × 12 = 30.00 against a price of
 * 24.00 gives 6.00 and 20.0%.
 */
public class OfferApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        // The add-to-cart sheet: the offer with its skus and the quantity already in the cart; an offer of a series (seed
        // "series") has the series' property group: each value of the series' property holds its offers, as the sheet
        // shows them, for the multi-offer panel.
        gateway.register("mtop.1688.lstm.offer.detail.get", request -> {
            JSONObject offer = find(store, request.object("jsonData").getString("offerId"));
            JSONObject model = skuOffer(offer, CartApis.quantityInCart(store, offer.getString("id")));
            model.put("sourceScene", request.object("jsonData").getString("sourceScene"));
            for (Object o : store.list("series")) {
                JSONObject series = (JSONObject) o;
                JSONArray values = new JSONArray();
                boolean member = false;
                for (Object v : series.getJSONArray("values")) {
                    JSONObject value = (JSONObject) v;
                    JSONArray offers = new JSONArray();
                    for (Object id : value.getJSONArray("offers")) {
                        member |= id.equals(offer.getString("id"));
                        offers.add(new JSONObject().fluentPut("offer", skuOffer(find(store, (String) id), CartApis.quantityInCart(store, (String) id))));
                    }
                    values.add(new JSONObject().fluentPut("valueId", value.getString("valueId")).fluentPut("name", value.getString("name"))
                            .fluentPut("prop", new JSONObject().fluentPut("propValues", offers)));
                }
                if (member) {
                    model.put("propGroup", new JSONObject().fluentPut("propId", series.getString("id"))
                            .fluentPut("prop", series.getString("prop")).fluentPut("propValues", values));
                }
            }
            return new JSONObject().fluentPut("model", model);
        });
        gateway.register("mtop.alibaba.lstviot.purchaseadvisor.detail.query", request ->
                advisor(find(store, request.params.getString("offerId")), request.params.getString("tradingAreaId")));
        gateway.register("mtop.1688.lst.mtoplstdetailservice.getallofferdetail", request -> {
            JSONObject offer = find(store, request.object("jsonData").getString("offerId"));
            boolean favorite = FavoriteApis.has(store, offer.getString("id"), FavoriteApis.COLLECTED);
            JSONObject model = detail(offer, favorite);
            // the coupons of the offer's supplier, in the price floor's coupon activity (display status 3, go use, once
            // this buyer has taken it, else 1, to take) and in its predicted price, where applying one goes to 凑单 with it
            JSONArray coupons = new JSONArray();
            JSONArray predicted = new JSONArray();
            // and the coupon strip's list: status 2 (none more) once this buyer has taken it, else 1
            JSONArray titles = new JSONArray();
            JSONArray couponModels = new JSONArray();
            for (Object o : store.list("coupons")) {
                JSONObject coupon = (JSONObject) o;
                if (coupon.getString("supplier").equals(offer.getString("supplier"))) {
                    coupons.add(new JSONObject().fluentPut("uuid", coupon.getString("uuid")).fluentPut("couponName", coupon.getString("title"))
                            .fluentPut("amount", coupon.getString("amount")).fluentPut("threshold", coupon.getString("threshold"))
                            .fluentPut("desc", coupon.getString("title")).fluentPut("displayStatus", coupon.getBooleanValue("taken") ? 3 : 1)
                            .fluentPut("startDate", coupon.getLongValue("startDate")).fluentPut("endDate", coupon.getLongValue("endDate")));
                    predicted.add(new JSONObject().fluentPut("scene", "lstcoupon").fluentPut("uuid", coupon.getString("uuid"))
                            .fluentPut("activityId", coupon.getString("uuid")).fluentPut("coudanId", coupon.getString("uuid"))
                            .fluentPut("amount", coupon.getString("amount")).fluentPut("threshold", coupon.getString("threshold")));
                    titles.add(coupon.getString("title"));
                    couponModels.add(Store.copy(coupons.getJSONObject(coupons.size() - 1)).fluentPut("status", coupon.getBooleanValue("taken") ? 2 : 1)
                            .fluentPut("displayContent", "满" + coupon.getBigDecimal("threshold").stripTrailingZeros().toPlainString() + "元可用"));
                }
            }
            if (!titles.isEmpty()) {
                model.put("couponInfoModel", new JSONObject().fluentPut("titles", titles).fluentPut("couponModelList", couponModels));
            }
            JSONObject activity = new JSONObject().fluentPut("scene", "lstcoupon").fluentPut("coupons", coupons);
            // the price floor's text (its template's flat 'lines'): the price, or the skus' price range, per unit
            String price = model.getString("minPrice").equals(model.getString("maxPrice")) ? model.getString("minPrice")
                    : model.getString("minPrice") + "-" + model.getString("maxPrice");
            model.put("priceFloorModel", new JSONObject().fluentPut("activityArea", new JSONObject().fluentPut("activitiesInfo",
                    new JSONObject().fluentPut("activityList", new JSONArray().fluentAdd(activity))
                            .fluentPut("predictPriceModel", new JSONObject().fluentPut("activityList", predicted))
                            .fluentPut("lines", new JSONArray().fluentAdd(new JSONObject().fluentPut("text", "¥" + price))
                                    .fluentAdd(new JSONObject().fluentPut("text", "/" + offer.getString("unit")))))));
            // an offer with advisor data (seed "advisor") has the purchase-advisor tab; its first trading area comes first
            JSONObject advisor = offer.getJSONObject("advisor");
            if (advisor != null) {
                JSONObject area = advisor.getJSONArray("tradingAreas").getJSONObject(0);
                model.put("lstPurchaseAdvisorBaseModel", new JSONObject().fluentPut("tradingAreaId", area.getString("id"))
                        .fluentPut("tradingAreaName", area.getString("name")));
            }
            return new JSONObject().fluentPut("model", model)
                    .fluentPut("headers", new JSONObject().fluentPut("linkId", "detail-" + offer.getString("id")));
        });
    }

    /**
     * The purchase advisor of an offer in one trading area (the first when none is asked for): the price the area's
     * stores sell a unit at, the buyer's profit on one purchase unit at the offer's price, and the area's sales.
     */
    static JSONObject advisor(JSONObject offer, String tradingAreaId) throws Gateway.ApiException {
        JSONObject advisor = offer.getJSONObject("advisor");
        if (advisor == null) {
            throw new Gateway.ApiException("ADVISOR_NOT_EXIST", "该商品暂无参谋数据");
        }
        JSONObject area = null;
        JSONArray areas = new JSONArray();
        for (Object o : advisor.getJSONArray("tradingAreas")) {
            JSONObject tradingArea = (JSONObject) o;
            boolean selected = area == null && (tradingAreaId == null || tradingAreaId.equals(tradingArea.getString("id")));
            if (selected) {
                area = tradingArea;
            }
            areas.add(new JSONObject().fluentPut("id", tradingArea.getString("id")).fluentPut("name", tradingArea.getString("name")).fluentPut("selected", selected));
        }
        if (area == null) {
            throw new Gateway.ApiException("TRADING_AREA_NOT_EXIST", "商圈不存在: " + tradingAreaId);
        }
        java.math.BigDecimal retail = area.getBigDecimal("retailPrice").multiply(new java.math.BigDecimal(offer.getIntValue("unitAmount")));
        java.math.BigDecimal profit = retail.subtract(offer.getBigDecimal("price"));
        return new JSONObject().fluentPut("offerId", offer.getString("id"))
                .fluentPut("tradingAreaId", area.getString("id"))
                .fluentPut("tradingAreaName", area.getString("name"))
                .fluentPut("tradingAreas", areas)
                .fluentPut("retailPrice", area.getString("retailPrice"))
                .fluentPut("purchasePrice", offer.getString("price"))
                .fluentPut("unit", offer.getString("unit"))
                .fluentPut("retailTotal", retail.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString())
                .fluentPut("profit", profit.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString())
                .fluentPut("profitRate", profit.multiply(new java.math.BigDecimal(100)).divide(retail, 1, java.math.RoundingMode.HALF_UP) + "%")
                .fluentPut("monthSales", area.getIntValue("monthSales"))
                .fluentPut("stores", area.getIntValue("stores"));
    }

    static JSONObject find(Store store, String offerId) throws Gateway.ApiException {
        JSONObject offer = store.find("offers", "id", offerId);
        if (offer == null) {
            throw new Gateway.ApiException("OFFER_NOT_EXIST", "offer " + offerId + " does not exist");
        }
        return offer;
    }

    static boolean sellOut(JSONObject offer) {
        return offer.getIntValue("stock") <= 0;
    }

    /** An offer as a list item (search results, category lists). */
    static JSONObject listItem(JSONObject offer) {
        return new JSONObject().fluentPut("id", offer.getString("id"))
                .fluentPut("simpleSubject", offer.getString("title"))
                .fluentPut("subject", offer.getString("title"))
                .fluentPut("price", offer.getString("price"))
                .fluentPut("picUrl", offer.getString("picUrl"))
                .fluentPut("picUrlOf290x290", offer.getString("picUrl"))
                .fluentPut("unit", offer.getString("unit"))
                .fluentPut("sellUnit", offer.getString("unit"))
                .fluentPut("quantityBegin", offer.getIntValue("moq"))
                .fluentPut("amountOnSale", offer.getLongValue("stock"))
                .fluentPut("sellout", sellOut(offer))
                .fluentPut("supplier", offer.getString("supplier"))
                .fluentPut("brand", offer.getString("brand"))
                .fluentPut("categoryId", offer.getString("categoryId"))
                .fluentPut("saleCount", offer.getIntValue("saleCount"))
                .fluentPut("type", "offer");
    }

    /** An offer as the add-to-cart sheet reads it: one spec list when it has more than one sku. */
    static JSONObject skuOffer(JSONObject offer, int quantityInCart) {
        JSONArray skus = offer.getJSONArray("skus");
        JSONArray skuInfos = new JSONArray();
        JSONArray values = new JSONArray();
        String minPrice = offer.getString("price");
        for (Object o : skus) {
            JSONObject sku = (JSONObject) o;
            JSONObject value = new JSONObject().fluentPut("name", sku.getString("name")).fluentPut("fid", sku.getString("specId"));
            values.add(value);
            skuInfos.add(new JSONObject().fluentPut("skuId", sku.getString("skuId"))
                    .fluentPut("specId", sku.getString("specId"))
                    .fluentPut("name", sku.getString("name"))
                    .fluentPut("price", sku.getString("price"))
                    .fluentPut("effectiveStock", sku.getString("stock"))
                    .fluentPut("sellOut", sku.getIntValue("stock") <= 0)
                    .fluentPut("multiple", offer.getString("multiple"))
                    .fluentPut("unit", offer.getString("unit"))
                    .fluentPut("propValue", new JSONArray().fluentAdd(Store.copy(value))));
            if (sku.getBigDecimal("price").compareTo(new java.math.BigDecimal(minPrice)) < 0) {
                minPrice = sku.getString("price");
            }
        }
        JSONObject model = new JSONObject().fluentPut("offerId", offer.getString("id"))
                .fluentPut("offerTitle", offer.getString("title"))
                .fluentPut("offerImage", offer.getString("picUrl"))
                .fluentPut("price", offer.getString("price"))
                .fluentPut("minPrice", minPrice)
                .fluentPut("unit", offer.getString("unit"))
                .fluentPut("moq", offer.getString("moq"))
                .fluentPut("multiple", offer.getString("multiple"))
                .fluentPut("effectiveStock", offer.getString("stock"))
                .fluentPut("sellOut", sellOut(offer))
                .fluentPut("quantity", String.valueOf(quantityInCart))
                .fluentPut("skuOffer", String.valueOf(skus.size() > 1))
                .fluentPut("success", "true")
                // the add-to-cart sheet's text (its template's flat 'lines'): the offer's name and price per unit
                .fluentPut("lines", new JSONArray().fluentAdd(new JSONObject().fluentPut("text", offer.getString("title") + "\n"))
                        .fluentAdd(new JSONObject().fluentPut("text", "¥" + minPrice + "/" + offer.getString("unit"))));
        if (skus.size() > 1) {
            model.put("skuProps", new JSONArray().fluentAdd(new JSONObject().fluentPut("prop", "规格")
                    .fluentPut("propId", "spec").fluentPut("value", values)));
            model.put("skuInfos", skuInfos);
        }
        return model;
    }

    /** An offer as the detail page reads it: its gallery shows the seed's images (else its picture) and video. */
    static JSONObject detail(JSONObject offer, boolean favorite) {
        JSONArray images = offer.containsKey("images") ? offer.getJSONArray("images") : new JSONArray().fluentAdd(offer.getString("picUrl"));
        JSONObject sku = skuOffer(offer, 0);
        String maxPrice = offer.getString("price");
        for (Object o : offer.getJSONArray("skus")) {
            if (((JSONObject) o).getBigDecimal("price").compareTo(new java.math.BigDecimal(maxPrice)) > 0) {
                maxPrice = ((JSONObject) o).getString("price");
            }
        }
        return new JSONObject().fluentPut("offerId", offer.getString("id"))
                .fluentPut("offerTitle", offer.getString("title"))
                .fluentPut("offerImage", offer.getString("picUrl"))
                .fluentPut("unit", offer.getString("unit"))
                .fluentPut("moq", offer.getIntValue("moq"))
                .fluentPut("minPrice", sku.getString("minPrice"))
                .fluentPut("maxPrice", maxPrice)
                .fluentPut("skuProps", sku.get("skuProps"))
                .fluentPut("name", offer.getString("title"))
                .fluentPut("imageList", images)
                .fluentPut("videoInfoModel", offer.getJSONObject("video"))
                .fluentPut("basePrice", offer.getString("price"))
                .fluentPut("baseUnit", offer.getString("unit"))
                .fluentPut("unitAmount", offer.getString("unitAmount"))
                .fluentPut("saleCount", offer.getIntValue("saleCount"))
                .fluentPut("supplierName", offer.getString("supplier"))
                .fluentPut("categoryId", offer.getString("categoryId"))
                .fluentPut("effectiveStock", offer.getIntValue("stock"))
                .fluentPut("multiple", offer.getIntValue("multiple"))
                .fluentPut("sellOut", sellOut(offer))
                .fluentPut("offline", false)
                .fluentPut("favorite", favorite)
                .fluentPut("newSkuOffer", offer.getJSONArray("skus").size() > 1);
    }
}
