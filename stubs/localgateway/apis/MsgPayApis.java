// Stand-in for the app's MTOP gateway server (cannot be had): the message center, Alipay binding and shipping.
// Trade messages are computed from the seed "orders" (one per order, one per shipped package); the other groups and
// their messages are the seed "messageGroups"; each user's read and removed ones are kept in memory. Binding keeps
// each user's Alipay account in memory; there is no Alipay here, so a payment or an agreement is never signed, no
// verify token, auth link or Alipay user id is given (no pass).
// Shipping (seller side) marks order entries sent with the company and bill number; companies come from the seed
// "logisticsCompanies" ({companyId, companyName}), grouped by the first letter of the name's pinyin. The buyer's
// shipment tracking lists each seller's sent packages with their goods (an order's entries sent before, as in the seed,
// are one package), and a package's track is its sending.
package localgateway.apis;

import android.icu.text.Transliterator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgPayApis implements Gateway.Apis {
    private static final String TRADE_GROUP = "trade";
    private static final Map<String, String> ORDER_TEXT = new HashMap<String, String>();

    static {
        ORDER_TEXT.put("pending", "订单已提交，等待付款");
        ORDER_TEXT.put("new", "订单已付款，等待卖家发货");
        ORDER_TEXT.put("delivered", "订单已发货，等待收货");
        ORDER_TEXT.put("refunding", "订单退款中");
        ORDER_TEXT.put("succeed", "交易成功");
        ORDER_TEXT.put("closed", "交易关闭");
    }

    private final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> removed = new HashMap<String, Set<String>>();
    private final Map<String, String> alipayAccounts = new HashMap<String, String>();
    private Transliterator pinyin;

    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.alibaba.lst.msgcenter.listgroups", request -> {
            JSONArray content = new JSONArray();
            List<Object> groups = new ArrayList<Object>(Collections.singletonList(new JSONObject().fluentPut("groupId", TRADE_GROUP)));
            groups.addAll(store.list("messageGroups"));
            for (Object g : groups) {
                List<JSONObject> messages = messages(store, request.userId, ((JSONObject) g).getString("groupId"));
                if (messages.isEmpty()) {
                    continue;
                }
                int unread = 0;
                for (JSONObject m : messages) {
                    unread += set(read, request.userId).contains(m.getString("messageId")) ? 0 : 1;
                }
                content.add(new JSONObject().fluentPut("group", new JSONObject().fluentPut("groupId", messages.get(0).getString("groupId"))
                                .fluentPut("groupName", messages.get(0).getString("groupName")).fluentPut("remindText", messages.get(0).getString("title")))
                        .fluentPut("firstMessage", messages.get(0)).fluentPut("unreadCount", unread));
            }
            return new JSONObject().fluentPut("content", content);
        });
        gateway.register("mtop.alibaba.lst.msgcenter.listmessages", request -> {
            List<JSONObject> messages = messages(store, request.userId, request.params.getString("groupId"));
            int size = Math.max(1, request.intParam("pageSize", 20));
            int from = (Math.max(1, request.intParam("pageNum", 1)) - 1) * size;
            JSONArray content = new JSONArray();
            content.addAll(messages.subList(Math.min(from, messages.size()), Math.min(from + size, messages.size())));
            return new JSONObject().fluentPut("content", content);
        });
        gateway.register("mtop.alibaba.lst.msgcenter.markread", request -> {
            for (JSONObject m : messages(store, request.userId, request.params.getString("groupId"))) {
                set(read, request.userId).add(m.getString("messageId"));
            }
            return new JSONObject().fluentPut("model", true);
        });
        gateway.register("mtop.alibaba.lst.msgcenter.removegroup", request -> {
            for (JSONObject m : messages(store, request.userId, request.params.getString("groupId"))) {
                set(removed, request.userId).add(m.getString("messageId"));
            }
            return new JSONObject().fluentPut("model", true);
        });
        gateway.register("mtop.alibaba.lst.msgcenter.removemessages", request -> {
            String ids = request.params.getString("msgIds");
            if (ids == null || ids.isEmpty()) {
                throw new Gateway.ApiException("PARAM_ERROR", "请选择要删除的消息");
            }
            set(removed, request.userId).addAll(Arrays.asList(ids.split(",")));
            return new JSONObject().fluentPut("model", true);
        });

        gateway.register("mtop.alibaba.lsttrade.alipay.findmember", request ->
                new JSONObject().fluentPut("alipayAccount", alipayAccounts.get(request.userId)));
        gateway.register("mtop.alibaba.lsttrade.alipay.bind", request -> {
            String account = request.params.getString("accountNo");
            if (account == null || account.trim().isEmpty()) {
                return bindResult(false, "PARAM_ERROR", "请输入支付宝账号");
            }
            if (alipayAccounts.containsKey(request.userId)) {
                return bindResult(false, "ALREADY_BIND", "已绑定支付宝账号，请先解绑");
            }
            alipayAccounts.put(request.userId, account.trim());
            return bindResult(true, null, null);
        });
        gateway.register("mtop.alibaba.lsttrade.alipay.unbind", request -> alipayAccounts.remove(request.userId) == null
                ? bindResult(false, "NOT_BIND", "未绑定支付宝账号") : bindResult(true, null, null));
        Gateway.Handler notSigned = request -> new JSONObject().fluentPut("model",
                new JSONObject().fluentPut("signSuccess", false).fluentPut("result", null));
        gateway.register("mtop.alibaba.lsttrade.alipay.pay", notSigned);
        gateway.register("mtop.alibaba.lsttrade.alipay.sign", notSigned);
        gateway.register("mtop.alibaba.lsttrade.alipay.getverifytoken", request -> new JSONObject().fluentPut("model", new JSONObject()));
        gateway.register("mtop.alibaba.lsttrade.alipay.accountAuthSign", request -> new JSONObject().fluentPut("model", null));
        gateway.register("mtop.alibaba.lsttrade.alipay.getalipayaccountid", request -> new JSONObject().fluentPut("model", null)
                .fluentPut("httpStatusCode", request.params.getString("authCode") == null ? 400 : 401));

        gateway.register("mtop.ali.MLogisticsCompanyService.getLogisticsCompanyList", request -> {
            Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
            for (Object o : store.list("logisticsCompanies")) {
                JSONObject company = (JSONObject) o;
                String py = pinyin(company.getString("companyName"));
                String key = py.isEmpty() ? "#" : py.substring(0, 1).toUpperCase();
                if (!groups.containsKey(key)) {
                    groups.put(key, new JSONArray());
                }
                groups.get(key).add(new JSONObject().fluentPut("companyId", company.getString("companyId"))
                        .fluentPut("companyName", company.getString("companyName")).fluentPut("pinyin", py));
            }
            return groups;
        });
        gateway.register("mtop.ali.MLogisticsOrderService.getOrderInfo", request -> {
            JSONObject w = warehouse(store, request.params.getString("orderId"));
            JSONObject receiver = owner(store, w).getJSONObject("receiver");
            List<JSONObject> entries = entries(w);
            double quantity = 0;
            int sent = 0;
            boolean refund = false;
            StringBuilder toSend = new StringBuilder();
            for (JSONObject e : entries) {
                quantity += e.getDoubleValue("quantity");
                sent += isSent(e) ? 1 : 0;
                refund |= String.valueOf(e.getString("status")).startsWith("refund");
                if (!isSent(e)) {
                    toSend.append(toSend.length() == 0 ? "" : ",").append(e.getString("orderEntryId"));
                }
            }
            return new JSONObject().fluentPut("id", w.getLongValue("orderId")).fluentPut("kinds", entries.size())
                    .fluentPut("quantity", quantity).fluentPut("unit", entries.isEmpty() ? "" : entries.get(0).getString("unit"))
                    .fluentPut("imgUrl", entries.isEmpty() ? null : entries.get(0).getString("picUrl"))
                    .fluentPut("receiverName", receiver.getString("fullName")).fluentPut("toMobile", receiver.getString("mobile"))
                    .fluentPut("receiverAddress", receiver.getString("addressCodeText") + " " + receiver.getString("address"))
                    .fluentPut("partRefund", refund).fluentPut("partDeliver", sent > 0 && sent < entries.size())
                    .fluentPut("orderEntryIds", toSend.toString());
        });
        gateway.register("mtop.ali.MLogisticsOrderService.getOrderEntries", request -> {
            JSONObject wss = new JSONObject();
            JSONObject wbr = new JSONObject();
            double wssCount = 0;
            double wbrCount = 0;
            for (JSONObject e : entries(warehouse(store, request.params.getString("orderId")))) {
                JSONObject group = isSent(e) ? wbr : wss;
                if (!group.containsKey(e.getString("offerId"))) {
                    group.put(e.getString("offerId"), new JSONArray());
                }
                group.getJSONArray(e.getString("offerId")).add(new JSONObject().fluentPut("id", e.getLongValue("orderEntryId"))
                        .fluentPut("productName", e.getString("title")).fluentPut("productImg", e.getString("picUrl"))
                        .fluentPut("quantity", e.getDoubleValue("quantity")).fluentPut("unit", e.getString("unit"))
                        .fluentPut("specItems", Collections.singletonList(new JSONObject().fluentPut("specName", "规格")
                                .fluentPut("specValue", e.getString("specName")))));
                if (isSent(e)) {
                    wbrCount += e.getDoubleValue("quantity");
                } else {
                    wssCount += e.getDoubleValue("quantity");
                }
            }
            return new JSONObject().fluentPut("wssGroup", wss).fluentPut("wbrGroup", wbr)
                    .fluentPut("wssCount", wssCount).fluentPut("wbrCount", wbrCount);
        });
        gateway.register("mtop.ali.LogisticsOrderService.sendOfflineOrder", request -> {
            JSONObject p = request.params;
            JSONObject company = store.find("logisticsCompanies", "companyId", p.getString("logisticsCompanyId"));
            String companyName = company != null ? company.getString("companyName") : p.getString("selfCompanyName");
            if (companyName == null || companyName.isEmpty()) {
                return sendResult(false, "请选择物流公司");
            }
            if (p.getString("logisticsBillNo") == null || p.getString("logisticsBillNo").trim().isEmpty()) {
                return sendResult(false, "请填写运单号");
            }
            return send(store, p, p.getString("logisticsCompanyId"), companyName, p.getString("logisticsBillNo").trim());
        });
        gateway.register("mtop.ali.LogisticsOrderService.sendDummyOrder", request ->
                send(store, request.params, null, request.params.getString("noLogisticsName"), request.params.getString("noLogisticsBillNo")));
        gateway.register("mtop.alibaba.lsttrade.order.logstics.queryShipOrderDetail", request -> {
            String id = request.params.getString("orderId");
            JSONObject order = store.find("orders", "groupId", id);
            JSONArray bizData = new JSONArray();
            for (Object o : order != null ? order.getJSONArray("warehouses") : Collections.singletonList(warehouse(store, id))) {
                JSONObject w = wareHouse((JSONObject) o);
                if (!w.getJSONArray("lstShipOrderDetailVOList").isEmpty()) {
                    bizData.add(w);
                }
            }
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("bizData", bizData).fluentPut("success", "true")
                    .fluentPut("msgInfo", bizData.isEmpty() ? "该订单还没有发出的包裹" : null));
        });
        gateway.register("mtop.alibaba.lsttrade.order.logstics.queryTraceInfo", request -> {
            JSONObject e = shipped(store, request.params.getString("groupId"));
            if (e == null) {
                throw new Gateway.ApiException("PACKAGE_NOT_EXIST", "包裹不存在");
            }
            JSONArray trace = new JSONArray();
            trace.add(new JSONObject().fluentPut("action", "已发货").fluentPut("gmtAcceptTime", e.getLongValue("sendTime"))
                    .fluentPut("traceInfo", "卖家已发货" + (e.getString("logisticsCompanyName") == null ? "" : "，由"
                            + e.getString("logisticsCompanyName") + "承运")));
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("bizData", new JSONObject()
                    .fluentPut("status", "已发货").fluentPut("logisticsBillNo", e.getString("logisticsBillNo"))
                    .fluentPut("companyCode", e.getString("logisticsCompanyId")).fluentPut("logisticsTraceVOList", trace)));
        });
    }

    private Set<String> set(Map<String, Set<String>> sets, String userId) {
        Set<String> set = sets.get(String.valueOf(userId));
        if (set == null) {
            set = new HashSet<String>();
            sets.put(String.valueOf(userId), set);
        }
        return set;
    }

    /** The user's messages of a group, newest first: one per order, one per shipped package. */
    private List<JSONObject> messages(Store store, String userId, String groupId) {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        JSONObject seeded = store.find("messageGroups", "groupId", groupId);
        for (Object m : seeded == null ? Collections.emptyList() : seeded.getJSONArray("messages")) {
            messages.add(Store.copy((JSONObject) m).fluentPut("groupId", groupId).fluentPut("groupName", seeded.getString("groupName")));
        }
        for (Object o : TRADE_GROUP.equals(groupId) ? store.list("orders") : Collections.emptyList()) {
            JSONObject order = (JSONObject) o;
            String text = ORDER_TEXT.get(order.getString("status"));
            messages.add(message("o" + order.getString("groupId"), order.getLongValue("createTime"), "订单状态",
                    "订单" + order.getString("groupId") + (text == null ? "状态更新" : "：" + text), order.getString("groupId")));
            Set<String> packages = new HashSet<String>();
            for (Object w : order.getJSONArray("warehouses")) {
                for (JSONObject e : entries((JSONObject) w)) {
                    if (e.getString("packageId") != null && packages.add(e.getString("packageId"))) {
                        messages.add(message("s" + e.getString("packageId"), e.getLongValue("sendTime"), "发货通知",
                                "您的订单" + order.getString("groupId") + "已发货，运单号" + e.getString("logisticsBillNo"),
                                order.getString("groupId")));
                    }
                }
            }
        }
        Set<String> gone = set(removed, userId);
        List<JSONObject> kept = new ArrayList<JSONObject>();
        for (JSONObject m : messages) {
            if (!gone.contains(m.getString("messageId"))) {
                kept.add(m);
            }
        }
        Collections.sort(kept, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("timeModified"), a.getLongValue("timeModified"));
            }
        });
        return kept;
    }

    private static JSONObject message(String id, long time, String title, String content, String groupId) {
        return new JSONObject().fluentPut("messageId", id).fluentPut("groupId", TRADE_GROUP).fluentPut("groupName", "交易物流")
                .fluentPut("title", title).fluentPut("content", content).fluentPut("text", content).fluentPut("timeModified", time)
                .fluentPut("url", "https://m.1688.com/order/detail.html?groupId=" + groupId);
    }

    private static JSONObject bindResult(boolean success, String code, String message) {
        return new JSONObject().fluentPut("success", success)
                .fluentPut("model", new JSONObject().fluentPut("errorCode", code).fluentPut("errorMessage", message));
    }

    private static JSONObject sendResult(boolean success, String message) {
        return new JSONObject().fluentPut("success", success).fluentPut("resultMsg", message);
    }

    private synchronized String pinyin(String name) {
        if (pinyin == null) {
            pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return name == null ? "" : pinyin.transliterate(name).replace(" ", "");
    }

    /** A seller's order (one warehouse of an order group) by its orderId. */
    private static JSONObject warehouse(Store store, String orderId) throws Gateway.ApiException {
        for (Object o : store.list("orders")) {
            for (Object w : ((JSONObject) o).getJSONArray("warehouses")) {
                if (((JSONObject) w).getString("orderId").equals(orderId)) {
                    return (JSONObject) w;
                }
            }
        }
        throw new Gateway.ApiException("ORDER_NOT_EXIST", "订单不存在");
    }

    private static JSONObject owner(Store store, JSONObject warehouse) {
        for (Object o : store.list("orders")) {
            if (((JSONObject) o).getJSONArray("warehouses").contains(warehouse)) {
                return (JSONObject) o;
            }
        }
        return new JSONObject();
    }

    private static List<JSONObject> entries(JSONObject warehouse) {
        List<JSONObject> entries = new ArrayList<JSONObject>();
        for (Object e : warehouse.getJSONArray("entries")) {
            entries.add((JSONObject) e);
        }
        return entries;
    }

    private static boolean isSent(JSONObject entry) {
        return entry.getString("packageId") != null || "waitbuyerreceive".equals(entry.getString("status"))
                || "success".equals(entry.getString("status"));
    }

    /** Marks the chosen unsent entries of a seller's order as one package; the group is delivered once all are sent. */
    private static JSONObject send(Store store, JSONObject p, String companyId, String companyName, String billNo)
            throws Gateway.ApiException {
        JSONObject w = warehouse(store, p.getString("orderId"));
        List<String> ids = Arrays.asList(String.valueOf(p.getString("orderEntryIds")).split(","));
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (JSONObject e : entries(w)) {
            if (ids.contains(e.getString("orderEntryId")) && !isSent(e)) {
                chosen.add(e);
            }
        }
        if (chosen.isEmpty()) {
            return sendResult(false, "请选择未发货的商品");
        }
        String packageId = w.getString("orderId") + "-" + System.nanoTime();
        for (JSONObject e : chosen) {
            e.fluentPut("packageId", packageId).fluentPut("status", "waitbuyerreceive").fluentPut("sendTime", System.currentTimeMillis())
                    .fluentPut("logisticsCompanyId", companyId).fluentPut("logisticsCompanyName", companyName)
                    .fluentPut("logisticsBillNo", billNo).fluentPut("remarks", p.getString("remarks"));
        }
        JSONObject order = owner(store, w);
        boolean all = true;
        for (Object o : order.getJSONArray("warehouses")) {
            for (JSONObject e : entries((JSONObject) o)) {
                all &= isSent(e);
            }
        }
        if (all) {
            order.put("status", "delivered");
        }
        return sendResult(true, null);
    }

    private static JSONObject shipped(Store store, String packageId) {
        for (Object o : store.list("orders")) {
            for (Object w : ((JSONObject) o).getJSONArray("warehouses")) {
                for (JSONObject e : entries((JSONObject) w)) {
                    if (packageId != null && packageId.equals(packageId((JSONObject) w, e))) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    /** The package a sent entry went in: the one it was sent in, else one package for the seller's entries sent before. */
    private static String packageId(JSONObject w, JSONObject e) {
        return e.getString("packageId") != null ? e.getString("packageId") : isSent(e) ? w.getString("orderId") + "-0" : null;
    }

    private static JSONObject wareHouse(JSONObject w) {
        Map<String, JSONObject> packages = new LinkedHashMap<String, JSONObject>();
        for (JSONObject e : entries(w)) {
            String id = packageId(w, e);
            if (id == null) {
                continue;
            }
            JSONObject vo = packages.get(id);
            if (vo == null) {
                vo = new JSONObject().fluentPut("packageId", id).fluentPut("packageName", "包裹" + (packages.size() + 1))
                        .fluentPut("groupId", id).fluentPut("companyCode", e.getString("logisticsCompanyId"))
                        .fluentPut("companyName", e.getString("logisticsCompanyName"))
                        .fluentPut("logisticsBillNo", e.getString("logisticsBillNo")).fluentPut("logisticsStatusText", "已发货")
                        .fluentPut("firstItemImg", e.getString("picUrl")).fluentPut("orderEntryList", new JSONArray())
                        .fluentPut("itemCount", "0");
                packages.put(id, vo);
            }
            vo.getJSONArray("orderEntryList").add(new JSONObject().fluentPut("offerId", e.getString("offerId"))
                    .fluentPut("image", e.getString("picUrl")).fluentPut("productName", e.getString("title"))
                    .fluentPut("quantity", e.getString("quantity")).fluentPut("unit", e.getString("unit")));
            vo.put("itemCount", String.valueOf(Integer.parseInt(vo.getString("itemCount")) + e.getIntValue("quantity")));
            vo.put("entryCount", String.valueOf(vo.getJSONArray("orderEntryList").size()));
        }
        return new JSONObject().fluentPut("warehouseCode", w.getString("storeCode")).fluentPut("warehouseName", w.getString("supplier"))
                .fluentPut("lstShipOrderDetailVOList", new JSONArray(new ArrayList<Object>(packages.values())));
    }
}
