/*
 * Response wrapper for the confirm-receipt query: model holds a string success flag, a message and
 * the order group in bizData.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfirmReceiptResultModel implements IMTOPDataObject {

    public ConfirmReceiptModel model = new ConfirmReceiptModel();

    public static class ConfirmReceiptModel implements IMTOPDataObject {

        public String success;
        public String msgInfo;
        public ConfirmReceiptOrderModel bizData;

    }
}
