/*
 * Gift offer: its id, title, images and links, quantity, stock and satisfied flags, and a list of
 * property maps.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.util.List;
import java.util.Map;

public class Gift {
    public long offerId;
    public String title;
    public String imageUrl;
    public String detailUrl;
    public int quantity;
    public boolean last;
    public boolean isSellOut;
    public boolean satisfied;
    public List<Map> properties;
}
