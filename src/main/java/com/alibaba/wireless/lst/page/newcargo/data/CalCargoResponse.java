/*
 * Response body for the cart calculation, carrying one Model.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CalCargoResponse implements IMTOPDataObject {
    public Model model;
}
