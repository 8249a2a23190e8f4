/*
 * An Activity together with the cart offers it covers.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.util.List;

public class CargoGroup {
    public Activity activity;
    public List<OfferCargo> cargoes;
}
