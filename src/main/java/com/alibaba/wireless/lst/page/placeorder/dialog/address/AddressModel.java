package com.alibaba.wireless.lst.page.placeorder.dialog.address;

/**
 * One region (province, city, area or town) of the address list: its code and name.
 */
public class AddressModel {

    public String code;

    public String name;
}
