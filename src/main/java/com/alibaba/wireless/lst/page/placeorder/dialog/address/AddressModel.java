package com.alibaba.wireless.lst.page.placeorder.dialog.address;

/**
 * One region of the address list: its code, name and level ("province", "city", "area" or "town").
 */
public class AddressModel {

    public String code;

    public String name;

    public String level;
}
