package com.alibaba.wireless.lst.page.trade.exchange;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP request that applies for a guarantee (shelf-life) exchange of goods from one seller;
 * offerModels is the JSON list of the goods to exchange.
 */
public class GuaranteeExchangeMtop implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lsttrade.guarantee.applyExchange";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String sellerUserId;
    public String reason;
    public String remark;
    public String offerModels;
}
