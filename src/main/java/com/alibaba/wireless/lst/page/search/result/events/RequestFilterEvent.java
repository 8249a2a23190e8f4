/*
 * Event handing a GetOffersApiRequest to listeners by reference, so they see the same object the
 * sender holds.
 */
package com.alibaba.wireless.lst.page.search.result.events;

import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;

public class RequestFilterEvent {
    public GetOffersApiRequest request;

    public RequestFilterEvent(GetOffersApiRequest request) {
        this.request = request;
    }
}
