// Stand-in for the app's MTOP gateway server (cannot be had): the category tree.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import localgateway.Gateway;
import localgateway.Store;

/**
 * Serves the category tree from the seed's "categories", each node rebuilt by tree with a string
 * level counting from 1 at the top. It also serves a category's offers through SearchApis' search
 * and sort: any sort type starting with "price" sorts as "price", an "_desc" suffix sorts
 * descending, and pages count from 1 with 20 per page by default.
 */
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
        // The offers of a category (or of its sub-categories), sorted as asked, one page at a time.
        gateway.register("mtop.lstdatacenter.category.recommend.getMixingItems", request -> {
            String sortType = String.valueOf(request.params.getString("sortType"));
            List<JSONObject> found = SearchApis.search(store, null, request.params.getString("categoryId"), null, null);
            SearchApis.sort(found, sortType.startsWith("price") ? "price" : sortType, sortType.endsWith("_desc"));
            int page = Math.max(1, request.intParam("pageNum", 1));
            int size = request.intParam("pageSize", 20) > 0 ? request.intParam("pageSize", 20) : 20;
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                items.add(OfferApis.listItem(found.get(i)).fluentPut("itemType", "OFFER"));
            }
            return new JSONObject().fluentPut("itemModel", new JSONObject().fluentPut("itemList", items));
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
