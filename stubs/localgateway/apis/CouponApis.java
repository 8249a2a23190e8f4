// Stand-in for the app's MTOP gateway server (cannot be had): coupons (seed "coupons": {uuid, title, amount, threshold,
// supplier}). Applying one marks it taken by this buyer; a taken or unknown coupon is refused.
package localgateway.apis;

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
                throw new Gateway.ApiException("COUPON_NOT_EXIST", "优惠券不存在");
            }
            if (coupon.getBooleanValue("taken")) {
                throw new Gateway.ApiException("COUPON_ALREADY_TAKEN", "您已领取过该优惠券");
            }
            coupon.put("taken", true);
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", true)
                    .fluentPut("msgInfo", "领取成功，" + coupon.getString("title")));
        });
    }
}
