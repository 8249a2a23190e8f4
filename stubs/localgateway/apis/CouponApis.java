// Stand-in for the app's MTOP gateway server (cannot be had): coupons (seed "coupons": {uuid, title, amount, threshold,
// supplier, startDate, endDate}). Claiming one (the cart's and the detail page's claim both call "apply") marks it taken
// by this buyer; a taken or unknown coupon is refused with a message in the answer (success false, errorMessage).
// The price floor's apply (rights center "applyRight") takes several at once: each is dispensed, ready to use; a taken
// or unknown one fails the whole call.
package localgateway.apis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class CouponApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.lst.purchase.union.coupon.apply", request -> {
            JSONObject coupon = store.find("coupons", "uuid", request.params.getString("uuid"));
            if (coupon == null) {
                return new JSONObject().fluentPut("success", false).fluentPut("errorMessage", "优惠券不存在");
            }
            if (coupon.getBooleanValue("taken")) {
                return new JSONObject().fluentPut("success", false).fluentPut("hasNext", false)
                        .fluentPut("errorMessage", "您已领取过该优惠券");
            }
            coupon.put("taken", true);
            // one of each coupon per buyer: none left to claim after this; the buyer's coupon is issued under its uuid
            return new JSONObject().fluentPut("success", true).fluentPut("hasNext", false)
                    .fluentPut("resourceId", coupon.getString("uuid"))
                    .fluentPut("msgInfo", "领取成功，" + coupon.getString("title"));
        });
        gateway.register("mtop.alibaba.lstmarket.rightcenter.right.applyRight", request -> {
            JSONArray uuids = JSON.parseArray(request.params.getString("outUniqueId"));
            JSONArray rights = new JSONArray();
            for (Object uuid : uuids) {
                JSONObject coupon = store.find("coupons", "uuid", String.valueOf(uuid));
                if (coupon == null) {
                    throw new Gateway.ApiException("RIGHT_NOT_EXIST", "优惠券不存在");
                }
                if (coupon.getBooleanValue("taken")) {
                    throw new Gateway.ApiException("RIGHT_ALREADY_APPLIED", "您已领取过该优惠券");
                }
                rights.add(new JSONObject().fluentPut("status", "DISPENSED").fluentPut("rightInstanceStatus", "GO_USE")
                        .fluentPut("outUniqueId", uuid).fluentPut("extendInfo", new JSONObject().fluentPut("couponInstance",
                                new JSONObject().fluentPut("resourceId", uuid))));
            }
            for (Object uuid : uuids) {
                store.find("coupons", "uuid", String.valueOf(uuid)).put("taken", true);
            }
            return new JSONObject().fluentPut("data", new JSONObject().fluentPut("rightVOList", rights));
        });
    }
}
