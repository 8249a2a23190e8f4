/*
 * Message describing a search-page action: a search result with its query text and whether it came
 * from speech, or one of the back, prompt and pop event codes.
 */
package com.alibaba.wireless.lst.page.search;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;

public class SearchEvent {
    /**
     * Event codes sit just under and above 10000; the field defaults to EVENT_TYPE_SEARCH.
     */
    public static final int EVENT_TYPE_SEARCH = 9999;
    public static final int EVENT_TYPE_BACK = 10000;
    public static final int EVENT_TYPE_PROMPT = 10001;
    public static final int EVENT_TYPE_POP = 10002;

    public OffersResult offersResult;
    public String text;
    public boolean fromSpeech;
    public int event = EVENT_TYPE_SEARCH;
    public JSONObject jsonObject;

    /**
     * Code-only constructor leaves offersResult, text and jsonObject null and fromSpeech false.
     */
    public SearchEvent(int event) {
        this.event = event;
    }

    /**
     * Result constructor leaves event at EVENT_TYPE_SEARCH.
     */
    public SearchEvent(OffersResult offersResult, String text, boolean fromSpeech) {
        this.offersResult = offersResult;
        this.text = text;
        this.fromSpeech = fromSpeech;
    }
}
