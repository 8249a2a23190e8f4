/*
 * Converts an in-memory place-order model into JSON request strings: an adjust request layered
 * over a caller-supplied JSON text, and a commit request built from scratch. Both public builders
 * fill one JSONObject through the same private helpers in the same order: address, payment items,
 * selected trade method, warehouse entries, then the page's pass-through data. Warehouse groups
 * are flattened into one list, where a group passing isAliDelivery yields one entry of type "1"
 * and any other group yields one type "0" entry per warehouse entry. Only the commit path adds
 * per-SKU cargo lists and chooses between lastViewData and a simplify flag.
 */
package com.alibaba.wireless.lst.page.placeorder.main;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.PromotionAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseGroupModel;
import com.alibaba.wireless.lst.page.placeorder.utils.CheckedFinder;

import java.util.ArrayList;

public class ParamBuilder {
    private void buildPaymentMode(JSONObject jo, PlaceOrderModel pm) {
        // A null item list leaves the pageMoneyItemAdaptParamList key out entirely, while
        // sumPayment is written in every case.
        if (pm.pageMoneyItemAdaptModelList != null) {
            JSONArray pmis = new JSONArray();
            for (PayMoneyItemModel pmi : pm.pageMoneyItemAdaptModelList) {
                JSONObject pmiParam = new JSONObject();
                pmiParam.put("itemKey", pmi.itemKey);
                pmiParam.put("fee", pmi.fee);
                pmiParam.put("selected", pmi.selected);
                pmis.add(pmiParam);
            }
            jo.put("pageMoneyItemAdaptParamList", pmis);
        }
        jo.put("sumPayment", pm.sumPayment);
    }

    private void buildTradeMode(JSONObject jo, PlaceOrderModel pm) {
        // Only the trade method that CheckedFinder returns is sent; when it returns null,
        // tradeAdaptParam is not added.
        TradeModeAdaptModel tam = CheckedFinder.get().findTradeMethod(pm.tradeAdaptModelList);
        if (tam != null) {
            JSONObject tm = new JSONObject();
            tm.put("processTemplateId", tam.processTemplateId);
            // The sub-pay list is stored as the model objects themselves, so fastjson serializes
            // their fields when the string is produced.
            tm.put("tradeSubPayAdaptModelList", tam.tradeSubPayAdaptModelList);
            tm.put("supportFundUsage", tam.supportFundUsage);
            jo.put("tradeAdaptParam", tm);
        }
    }

    /**
     * Fans out over every entry of the group into the same array, so an Ali-delivery group sends
     * one flat cargo list covering all of its warehouse entries.
     */
    private void makeOfferCargoAdaptParamList(JSONArray ja, WarehouseGroupModel wgm) {
        if (!CollectionUtils.isEmpty(wgm.warehouseEntryViewAdaptModelList)) {
            for (WarehouseEntryModel wem : wgm.warehouseEntryViewAdaptModelList) {
                makeOfferCargoAdaptParamList(ja, wem);
            }
        }
    }

    /**
     * Passes a null type; the result otherwise matches the two-argument commit.
     */
    public String buildCommit(PlaceOrderModel pm) {
        return buildCommit(pm, null);
    }

    private void buildAddress(JSONObject jo, PlaceOrderModel pm) {
        ReceiverInfo ri = pm.receiveAddress;
        if (ri != null) {
            JSONObject ra = new JSONObject();
            ra.put("addressId", ri.addressId);
            ra.put("areaCode", ri.areaCode);
            ra.put("townCode", ri.townCode);
            jo.put("receiveAddress", ra);
        }
    }

    /**
     * isCommit controls only whether offerCargoAdaptParamList is attached; every other field is
     * identical for adjust and commit.
     */
    private void buildWarehouseInfo(JSONObject jo, PlaceOrderModel pm, boolean isCommit) {
        JSONArray wais = new JSONArray();
        if (!CollectionUtils.isEmpty(pm.warehouseViewAdaptModelList)) {
            // 1、将group拆分成为多个delivery
            for (WarehouseGroupModel wgm : pm.warehouseViewAdaptModelList) {
                // Example: a list holding one Ali-delivery group and one other group with three
                // entries produces four items, one of type "1" followed by three of type "0".
                if (wgm.isAliDelivery()) {
                    JSONObject wai = new JSONObject();
                    wai.put("sumCarriage", wgm.sumCarriage);
                    wai.put("type", "1");
                    if (isCommit) {
                        JSONArray pais = new JSONArray();
                        makeOfferCargoAdaptParamList(pais, wgm);
                        wai.put("offerCargoAdaptParamList", pais);
                    }
                    wai.put("shopPromotionAdaptParam", makeShopPromotionAdaptParam(wgm.promotionAdaptModelList));
                    wais.add(wai);
                } else {
                    // A non-Ali group with no entries contributes nothing to the list.
                    if (!CollectionUtils.isEmpty(wgm.warehouseEntryViewAdaptModelList)) {
                        for (WarehouseEntryModel wem : wgm.warehouseEntryViewAdaptModelList) {
                            JSONObject wai = new JSONObject();
                            if (isCommit) {
                                JSONArray pais = new JSONArray();
                                makeOfferCargoAdaptParamList(pais, wem);
                                wai.put("offerCargoAdaptParamList", pais);
                            }
                            wai.put("sumCarriage", wem.sumCarriage);
                            wai.put("buyerFeedback", wem.buyerFeedback);
                            wai.put("type", "0");
                            wai.put("storeCode", wem.storeCode);
                            // Each entry carries its own shop promotion rather than the group's,
                            // unlike the Ali-delivery branch.
                            wai.put("shopPromotionAdaptParam", makeShopPromotionAdaptParam(wem.promotionAdaptModelList));
                            wais.add(wai);
                        }
                    }
                }
            }
        }

        // Written on both paths, as an empty array when the model has no warehouse groups.
        jo.put("warehouseAdaptParamList", wais);
    }

