/*
 * Seller company shown with its cart groups: ids, name, shop link, coupon flag and activities.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.util.List;

public class Company {

    public long userId;         // 旺旺ID
    public String loginId;

    public String name;
    public String hasCoupon;
    public String shopUrl;
    public List<Activity> activitys;

}
