// Stand-in for the app's MTOP gateway server (cannot be had): the refund form of one order entry (seed "orders").
// The form data comes from the entry (count, amount, the seller order's carriage) and the goods status and reason
// lists below; amounts are checked against the entry; an applied refund is kept in "refunds" and marks the entry.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.math.BigDecimal;
import java.util.Map;

public class RefundApis implements Gateway.Apis {
    private static final JSONArray STATUS = JSONArray.parseArray(
            "[{\"id\":\"1\",\"text\":\"未收到货\"},{\"id\":\"2\",\"text\":\"已收到货\"}]");
    private static final JSONObject REASONS = JSONObject.parseObject("{"
            + "\"1\":[{\"id\":\"101\",\"reason\":\"不想要了\",\"remark\":\"\"},{\"id\":\"102\",\"reason\":\"拍错了/拍多了\",\"remark\":\"\"},"
            + "{\"id\":\"103\",\"reason\":\"商家缺货\",\"remark\":\"\"}],"
            + "\"2\":[{\"id\":\"201\",\"reason\":\"商品质量问题\",\"remark\":\"请上传能看出问题的照片\"},"
            + "{\"id\":\"202\",\"reason\":\"商品与描述不符\",\"remark\":\"请上传商品与描述不符处的照片\"},"
            + "{\"id\":\"203\",\"reason\":\"少件/漏发\",\"remark\":\"请上传收到商品的照片\"}]}");

    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.alibaba.lsttrade.refund.queryRefundOrderInfo", request -> {
            JSONObject order = order(store, request.params.getString("groupId"));
            JSONObject entry = entry(order, request.params.getString("groupId"), request.params.getString("orderEntryId"));
            long price = entry.getLongValue("price");
            int quantity = entry.getIntValue("quantity");
            JSONObject model = new JSONObject();
            model.put("orderEntryVOList", new JSONArray().fluentAdd(new JSONObject().fluentPut("orderEntryId", entry.getString("orderEntryId"))
                    .fluentPut("title", entry.getString("title")).fluentPut("picUrl", entry.getString("picUrl"))
                    .fluentPut("specName", entry.getString("specName")).fluentPut("unit", entry.getString("unit"))
                    .fluentPut("price", OrderApis.yuan(price)).fluentPut("quantity", String.valueOf(quantity))));
            model.put("countInfo", new JSONObject().fluentPut("quantity", quantity).fluentPut("min", 1).fluentPut("max", quantity));
            model.put("status", new JSONObject().fluentPut("rightText", "请选择").fluentPut("statusList", STATUS));
            model.put("reason", new JSONObject().fluentPut("rightText", "请选择").fluentPut("detailText", "")
                    .fluentPut("reasonMap", REASONS));
            model.put("payment", new JSONObject().fluentPut("subTotal", OrderApis.yuan(price * quantity))
                    .fluentPut("applyPayment", OrderApis.yuan(price * quantity)).fluentPut("expectCouponStr", ""));
            model.put("carriage", new JSONObject().fluentPut("subTotal", OrderApis.yuan(warehouse(order, entry).getLongValue("carriage"))));
            model.put("description", new JSONObject().fluentPut("hint", "选填，最多200字"));
            model.put("photo", new JSONObject().fluentPut("imageArray", new JSONArray()).fluentPut("essenty", "false"));
            return new JSONObject().fluentPut("model", model);
        });
        gateway.register("mtop.alibaba.lsttrade.refund.applyRefundCountChange", request -> {
            JSONObject entry = entry(order(store, request.params.getString("groupId")), request.params.getString("groupId"),
                    request.params.getString("orderEntryId"));
            int count = request.intParam("count", 0);
            if (count < 1 || count > entry.getIntValue("quantity")) {
                throw new Gateway.ApiException("REFUND_COUNT_INVALID", "退款数量需在1到" + entry.getIntValue("quantity") + "之间");
            }
            return payment(entry.getLongValue("price") * count);
        });
        gateway.register("mtop.alibaba.lsttrade.refund.applyRefundPaymentChange", request -> {
            JSONObject entry = entry(order(store, request.params.getString("groupId")), request.params.getString("groupId"),
                    request.params.getString("orderEntryId"));
            return payment(checkedAmount(request.params.getString("applyPayment"), entry.getLongValue("price") * entry.getIntValue("quantity")));
        });
        gateway.register("mtop.alibaba.lsttrade.refund.applyRefund", request -> {
            String groupId = request.params.getString("groupId");
            JSONObject order = order(store, groupId);
            String status = request.params.getString("goodsReceived");
            JSONObject reason = null;
            for (Object o : REASONS.getJSONArray(String.valueOf(status)) == null ? new JSONArray() : REASONS.getJSONArray(status)) {
                if (((JSONObject) o).getString("id").equals(request.params.getString("reasonId"))) {
                    reason = (JSONObject) o;
                }
            }
            if (reason == null) {
                throw new Gateway.ApiException("REFUND_REASON_INVALID", "请选择退款原因");
            }
            JSONArray images = request.array("imageUrls");
            if ("2".equals(status) && images.isEmpty()) {
                throw new Gateway.ApiException("REFUND_IMAGE_REQUIRED", "已收到货的退款请上传凭证图片");
            }
            JSONObject counts = request.object("orderEntryCountMap");
            if (counts.isEmpty()) {
                throw new Gateway.ApiException("REFUND_ENTRY_EMPTY", "没有可退款的商品");
            }
            long max = 0;
            for (Map.Entry<String, Object> c : counts.entrySet()) {
                JSONObject entry = entry(order, groupId, c.getKey());
                int count = counts.getIntValue(c.getKey());
                if (count < 1 || count > entry.getIntValue("quantity")) {
                    throw new Gateway.ApiException("REFUND_COUNT_INVALID", "退款数量需在1到" + entry.getIntValue("quantity") + "之间");
                }
                max += entry.getLongValue("price") * count;
            }
            long amount = checkedAmount(request.params.getString("applyPayment"), max);
            JSONArray refunds = store.list("refunds");
            String refundId = "R" + (90000001L + refunds.size());
            for (String entryId : counts.keySet()) {
                JSONObject entry = entry(order, groupId, entryId);
                entry.put("refundStatus", "refunding");
                entry.put("refundReason", reason.getString("reason"));
                entry.put("refundId", refundId);
            }
            refunds.add(new JSONObject().fluentPut("refundId", refundId).fluentPut("groupId", order.getString("groupId"))
                    .fluentPut("refundBiz", request.params.getString("refundBiz")).fluentPut("orderEntryCountMap", counts)
                    .fluentPut("goodsReceived", status).fluentPut("reasonId", reason.getString("id"))
                    .fluentPut("reason", reason.getString("reason")).fluentPut("applyPayment", OrderApis.yuan(amount))
                    .fluentPut("applyCarriage", request.params.getString("applyCarriage"))
                    .fluentPut("description", request.params.getString("description")).fluentPut("imageUrls", images)
                    .fluentPut("buyerUserId", request.params.getString("buyerUserId") == null ? request.userId : request.params.getString("buyerUserId"))
                    .fluentPut("status", "waitSellerAgree").fluentPut("createTime", System.currentTimeMillis()));
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("refundId", refundId));
        });
    }

    /** The order whose group id, or one of whose seller orders' ids, is the given id. */
    private static JSONObject order(Store store, String id) throws Gateway.ApiException {
        for (Object o : store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getString("groupId").equals(id)) {
                return order;
            }
            for (Object w : order.getJSONArray("warehouses")) {
                if (((JSONObject) w).getString("orderId").equals(id)) {
                    return order;
                }
            }
        }
        throw new Gateway.ApiException("ORDER_NOT_EXIST", "订单不存在");
    }

    /** The named entry, else the first entry of the order (or of the seller order named by id) not yet refunded. */
    private static JSONObject entry(JSONObject order, String id, String orderEntryId) throws Gateway.ApiException {
        for (JSONObject e : OrderApis.entries(order)) {
            boolean chosen = orderEntryId != null ? orderEntryId.equals(e.getString("orderEntryId"))
                    : order.getString("groupId").equals(id) || e.getString("orderId").equals(id);
            if (chosen && e.getString("refundStatus") == null) {
                return e;
            }
            if (chosen && orderEntryId != null) {
                throw new Gateway.ApiException("REFUND_ALREADY_APPLIED", "该商品已申请退款");
            }
        }
        throw new Gateway.ApiException("NO_REFUNDABLE_ENTRY", "没有可退款的商品");
    }

    private static JSONObject warehouse(JSONObject order, JSONObject entry) {
        for (Object w : order.getJSONArray("warehouses")) {
            if (((JSONObject) w).getString("orderId").equals(entry.getString("orderId"))) {
                return (JSONObject) w;
            }
        }
        return new JSONObject();
    }

    /** The amount in fen; refused when it is no number, not above zero, or above max. */
    private static long checkedAmount(String yuan, long max) throws Gateway.ApiException {
        long fen;
        try {
            fen = new BigDecimal(yuan).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new Gateway.ApiException("REFUND_AMOUNT_INVALID", "请输入正确的退款金额");
        }
        if (fen <= 0 || fen > max) {
            throw new Gateway.ApiException("REFUND_AMOUNT_INVALID", "退款金额需大于0且不超过¥" + OrderApis.yuan(max));
        }
        return fen;
    }

    private static JSONObject payment(long fen) {
        return new JSONObject().fluentPut("model", new JSONObject().fluentPut("applyPayment", OrderApis.yuan(fen)).fluentPut("expectCouponStr", ""));
    }
}
