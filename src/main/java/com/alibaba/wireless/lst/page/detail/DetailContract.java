/*
 * Groups the offer detail screen's interfaces: a Model that emits an OfferDetail for an offer id
 * through an rx Observable, a Presenter that loads and unsubscribes, and a View that receives the
 * detail or the error.
 */
package com.alibaba.wireless.lst.page.detail;

import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import rx.Observable;

public class DetailContract {

    public interface Model {

        Observable<OfferDetail> getOfferDetail(String offerId);

    }

    public interface Presenter {

        void loadDetails(String offerId);

        void unsubscribe();

    }

    public interface View {

        void onDetailsLoaded(OfferDetail offerDetail);

        void onDetailError(Throwable e);

    }

}
