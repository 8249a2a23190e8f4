// Stand-in for the app's MTOP gateway server (cannot be had): the purchase cart. The cart (seed "cart", in memory) holds one
// entry per offer and spec: {cartId, offerId, skuId, specId, quantity, checked, priority}. A seller's activity (seed
// "cartPromotions": {id, supplier, type reduce|gift, tag, threshold, reduce | giftOfferId, giftQuantity}) is reached by
// the seller's checked goods. Each row (seller, goods, activity, unavailable goods) carries the words its card draws ("lines"),
// a goods row also its tick's words and the check a tap on the tick asks for ("check": the other state).
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the cart in memory as entries keyed by offer and resolved SKU, and answers the cart APIs
 * from them. Every write goes through setQuantity, which checks stock and hands out cart ids. calc
 * rebuilds the cart page from scratch on each call, grouping goods by supplier and applying each
 * supplier's promotion.
 */
public class CartApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.lst.purchase.union.cart.count", request ->
                new JSONObject().fluentPut("model", new JSONObject().fluentPut("kind", String.valueOf(kinds(store)))));
        // Every offer in the cart with its total quantity.
        gateway.register("mtop.lst.purchase.union.cart.offers", request -> {
            Map<String, JSONObject> offers = new LinkedHashMap<String, JSONObject>();
            for (Object o : store.list("cart")) {
                JSONObject entry = (JSONObject) o;
                JSONObject item = offers.get(entry.getString("offerId"));
                if (item == null) {
                    item = new JSONObject().fluentPut("offerId", entry.getString("offerId")).fluentPut("quantity", 0)
                            .fluentPut("priority", entry.getIntValue("priority")).fluentPut("checked", entry.getBoolean("checked"));
                    offers.put(entry.getString("offerId"), item);
                }
                item.put("quantity", item.getIntValue("quantity") + entry.getIntValue("quantity"));
            }
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("cartOffers", new JSONArray(new java.util.ArrayList<Object>(offers.values()))));
        });
        // Sets the quantity of each given offer (sku); 0 takes it out of the cart.
        gateway.register("mtop.lst.purchase.offer.add", request -> {
            for (Object o : request.object("bizData").getJSONArray("addOffers")) {
                JSONObject add = (JSONObject) o;
                setQuantity(store, add.getString("offerId"), add.getString("skuId"), null, add.getIntValue("quantity"), true);
            }
            JSONObject summary = new JSONObject().fluentPut("totalKind", String.valueOf(kinds(store)));
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("cartSummary", summary));
        });
        // Sets the quantity when given, else changes it by delta.
        gateway.register("mtop.lst.purchase.category.add", request -> {
            JSONObject p = request.params;
            Integer quantity = p.getInteger("quantity");
            // Without a quantity, the new value is the current one plus delta, floored at 0: a
            // current 3 with delta -5 removes the entry and answers 0.
            int result = quantity != null ? quantity : quantity(store, p.getString("offerId"), p.getString("skuId"), p.getString("specId")) + p.getIntValue("delta");
            setQuantity(store, p.getString("offerId"), p.getString("skuId"), p.getString("specId"), Math.max(0, result), true);
            JSONObject summary = new JSONObject().fluentPut("totalKind", String.valueOf(kinds(store)));
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("cartSummary", summary)
                    .fluentPut("quantity", Math.max(0, result)));
        });
        // Adds the given quantities; answers the number of kinds in the cart.
        gateway.register("mtop.1688.lstm.purchase.addcargo", request -> {
            JSONObject data = request.object("jsonData");
            boolean checked = data.getBooleanValue("checked");
            for (Object o : data.getJSONArray("cargoList")) {
                JSONObject cargo = (JSONObject) o;
                String offerId = cargo.getString("offerId");
                String specId = cargo.getString("specId");
                // Quantities add to what the entry already holds, so two cargoes with one spec add
                // up; checked is used only when a new entry is made.
                setQuantity(store, offerId, null, specId, quantity(store, offerId, null, specId) + cargo.getIntValue("quantity"), checked);
            }
            return new JSONObject().fluentPut("model", String.valueOf(kinds(store)));
        });
        // The cart page: applies the action (CHECK/UPDATE change check marks and quantities, DELETE removes),
        // then answers the cart grouped by supplier with its totals.
        gateway.register("mtop.lst.purchase.union.cart.calc", request -> {
            JSONObject actionData = request.object("actionData");
            JSONArray updates = actionData.getJSONArray("updateItems");
            if (updates != null) {
                for (Object o : updates) {
                    JSONObject update = (JSONObject) o;
                    JSONObject entry = store.find("cart", "cartId", update.getString("cartId"));
                    if (entry != null) {
                        entry.put("checked", update.getBooleanValue("checked"));
                        // A quantity of 0 or less leaves the quantity as it is, and only the check
                        // mark changes.
                        if (update.getIntValue("quantity") > 0) {
                            checkStock(OfferApis.find(store, entry.getString("offerId")), update.getIntValue("quantity"));
                            entry.put("quantity", update.getIntValue("quantity"));
                        }
                    }
                }
            }
            JSONArray deletes = actionData.getJSONArray("deleteItems");
            if (deletes != null && "DELETE".equals(request.params.getString("action"))) {
                remove(store, new LinkedHashSet<Object>(deletes));
            }
            return new JSONObject().fluentPut("model", calc(store));
        });
        gateway.register("mtop.lst.purchase.union.cart.deleteinvalid", request -> {
            Set<Object> ids = new LinkedHashSet<Object>();
            // cartIds may come as JSON array text or as a comma list; brackets and quotes are
            // stripped before the split.
            for (String id : String.valueOf(request.params.getString("cartIds")).replaceAll("[\\[\\]\"]", "").split(",")) {
                ids.add(id.trim());
            }
            remove(store, ids);
            return new JSONObject().fluentPut("model", calc(store));
        });
    }

    static int kinds(Store store) {
        Set<String> offers = new LinkedHashSet<String>();
        for (Object o : store.list("cart")) {
            offers.add(((JSONObject) o).getString("offerId"));
        }
        return offers.size();
    }

    static int quantityInCart(Store store, String offerId) {
        int sum = 0;
        for (Object o : store.list("cart")) {
            JSONObject entry = (JSONObject) o;
            if (offerId.equals(entry.getString("offerId"))) {
                sum += entry.getIntValue("quantity");
            }
        }
        return sum;
    }

    private static JSONObject sku(JSONObject offer, String skuId, String specId) {
        for (Object o : offer.getJSONArray("skus")) {
            JSONObject sku = (JSONObject) o;
            if ((skuId != null && skuId.equals(sku.getString("skuId"))) || (specId != null && specId.equals(sku.getString("specId")))) {
                return sku;
            }
        }
        // When neither the SKU nor the spec matches, the offer's first SKU is used, so an unknown
        // id still lands on a real SKU.
        return offer.getJSONArray("skus").getJSONObject(0);
    }

    private static JSONObject entry(Store store, String offerId, String skuId) {
        for (Object o : store.list("cart")) {
            JSONObject entry = (JSONObject) o;
            // Callers pass the id of the SKU that sku() resolved, so an entry is matched by offer
            // and resolved SKU, not by the raw ids sent.
            if (offerId.equals(entry.getString("offerId")) && skuId.equals(entry.getString("skuId"))) {
                return entry;
            }
        }
        return null;
    }

    static int quantity(Store store, String offerId, String skuId, String specId) throws Gateway.ApiException {
        JSONObject entry = entry(store, offerId, sku(OfferApis.find(store, offerId), skuId, specId).getString("skuId"));
        return entry == null ? 0 : entry.getIntValue("quantity");
    }

    private static void checkStock(JSONObject offer, int quantity) throws Gateway.ApiException {
        if (quantity > offer.getIntValue("stock")) {
            throw new Gateway.ApiException("OFFER_OVER_THE_PURCHASE", "库存不足，最多可购买" + offer.getIntValue("stock") + offer.getString("unit"));
        }
    }

    static void setQuantity(Store store, String offerId, String skuId, String specId, int quantity, boolean checked)
            throws Gateway.ApiException {
        JSONObject offer = OfferApis.find(store, offerId);
        JSONObject sku = sku(offer, skuId, specId);
        JSONObject entry = entry(store, offerId, sku.getString("skuId"));
        // Zero or less removes the entry and skips the stock check.
        if (quantity <= 0) {
            if (entry != null) {
                store.list("cart").remove(entry);
            }
            return;
        }
        checkStock(offer, quantity);
        if (entry == null) {
            JSONObject state = store.object("cartState");
            // One counter in cartState gives each new entry both its id and its priority: with the
            // counter at 2, the next entry is c3 with priority 3.
            int next = state.getIntValue("next") + 1;
            state.put("next", next);
            entry = new JSONObject().fluentPut("cartId", "c" + next).fluentPut("offerId", offerId)
                    .fluentPut("skuId", sku.getString("skuId")).fluentPut("specId", sku.getString("specId"))
                    .fluentPut("priority", next).fluentPut("checked", checked);
            store.list("cart").add(entry);
        }
        entry.put("quantity", quantity);
    }

    private static void remove(Store store, Set<Object> cartIds) {
        for (Iterator<Object> it = store.list("cart").iterator(); it.hasNext(); ) {
            if (cartIds.contains(((JSONObject) it.next()).getString("cartId"))) {
                it.remove();
            }
        }
    }

    /** The cart as the cart page reads it: suppliers with their cargoes, unavailable goods apart, and totals. */
    static JSONObject calc(Store store) throws Gateway.ApiException {
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        Map<String, BigDecimal> checkedBySupplier = new LinkedHashMap<String, BigDecimal>();
        JSONArray invalid = new JSONArray();
        int checkedKinds = 0;
        int checkedQuantity = 0;
        BigDecimal checkedPrice = BigDecimal.ZERO;
        for (Object o : store.list("cart")) {
            JSONObject entry = (JSONObject) o;
            JSONObject offer = OfferApis.find(store, entry.getString("offerId"));
            JSONObject sku = sku(offer, entry.getString("skuId"), null);
            int quantity = entry.getIntValue("quantity");
            BigDecimal total = sku.getBigDecimal("price").multiply(BigDecimal.valueOf(quantity));
            JSONObject cargo = new JSONObject().fluentPut("cartId", entry.getString("cartId"))
                    .fluentPut("offerId", offer.getString("id")).fluentPut("title", offer.getString("title"))
                    .fluentPut("imageUrl", offer.getString("picUrl")).fluentPut("unit", offer.getString("unit"))
                    .fluentPut("price", sku.getString("price")).fluentPut("buyPrice", sku.getString("price"))
                    .fluentPut("totalPrice", total.toPlainString()).fluentPut("quantity", quantity)
                    .fluentPut("checked", entry.getBooleanValue("checked")).fluentPut("specId", entry.getString("specId"))
                    .fluentPut("skuName", sku.getString("name"))
                    .fluentPut("effectiveStock", offer.getIntValue("stock")).fluentPut("maxQuantity", offer.getIntValue("stock"))
                    .fluentPut("tradableQuantity", offer.getIntValue("stock")).fluentPut("multiple", offer.getIntValue("multiple"))
                    .fluentPut("minOrderQuantity", offer.getIntValue("moq")).fluentPut("minOrderRate", offer.getIntValue("multiple"))
                    .fluentPut("limitCount", 0).fluentPut("limited", false)
                    .fluentPut("lines", lines(offer.getString("title") + "\n", "¥" + sku.getString("price") + "/" + offer.getString("unit")))
                    .fluentPut("check", new JSONObject().fluentPut("lines", lines(entry.getBooleanValue("checked") ? "已选" : "未选"))
                            .fluentPut("selected", String.valueOf(!entry.getBooleanValue("checked"))));
            // A sold-out offer goes only to the invalid list and adds nothing to the totals or the
            // supplier groups.
            if (OfferApis.sellOut(offer)) {
                // an unavailable cargo carries its error (code, message, and that arrival reminders are offered)
                invalid.add(cargo.fluentPut("message", "已售罄").fluentPut("lines", lines(offer.getString("title") + "\n", "已售罄")).fluentPut("error", new JSONObject().fluentPut("code", "SOLD_OUT")
                        .fluentPut("message", "已售罄").fluentPut("arrivalReminder", "true")));
                continue;
            }
            String supplier = offer.getString("supplier");
            JSONObject coupon = store.find("coupons", "supplier", supplier);
            if (coupon != null && !coupon.getBooleanValue("taken")) {
                // A coupon of the seller not taken yet: the item offers it (CouponApis applies it).
                cargo.fluentPut("couponDesc", coupon.getString("title")).fluentPut("couponModel", new JSONObject()
                        .fluentPut("uuid", coupon.getString("uuid")).fluentPut("title", coupon.getString("title"))
                        .fluentPut("canApply", "true").fluentPut("status", "1"));
            }
            JSONObject group = groups.get(supplier);
            if (group == null) {
                JSONObject company = new JSONObject().fluentPut("userId", "s" + Math.abs(supplier.hashCode()))
                        .fluentPut("loginId", supplier).fluentPut("name", supplier).fluentPut("lines", lines(supplier));
                group = new JSONObject().fluentPut("company", company).fluentPut("cargoes", new JSONArray())
                        .fluentPut("aliWarehouse", false);
                groups.put(supplier, group);
                // The seller's coupon not taken yet is offered on the group header too (its coupon list).
                company.put("hasCoupon", String.valueOf(coupon != null && !coupon.getBooleanValue("taken")));
                company.put("couponTip", coupon != null && !coupon.getBooleanValue("taken") ? "领券" + coupon.getString("title") : null);
                // Each supplier starts at zero, so promote gets a total even when none of its
                // goods are checked.
                checkedBySupplier.put(supplier, BigDecimal.ZERO);
            }
            group.getJSONArray("cargoes").add(cargo);
            if (entry.getBooleanValue("checked")) {
                checkedKinds++;
                checkedQuantity += quantity;
                checkedPrice = checkedPrice.add(total);
                checkedBySupplier.put(supplier, checkedBySupplier.get(supplier).add(total));
            }
        }
        BigDecimal reduced = BigDecimal.ZERO;
        JSONArray reduceLines = new JSONArray();
        for (Map.Entry<String, JSONObject> group : groups.entrySet()) {
            reduced = reduced.add(promote(store, group.getKey(), group.getValue(), checkedBySupplier.get(group.getKey()), reduceLines));
        }
        JSONObject checkedSummary = new JSONObject().fluentPut("kind", String.valueOf(checkedKinds))
                .fluentPut("quantity", String.valueOf(checkedQuantity)).fluentPut("price", checkedPrice.toPlainString());
        // One way to settle: the checked goods all go to one order confirm ("common").
        JSONArray settleScenes = new JSONArray();
        settleScenes.add(new JSONObject().fluentPut("settleType", "common").fluentPut("cartType", "CART"));
        checkedSummary.put("settleScenes", settleScenes);
        JSONArray effective = new JSONArray(new java.util.ArrayList<Object>(groups.values()));
        JSONArray invalidGroup = new JSONArray();
        if (!invalid.isEmpty()) {
            invalidGroup.add(new JSONObject().fluentPut("company", new JSONObject().fluentPut("name", "失效商品")).fluentPut("cargoes", invalid));
        }
        JSONObject discountDetail = null;
        if (reduced.signum() > 0) {
            // The bottom bar's reduce tip and the detail panel it opens.
            JSONObject title = new JSONObject().fluentPut("richTextArray", new JSONArray(Arrays.<Object>asList(new JSONObject()
                    .fluentPut("format", "已优惠${0}").fluentPut("params", new JSONArray(Arrays.<Object>asList("¥" + reduced.toPlainString()))))));
            // payPrice is the checked total minus all suppliers' reductions: 120 checked with a 10
            // reduce gives 110.
            discountDetail = new JSONObject().fluentPut("title", title).fluentPut("button", "优惠明细")
                    .fluentPut("totalPrice", checkedPrice.toPlainString()).fluentPut("totalReducePrice", reduced.toPlainString())
                    .fluentPut("payPrice", checkedPrice.subtract(reduced).toPlainString()).fluentPut("promotionList", reduceLines);
        }
        return new JSONObject().fluentPut("allSummary", new JSONObject().fluentPut("kind", String.valueOf(kinds(store))))
                .fluentPut("checkedSummary", checkedSummary).fluentPut("effectiveGroup", effective)
                .fluentPut("invalidGroup", invalidGroup).fluentPut("discountDetail", discountDetail);
    }

    /**
     * The seller's activity (seed "cartPromotions": reduce or gift) over its goods in the cart, satisfied once its
     * checked goods reach the threshold. Answers the amount it takes off; a reduce earned adds a line to the detail.
     */
    private static BigDecimal promote(Store store, String supplier, JSONObject group, BigDecimal checked, JSONArray reduceLines)
            throws Gateway.ApiException {
        JSONObject promotion = store.find("cartPromotions", "supplier", supplier);
        if (promotion == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal threshold = promotion.getBigDecimal("threshold");
        boolean satisfied = checked.compareTo(threshold) >= 0;
        // Threshold 100 with 80 checked gives a lack of 20. The lack goes negative once the
        // threshold is met, but the texts for a met threshold never show it.
        String lack = threshold.subtract(checked).toPlainString();
        JSONObject activity = new JSONObject().fluentPut("id", promotion.getLongValue("id")).fluentPut("tag", promotion.getString("tag"))
                .fluentPut("scene", promotion.getString("type")).fluentPut("satisfied", satisfied);
        BigDecimal reduce = BigDecimal.ZERO;
        if ("gift".equals(promotion.getString("type"))) {
            JSONObject gift = OfferApis.find(store, promotion.getString("giftOfferId"));
            activity.put("desc", desc(satisfied ? "已满{0}元，可获赠品" : "满{0}元送赠品，还差{1}元", threshold.toPlainString(), lack));
            activity.put("lines", lines(promotion.getString("tag") + "  ", format(activity.getJSONObject("desc"))));
            activity.put("giftOffers", new JSONArray(Arrays.<Object>asList(new JSONObject().fluentPut("offerId", gift.getLongValue("id"))
                    .fluentPut("title", gift.getString("title")).fluentPut("imageUrl", gift.getString("picUrl"))
                    .fluentPut("quantity", promotion.getIntValue("giftQuantity")).fluentPut("satisfied", satisfied)
                    .fluentPut("isSellOut", OfferApis.sellOut(gift)))));
        } else {
            String amount = promotion.getString("reduce");
            activity.put("desc", desc(satisfied ? "已满{0}元，已减{1}元" : "满{0}元减{1}元，还差{2}元", threshold.toPlainString(), amount, lack));
            activity.put("lines", lines(promotion.getString("tag") + "  ", format(activity.getJSONObject("desc"))));
            if (satisfied) {
                // Only a met reduce takes money off; a gift activity returns zero.
                reduce = new BigDecimal(amount);
                reduceLines.add(new JSONObject().fluentPut("name", supplier).fluentPut("desc", "满" + threshold.toPlainString() + "减" + amount)
                        .fluentPut("reducePrice", amount));
            }
        }
        JSONArray groups = new JSONArray();
        groups.add(new JSONObject().fluentPut("activity", activity).fluentPut("cargoes", group.getJSONArray("cargoes")));
        group.put("groups", groups);
        return reduce;
    }

    private static JSONObject desc(String format, String... params) {
        return new JSONObject().fluentPut("format", format).fluentPut("params", new JSONArray(Arrays.<Object>asList((Object[]) params)));
    }

    private static String format(JSONObject desc) {
        // MessageFormat fills {0}, {1} and {2} from params in order.
        return java.text.MessageFormat.format(desc.getString("format"), desc.getJSONArray("params").toArray());
    }

    /** The words a row's card draws: its spannable text's lines ({text}). */
    private static JSONArray lines(String... texts) {
        JSONArray lines = new JSONArray();
        for (String text : texts) {
            lines.add(new JSONObject().fluentPut("text", text));
        }
        return lines;
    }
}
