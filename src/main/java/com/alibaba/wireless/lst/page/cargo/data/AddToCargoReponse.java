/*
 * Reply to adding items to the cart; it carries a code and a message inside model.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddToCargoReponse implements IMTOPDataObject {

    /**
     * This field starts as a non-null empty result. AddtoCargoResult is an inner class, so each of
     * its instances needs an enclosing response.
     */
    public AddtoCargoResult model = new AddtoCargoResult();

    public class AddtoCargoResult implements IMTOPDataObject {
        public String code;
        public String message;
    }
}
