// Stand-in for the app's MTOP gateway server (cannot be had): recommendations, computed from the offers: best sellers of the
// same category or brand, or best sellers not yet in the cart (also a page of them for the cart's 猜你喜欢).
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RecommendApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        // Best sellers of the offer's top category, the offer itself left out.
        gateway.register("mtop.1688.lstcenter.mtoplstcenterdetailservice.queryhotoffer", request -> {
            JSONObject offer = OfferApis.find(store, request.params.getString("offerId"));
            String top = offer.getString("categoryId").substring(0, 4);
            JSONArray hot = best(store, o -> o.getString("categoryId").startsWith(top) && o != offer, 6);
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("hotOffer", hot));
        });
        // Best sellers that are not in the cart yet.
        gateway.register("mtop.lstdatacenter.recommend.getrecommendoffer", request -> {
            JSONArray offers = best(store, o -> CartApis.quantityInCart(store, o.getString("id")) == 0, 10);
            return new JSONObject().fluentPut("model", offers);
        });
        // 猜你喜欢 (under the msCode asked for): a page (beginPage from 1, pageSize) of the best sellers not in the cart.
        gateway.register("mtop.alibaba.lst.tac.executeForSearch", request -> {
            JSONObject params = request.object("params");
            int size = params.getIntValue("pageSize"), from = (Math.max(1, params.getIntValue("beginPage")) - 1) * size;
            JSONArray offers = best(store, o -> CartApis.quantityInCart(store, o.getString("id")) == 0, from + size);
            JSONArray items = new JSONArray(offers.subList(Math.min(from, offers.size()), offers.size()));
            return new JSONObject().fluentPut(request.params.getString("msCode"),
                    new JSONObject().fluentPut("data", new JSONObject().fluentPut("itemList", items)));
        });
        // One group of the offer's sub-category and one of its brand.
        gateway.register("mtop.lstdatacenter.recommend.group.getrecommendoffer", request -> {
            JSONObject offer = OfferApis.find(store, request.object("extraParams").getString("offerId"));
            int size = request.intParam("pageSize", 18);
            JSONArray recommends = new JSONArray();
            recommends.add(new JSONObject().fluentPut("type", "category")
                    .fluentPut("name", SearchApis.categoryName(store, offer.getString("categoryId")))
                    .fluentPut("offerList", best(store, o -> o.getString("categoryId").equals(offer.getString("categoryId")) && o != offer, size)));
            recommends.add(new JSONObject().fluentPut("type", "brand").fluentPut("name", offer.getString("brand"))
                    .fluentPut("offerList", best(store, o -> o.getString("brand").equals(offer.getString("brand")) && o != offer, size)));
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("recommends", recommends));
        });
    }

    private static JSONArray best(Store store, Predicate<JSONObject> filter, int max) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : store.list("offers")) {
            if (filter.test((JSONObject) o)) {
                found.add((JSONObject) o);
            }
        }
        found.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("saleCount")).reversed());
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(max, found.size()); i++) {
            list.add(OfferApis.listItem(found.get(i)));
        }
        return list;
    }
}
