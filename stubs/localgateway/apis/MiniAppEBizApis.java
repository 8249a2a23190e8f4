// Stand-in for the app's MTOP gateway server (cannot be had): the e-commerce APIs a mini app's container calls for the
// signed-in buyer (no session: FAIL_SYS_SESSION_EXPIRED). Addresses are the seed's "addresses"; collected goods are the
// favorites (type COLLECTED, as the app's own favorites); followed shops are kept in "favoriteShops" ({sellerId});
// goods added go into the cart (the offer's first spec, its minimum order). Version 2.0 of the goods APIs answers
// {result: {...}}, 1.0 {result: flag}.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

/**
 * Every handler first calls signedIn, which throws FAIL_SYS_SESSION_EXPIRED when the request has
 * no userId. The address list copies at most maxCount entries (100 by default). A shop is followed
 * once in "favoriteShops", and unfollowing reports whether an entry was removed. Goods use
 * FavoriteApis with COLLECTED, and uncollect reports whether the item had been collected. Cart add
 * raises each item's quantity by its moq, or by at least 1, through CartApis with null spec
 * arguments.
 */
public class MiniAppEBizApis implements Gateway.Apis {
    private static final String GOODS_CHECK = "mtop.taobao.miniapp.goods.collect.check";
    private static final String GOODS_COLLECT = "mtop.taobao.miniapp.goods.collect";
    private static final String GOODS_UNCOLLECT = "mtop.taobao.miniapp.goods.uncollect";

    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.taobao.miniapp.deliver.address.list", request -> {
            signedIn(request);
            JSONArray result = new JSONArray();
            for (Object o : store.list("addresses")) {
                if (result.size() < request.intParam("maxCount", 100)) {
                    result.add(Store.copy((JSONObject) o));
                }
            }
            return new JSONObject().fluentPut("result", result);
        });
        gateway.register("mtop.taobao.miniapp.shop.favor.check", request ->
                new JSONObject().fluentPut("result", shop(store, signedIn(request).getString("sellerId")) != null));
        gateway.register("mtop.taobao.miniapp.shop.favor", request -> {
            String sellerId = signedIn(request).getString("sellerId");
            if (shop(store, sellerId) == null) {
                store.list("favoriteShops").add(new JSONObject().fluentPut("sellerId", sellerId));
            }
            return new JSONObject().fluentPut("result", true);
        });
        gateway.register("mtop.taobao.miniapp.shop.unfavor", request ->
                new JSONObject().fluentPut("result", store.list("favoriteShops").remove(shop(store, signedIn(request).getString("sellerId")))));
        gateway.register(GOODS_CHECK, "1.0", request ->
                new JSONObject().fluentPut("result", FavoriteApis.has(store, signedIn(request).getString("itemId"), FavoriteApis.COLLECTED)));
        gateway.register(GOODS_CHECK, "2.0", request -> new JSONObject().fluentPut("result", new JSONObject().fluentPut("collectStatus",
                FavoriteApis.has(store, signedIn(request).getString("itemId"), FavoriteApis.COLLECTED))));
        gateway.register(GOODS_COLLECT, "1.0", request -> new JSONObject().fluentPut("result", collect(store, request)));
        gateway.register(GOODS_COLLECT, "2.0", request ->
                new JSONObject().fluentPut("result", new JSONObject().fluentPut("collectGood", collect(store, request))));
        gateway.register(GOODS_UNCOLLECT, "1.0", request -> new JSONObject().fluentPut("result", uncollect(store, request)));
        gateway.register(GOODS_UNCOLLECT, "2.0", request ->
                new JSONObject().fluentPut("result", new JSONObject().fluentPut("unCollectGoods", uncollect(store, request))));
        gateway.register("mtop.taobao.miniapp.cart.add", request -> {
            JSONArray added = new JSONArray();
            for (String id : FavoriteApis.ids(signedIn(request).getString("itemIds"))) {
                JSONObject offer = OfferApis.find(store, id);
                int more = Math.max(1, offer.getIntValue("moq"));
                CartApis.setQuantity(store, id, null, null, CartApis.quantity(store, id, null, null) + more, true);
                added.add(id);
            }
            return new JSONObject().fluentPut("bizIds", added);
        });
    }

    /** The call's params, once the caller is known to be signed in. */
    private static JSONObject signedIn(Gateway.Request request) throws Gateway.ApiException {
        if (request.userId == null || request.userId.isEmpty()) {
            throw new Gateway.ApiException("FAIL_SYS_SESSION_EXPIRED", "Session过期");
        }
        return request.params;
    }

    private static JSONObject shop(Store store, String sellerId) {
        return store.find("favoriteShops", "sellerId", sellerId);
    }

    private static boolean collect(Store store, Gateway.Request request) throws Gateway.ApiException {
        String itemId = signedIn(request).getString("itemId");
        OfferApis.find(store, itemId);
        FavoriteApis.add(store, itemId, FavoriteApis.COLLECTED);
        return true;
    }

    private static boolean uncollect(Store store, Gateway.Request request) throws Gateway.ApiException {
        String itemId = signedIn(request).getString("itemId");
        boolean had = FavoriteApis.has(store, itemId, FavoriteApis.COLLECTED);
        FavoriteApis.remove(store, itemId, FavoriteApis.COLLECTED);
        return had;
    }
}
