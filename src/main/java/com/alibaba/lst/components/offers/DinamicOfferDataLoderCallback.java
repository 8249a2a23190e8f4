/*
 * Callbacks through which a page loader reports, per page number, that loading started, that JSON
 * offers arrived, or that it failed.
 */
package com.alibaba.lst.components.offers;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface DinamicOfferDataLoderCallback {
    void onLoadError(int page, Throwable throwable);

    void onLoading(int page);

    void onLoaded(int page, List<JSONObject> pageData);
}
