/*
 * Defines the contract between the cargo page's presenter and view. The presenter holds the View
 * given to setView and returns it from getView; it drives loading (queryPreset, show), settlement
 * (goSettle), closing the top tip and teardown (destroy, unregisterEvents). The View exposes
 * rendering callbacks for check-all state, edit and normal modes, totals, titles, the item list,
 * error and empty states, progress dialogs, global tips and navigation. getActivity gives the
 * presenter an Android context.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.newcargo.data.Model;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class CargoContract {
    public interface Presenter {
        void setView(View view);
        View getView();
        void queryPreset();
        /**
         * The four flags are passed through unchanged; how they steer loading is up to each
         * implementation.
         */
        void show(boolean isNewCargoPage, boolean isCanShowAllBrand, boolean showFooter, boolean needRecommend);
        void destroy();
        // 关闭顶部活动弹框
        void closeTopTip();
        void goSettle();
        void unregisterEvents();
    }

    public interface View {
        void updateCheckAllStatus(boolean isAllChecked);
        void turnMode(int mode);
        void setModeName(String name);
        void setActionName(String name);
        void setActionStatus(boolean isEnable);
        void setNormalAction(boolean vis);
        void setEditAction(boolean vis);
        /**
         * Takes the total item count, the checked count, and preformatted total and discount
         * strings.
         */
        void setTotal(int allItemCount, int itemChecked, String total, String discount);
        void updateTitle(String title, int count);
        void showEmptyResult();
        void showNetErrorToast(String msg);
        void clearItems();
        void itemChanged();
        void showPreset(PresetRecordSummary obj);
        void showAllCargo(List<AbstractFlexibleItem> items);
        void showTotalReduceView(Model reduceItem);
        void showCargoComponent(JSONObject model);
        void showErrorNav(String text, AbstractFlexibleItem failureButtonItem, Model error);
        Activity getActivity();
        void scrollerToItem(AbstractFlexibleItem item);
        //网络错误
        void showNetResult(String el, int code);

        void clickToPage(String data, String kk);

        void clickToReload(String kk);

        void navToSettlePage(String url);
        void startProgressDialog(String msg);
        void stopProgressDialog();
        /**
         * Removes only the given items, while clearItems empties the whole list.
         */
        void removeItems(List<AbstractFlexibleItem> removeItems);
        void renderFinished();
        void showLoading(String loadingText);

        void showGlobalTip(String title, boolean designPlay, String designTitle);
        void hideGlobalTip();
        void stopRefresh();

        void hideTotalDesc();

        /**
         * Overload of showNetErrorToast that also carries a redirect target.
         */
        void showNetErrorToast(String msg, final String redirect);
    }
}
