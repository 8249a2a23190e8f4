// Stand-in for the app's MTOP gateway server (cannot be had): order confirmation and orders. Orders are kept in
// memory (list "orders"): {groupId, createTime, status, receiver, feedback, coupon (the platform allowance's money item
// when it was used), warehouses:[{orderId, supplier, carriage,
// discount (fen, the shop promotion and platform allowance chosen on confirmation), entries:[{orderEntryId, offerId,
// skuId, specId, title, picUrl, unit, price (fen), quantity, status, refundStatus}]}]}.
// Group status: pending (unpaid) -> new (paid) -> delivered -> succeed; closed when cancelled; refunding while a
// refund is open. Paying is the pay stand-in's, which answers unpaid, so a new order stays pending.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderApis implements Gateway.Apis {
    /** A supplier's goods under this sum (fen) pay this carriage (fen). */
    static final long FREE_FREIGHT_FROM = 20000;
    static final long CARRIAGE = 1000;
    /** The money item of the platform allowance. */
    static final String ALLOWANCE_KEY = "sumLSTCouponFee";

    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        // Order confirmation: view / change / adjust price the chosen goods; commit turns them into an order
        // and takes them out of the cart.
        Gateway.Handler process = request -> {
            String service = request.params.getString("service");
            JSONObject param = request.object("param");
            List<JSONObject> goods = goods(param);
            if (goods.isEmpty()) {
                return new JSONObject().fluentPut("model", new JSONObject().fluentPut("msgCode", "NO_GOODS")
                        .fluentPut("msgInfo", "请选择要购买的商品").fluentPut("errorAction", "error"));
            }
            JSONObject receiver = receiver(store, param.getJSONObject("receiveAddress"));
            JSONObject model = confirm(store, goods, receiver, warehouseParams(param), param.getJSONObject("tradeAdaptParam"),
                    param.getJSONArray("pageMoneyItemAdaptParamList"));
            if (!"orderMutilCommitService".equals(service) || !"SUCCESS".equals(model.getString("msgCode"))) {
                return new JSONObject().fluentPut("model", model);
            }
            JSONObject order = commit(store, model, receiver);
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("msgCode", "SUCCESS")
                    .fluentPut("wirelessRedirectUrl", "router://lst_page_trade/detail?groupId=" + order.getString("groupId")));
        };
        gateway.register("mtop.lst.makeorder.process", process);
        gateway.register("mtop.lst.makeorder.process1", process);

        // Orders of one status (all when empty) or one group, newest first, paged; a search also matches the
        // keyword against titles and suppliers, and the time window against the creation time.
        gateway.register("mtop.alibaba.lsttrade.order.lstorderlist.multirolequerypage", request -> {
            JSONObject p = request.params;
            String groupId = p.getString("groupId");
            String status = p.getString("status");
            String keyword = p.getString("searchKeyWord");
            Long start = p.getLong("startTime");
            Long end = p.getLong("endTime");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (int i = store.list("orders").size() - 1; i >= 0; i--) {
                JSONObject order = store.list("orders").getJSONObject(i);
                if ((groupId != null && !groupId.equals(order.getString("groupId")))
                        || (status != null && !status.isEmpty() && !status.equals(order.getString("status")))
                        || (start != null && order.getLongValue("createTime") < start)
                        || (end != null && order.getLongValue("createTime") > end)
                        || (keyword != null && !keyword.isEmpty() && !matches(order, keyword))) {
                    continue;
                }
                found.add(order);
            }
            int size = Math.max(1, request.intParam("pageSize", 5));
            int page = Math.max(1, request.intParam("pageStart", 1));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                list.add(summary(found.get(i)));
            }
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("dataList", list)
                    .fluentPut("hasNextPage", page * size < found.size()).fluentPut("lastSearchTime", System.currentTimeMillis()));
        });
        gateway.register("mtop.alibaba.lsttrade.order.lstorderlist.multirolequerydetail", request ->
                new JSONObject().fluentPut("model", detail(order(store, request.params.getString("groupId")))));

        // Cancels an unpaid order; its goods go back to stock.
        gateway.register("mtop.alibaba.lsttrade.order.operate.groupCloseOrder", request -> {
            JSONObject order = order(store, request.params.getString("groupId"));
            if (!"pending".equals(order.getString("status"))) {
                throw new Gateway.ApiException("ORDER_STATUS_ERROR", "订单状态已变化，无法取消");
            }
            setStatus(store, order, "closed", "cancel");
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", "true"));
        });

        // The delivered goods of an order that can be confirmed, and the confirmation of some of them.
        gateway.register("mtop.alibaba.lsttrade.order.receive.getReceivedGoods", request -> {
            JSONObject order = order(store, request.params.getString("groupId"));
            JSONArray entries = new JSONArray();
            for (JSONObject e : entries(order)) {
                if ("waitbuyerreceive".equals(e.getString("status"))) {
                    entries.add(entry(order, e));
                }
            }
            JSONObject bizData = new JSONObject().fluentPut("groupId", order.getString("groupId")).fluentPut("orderEntryVOList", entries);
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", "true").fluentPut("bizData", bizData));
        });
        Gateway.Handler receive = request -> {
            JSONObject order = order(store, request.params.getString("groupId"));
            List<String> ids = Arrays.asList(String.valueOf(request.params.getString("orderEntryIdList")).replaceAll("[\\[\\]\" ]", "").split(","));
            int confirmed = 0;
            for (JSONObject e : entries(order)) {
                if (ids.contains(e.getString("orderEntryId")) && "waitbuyerreceive".equals(e.getString("status"))) {
                    e.put("status", "success");
                    confirmed++;
                }
            }
            if (confirmed == 0) {
                return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", "false")
                        .fluentPut("msgCode", "ORDER_STATUS_ERROR").fluentPut("msgInfo", "没有可确认收货的商品"));
            }
            groupStatusFromEntries(order);
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", "true").fluentPut("msgCode", "SUCCESS"));
        };
        gateway.register("mtop.alibaba.lsttrade.order.groupConfirmReceiveGood", receive);
        gateway.register("mtop.alibaba.lsttrade.order.operate.groupReceiveGood", receive);

        // Refund: what can be refunded (paid goods not yet received; amounts in fen), and the refund itself.
        gateway.register("mtop.alibaba.lsttrade.order.refund.getRefundConfirmInfo", request -> {
            JSONObject order = order(store, request.params.getString("groupId"));
            long money = 0;
            JSONArray cannot = new JSONArray();
            for (JSONObject e : refundEntries(order, request.params)) {
                if ("waitsellersend".equals(e.getString("status"))) {
                    money += e.getLongValue("price") * e.getIntValue("quantity");
                } else {
                    cannot.add(new JSONObject().fluentPut("imageSrc", e.getString("picUrl")).fluentPut("productName", e.getString("title"))
                            .fluentPut("unit", e.getString("unit")).fluentPut("skuInfo", e.getString("specName"))
                            .fluentPut("subTotal", String.valueOf(e.getLongValue("price") * e.getIntValue("quantity"))));
                }
            }
            JSONObject bizData = new JSONObject().fluentPut("groupId", order.getString("groupId")).fluentPut("refundMoney", String.valueOf(money))
                    .fluentPut("refundReasonList", new JSONArray(Arrays.<Object>asList("不想要了", "拍错了/拍多了", "商家缺货", "其他")))
                    .fluentPut("cannotRefundOrderEntryVOList", cannot);
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", String.valueOf(money > 0))
                    .fluentPut("msgCode", money > 0 ? null : "NO_REFUNDABLE_ENTRY").fluentPut("msgInfo", money > 0 ? null : "没有可退款的商品").fluentPut("bizData", bizData));
        });
        gateway.register("mtop.alibaba.lsttrade.order.groupCloseOrderAndRefund", request -> {
            JSONObject order = order(store, request.params.getString("groupId"));
            int refunded = 0;
            for (JSONObject e : refundEntries(order, request.params)) {
                if ("waitsellersend".equals(e.getString("status"))) {
                    e.put("refundStatus", "refunding");
                    e.put("refundReason", request.params.getString("refundReason"));
                    refunded++;
                }
            }
            if (refunded == 0) {
                return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", false).fluentPut("msgInfo", "没有可退款的商品"));
            }
            order.put("status", "refunding");
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", true).fluentPut("msgInfo", "退款申请已提交"));
        });
        gateway.register("mtop.alibaba.trade.rights.applyorderdispute", request -> {
            String orderId = request.params.getString("orderId");
            for (Object o : store.list("orders")) {
                for (JSONObject e : entries((JSONObject) o)) {
                    if (orderId != null && orderId.equals(e.getString("orderId"))) {
                        return new JSONObject().fluentPut("model", new JSONObject().fluentPut("bizId", "D" + orderId).fluentPut("bizType", "dispute"));
                    }
                }
            }
            throw new Gateway.ApiException("ORDER_NOT_EXIST", "订单不存在");
        });

        // The buyer's message on one seller's order.
        gateway.register("mtop.alibaba.lsttrade.order.updateBuyerFeedback", request -> {
            String orderId = request.params.getString("orderId");
            String feedback = String.valueOf(request.params.getString("feedback"));
            for (Object o : store.list("orders")) {
                for (Object w : ((JSONObject) o).getJSONArray("warehouses")) {
                    JSONObject warehouse = (JSONObject) w;
                    if (warehouse.getString("orderId").equals(orderId)) {
                        warehouse.put("buyerFeedback", feedback);
                        return new JSONObject().fluentPut("model", new JSONObject().fluentPut("buyerFeedback", feedback)
                                .fluentPut("remainWords", String.valueOf(Math.max(0, 200 - feedback.length()))));
                    }
                }
            }
            throw new Gateway.ApiException("ORDER_NOT_EXIST", "订单不存在");
        });

        // Shelf life of received goods: manufactured a month before the order, guaranteed for a year.
        gateway.register("mtop.alibaba.lsttrade.guarantee.queryGoodsValidPeriodsForMtop", request -> {
            JSONObject order = order(store, request.params.getString("groupId"));
            JSONArray list = new JSONArray();
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            for (JSONObject e : refundEntries(order, request.params)) {
                long made = order.getLongValue("createTime") - 30L * 24 * 3600 * 1000;
                list.add(new JSONObject().fluentPut("manufactureDate", day.format(new java.util.Date(made)))
                        .fluentPut("applyDateStart", day.format(new java.util.Date(made)))
                        .fluentPut("applyDateEnd", day.format(new java.util.Date(order.getLongValue("createTime"))))
                        .fluentPut("guaranteePeriod", "365天").fluentPut("amount", e.getString("quantity") + e.getString("unit")));
            }
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", "true").fluentPut("bizData", list));
        });
        gateway.register("mtop.alibaba.lsttrade.guarantee.applyExchange", request -> {
            order(store, request.params.getString("groupId") != null ? request.params.getString("groupId") : groupOfSeller(store, request.params.getString("sellerUserId")));
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("success", "true"));
        });

        // Buy again: the order's goods go back into the cart (after emptying it when asked).
        gateway.register("mtop.lst.buyer.rebuy", request -> {
            JSONObject p = request.object("lstRebuyParam");
            JSONObject order = order(store, p.getString("groupId"));
            if (p.getBooleanValue("cleanUp")) {
                store.list("cart").clear();
            }
            int kinds = 0;
            int total = 0;
            for (JSONObject e : entries(order)) {
                JSONObject offer = OfferApis.find(store, e.getString("offerId"));
                if (OfferApis.sellOut(offer)) {
                    continue;
                }
                JSONObject cart = new JSONObject().fluentPut("jsonData", new JSONObject().fluentPut("checked", true)
                        .fluentPut("cargoList", new JSONArray(Arrays.<Object>asList(new JSONObject().fluentPut("offerId", e.getString("offerId"))
                                .fluentPut("specId", e.getString("specId")).fluentPut("quantity", e.getIntValue("quantity"))))));
                Gateway.Reply reply = gateway.call("mtop.1688.lstm.purchase.addcargo", "1.0", "POST", cart.toJSONString(), null, request.userId);
                if (!new String(reply.body, java.nio.charset.StandardCharsets.UTF_8).contains("\"SUCCESS::")) {
                    continue;
                }
                kinds++;
                total += e.getIntValue("quantity");
            }
            String code = kinds == 0 ? "fail" : kinds < entries(order).size() ? "part_success" : "success";
            return new JSONObject().fluentPut("model", new JSONObject().fluentPut("msgCode", code)
                    .fluentPut("msgInfo", kinds == 0 ? "商品已售罄，无法加入进货单" : "已加入进货单")
                    .fluentPut("typeCount", String.valueOf(kinds)).fluentPut("totalCount", String.valueOf(total)));
        });
    }

    /** The goods the page sends: the cart's goodsParams on the first view, the warehouses' cargoes later. */
    private static List<JSONObject> goods(JSONObject param) {
        List<JSONObject> goods = new ArrayList<JSONObject>();
        JSONArray first = param.getJSONArray("goodsParams");
        if (first != null) {
            for (Object o : first) {
                goods.add((JSONObject) o);
            }
            return goods;
        }
        JSONArray warehouses = param.getJSONArray("warehouseAdaptParamList");
        for (Object w : warehouses == null ? new JSONArray() : warehouses) {
            JSONArray cargoes = ((JSONObject) w).getJSONArray("offerCargoAdaptParamList");
            for (Object o : cargoes == null ? new JSONArray() : cargoes) {
                goods.add((JSONObject) o);
            }
        }
        return goods;
    }

    /** What the page sends for each seller's order (buyer message, chosen shop promotion), by store code. */
    private static Map<String, JSONObject> warehouseParams(JSONObject param) {
        Map<String, JSONObject> params = new LinkedHashMap<String, JSONObject>();
        JSONArray warehouses = param.getJSONArray("warehouseAdaptParamList");
        for (Object w : warehouses == null ? new JSONArray() : warehouses) {
            JSONObject warehouse = (JSONObject) w;
            if (warehouse.getString("storeCode") != null) {
                params.put(warehouse.getString("storeCode"), warehouse);
            }
        }
        return params;
    }

    /** The chosen address, else the default one, as the page reads it. */
    private static JSONObject receiver(Store store, JSONObject chosen) {
        JSONObject address = chosen == null ? null : store.find("addresses", "id", chosen.getString("addressId"));
        for (Object o : store.list("addresses")) {
            if (address == null && ((JSONObject) o).getBooleanValue("isDefault")) {
                address = (JSONObject) o;
            }
        }
        if (address == null && !store.list("addresses").isEmpty()) {
            address = store.list("addresses").getJSONObject(0);
        }
        if (address == null) {
            return null;
        }
        JSONObject answer = new JSONObject().fluentPut("addressId", address.getString("id")).fluentPut("fullName", address.getString("name"))
                .fluentPut("mobile", address.getString("mobile")).fluentPut("phone", address.getString("phone"))
                .fluentPut("postCode", address.getString("postCode")).fluentPut("address", address.getString("address"))
                .fluentPut("addressCode", address.getString("addressCode"))
                .fluentPut("provinceText", address.getString("province")).fluentPut("cityText", address.getString("city"))
                .fluentPut("areaText", address.getString("area"))
                .fluentPut("addressCodeText", address.getString("province") + " " + address.getString("city") + " " + address.getString("area"))
                .fluentPut("townName", address.getString("town"));
        // the code of each level the address lies in: provinceCode, cityCode, areaCode, townCode
        for (JSONObject r = store.find("regions", "code", address.getString("addressCode")); r != null; r = store.find("regions", "code", r.getString("parent"))) {
            answer.put(r.getString("level") + "Code", r.getString("code"));
        }
        return answer;
    }

    static long fen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).longValue();
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).toPlainString();
    }

    private static JSONObject sku(JSONObject offer, String skuId, String specId) {
        for (Object o : offer.getJSONArray("skus")) {
            JSONObject sku = (JSONObject) o;
            if ((skuId != null && skuId.equals(sku.getString("skuId"))) || (specId != null && specId.equals(sku.getString("specId")))) {
                return sku;
            }
        }
        return offer.getJSONArray("skus").getJSONObject(0);
    }

    /** The confirmation page: goods grouped by supplier, each supplier's carriage, and the totals. */
    private static JSONObject confirm(Store store, List<JSONObject> goods, JSONObject receiver, Map<String, JSONObject> warehouseParams,
                                      JSONObject tradeParam, JSONArray moneyParams) throws Gateway.ApiException {
        Map<String, JSONObject> suppliers = new LinkedHashMap<String, JSONObject>();
        String error = null;
        String errorKey = null;
        for (JSONObject g : goods) {
            JSONObject offer = OfferApis.find(store, g.getString("offerId"));
            JSONObject sku = sku(offer, g.getString("skuId"), g.getString("specId"));
            int quantity = g.getIntValue("quantity");
            long price = fen(sku.getString("price"));
            String key = g.getString("cartId") != null ? g.getString("cartId") : offer.getString("id") + "_" + sku.getString("skuId");
            JSONObject cargo = new JSONObject().fluentPut("cargoKey", key).fluentPut("cartId", g.getString("cartId"))
                    .fluentPut("offerId", offer.getString("id")).fluentPut("skuId", sku.getString("skuId")).fluentPut("specId", sku.getString("specId"))
                    .fluentPut("name", offer.getString("title")).fluentPut("summImage", offer.getString("picUrl")).fluentPut("unit", offer.getString("unit"))
                    .fluentPut("unitPrice", price).fluentPut("quantity", String.valueOf(quantity)).fluentPut("productFee", price * quantity)
                    .fluentPut("discountPrice", price).fluentPut("realPrice", String.valueOf(price * quantity)).fluentPut("flow", "retail").fluentPut("status", true)
                    .fluentPut("sellerCompanyName", offer.getString("supplier")).fluentPut("storeCode", storeCode(offer.getString("supplier")))
                    .fluentPut("freightId", storeCode(offer.getString("supplier")))
                    .fluentPut("specInfo", new JSONArray(Arrays.<Object>asList(new JSONObject().fluentPut("specName", "规格").fluentPut("specValue", sku.getString("name")))));
            int stock = sku.containsKey("stock") ? Math.min(sku.getIntValue("stock"), offer.getIntValue("stock")) : offer.getIntValue("stock");
            if (quantity <= 0 || quantity > stock) {
                cargo.put("status", false);
                cargo.put("message", "库存不足，最多可购买" + stock + offer.getString("unit"));
                if (error == null) {
                    error = cargo.getString("message");
                    errorKey = key;
                }
            }
            JSONObject supplier = suppliers.get(offer.getString("supplier"));
            if (supplier == null) {
                supplier = new JSONObject().fluentPut("name", offer.getString("supplier")).fluentPut("cargoes", new JSONArray());
                suppliers.put(offer.getString("supplier"), supplier);
            }
            supplier.getJSONArray("cargoes").add(cargo);
        }
        JSONArray entries = new JSONArray();
        long sumPayment = 0;
        long sumProductFee = 0;
        long sumCarriage = 0;
        long sumReduce = 0;
        int quantitySum = 0;
        for (JSONObject supplier : suppliers.values()) {
            long productFee = 0;
            int quantity = 0;
            for (Object o : supplier.getJSONArray("cargoes")) {
                productFee += ((JSONObject) o).getLongValue("productFee");
                quantity += ((JSONObject) o).getIntValue("quantity");
            }
            long carriage = productFee >= FREE_FREIGHT_FROM ? 0 : CARRIAGE;
            String code = storeCode(supplier.getString("name"));
            JSONObject chosen = warehouseParams.get(code);
            JSONArray promotions = shopPromotions(store, supplier.getString("name"), productFee,
                    chosen == null ? null : chosen.getJSONObject("shopPromotionAdaptParam"));
            long reduce = 0;
            for (Object p : promotions) {
                reduce += ((JSONObject) p).getBooleanValue("selected") ? ((JSONObject) p).getLongValue("fee") : 0;
            }
            JSONObject logistics = new JSONObject().fluentPut("freightId", code).fluentPut("carriage", String.valueOf(carriage))
                    .fluentPut("productQuantityDesc", "共" + quantity + "件")
                    .fluentPut("freightTemplateDesc", "满" + yuan(FREE_FREIGHT_FROM) + "元包邮，不满收运费" + yuan(CARRIAGE) + "元")
                    .fluentPut("offerCargoAdaptModelList", supplier.getJSONArray("cargoes"));
            entries.add(new JSONObject().fluentPut("storeCode", code).fluentPut("sumCarriage", carriage)
                    .fluentPut("sumProductFee", productFee).fluentPut("sumPayment", productFee + carriage - reduce)
                    .fluentPut("cargoCount", String.valueOf(supplier.getJSONArray("cargoes").size())).fluentPut("cargoQuantitySum", String.valueOf(quantity))
                    .fluentPut("buyerFeedback", chosen == null ? null : chosen.getString("buyerFeedback"))
                    .fluentPut("promotionAdaptModelList", promotions)
                    .fluentPut("warehouseAdaptModel", new JSONObject().fluentPut("storeCode", code).fluentPut("storeName", supplier.getString("name"))
                            .fluentPut("deliveryTimeInfo", "付款后48小时内发货"))
                    .fluentPut("offerCargoGroupedByLogisticsAdaptModelList", new JSONArray(Arrays.<Object>asList(logistics))));
            sumPayment += productFee + carriage - reduce;
            sumProductFee += productFee;
            sumCarriage += carriage;
            sumReduce += reduce;
            quantitySum += quantity;
        }
        JSONObject allowance = allowance(store, sumProductFee, sumPayment, moneyParams);
        if (allowance != null && allowance.getIntValue("selected") == 1) {
            // the allowance comes off the sellers' orders in turn, so each order's payment still adds up to the total
            long left = -allowance.getLongValue("fee");
            sumPayment -= left;
            for (Object e : entries) {
                long take = Math.min(left, ((JSONObject) e).getLongValue("sumPayment"));
                ((JSONObject) e).put("sumPayment", ((JSONObject) e).getLongValue("sumPayment") - take);
                left -= take;
            }
        }
        JSONObject warehouseGroup = new JSONObject().fluentPut("type", "0").fluentPut("sumPayment", sumPayment)
                .fluentPut("sumCarriage", sumCarriage).fluentPut("sumProductFee", sumProductFee)
                .fluentPut("cargoCount", String.valueOf(goods.size())).fluentPut("cargoQuantitySum", String.valueOf(quantitySum))
                .fluentPut("warehouseEntryViewAdaptModelList", entries);
        JSONArray money = moneyItems(sumProductFee, sumCarriage, sumReduce);
        if (allowance != null) {
            money.add(allowance);
        }
        JSONObject user = store.object("user");
        JSONObject model = new JSONObject().fluentPut("msgCode", error == null && receiver != null ? "SUCCESS" : "FAIL")
                .fluentPut("sumPayment", sumPayment).fluentPut("cargoCount", String.valueOf(goods.size()))
                .fluentPut("cargoQuantitySum", String.valueOf(quantitySum)).fluentPut("receiveAddress", receiver)
                .fluentPut("warehouseViewAdaptModelList", new JSONArray(Arrays.<Object>asList(warehouseGroup)))
                .fluentPut("pageMoneyItemAdaptModelList", money)
                .fluentPut("tradeAdaptModelList", tradeMethods(tradeParam == null ? "guarantee" : tradeParam.getString("processTemplateId")))
                .fluentPut("mutilOrderPublicDataAdaptModel", new JSONObject().fluentPut("viewTraceId", Long.toString(System.nanoTime(), 36)))
                .fluentPut("simpleBuyer", new JSONObject().fluentPut("name", user.getString("nick")).fluentPut("userId", user.getString("userId")));
        if (receiver == null) {
            model.put("errorAction", "confirm");
            model.put("msgInfo", "请先填写收货地址");
        } else if (error != null) {
            model.put("errorAction", "disable");
            model.put("msgInfo", error);
            model.put("firstErrorCargoKey", errorKey);
        }
        return model;
    }

    /** The money items of goods, carriage and, when any, the shop promotion's reduce. */
    private static JSONArray moneyItems(long productFee, long carriage, long reduce) {
        JSONArray money = new JSONArray(new ArrayList<Object>(Arrays.<Object>asList(
                new JSONObject().fluentPut("title", "商品总额").fluentPut("fee", productFee).fluentPut("itemKey", "productFee"),
                new JSONObject().fluentPut("title", "运费").fluentPut("fee", carriage).fluentPut("itemKey", "carriage"))));
        if (reduce > 0) {
            money.add(new JSONObject().fluentPut("title", "店铺优惠").fluentPut("fee", -reduce).fluentPut("itemKey", "shopPromotionFee"));
        }
        return money;
    }

    /**
     * The platform allowance (seed "platformAllowance") the buyer switches on or off once the goods reach its
     * threshold, as much as is left to pay at most; it stays as the page last sent it, off at first.
     */
    private static JSONObject allowance(Store store, long productFee, long payment, JSONArray moneyParams) {
        JSONObject seed = store.object("platformAllowance");
        if (seed.getString("amount") == null || productFee < fen(seed.getString("threshold"))) {
            return null;
        }
        int selected = 0;
        for (Object o : moneyParams == null ? new JSONArray() : moneyParams) {
            if (ALLOWANCE_KEY.equals(((JSONObject) o).getString("itemKey"))) {
                selected = ((JSONObject) o).getIntValue("selected");
            }
        }
        long fee = Math.min(fen(seed.getString("amount")), payment);
        return new JSONObject().fluentPut("title", seed.getString("title")).fluentPut("fee", -fee).fluentPut("itemKey", ALLOWANCE_KEY)
                .fluentPut("selected", selected).fluentPut("canSelected", true).fluentPut("wirelessSelectedTitle", "使用" + seed.getString("title"))
                .fluentPut("selectedSummary", "满" + seed.getString("threshold") + "元可用，抵扣" + yuan(fee) + "元");
    }

    /** The ways to pay; the one the page chose is selected. */
    private static JSONArray tradeMethods(String chosen) {
        return new JSONArray(Arrays.<Object>asList(
                new JSONObject().fluentPut("name", "担保交易").fluentPut("desc", "确认收货后货款才会打给卖家")
                        .fluentPut("processTemplateId", "guarantee").fluentPut("selected", "guarantee".equals(chosen)),
                new JSONObject().fluentPut("name", "货到付款").fluentPut("desc", "收货时当面付款给配送员")
                        .fluentPut("processTemplateId", "cod").fluentPut("selected", "cod".equals(chosen))));
    }

    /**
     * The seller's reduce (seed "cartPromotions") once its goods reach the threshold, and the choice of none; the one
     * the page chose is selected, else the reduce.
     */
    private static JSONArray shopPromotions(Store store, String supplier, long productFee, JSONObject chosen) {
        JSONArray list = new JSONArray();
        JSONObject promotion = store.find("cartPromotions", "supplier", supplier);
        if (promotion == null || !"reduce".equals(promotion.getString("type")) || productFee < fen(promotion.getString("threshold"))) {
            return list;
        }
        String id = chosen == null ? promotion.getString("id") : chosen.getString("promotionId");
        String name = "满" + promotion.getString("threshold") + "减" + promotion.getString("reduce");
        list.add(new JSONObject().fluentPut("promotionId", promotion.getString("id")).fluentPut("name", name)
                .fluentPut("fee", fen(promotion.getString("reduce"))).fluentPut("selected", promotion.getString("id").equals(id))
                .fluentPut("descList", new JSONArray(Arrays.<Object>asList("店铺满" + promotion.getString("threshold") + "元减" + promotion.getString("reduce") + "元"))));
        list.add(new JSONObject().fluentPut("promotionId", "0").fluentPut("name", "不使用店铺优惠").fluentPut("fee", 0)
                .fluentPut("selected", "0".equals(id)));
        return list;
    }

    private static String storeCode(String supplier) {
        return "s" + Math.abs(supplier.hashCode());
    }

    /** Makes the order (pending payment), takes the goods out of stock and out of the cart. */
    private static JSONObject commit(Store store, JSONObject model, JSONObject receiver) throws Gateway.ApiException {
        JSONObject state = store.object("orderState");
        int next = state.getIntValue("next") + 1;
        state.put("next", next);
        String groupId = String.valueOf(8800000000L + next);
        JSONArray warehouses = new JSONArray();
        int w = 0;
        for (Object g : model.getJSONArray("warehouseViewAdaptModelList")) {
            for (Object e : ((JSONObject) g).getJSONArray("warehouseEntryViewAdaptModelList")) {
                JSONObject entry = (JSONObject) e;
                String orderId = groupId + (++w);
                JSONArray items = new JSONArray();
                int n = 0;
                for (Object l : entry.getJSONArray("offerCargoGroupedByLogisticsAdaptModelList")) {
                    for (Object c : ((JSONObject) l).getJSONArray("offerCargoAdaptModelList")) {
                        JSONObject cargo = (JSONObject) c;
                        JSONObject offer = OfferApis.find(store, cargo.getString("offerId"));
                        offer.put("stock", offer.getIntValue("stock") - cargo.getIntValue("quantity"));
                        items.add(new JSONObject().fluentPut("orderEntryId", orderId + "0" + (++n)).fluentPut("orderId", orderId)
                                .fluentPut("offerId", cargo.getString("offerId")).fluentPut("skuId", cargo.getString("skuId"))
                                .fluentPut("specId", cargo.getString("specId")).fluentPut("title", cargo.getString("name"))
                                .fluentPut("specName", cargo.getJSONArray("specInfo").getJSONObject(0).getString("specValue"))
                                .fluentPut("picUrl", cargo.getString("summImage")).fluentPut("unit", cargo.getString("unit"))
                                .fluentPut("price", cargo.getLongValue("unitPrice")).fluentPut("quantity", cargo.getIntValue("quantity"))
                                .fluentPut("status", "waitbuyerpay"));
                        if (cargo.getString("cartId") != null) {
                            store.list("cart").remove(store.find("cart", "cartId", cargo.getString("cartId")));
                        }
                    }
                }
                warehouses.add(new JSONObject().fluentPut("orderId", orderId)
                        .fluentPut("supplier", entry.getJSONObject("warehouseAdaptModel").getString("storeName"))
                        .fluentPut("storeCode", entry.getString("storeCode")).fluentPut("carriage", entry.getLongValue("sumCarriage"))
                        .fluentPut("discount", entry.getLongValue("sumProductFee") + entry.getLongValue("sumCarriage") - entry.getLongValue("sumPayment"))
                        .fluentPut("buyerFeedback", entry.getString("buyerFeedback")).fluentPut("entries", items));
            }
        }
        JSONObject order = new JSONObject().fluentPut("groupId", groupId).fluentPut("createTime", System.currentTimeMillis())
                .fluentPut("status", "pending").fluentPut("receiver", receiver).fluentPut("warehouses", warehouses);
        for (Object m : model.getJSONArray("pageMoneyItemAdaptModelList")) {
            if (ALLOWANCE_KEY.equals(((JSONObject) m).getString("itemKey")) && ((JSONObject) m).getIntValue("selected") == 1) {
                order.put("coupon", m);
            }
        }
        store.list("orders").add(order);
        return order;
    }

    static JSONObject order(Store store, String groupId) throws Gateway.ApiException {
        JSONObject order = store.find("orders", "groupId", groupId);
        if (order == null) {
            throw new Gateway.ApiException("ORDER_NOT_EXIST", "订单不存在");
        }
        return order;
    }

    private static String groupOfSeller(Store store, String sellerUserId) throws Gateway.ApiException {
        for (Object o : store.list("orders")) {
            for (Object w : ((JSONObject) o).getJSONArray("warehouses")) {
                if (((JSONObject) w).getString("storeCode").equals(sellerUserId)) {
                    return ((JSONObject) o).getString("groupId");
                }
            }
        }
        throw new Gateway.ApiException("ORDER_NOT_EXIST", "订单不存在");
    }

    static List<JSONObject> entries(JSONObject order) {
        List<JSONObject> entries = new ArrayList<JSONObject>();
        for (Object w : order.getJSONArray("warehouses")) {
            for (Object e : ((JSONObject) w).getJSONArray("entries")) {
                entries.add((JSONObject) e);
            }
        }
        return entries;
    }

    /** The entries a refund or validity call names (one entry, one seller's order, or the whole group). */
    private static List<JSONObject> refundEntries(JSONObject order, JSONObject p) {
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (JSONObject e : entries(order)) {
            if ((p.getString("orderEntryId") == null || p.getString("orderEntryId").equals(e.getString("orderEntryId")))
                    && (p.getString("orderId") == null || p.getString("orderId").equals(e.getString("orderId")))) {
                chosen.add(e);
            }
        }
        return chosen;
    }

    private static boolean matches(JSONObject order, String keyword) {
        if (order.getString("groupId").contains(keyword)) {
            return true;
        }
        for (Object w : order.getJSONArray("warehouses")) {
            if (((JSONObject) w).getString("supplier").contains(keyword)) {
                return true;
            }
        }
        for (JSONObject e : entries(order)) {
            if (e.getString("title").contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static void setStatus(Store store, JSONObject order, String groupStatus, String entryStatus) throws Gateway.ApiException {
        order.put("status", groupStatus);
        for (JSONObject e : entries(order)) {
            e.put("status", entryStatus);
            if ("cancel".equals(entryStatus)) {
                JSONObject offer = OfferApis.find(store, e.getString("offerId"));
                offer.put("stock", offer.getIntValue("stock") + e.getIntValue("quantity"));
            }
        }
    }

    /** A group succeeds once every entry is received. */
    private static void groupStatusFromEntries(JSONObject order) {
        for (JSONObject e : entries(order)) {
            if (!"success".equals(e.getString("status"))) {
                return;
            }
        }
        order.put("status", "succeed");
    }

    private static final Map<String, String> STATUS_TEXT = new LinkedHashMap<String, String>();

    static {
        STATUS_TEXT.put("pending", "等待买家付款");
        STATUS_TEXT.put("new", "等待卖家发货");
        STATUS_TEXT.put("delivered", "等待买家收货");
        STATUS_TEXT.put("refunding", "退款中");
        STATUS_TEXT.put("succeed", "交易成功");
        STATUS_TEXT.put("closed", "交易关闭");
        STATUS_TEXT.put("waitbuyerpay", "待付款");
        STATUS_TEXT.put("waitsellersend", "待发货");
        STATUS_TEXT.put("waitbuyerreceive", "待收货");
        STATUS_TEXT.put("success", "交易成功");
        STATUS_TEXT.put("cancel", "交易关闭");
    }

    private static JSONObject operation(String code, String name, String url, String... params) {
        JSONObject param = new JSONObject();
        for (int i = 0; i + 1 < params.length; i += 2) {
            param.put(params[i], params[i + 1]);
        }
        return new JSONObject().fluentPut("operationCode", code).fluentPut("operationName", name)
                .fluentPut("operationWapUrl", url).fluentPut("operationParam", param);
    }

    /** The buttons of a group in its status. */
    private static JSONArray operations(JSONObject order) {
        String groupId = order.getString("groupId");
        String status = order.getString("status");
        JSONArray list = new JSONArray();
        if ("pending".equals(status)) {
            list.add(operation("cancel-order", "取消订单", null, "groupId", groupId, "confirmInfo", "确定取消该订单吗？"));
            list.add(operation("trade-payment", "去付款", "https://cashier.example/pay", "groupId", groupId));
        } else if ("new".equals(status)) {
            list.add(operation("apply-refund", "申请退款", "page://refund", "groupId", groupId));
        } else if ("delivered".equals(status)) {
            list.add(operation("confirm-detail", "确认收货", "router://lst_page_trade/confirmreceipt", "groupId", groupId));
        }
        if (!"pending".equals(status)) {
            list.add(operation("rebuy", "再次购买", null, "groupId", groupId));
        }
        return list;
    }

    private static JSONObject subOrder(JSONObject order, JSONObject e) {
        return new JSONObject().fluentPut("orderEntryId", e.getString("orderEntryId")).fluentPut("orderId", e.getString("orderId"))
                .fluentPut("groupId", order.getString("groupId")).fluentPut("offerId", e.getString("offerId"))
                .fluentPut("productName", e.getString("title")).fluentPut("imageSrc", e.getString("picUrl"))
                .fluentPut("skuInfo", e.getString("specName")).fluentPut("unit", e.getString("unit"))
                .fluentPut("price", e.getLongValue("price")).fluentPut("quantity", e.getLongValue("quantity"))
                .fluentPut("subTotal", e.getLongValue("price") * e.getIntValue("quantity"))
                .fluentPut("discountPrice", e.getLongValue("price")).fluentPut("realPrice", String.valueOf(e.getLongValue("price") * e.getIntValue("quantity")))
                .fluentPut("status", e.getString("status")).fluentPut("statusText", STATUS_TEXT.get(e.getString("status")))
                .fluentPut("refundProcess", e.getString("refundStatus"))
                .fluentPut("refundStatusText", "refunding".equals(e.getString("refundStatus")) ? "退款中" : null)
                .fluentPut("sellerCompanyName", supplierOf(order, e.getString("orderId")))
                .fluentPut("showValidPeriod", String.valueOf("success".equals(e.getString("status"))));
    }

    private static String supplierOf(JSONObject order, String orderId) {
        for (Object w : order.getJSONArray("warehouses")) {
            if (((JSONObject) w).getString("orderId").equals(orderId)) {
                return ((JSONObject) w).getString("supplier");
            }
        }
        return null;
    }

    private static JSONObject fees(JSONObject order) {
        long product = 0;
        long carriage = 0;
        long discount = 0;
        for (JSONObject e : entries(order)) {
            product += e.getLongValue("price") * e.getIntValue("quantity");
        }
        for (Object w : order.getJSONArray("warehouses")) {
            carriage += ((JSONObject) w).getLongValue("carriage");
            discount += ((JSONObject) w).getLongValue("discount");
        }
        return new JSONObject().fluentPut("productFee", product).fluentPut("carriage", carriage).fluentPut("discount", discount)
                .fluentPut("sumPayment", product + carriage - discount).fluentPut("buyerPayFee", product + carriage - discount);
    }

    private static JSONObject quantity(JSONObject order) {
        long total = 0;
        for (JSONObject e : entries(order)) {
            total += e.getIntValue("quantity");
        }
        return new JSONObject().fluentPut("skuTypeCount", entries(order).size()).fluentPut("skuTotalCount", total);
    }

    /** An order card of the list; a tap on it opens the detail through its "order-detail" operation. */
    private static JSONObject summary(JSONObject order) {
        JSONArray subs = new JSONArray();
        for (JSONObject e : entries(order)) {
            subs.add(subOrder(order, e));
        }
        return new JSONObject().fluentPut("groupId", order.getString("groupId")).fluentPut("status", order.getString("status"))
                .fluentPut("statusText", STATUS_TEXT.get(order.getString("status"))).fluentPut("orderEntryVOList", subs)
                .fluentPut("orderGroupFeeVO", fees(order)).fluentPut("orderGroupQuantityVO", quantity(order))
                .fluentPut("orderOperationVOList", operations(order).fluentAdd(operation("order-detail", "订单详情",
                        "router://lst_page_trade/detail", "groupId", order.getString("groupId"))))
                .fluentPut("orderGroupPaymentVO", new JSONObject().fluentPut("gmtOrder", order.getLongValue("createTime")));
    }

    /** The detail page: the group with one block per seller. */
    private static JSONObject detail(JSONObject order) {
        JSONArray warehouses = new JSONArray();
        List<String> orderIds = new ArrayList<String>();
        for (Object o : order.getJSONArray("warehouses")) {
            JSONObject w = (JSONObject) o;
            JSONArray subs = new JSONArray();
            long sum = w.getLongValue("carriage") - w.getLongValue("discount");
            for (Object e : w.getJSONArray("entries")) {
                subs.add(subOrder(order, (JSONObject) e));
                sum += ((JSONObject) e).getLongValue("price") * ((JSONObject) e).getIntValue("quantity");
            }
            orderIds.add(w.getString("orderId"));
            warehouses.add(new JSONObject().fluentPut("warehouseName", w.getString("supplier")).fluentPut("warehouseCode", w.getString("storeCode"))
                    .fluentPut("orderIdArray", w.getString("orderId")).fluentPut("buyerFeedback", w.getString("buyerFeedback"))
                    .fluentPut("warehouseType", "0").fluentPut("sumPayment", sum).fluentPut("orderEntryVOList", subs));
        }
        JSONObject receiver = order.getJSONObject("receiver") == null ? new JSONObject() : order.getJSONObject("receiver");
        JSONObject fees = fees(order);
        JSONObject coupon = order.getJSONObject("coupon");
        long couponFee = coupon == null ? 0 : -coupon.getLongValue("fee");
        return new JSONObject().fluentPut("feeEntryList", moneyItems(fees.getLongValue("productFee"), fees.getLongValue("carriage"),
                        fees.getLongValue("discount") - couponFee).fluentAdd(new JSONObject().fluentPut("title", "实付款")
                        .fluentPut("fee", fees.getLongValue("sumPayment")).fluentPut("itemKey", "sumPayment")))
                .fluentPut("rightItemAdaptModelList", coupon == null ? null : new JSONArray(Arrays.<Object>asList(new JSONObject()
                        .fluentPut("itemKey", ALLOWANCE_KEY).fluentPut("title", coupon.getString("title")).fluentPut("desc", "${fee}")
                        .fluentPut("attributes", new JSONObject().fluentPut("fee", "-¥" + yuan(couponFee))))))
                .fluentPut("groupId", order.getString("groupId")).fluentPut("status", order.getString("status"))
                .fluentPut("orderGroupStatus", order.getString("status")).fluentPut("statusText", STATUS_TEXT.get(order.getString("status")))
                .fluentPut("orderGroupFeeVO", fees).fluentPut("orderGroupQuantityVO", quantity(order))
                .fluentPut("orderWarehouseEntryVOList", warehouses).fluentPut("orderOperationVOList", operations(order))
                .fluentPut("orderIdArray", String.join(",", orderIds))
                .fluentPut("groupReceiver", new JSONObject().fluentPut("toFullName", receiver.getString("fullName"))
                        .fluentPut("toMobile", receiver.getString("mobile"))
                        .fluentPut("toArea", receiver.getString("addressCodeText") + " " + receiver.getString("address")));
    }

    private static JSONObject entry(JSONObject order, JSONObject e) {
        return new JSONObject().fluentPut("orderId", e.getString("orderId")).fluentPut("orderEntryId", e.getString("orderEntryId"))
                .fluentPut("offerId", e.getString("offerId")).fluentPut("gruopId", order.getString("groupId"))
                .fluentPut("productName", e.getString("title")).fluentPut("imageSrc", e.getString("picUrl"))
                .fluentPut("price", e.getLongValue("price")).fluentPut("quantity", e.getString("quantity")).fluentPut("unit", e.getString("unit"))
                .fluentPut("subTotal", e.getLongValue("price") * e.getIntValue("quantity")).fluentPut("skuInfo", e.getString("specName"))
                .fluentPut("payStatus", "paid");
    }
}
