/*
 * Holds the string keys and tag values shared by the search result request code:
 * GetOffersApiRequest.buildFromIntent reads TAG_ALIDELIVERY and TAG_ENABLECOMMONSORT as URI query
 * keys and stores IMPORT_TAG in filtOfferTags.
 */
package com.alibaba.wireless.lst.page.search.result;

/**
 * 常量类
 */
public class Constants {
    public static final String TAG_ALIDELIVERY = "aliDelivery";


    public static final String TAG_ENABLECOMMONSORT = "enableCommonSort";

    /** regular tag*/
    public static final String TAG_TAGS = "tags";
    /** filtered tag*/
    public static final String TAG_FILT_TAGS = "filtTags";

    public static final String NIANHUOJIE_TAG = "190466";

    public static final String IMPORT_TAG = "72514";
    public static final String TAG_IMPORT = "filtOfferTags";

    public static final String ALIDELIVERY_ID = "4190834901849103829104";

    public static final String IMPORT_ID = "4190834901849103829132";
}
