package com.alibaba.wireless.lst.page.search.result;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Offers of the same series as offerId; the answer's data.model is a list of SeriesOffer.
 */
public class GetSeriesOffersApiRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lstdatacenter.packagesearch.getseriesoffers";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String offerId;
    public String addressCode;
}
