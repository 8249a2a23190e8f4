/*
 * Walks a JSON document alongside a template of the same shape to collect offer ids with their
 * quantities and priorities. getOffersByExpress starts the walk and owns the one result list that
 * every recursive call appends to. parseJSONObjectTree looks at each template key. It descends
 * into the origin's matching object or array, handing arrays to parseJSONArrayTree, which recurses
 * back. When a template object holds an "offerId" key, its dotted paths are resolved against the
 * current origin object through unwrapperJsonObject. An error inside an object walk is reported to
 * the tracker, and the list gathered so far is returned.
 */
package lst.wireless.alibaba.com.cart;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * json树形结构 递归遍历解析工具
 */
public class ParseJsonTreeUtil {

    /**
     * A null document or template gives a new empty list instead of walking, so callers always get
     * a list they can add to.
     */
    static List<OfferIdCount> getOffersByExpress(JSONObject originJson, JSONObject offerMap) {
        if (originJson != null && offerMap != null) {
            return parseJSONObjectTree(originJson, offerMap, new ArrayList<OfferIdCount>());
        } else {
            return new ArrayList<>();
        }
    }

    private static List<OfferIdCount> parseJSONObjectTree(JSONObject originJson, JSONObject template, List<OfferIdCount> offerIdCounts) {
        try {
            for (Object key : template.keySet()) {
                //如果模板的key是offerId,那我们就找到了offerId
                if ("offerId".equals(key)) {
                    //取出offerId表达式的配置 与数量路径的key
                    String offerIdPath = template.getString("offerId");
                    // The offerId and quantity values in the template are dotted paths into the
                    // current origin object, not the data itself.
                    String quantityPath = template.getString("quantity");
                    // fastjson's getIntValue gives 0 when the template has no priority.
                    int priority = template.getIntValue("priority");

                    //先解析offerId
                    String[] offerPathArray = offerIdPath.split("\\.");
                    // Example: the path "item.offer.id" splits into ["item","offer","id"]. "item"
                    // and "offer" lead to the nested object, and "id" is the field read from it.
                    JSONObject offerIdParser = unwrapperJsonObject(offerPathArray, originJson);
                    String offerId = offerIdParser.getString(offerPathArray[offerPathArray.length - 1]);

                    //再解析数量
                    Integer quantity = 1;
                    // Without a quantity path the count defaults to 1. With a path whose value is
                    // absent, getInteger gives null and the entry is dropped below.
                    if (quantityPath != null) {
                        String[] quantityPathArray = quantityPath.split("\\.");
                        JSONObject quantityParser = unwrapperJsonObject(quantityPathArray, originJson);
                        quantity = quantityParser.getInteger(quantityPathArray[quantityPathArray.length - 1]);
                    }
                    if (quantity != null) {
                        offerIdCounts.add(new OfferIdCount(offerId, quantity, priority));
                    }
                    // Only this key's work is finished here. Sibling keys such as quantity and
                    // priority still pass through the generic branch, and they only descend where
                    // the origin holds an object or array under the same name.
                    continue;
                }

                //获取到当前对象的key在模板中的值,targetRule  原始对象的当前key的对象,targetJson
                Object targetRule = template.get(key);
                Object targetJson = originJson.get(key);

                // The walk descends only where the origin value is an array or object and the
                // template has a rule for that key. Scalars and missing keys are ignored.
                if (targetJson instanceof JSONArray && targetRule != null) {
                    JSONArray targetRuleArray = (JSONArray) targetRule;
                    parseJSONArrayTree(originJson.getJSONArray((String) key), targetRuleArray, offerIdCounts);
                } else if (targetJson instanceof JSONObject && targetRule != null) {
                    JSONObject targetRuleObject = (JSONObject) targetRule;
                    parseJSONObjectTree(((JSONObject) targetJson), targetRuleObject, offerIdCounts);
                }

            }
        } catch (Throwable e) {
            // Each object level has its own catch. A failure deep in the tree stops only the level
            // that threw it, and its caller carries on with its remaining keys.
            LstTracker.newCustomEvent("AddCartComponent").control("parseJsonTree").property("excep", Log.getStackTraceString(e)).send();
        }
        return offerIdCounts;
    }

    /**
     * 拆解表达式的多级数据
     */
    private static JSONObject unwrapperJsonObject(String[] offerPathArray, JSONObject originJson) {
        // Follows every segment except the last and returns the object that holds the final field.
        // A one-segment path returns originJson itself.
        JSONObject offerIParse = originJson;
        if (offerPathArray.length > 1) {
            for (int i = 0; i < offerPathArray.length - 1; i++) {
                offerIParse = offerIParse.getJSONObject(offerPathArray[i]);
            }
        }
        return offerIParse;
    }


    /**
     * 解析JsonArray树形结构
     */
    private static void parseJSONArrayTree(JSONArray originArray, JSONArray templateArray, List<OfferIdCount> offerIds) {
        // The first template element is the rule for every origin element. An empty template array
        // makes next() throw, and the calling object walk catches that.
        Iterator<Object> templateItor = templateArray.iterator();
        Iterator<Object> originItor = originArray.iterator();
        Object template = templateItor.next();
        while (originItor.hasNext()) {
            Object origin = originItor.next();
            // Elements that are neither objects nor arrays, such as plain numbers, contribute
            // nothing.
            if (origin instanceof JSONObject) {
                parseJSONObjectTree(((JSONObject) origin), (JSONObject) template, offerIds);
            } else if (origin instanceof JSONArray) {
                parseJSONArrayTree(((JSONArray) origin), (JSONArray) template, offerIds);
            }
        }
    }

}
