// Stand-in for the app's MTOP gateway server (cannot be had): search, suggestions, hot and shading words.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        // Offers whose title, brand or category holds every keyword, in the asked category and price range,
        // sorted and paged as asked.
        gateway.register("mtop.lstdatacenter.packagesearch.getresult", request -> {
            JSONObject p = request.params;
            List<JSONObject> found = search(store, p.getString("keywords"), p.getString("categoryId"),
                    p.getString("priceStart"), p.getString("priceEnd"));
            // a scanned code finds the offer with that barcode (seed offers' "barcode")
            String barcode = p.getString("barcode");
            found.removeIf(offer -> barcode != null && !barcode.equals(offer.getString("barcode")));
            sort(found, p.getString("sortType"), "true".equals(p.getString("descendOrder")));
            int page = Math.max(1, request.intParam("beginPage", 1));
            int size = request.intParam("pageSize", 20) > 0 ? request.intParam("pageSize", 20) : 20;
            JSONArray offers = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                offers.add(OfferApis.listItem(found.get(i)));
            }
            JSONObject offerResult = new JSONObject().fluentPut("offers", offers).fluentPut("beginPage", page)
                    .fluentPut("totalCount", found.size()).fluentPut("items", offers)
                    .fluentPut("trace", new JSONObject().fluentPut("pageNum", String.valueOf(page))
                            .fluentPut("offerCount", String.valueOf(found.size())).fluentPut("objs", ids(offers)));
            return new JSONObject().fluentPut("offerResult", offerResult).fluentPut("type", "offer");
        });
        // Distinct offer titles, brands and category names that contain what was typed.
        gateway.register("mtop.1688.retailsuggestservice.getsuggestresult", request -> {
            String typed = request.params.getString("keywords");
            JSONArray words = new JSONArray();
            if (typed != null && !typed.trim().isEmpty()) {
                for (Object o : store.list("offers")) {
                    JSONObject offer = (JSONObject) o;
                    for (String word : new String[]{offer.getString("brand"), categoryName(store, offer.getString("categoryId")),
                            offer.getString("title")}) {
                        if (word != null && word.contains(typed.trim()) && !words.contains(word) && words.size() < 10) {
                            words.add(word);
                        }
                    }
                }
            }
            return new JSONObject().fluentPut("swords", words);
        });
        gateway.register("mtop.lstdatacenter.search.gethotwords", request -> {
            JSONArray words = new JSONArray();
            for (Object word : store.list("hotWords")) {
                words.add(new JSONObject().fluentPut("text", word).fluentPut("type", "hot"));
            }
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("hotKeywords", words));
        });
        gateway.register("mtop.lst.search.shadingword.getresult", request ->
                new JSONObject().fluentPut("model", Store.copy(store.object("shadingWord"))));
    }

    static String ids(JSONArray offers) {
        StringBuilder ids = new StringBuilder();
        for (Object o : offers) {
            ids.append(ids.length() == 0 ? "" : ",").append(((JSONObject) o).getString("id"));
        }
        return ids.toString();
    }

    static List<JSONObject> search(Store store, String keywords, String categoryId, String priceStart, String priceEnd) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("offers")) {
            JSONObject offer = (JSONObject) o;
            String text = offer.getString("title") + " " + offer.getString("brand") + " "
                    + categoryName(store, offer.getString("categoryId"));
            boolean match = true;
            if (keywords != null) {
                for (String word : keywords.trim().split("\\s+")) {
                    match &= text.contains(word);
                }
            }
            if (categoryId != null && !categoryId.isEmpty()) {
                match &= offer.getString("categoryId").equals(categoryId) || offer.getString("categoryId").startsWith(categoryId);
            }
            BigDecimal price = offer.getBigDecimal("price");
            if (priceStart != null && !priceStart.isEmpty()) {
                match &= price.compareTo(new BigDecimal(priceStart)) >= 0;
            }
            if (priceEnd != null && !priceEnd.isEmpty()) {
                match &= price.compareTo(new BigDecimal(priceEnd)) <= 0;
            }
            if (match) {
                found.add(offer);
            }
        }
        return found;
    }

    static void sort(List<JSONObject> offers, String sortType, boolean descend) {
        Comparator<JSONObject> order = null;
        if ("price".equals(sortType)) {
            order = Comparator.comparing(o -> o.getBigDecimal("price"));
        } else if (sortType != null && sortType.toLowerCase().contains("sale")) {
            order = Comparator.comparingInt(o -> o.getIntValue("saleCount"));
        }
        if (order != null) {
            offers.sort(descend ? order.reversed() : order);
        }
    }

    /** The name of a category or of a sub-category, found by id. */
    static String categoryName(Store store, String id) {
        for (Object o : store.list("categories")) {
            JSONObject top = (JSONObject) o;
            if (top.getString("id").equals(id)) {
                return top.getString("name");
            }
            for (Object c : top.getJSONArray("children")) {
                JSONObject child = (JSONObject) c;
                if (child.getString("id").equals(id)) {
                    return top.getString("name") + " " + child.getString("name");
                }
            }
        }
        return "";
    }
}
