/*
 * Gift offer attached to an activity. It holds id, quantity, title, image, link, flags for whether
 * the gift condition is met and whether the gift is sold out, and property values.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.util.List;
import java.util.Map;

public class Gift {

    public long offerId;
    public int quantity;
    public String offerTitle;
    public String offerImage;
    public String offerDetailUrl;
    public boolean isSatisfiedForMZ;
    public boolean isSellOut;

    public List<Map> propValue;

}
