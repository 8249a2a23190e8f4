/*
 * Callbacks through which a page loader reports, per page, that loading started, that Offer
 * objects arrived, or that it failed.
 */
package com.alibaba.lst.components.offers;

import com.alibaba.lst.business.pojo.Offer;

import java.util.List;

public interface OfferDataLoderCallback {
    void onLoadError(int page, Throwable throwable);

    void onLoading(int page);

    void onLoaded(int page, List<Offer> pageData);
}