    public String buildAdjustParam(PlaceOrderModel pm, String mu, String fm) {
        // Keys already present in mu are kept unless one of the names written below replaces them.
        JSONObject jo = JSON.parseObject(mu);
        jo.put("type", fm);
        // Assumes mutilOrderPublicDataAdaptModel is set; a null value throws here.
        jo.put("viewTraceId", pm.mutilOrderPublicDataAdaptModel.viewTraceId);

        buildAddress(jo, pm);

        buildPaymentMode(jo, pm);

        buildTradeMode(jo, pm);

        // false skips the per-SKU cargo lists, which only the commit request carries.
        buildWarehouseInfo(jo, pm, false);
        jo.put("pageTransData", pm.pageTransData);

        return jo.toJSONString();
    }

    public String buildCommit(PlaceOrderModel pm, String fm) {
        JSONObject jo = new JSONObject();
        jo.put("type", fm);
        jo.put("viewTraceId", pm.mutilOrderPublicDataAdaptModel.viewTraceId);

        buildAddress(jo, pm);

        buildPaymentMode(jo, pm);

        buildTradeMode(jo, pm);

        // true attaches each entry's SKU list, built by the makeOfferCargoAdaptParamList
        // overloads.
        buildWarehouseInfo(jo, pm, true);
        jo.put("pageTransData", pm.pageTransData);

        // Example: bizExtMap.simplifyCommitRequest equal to "true" sends the flag and omits
        // lastViewData; a null bizExtMap, or any other value, sends lastViewData instead.
        if (pm.bizExtMap != null && "true".equals(pm.bizExtMap.simplifyCommitRequest)) {
            jo.put("simplifyCommitRequest", "true");
        } else {
            jo.put("lastViewData", pm.lastViewData);
        }

        return jo.toJSONString();
    }

    /**
     * Returns null when CheckedFinder finds no promotion, so the caller stores a null
     * shopPromotionAdaptParam rather than an empty object.
     */
    private JSONObject makeShopPromotionAdaptParam(ArrayList<PromotionAdaptModel> pams) {
        PromotionAdaptModel pam = CheckedFinder.get().findPromotion(pams);
        if (pam != null) {
            JSONObject pm = new JSONObject();
            pm.put("fee", pam.fee);
            pm.put("freeFreight", pam.freeFreight);
            pm.put("promotionId", pam.promotionId);
            return pm;
        }
        return null;
    }

    /**
     * Flattens logistics groups into one SKU sequence, keeping the order of the groups and of the
     * SKUs within each group, and appends to ja without clearing it.
     */
    private void makeOfferCargoAdaptParamList(JSONArray ja, WarehouseEntryModel wem) {
        if (!CollectionUtils.isEmpty(wem.offerCargoGroupedByLogisticsAdaptModelList)) {
            for (LogisticsOfferGroup log : wem.offerCargoGroupedByLogisticsAdaptModelList) {
                if (!CollectionUtils.isEmpty(log.offerCargoAdaptModelList)) {
                    for (SKUOrderModel ocm : log.offerCargoAdaptModelList) {
                        JSONObject oc = new JSONObject();
                        oc.put("flow", ocm.flow);
                        oc.put("groupId", ocm.groupId);
                        oc.put("orderOutId", ocm.orderOutId);
                        oc.put("cargoKey", ocm.cargoKey);
                        oc.put("offerId", ocm.offerId);
                        oc.put("specId", ocm.specId);
                        oc.put("skuId", ocm.skuId);
                        oc.put("quantity", ocm.quantity);
                        oc.put("unitPrice", ocm.unitPrice);
                        oc.put("limitPrice", ocm.limitPrice);
                        oc.put("limitQuantity", ocm.limitQuantity);
                        oc.put("freightId", ocm.freightId);
                        oc.put("sellerMemberId", ocm.sellerMemberId);
                        oc.put("gift", ocm.gift);
                        oc.put("storeCode", ocm.storeCode);
                        // extMap is passed through as the model holds it.
                        oc.put("extMap", ocm.extMap);
                        oc.put("cartId", ocm.cartId);
                        oc.put("productFee", ocm.productFee);
                        // The cargo promotion object is always attached, left empty when no
                        // promotion is found, in contrast to the null returned at shop level.
                        JSONObject cqm = new JSONObject();
                        PromotionAdaptModel pam = CheckedFinder.get().findPromotion(ocm.promotionAdaptModelList);
                        if (pam != null) {
                            cqm.put("promotionId", pam.promotionId);
                            cqm.put("fee", pam.fee);
                            cqm.put("freeFreight", pam.freeFreight);
                        }
                        oc.put("cargoPromotionAdaptParam", cqm);

                        ja.add(oc);
                    }
                }
            }
        }
    }

}
