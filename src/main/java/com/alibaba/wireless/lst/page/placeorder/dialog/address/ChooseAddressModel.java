/*
 * Holds a chosen address as a display text and a code for each of four levels: province, city,
 * district and street.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

public class ChooseAddressModel {

    public String proviceText;// 省
    public String cityText;// 市
    public String areaText;// 区
    public String townText;// 街道
    public String proviceCode;
    public String cityCode;
    public String areaCode;
    public String townCode;
}
