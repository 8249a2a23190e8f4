/*
 * Response shape for a receipt submission: a message code, message text and a success flag held as
 * a string.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SubmitConfirmReceiptListModel implements IMTOPDataObject {

    public Model model = new Model();

    public static class Model implements IMTOPDataObject {
        public String msgCode;
        public String msgInfo;
        public String success;
    }
}
