/*
 * Response wrapper whose model carries a result code and message.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddToCargoReponse implements IMTOPDataObject {
    /**
     * Initialised at construction, so it is non-null unless it is replaced.
     */
    public AddtoCargoResult model = new AddtoCargoResult();
    public class AddtoCargoResult implements IMTOPDataObject {
        public String code;
        public String message;
    }
}
