// Stand-in for the app's MTOP gateway server (cannot be had): regions (seed "regions": {code, name, level, parent})
// and the buyer's receive addresses (seed "addresses").
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

/**
 * Answers region lists and saves buyer addresses in the in-memory seed; a saved address gets its
 * region names by walking the region's parent chain.
 */
public class AddressApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        // The regions under a code (an empty code gives the provinces).
        gateway.register("mtop.1688.lst.address.children.list", request -> {
            String parent = request.params.getString("addressCode");
            JSONArray result = new JSONArray();
            for (Object o : store.list("regions")) {
                JSONObject region = (JSONObject) o;
                if (String.valueOf(parent == null ? "" : parent).equals(region.getString("parent") == null ? "" : region.getString("parent"))) {
                    result.add(new JSONObject().fluentPut("code", region.getString("code")).fluentPut("name", region.getString("name"))
                            .fluentPut("level", region.getString("level")));
                }
            }
            return new JSONObject().fluentPut("result", result);
        });
        // Changes the address with the given id, or adds one; the region code names province, city, area (and town).
        gateway.register("mtop.1688.leads.address.saveorupdate", request -> {
            JSONObject p = request.params;
            String mobile = p.getString("mobilePhone");
            if (p.getString("name") == null || p.getString("name").trim().isEmpty()) {
                throw new Gateway.ApiException("PARAM_ERROR", "请填写收货人姓名");
            }
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new Gateway.ApiException("PARAM_ERROR", "请填写正确的手机号码");
            }
            JSONObject area = store.find("regions", "code", p.getString("addressCode"));
            if (area == null) {
                throw new Gateway.ApiException("PARAM_ERROR", "请选择所在地区");
            }
            JSONObject address = store.find("addresses", "id", p.getString("addressId"));
            if (address == null) {
                address = new JSONObject().fluentPut("id", String.valueOf(store.list("addresses").size() + 1))
                        .fluentPut("isDefault", store.list("addresses").isEmpty());
                store.list("addresses").add(address);
            }
            String[] names = new String[4];
            // Walks up from the chosen region. Any level other than province, city or area lands
            // in slot 3, and only the first name met for each slot is kept.
            for (JSONObject r = area; r != null; r = store.find("regions", "code", r.getString("parent"))) {
                int level = "province".equals(r.getString("level")) ? 0 : "city".equals(r.getString("level")) ? 1
                        : "area".equals(r.getString("level")) ? 2 : 3;
                if (names[level] == null) {
                    names[level] = r.getString("name");
                }
            }
            address.fluentPut("name", p.getString("name")).fluentPut("mobile", mobile).fluentPut("phone", p.getString("phone"))
                    .fluentPut("postCode", p.getString("post")).fluentPut("address", p.getString("detailAddress"))
                    .fluentPut("addressCode", p.getString("addressCode")).fluentPut("province", names[0])
                    .fluentPut("city", names[1]).fluentPut("area", names[2]).fluentPut("town", names[3]);
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("addressId", address.getString("id")));
        });
    }
}
