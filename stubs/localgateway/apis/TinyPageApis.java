// Stand-in for the app's MTOP gateway server (cannot be had): what the TinyUI pages (tinyuihost) ask for that no other
// domain serves. A cart seller's coupons (the cart's seller id is CartApis' "s" + the hash of the supplier), each with
// whether this buyer has taken it; the buyer's refunds ("refunds", kept by RefundApis) newest first, and one refund
// with its goods.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.util.Map;

public class TinyPageApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.lst.purchase.union.coupon.list", request -> {
            JSONArray coupons = new JSONArray();
            for (Object o : store.list("coupons")) {
                JSONObject coupon = (JSONObject) o;
                if (("s" + Math.abs(coupon.getString("supplier").hashCode())).equals(request.params.getString("companyUserId"))) {
                    coupons.add(new JSONObject().fluentPut("uuid", coupon.getString("uuid")).fluentPut("title", coupon.getString("title"))
                            .fluentPut("amount", coupon.getString("amount")).fluentPut("threshold", coupon.getString("threshold"))
                            .fluentPut("supplier", coupon.getString("supplier")).fluentPut("taken", coupon.getBooleanValue("taken")));
                }
            }
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("coupons", coupons));
        });
        gateway.register("mtop.alibaba.lsttrade.refund.queryRefundList", request -> {
            JSONArray refunds = new JSONArray();
            for (Object o : store.list("refunds")) {
                JSONObject r = (JSONObject) o;
                if (request.userId == null || request.userId.equals(r.getString("buyerUserId"))) {
                    refunds.add(0, refund(store, r));
                }
            }
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("refunds", refunds));
        });
        gateway.register("mtop.alibaba.lsttrade.refund.queryRefundDetail", request -> {
            JSONObject r = store.find("refunds", "refundId", request.params.getString("refundId"));
            if (r == null) {
                throw new Gateway.ApiException("REFUND_NOT_EXIST", "退款单不存在");
            }
            return new JSONObject().fluentPut("model", refund(store, r));
        });
    }

    /** A refund with its goods (title, picture, count) and its status as text. */
    private static JSONObject refund(Store store, JSONObject r) {
        JSONObject order = store.find("orders", "groupId", r.getString("groupId"));
        JSONArray goods = new JSONArray();
        for (Map.Entry<String, Object> c : r.getJSONObject("orderEntryCountMap").entrySet()) {
            for (JSONObject e : OrderApis.entries(order)) {
                if (e.getString("orderEntryId").equals(c.getKey())) {
                    goods.add(new JSONObject().fluentPut("orderEntryId", c.getKey()).fluentPut("title", e.getString("title"))
                            .fluentPut("picUrl", e.getString("picUrl")).fluentPut("specName", e.getString("specName"))
                            .fluentPut("count", c.getValue()));
                }
            }
        }
        return Store.copy(r).fluentPut("goods", goods)
                .fluentPut("statusText", "waitSellerAgree".equals(r.getString("status")) ? "等待卖家处理" : r.getString("status"));
    }
}
