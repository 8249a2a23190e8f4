// Stand-in for the app's MTOP gateway server (cannot be had): favorites and arrival reminders. Seed "favorites" holds
// {offerId, type}; type is COLLECTED for favorites, other values (e.g. an arrival reminder) as the app sends.
package localgateway.apis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps favorites as {offerId, type} entries in the store's "favorites" list. The cart calls
 * always use COLLECTED, while the frequent-offer calls use the request's type, or COLLECTED when
 * it is absent or empty. add skips a pair that is already present, remove drops every match, and
 * ids reads a JSON array or comma-separated text, giving an empty list for null or blank text.
 * Adds look each id up with OfferApis.find before storing it.
 */
public class FavoriteApis implements Gateway.Apis {
    static final String COLLECTED = "COLLECTED";

    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.1688.lstapp.favorite.cart.find", request -> {
            String offerId = request.params.getString("offerId");
            JSONObject model = new JSONObject();
            if (has(store, offerId, COLLECTED)) {
                model.put("offerId", offerId);
            }
            return new JSONObject().fluentPut("model", model);
        });
        gateway.register("mtop.1688.lstapp.favorite.cart.add", request -> {
            OfferApis.find(store, request.params.getString("offerId"));
            add(store, request.params.getString("offerId"), COLLECTED);
            return new JSONObject().fluentPut("model", true);
        });
        gateway.register("mtop.1688.lstapp.favorite.cart.remove", request -> {
            for (String id : ids(request.params.getString("offerIds"))) {
                remove(store, id, COLLECTED);
            }
            return new JSONObject().fluentPut("model", true);
        });
        gateway.register("mtop.lst.frequent.favorite.offer.isfavoriteofferforbatch", request -> {
            JSONObject model = new JSONObject();
            for (String id : ids(request.params.getString("offerIds"))) {
                model.put(id, has(store, id, type(request)));
            }
            return new JSONObject().fluentPut("model", model);
        });
        gateway.register("mtop.lst.frequent.favorite.offer.addfavoriteoffer", request -> {
            for (String id : ids(request.params.getString("offerIds"))) {
                OfferApis.find(store, id);
                add(store, id, type(request));
            }
            return new JSONObject().fluentPut("model", true);
        });
        gateway.register("mtop.lst.frequent.favorite.offer.delfavoriteoffer", request -> {
            for (String id : ids(request.params.getString("offerIds"))) {
                remove(store, id, type(request));
            }
            return new JSONObject().fluentPut("model", true);
        });
    }

    private static String type(Gateway.Request request) {
        String type = request.params.getString("type");
        return type == null || type.isEmpty() ? COLLECTED : type;
    }

    /** Offer ids sent as a JSON array or as comma-separated text. */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<String>();
        if (text == null || text.trim().isEmpty()) {
            return ids;
        }
        if (text.trim().startsWith("[")) {
            for (Object id : JSON.parseArray(text)) {
                ids.add(String.valueOf(id));
            }
        } else {
            for (String id : text.split(",")) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    static boolean has(Store store, String offerId, String type) {
        for (Object o : store.list("favorites")) {
            JSONObject favorite = (JSONObject) o;
            if (favorite.getString("offerId").equals(offerId) && favorite.getString("type").equals(type)) {
                return true;
            }
        }
        return false;
    }

    static void add(Store store, String offerId, String type) {
        if (!has(store, offerId, type)) {
            store.list("favorites").add(new JSONObject().fluentPut("offerId", offerId).fluentPut("type", type));
        }
    }

    static void remove(Store store, String offerId, String type) {
        for (Iterator<Object> it = store.list("favorites").iterator(); it.hasNext(); ) {
            JSONObject favorite = (JSONObject) it.next();
            if (favorite.getString("offerId").equals(offerId) && favorite.getString("type").equals(type)) {
                it.remove();
            }
        }
    }
}
