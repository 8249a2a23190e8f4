// Stand-in for the app's MTOP gateway server (cannot be had): partner preset purchase records. Seed "presetRecords" holds
// {recordId, text, tip, presets: [{id, offerId, specId, quantity, from}]}; the goods' title, image, spec and price
// come from the offer seed. Check marks and what was pushed to the cart are kept in memory on the record's presets.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class PresetApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        // The entry of the cart page: the latest record.
        gateway.register("mtop.lst.purchase.preset.record.summary", request -> {
            JSONObject model = null;
            for (Object o : store.list("presetRecords")) {
                JSONObject record = (JSONObject) o;
                model = new JSONObject().fluentPut("recordId", record.getLong("recordId")).fluentPut("text", record.getString("text"));
            }
            return new JSONObject().fluentPut("model", model);
        });
        gateway.register("mtop.lst.purchase.preset.record.query", request ->
                result(store, record(store, request.params.getString("recordId")), true));
        // Ticks exactly the named presets; answers them with the new totals.
        gateway.register("mtop.lst.purchase.preset.record.check", request -> {
            JSONObject param = request.object("param");
            JSONObject record = record(store, param.getString("recordId"));
            Set<String> ids = new HashSet<String>();
            for (Object id : param.getJSONArray("checkItems")) {
                ids.add(String.valueOf(id));
            }
            for (Object o : record.getJSONArray("presets")) {
                JSONObject preset = (JSONObject) o;
                preset.put("checked", ids.contains(preset.getString("id")));
            }
            return result(store, record, false);
        });
        // Adds each sent preset's quantity to the cart and marks it as added.
        gateway.register("mtop.lst.purchase.preset.record.push", request -> {
            JSONObject param = request.object("param");
            JSONObject record = record(store, param.getString("recordId"));
            for (Object o : param.getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                JSONObject preset = find(record, item.getString("presetId"));
                String offerId = preset.getString("offerId");
                String specId = preset.getString("specId");
                CartApis.setQuantity(store, offerId, null, specId,
                        CartApis.quantity(store, offerId, null, specId) + preset.getIntValue("quantity"), true);
                preset.put("pushed", true);
            }
            return new JSONObject().fluentPut("model", String.valueOf(CartApis.kinds(store)));
        });
    }

    private static JSONObject record(Store store, String recordId) throws Gateway.ApiException {
        JSONObject record = store.find("presetRecords", "recordId", recordId);
        if (record == null) {
            throw new Gateway.ApiException("PRESET_RECORD_NOT_EXIST", "推荐进货单不存在");
        }
        return record;
    }

    private static JSONObject find(JSONObject record, String presetId) throws Gateway.ApiException {
        for (Object o : record.getJSONArray("presets")) {
            if (((JSONObject) o).getString("id").equals(presetId)) {
                return (JSONObject) o;
            }
        }
        throw new Gateway.ApiException("PRESET_NOT_EXIST", "预设商品不存在");
    }

    /** The record's presets as the dialog shows them and the totals of the ticked ones that can be bought. */
    private static JSONObject result(Store store, JSONObject record, boolean withHeader) throws Gateway.ApiException {
        JSONArray presets = new JSONArray();
        BigDecimal price = BigDecimal.ZERO;
        Set<String> kinds = new HashSet<String>();
        int quantity = 0;
        for (Object o : record.getJSONArray("presets")) {
            JSONObject seed = (JSONObject) o;
            JSONObject offer = OfferApis.find(store, seed.getString("offerId"));
            JSONObject sku = offer.getJSONArray("skus").getJSONObject(0);
            for (Object s : offer.getJSONArray("skus")) {
                if (((JSONObject) s).getString("specId").equals(seed.getString("specId"))) {
                    sku = (JSONObject) s;
                }
            }
            JSONObject preset = new JSONObject().fluentPut("id", seed.getString("id")).fluentPut("offerId", offer.getString("id"))
                    .fluentPut("specId", sku.getString("specId")).fluentPut("image", offer.getString("picUrl"))
                    .fluentPut("sellUnit", offer.getString("unit")).fluentPut("quantity", seed.getString("quantity"))
                    .fluentPut("title", offer.getString("title")).fluentPut("price", sku.getString("price"))
                    .fluentPut("from", seed.getString("from")).fluentPut("checked", seed.getBooleanValue("checked"))
                    .fluentPut("properties", new JSONArray().fluentAdd(new JSONObject().fluentPut("name", "规格").fluentPut("value", sku.getString("name"))));
            if (seed.getBooleanValue("pushed")) {
                preset.put("statusText", "已加入进货单");
            }
            if (sku.getIntValue("stock") <= 0 || OfferApis.sellOut(offer)) {
                preset.put("error", new JSONObject().fluentPut("code", "OFFER_SELL_OUT").fluentPut("message", "商品已售罄"));
            } else if (seed.getBooleanValue("checked")) {
                price = price.add(new BigDecimal(sku.getString("price")).multiply(new BigDecimal(seed.getIntValue("quantity"))));
                kinds.add(offer.getString("id"));
                quantity += seed.getIntValue("quantity");
            }
            presets.add(preset);
        }
        JSONObject model = new JSONObject().fluentPut("presets", presets).fluentPut("checkedSummary",
                new JSONObject().fluentPut("price", price).fluentPut("kind", kinds.size()).fluentPut("quantity", quantity));
        if (withHeader) {
            model.put("header", new JSONObject().fluentPut("tip", record.getString("tip")));
        }
        return new JSONObject().fluentPut("success", true).fluentPut("model", model);
    }
}
