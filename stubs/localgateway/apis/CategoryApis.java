// Stand-in for the app's MTOP gateway server (cannot be had): the category tree.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class CategoryApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.lstdatacenter.category.recommend.getcategory", request -> {
            JSONArray list = new JSONArray();
            for (Object o : store.list("categories")) {
                list.add(tree((JSONObject) o, 1));
            }
            return new JSONObject().fluentPut("categoryList", list)
                    .fluentPut("userInfo", store.object("user").getString("userId"))
                    .fluentPut("scm", "local").fluentPut("pvid", request.api + "-" + System.currentTimeMillis());
        });
    }

    private static JSONObject tree(JSONObject category, int level) {
        JSONObject node = new JSONObject().fluentPut("id", category.getString("id"))
                .fluentPut("name", category.getString("name")).fluentPut("level", String.valueOf(level))
                .fluentPut("type", "category");
        JSONArray children = category.getJSONArray("children");
        if (children != null) {
            JSONArray list = new JSONArray();
            for (Object child : children) {
                list.add(tree((JSONObject) child, level + 1));
            }
            node.put("children", list);
        }
        return node;
    }
}
