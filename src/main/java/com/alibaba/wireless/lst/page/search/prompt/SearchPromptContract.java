/*
 * Pairs the search-prompt screen with its presenter. The presenter fetches history, suggestions,
 * hot words and banners, and hands each result to the matching View callback.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import java.util.ArrayList;
import java.util.List;

public class SearchPromptContract {
    public interface View {
        Context getContext();
        void onHistory(ArrayList<TipWordModel> history);
        /**
         * The keyword is passed along with its results, so each result list arrives paired with
         * the keyword that produced it.
         */
        void onHintList(String keyword, String[] results);
        /**
         * Called when a search turns out to be a direct shortcut instead of an offer list.
         */
        void onShowShortCutView(ShortCutModel shortCutModel, String type);
        void onHotTheme(JSONObject result);
        void onHotSearch(List<TipWordModel> list);
        void onAdvertiseBanner(AdvertiseBannerModel model);
        void startLoading();
        void stopLoading();
        void onLoadError();
    }

    public interface Presenter {
        void subscribe();
        void unsubscribe();
        void queryHistory();
        void hint(String keyword);
        void onSearch(CharSequence text, boolean fromSpeech);
        void clearHistory();
        void showHotSearch(List<TipWordModel> list);
        void showHotTheme(JSONObject result);
        void showAdvertiseBanner(AdvertiseBannerModel model);
        void addHistory(String keyword);
        void queryAdvertiseBanner(String resourceId);
    }
}
