/*
 * Data holder for the place-order page: result flags and messages, totals, the receiver address,
 * payment lines, trade modes, warehouse groups, rights, buyer info and raw JSON page data. The
 * only behavior is cache, which indexes SKU orders by cargoKey in a private map that nothing in
 * this class reads back.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.lst.business.pojo.RightItemAdaptModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaceOrderModel {

    public boolean succeed;
    public String errorCode;

    public String msgInfo;
    public String msgCode;

    public String announcement;

    public long sumPayment;

    public String cargoCount;

    public String cargoQuantitySum;

    public ReceiverInfo receiveAddress;

    public ArrayList<PayMoneyItemModel> pageMoneyItemAdaptModelList;

    public ArrayList<TradeModeAdaptModel> tradeAdaptModelList;

    public ArrayList<WarehouseGroupModel> warehouseViewAdaptModelList;

    public ArrayList<RightItemAdaptModel> rightItemAdaptModelList;

    public MutilOrderPublicDataAdaptModel mutilOrderPublicDataAdaptModel;

    /**
     * Keyed by cargoKey, so a later SKU order with the same key replaces the earlier one.
     */
    private HashMap<String, SKUOrderModel> mSKUOrderModelMap = new HashMap<>();

    public String wirelessRedirectUrl;

    public SimpleBuyer simpleBuyer;
    public String errorAction;

    /** 首错商品的 cargoKey */
    public String firstErrorCargoKey;

    public JSONObject pageTransData;

    public JSONObject lastViewData;

    public BizExtMap bizExtMap;

    /**
     * Ignores null orders and orders without a cargoKey, so the map never holds a null key.
     */
    public void cache(SKUOrderModel skuOrderModel) {
        if (skuOrderModel == null || skuOrderModel.cargoKey == null) {
            return ;
        }
        mSKUOrderModelMap.put(skuOrderModel.cargoKey, skuOrderModel);
    }

    /**
     * Order-wide values that are kept as strings, including a minimum-payment limit and a view
     * trace id.
     */
    public static class MutilOrderPublicDataAdaptModel {

        public String bizType;

        public String hasRedEnvelope;

        public String sumPaymentLimitMinp;

        public String viewTraceId;
    }

    /**
     * Basic buyer identity and account flags, all held as strings.
     */
    public static class SimpleBuyer {
        public String name;
        public String loginId;
        public String memberId;
        public String userId;
        public String subAccount;
        public String bigBuyer;
        public String alipayEnabled;
    }

    public static class BizExtMap {
        public String simplifyCommitRequest;
    }

}
