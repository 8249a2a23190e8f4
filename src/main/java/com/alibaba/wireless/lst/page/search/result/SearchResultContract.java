/*
 * Declares the contract for the search-result screen as three nested interfaces. The View receives
 * result pages, loading and error signals, favourite flags and series offers. The Presenter takes
 * search, filter and paging actions from the screen. The Model supplies rx Observables for search,
 * series, hint and hot-word queries, plus local search history. The presenter in this package
 * feeds Model results into the View.
 */
package com.alibaba.wireless.lst.page.search.result;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.SeriesOffer;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.prompt.HotSearchResponse;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class SearchResultContract {

    public interface View {

        /**
         * beginPage is the page the result belongs to, so the view can tell a first page from a
         * later one.
         */
        void onOffersResult(String keywords, int beginPage, OffersResult offersResult);

        void onFavResult(HashMap<String, Boolean> highlightOfferIds);

        void onLoadingResult(int beginPage);

        /**
         * beginPage is the page of the failed request, which is not always the page currently
         * shown.
         */
        void onLoadError(int beginPage, Throwable th);

        void onLoadBrandCoupons(String keywords);

        /**
         * The presenter calls this only for pages after the first; the returned string is sent as
         * the request's exposeOffers.
         */
        String onExposeOffers();

        void onSeriesOffersResult(String offerId, ArrayList<SeriesOffer> offers);

        void showLoading(boolean show);
    }

    public interface Presenter {

        /**
         * A non-null response is shown directly with no Model call; null starts a Model search.
         */
        void search(GetOffersApiRequest request, OffersResult response);
        void search(String keywords, OffersResult response);

        void updateQuery(String key, String value);
        void updateQuery(String key, int value);
        void updateQuery(HashMap<String, String> pairs);
        void updateQuery(SNBusinessResult target, SNBusinessResult.SNItem item);

        void retry();

        /**
         * Must be called again after unsubscribe before new work is started, because the presenter
         * replaces its subscription container here.
         */
        void subscribe();
        void unsubscribe();

        /**
         * Returns true only when the stored value actually changed.
         */
        boolean updateRequestParameter(String key, String value);

        void searchSeries(String offerId);
    }

    public interface Model {

        ArrayList<TipWordModel> getHistory();
        ArrayList<TipWordModel> clearHistory();
        void addHistory(String history);
        void setWhiteList(List<TipWordModel> data);

        Observable<String[]> getHintList(String keywords);
        void onDirectSearch(String keywords);

        Observable<JSONObject> queryHotTheme(String key);
        Observable<AdvertiseBannerModel> queryAdvertiseBanner(String key);
        Observable<HotSearchResponse> queryHotWords();

        HashMap<String, ShortCutModel> getShortCutMap();

        Observable<SearchResult> search(GetOffersApiRequest request, boolean recommend);
        Observable<ArrayList<SeriesOffer>> searchSeries(String offerId);
    }
}
