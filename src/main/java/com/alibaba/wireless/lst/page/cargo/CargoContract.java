/*
 * Defines the presenter/view pair for the cargo page. A Presenter is given its View through
 * setView, drives it with calls such as show, queryPreset and goSettle, and is torn down with
 * destroy and unregisterEvents. The View only renders, gives feedback (toasts, progress, tips) and
 * navigates, and it exposes its Activity through getActivity.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.app.Activity;

import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class CargoContract {

    public interface Presenter {
        void setView(View view);

        View getView();

        void destroy();

        /**
         * The interface sets no defaults, so every caller passes all four flags explicitly.
         */
        void show(boolean showTotal, boolean showTotalDesc, boolean showNormalAction, boolean selectedAllIfNot);

        /**
         * 去结算
         */
        void goSettle();

        /**
         * 获取预设数据
         */
        void queryPreset();

        void closeTopTip();

        void unregisterEvents();
    }

    public interface View {

        Activity getActivity();

        /**
         * 显示空界面
         */
        void showEmptyResult();

        /**
         * 显示错误界面 点击需要重新显示
         */
        void showNetResult(String msg, int code);

        /**
         * 清除所有货品数据
         */
        void clearItems();

        void updateCheckAllStatus(boolean isChecked);

        /**
         * Both the numeric amount and a ready-made string amount are passed, plus an error
         * message, so the view can show text without formatting it again.
         */
        void setTotal(int totalCount, int totalAmount, String stringTotalAmount, String errorMsg);

        void setActionName(String actionName);

        void setActionStatus(boolean setEnabled);

        void hideTotalDesc();

        /**
         * The overloads report a change to one item or to a batch; the no-argument form carries no
         * item at all.
         */
        void itemChanged(AbstractFlexibleItem item);
        void itemChanged(List<AbstractFlexibleItem> item);

        void itemChanged();

        void removeItems(List<AbstractFlexibleItem> items);

        void scrollerToItem(AbstractFlexibleItem item);

        void showToast(String text);

        void showToast(String icon, String text);

        void stopRefresh();

        /**
         * Takes a mode value as an int; the interface itself defines no mode constants.
         */
        void turnMode(int modelPreEdit);

        void startProgressDialog(String desc);

        void stopProgressDialog();

        void navToSettlePage(String offerIds);

        void clickToReload();

        void clickToPage(String pageProtocol, String goAction);

        /**
         * Gives the view a full list of rows, as opposed to the item-level updates above.
         */
        void showAllCargo(List<AbstractFlexibleItem> rows);

        void renderFinished();

        void showLoading(String loadingString);

        void setNormalAction(boolean isNormalMode);

        void setEditAction(boolean allChecked);

        void setModeName(String string);

        void updateTitle(String name, int count);

        void showGlobalTip(String s, boolean closable, String actionName);

        void hideGlobalTip();

        void showPreset(PresetRecordSummary summary);

        void showTotalReduceView(Model model);

        void showErrorNav(String url, AbstractFlexibleItem item);
    }
}
