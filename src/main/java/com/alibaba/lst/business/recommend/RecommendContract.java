/*
 * Pairs a view with a presenter: the presenter loads offers and reports back through
 * onOffersLoaded, giving ready-made adapter items and a hasMore flag, or through
 * onOffersLoadedFailed.
 */
package com.alibaba.lst.business.recommend;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public interface RecommendContract {

    interface View {
        void onOffersLoaded(final List<AbstractFlexibleItem> offers, boolean hasMore);

        void onOffersLoadedFailed(Throwable throwable);
    }

    interface Presenter {
        void loadRecommendOffers(boolean refresh);

        void loadRecommendWithRes();

        void loadOffers(boolean refresh);

        void cleanRecommendCache();

        void destroy();

        void minDuration(long duration);
    }
}
