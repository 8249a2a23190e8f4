// Stand-in for the app's MTOP gateway server (cannot be had): the older purchase-model cart calls, used by the
// recommended-cargo list. cartType RECOMMENDATION_CART is the list the server recommends (seed "recommendCart",
// entries like the cart's); any other cartType is the purchase cart (CartApis). Recommended goods are added to the
// purchase cart, which holds at most CART_LIMIT kinds.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RecommendCartApis implements Gateway.Apis {
    static final int CART_LIMIT = 120;

    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        // type query reads the cart; check/uncheck set the check marks; update sets quantities;
        // delete removes cart ids. Every call answers the cart as the page reads it, but count answers
        // the whole cart's kinds, units and total (the cart badge's figures), checked or not.
        gateway.register("mtop.1688.lstm.purchase.calcpurchasemodel", request -> {
            JSONObject data = request.object("jsonData");
            JSONArray cart = store.list("RECOMMENDATION_CART".equals(data.getString("cartType")) ? "recommendCart" : "cart");
            String type = String.valueOf(data.getString("type"));
            Set<String> checked = ids(data.getJSONArray("checkCart"));
            if ("check".equals(type) || "uncheck".equals(type) || ("update".equals(type) || "delete".equals(type)) && data.containsKey("checkCart")) {
                for (Object o : cart) {
                    ((JSONObject) o).put("checked", !"uncheck".equals(type) && checked.contains(((JSONObject) o).getString("cartId")));
                }
            }
            JSONArray updates = data.getJSONArray("updateCart");
            for (Object o : updates == null ? new JSONArray() : updates) {
                JSONObject update = (JSONObject) o;
                JSONObject entry = find(cart, update.getString("cartId"));
                if (entry != null && update.getIntValue("quantity") > 0) {
                    JSONObject offer = OfferApis.find(store, entry.getString("offerId"));
                    if (update.getIntValue("quantity") > offer.getIntValue("stock")) {
                        throw new Gateway.ApiException("OFFER_OVER_THE_PURCHASE", "库存不足，最多可购买" + offer.getIntValue("stock") + offer.getString("unit"));
                    }
                    entry.put("quantity", update.getIntValue("quantity"));
                }
            }
            if ("delete".equals(type)) {
                Set<String> deletes = ids(data.getJSONArray("deleteCart"));
                for (Iterator<Object> it = cart.iterator(); it.hasNext(); ) {
                    if (deletes.contains(((JSONObject) it.next()).getString("cartId"))) {
                        it.remove();
                    }
                }
            }
            return new JSONObject().fluentPut("model", "count".equals(type) ? count(store, cart) : model(store, cart));
        });
        // Adds the chosen recommended goods to the purchase cart, unless that passes the cart's kind limit.
        gateway.register("mtop.1688.lstm.recommend.addcargo", request -> add(gateway, store, request, false));
        // Empties the purchase cart, then adds the goods.
        gateway.register("mtop.1688.lstm.purchase.clearandaddpurchasecargo", request -> add(gateway, store, request, true));
        gateway.register("mtop.1688.lstm.purchase.deleteinvalidpurchasemodel", request -> {
            JSONObject data = request.object("jsonData");
            JSONArray cart = store.list("RECOMMENDATION_CART".equals(data.getString("cartType")) ? "recommendCart" : "cart");
            for (Iterator<Object> it = cart.iterator(); it.hasNext(); ) {
                if (OfferApis.sellOut(OfferApis.find(store, ((JSONObject) it.next()).getString("offerId")))) {
                    it.remove();
                }
            }
            return new JSONObject().fluentPut("model", "true").fluentPut("data", model(store, cart));
        });
    }

    private static Object add(Gateway gateway, Store store, Gateway.Request request, boolean clear) {
        JSONObject data = request.object("jsonData");
        JSONArray list = data.getJSONArray("cargoList");
        if (list == null) {
            list = request.array("cargoList");
        }
        Set<String> kinds = new LinkedHashSet<String>();
        for (Object o : store.list("cart")) {
            kinds.add(((JSONObject) o).getString("offerId"));
        }
        if (clear) {
            kinds.clear();
        }
        for (Object o : list) {
            kinds.add(((JSONObject) o).getString("offerId"));
        }
        if (kinds.size() > CART_LIMIT) {
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("code", "OVER_MAX_PURCHASE_CARGO_LIMIT")
                    .fluentPut("message", "进货单最多可放" + CART_LIMIT + "种商品，请清理后再加入"));
        }
        if (clear) {
            store.list("cart").clear();
        }
        JSONObject add = new JSONObject().fluentPut("jsonData", new JSONObject().fluentPut("checked", true).fluentPut("cargoList", list));
        String reply = new String(gateway.call("mtop.1688.lstm.purchase.addcargo", "1.0", "POST", add.toJSONString(), null,
                request.userId).body, java.nio.charset.StandardCharsets.UTF_8);
        if (!reply.contains("\"SUCCESS::")) {
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("code", "FAIL")
                    .fluentPut("message", reply.replaceAll(".*\"ret\":\\[\"[A-Z_]+::([^\"]*)\".*", "$1")));
        }
        return new JSONObject().fluentPut("model", new JSONObject().fluentPut("code", "SUCCESS")
                .fluentPut("message", "已成功加入" + list.size() + "种商品到进货单"));
    }

    private static Set<String> ids(JSONArray array) {
        Set<String> ids = new LinkedHashSet<String>();
        for (Object o : array == null ? new JSONArray() : array) {
            ids.add(o instanceof JSONObject ? ((JSONObject) o).getString("cartId") : String.valueOf(o));
        }
        return ids;
    }

    private static JSONObject find(JSONArray cart, String cartId) {
        for (Object o : cart) {
            if (((JSONObject) o).getString("cartId").equals(cartId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject sku(JSONObject offer, String skuId) {
        for (Object o : offer.getJSONArray("skus")) {
            if (((JSONObject) o).getString("skuId").equals(skuId)) {
                return (JSONObject) o;
            }
        }
        return offer.getJSONArray("skus").getJSONObject(0);
    }

    private static JSONObject count(Store store, JSONArray cart) throws Gateway.ApiException {
        Set<String> kinds = new LinkedHashSet<String>();
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : cart) {
            JSONObject entry = (JSONObject) o;
            kinds.add(entry.getString("offerId"));
            count += entry.getIntValue("quantity");
            total = total.add(sku(OfferApis.find(store, entry.getString("offerId")), entry.getString("skuId")).getBigDecimal("price")
                    .multiply(BigDecimal.valueOf(entry.getIntValue("quantity"))));
        }
        return new JSONObject().fluentPut("totalKinds", String.valueOf(kinds.size())).fluentPut("totalCount", count).fluentPut("totalPrice", total);
    }

    /** Suppliers with their offers (one per offer, its specs below), unavailable goods apart, and checked totals. */
    private static JSONObject model(Store store, JSONArray cart) throws Gateway.ApiException {
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        Map<String, JSONObject> offers = new LinkedHashMap<String, JSONObject>();
        JSONArray invalid = new JSONArray();
        Set<String> kinds = new LinkedHashSet<String>();
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : cart) {
            JSONObject entry = (JSONObject) o;
            JSONObject offer = OfferApis.find(store, entry.getString("offerId"));
            JSONObject sku = sku(offer, entry.getString("skuId"));
            JSONObject cargo = offers.get(offer.getString("id"));
            if (cargo == null) {
                cargo = new JSONObject().fluentPut("offerId", offer.getLongValue("id")).fluentPut("offerTitle", offer.getString("title"))
                        .fluentPut("offerImage", offer.getString("picUrl")).fluentPut("imageUrl", offer.getString("picUrl"))
                        .fluentPut("unit", offer.getString("unit")).fluentPut("moq", offer.getIntValue("moq"))
                        .fluentPut("multiple", offer.getIntValue("multiple")).fluentPut("limitCount", offer.getIntValue("stock"))
                        .fluentPut("buyPrice", offer.getString("price")).fluentPut("minPrice", offer.getString("price"))
                        .fluentPut("checked", true).fluentPut("totalQuantity", 0).fluentPut("skuInfos", new JSONArray());
                offers.put(offer.getString("id"), cargo);
                if (OfferApis.sellOut(offer)) {
                    invalid.add(cargo.fluentPut("purchaseMessage", "已售罄"));
                } else {
                    JSONObject group = groups.get(offer.getString("supplier"));
                    if (group == null) {
                        group = new JSONObject().fluentPut("company", new JSONObject().fluentPut("userId", Math.abs(offer.getString("supplier").hashCode()))
                                .fluentPut("loginId", offer.getString("supplier")).fluentPut("name", offer.getString("supplier")))
                                .fluentPut("cargoList", new JSONArray()).fluentPut("totalKinds", 0).fluentPut("totalQuantity", 0)
                                .fluentPut("totalPrice", BigDecimal.ZERO);
                        groups.put(offer.getString("supplier"), group);
                    }
                    group.getJSONArray("cargoList").add(cargo);
                }
            }
            int quantity = entry.getIntValue("quantity");
            cargo.getJSONArray("skuInfos").add(new JSONObject().fluentPut("cartId", entry.getString("cartId"))
                    .fluentPut("skuId", sku.getLongValue("skuId")).fluentPut("specId", sku.getString("specId"))
                    .fluentPut("price", sku.getBigDecimal("price")).fluentPut("quantity", quantity)
                    .fluentPut("checked", entry.getBooleanValue("checked"))
                    .fluentPut("propValue", new JSONArray(java.util.Arrays.<Object>asList(new JSONObject().fluentPut("规格", sku.getString("name"))))));
            cargo.put("totalQuantity", cargo.getIntValue("totalQuantity") + quantity);
            cargo.put("quantity", cargo.getIntValue("totalQuantity"));
            cargo.put("cartId", entry.getString("cartId"));
            cargo.put("checked", cargo.getBooleanValue("checked") && entry.getBooleanValue("checked"));
            if (!OfferApis.sellOut(offer) && entry.getBooleanValue("checked")) {
                JSONObject group = groups.get(offer.getString("supplier"));
                BigDecimal price = sku.getBigDecimal("price").multiply(BigDecimal.valueOf(quantity));
                kinds.add(offer.getString("id"));
                count += quantity;
                total = total.add(price);
                group.put("totalQuantity", group.getIntValue("totalQuantity") + quantity);
                group.put("totalPrice", group.getBigDecimal("totalPrice").add(price));
            }
        }
        for (JSONObject group : groups.values()) {
            group.put("totalKinds", group.getJSONArray("cargoList").size());
        }
        JSONArray invalidGroup = new JSONArray();
        if (!invalid.isEmpty()) {
            invalidGroup.add(new JSONObject().fluentPut("company", new JSONObject().fluentPut("name", "失效商品")).fluentPut("cargoList", invalid));
        }
        return new JSONObject().fluentPut("effectiveGroup", new JSONArray(new java.util.ArrayList<Object>(groups.values())))
                .fluentPut("invalidGroup", invalidGroup).fluentPut("totalKinds", String.valueOf(kinds.size()))
                .fluentPut("totalCount", count).fluentPut("totalPrice", total).fluentPut("totalCompanys", groups.size());
    }
}
