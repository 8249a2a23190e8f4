/*
 * Plain holder for one banner: the image address and its link.
 */
package com.alibaba.wireless.lst.page.search.prompt;

public class AdvertiseBannerModel {
    public String imgUrl;
    public String link;
}
