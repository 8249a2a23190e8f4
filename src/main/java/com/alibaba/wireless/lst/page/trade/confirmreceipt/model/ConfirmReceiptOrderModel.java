/*
 * Data holder for one confirm-receipt group: a group id and its order entries, each describing one
 * ordered product line with its price, quantity, pay status and refund state.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt.model;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfirmReceiptOrderModel implements IMTOPDataObject {

    public String groupId;

    /**
     * Starts as an empty list rather than null, so a freshly built model has zero entries.
     */
    public List<OrderEntry> orderEntryVOList = new LinkedList<>();

    public static class OrderEntry implements IMTOPDataObject {
        public String orderId;
        public String orderEntryId;
        public String offerId;
        public String gruopId;
        public String productName;
        public String imageSrc;
        public Long price;
        public String quantity;
        public String unit;
        public Long subTotal;
        public String payStatus;
        public String skuInfo;
        public String offerEntryHref;
        public String showValidPeriod;
        public String refundStatusText;
        public String refundStatus;
        public String refundProcess;
    }
}
