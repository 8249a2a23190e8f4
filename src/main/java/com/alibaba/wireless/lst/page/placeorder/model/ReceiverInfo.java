/*
 * Holds one delivery address: contact and phone fields, the street address, province, city, area
 * and town codes with their display texts, and addressCodeText, the region texts joined into one
 * label.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

public class ReceiverInfo {
    public String fullName;
    public String mobile;
    public String phone;
    public String postCode;
    public String address;
    public String addressCode;

    public String townCode;
    public String areaCode;
    public String cityCode;
    public String provinceCode;

    public String townName;
    public String areaText;
    public String cityText;
    public String provinceText;

    public String addressCodeText;

    public String latest;
    public String bizType;

    public String addressId;
}
