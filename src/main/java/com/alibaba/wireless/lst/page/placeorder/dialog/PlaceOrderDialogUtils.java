/*
 * Shows bottom dialogs that let the user pick one promotion or one trade mode from a list. Each
 * method maps its models into ChooseView.ViewModel entries and preselects the entry flagged
 * selected. It wraps the ChooseView in a BottomDialog with a close button and passes the picked
 * index to the caller's ChooseListener before dismissing. After showing the dialog, it hides the
 * soft keyboard for the activity window.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.lst.business.formatter.RichTextFormatter;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.lst.page.placeorder.dialog.dialog.ChooseListener;
import com.alibaba.wireless.lst.page.placeorder.dialog.dialog.ChooseView;
import com.alibaba.wireless.lst.page.placeorder.model.PromotionAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderDialogUtils {

    /**
     * Delegates to the titled overload with a fixed default title.
     */
    public static void showChooseDiscountDialog(Activity activity, List<PromotionAdaptModel> list, ChooseListener listener) {
        showChooseDiscountDialog(activity, "优惠明细", list, listener);
    }

    public static void showChooseDiscountDialog(Activity activity, String title, List<PromotionAdaptModel> list, ChooseListener listener) {
        // A null list shows nothing and the listener is never called. An empty list still opens a
        // dialog with no entries.
        if (list == null) return;
        ChooseView view = new ChooseView(activity);
        List<ChooseView.ViewModel> vms = new ArrayList<>();
        // Stays -1 when no model is selected. If several models are selected, the last one wins
        // because each later match overwrites it.
        int initIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            PromotionAdaptModel promotionAdaptModel = list.get(i);
            ChooseView.ViewModel vm = new ChooseView.ViewModel();
            vm.text = promotionAdaptModel.name;
            StringBuilder descBuilder = new StringBuilder();
            if (promotionAdaptModel.descList != null) {
                for (int idx = 0; idx < promotionAdaptModel.descList.size(); idx++) {
                    String desc = promotionAdaptModel.descList.get(idx);
                    // Joins the desc lines with newlines, so ["a","b"] becomes "a\nb". When
                    // descList is null, vm.desc is left unset.
                    if (idx > 0) {
                        descBuilder.append("\n");
                    }
                    descBuilder.append(desc);
                }
                vm.desc = descBuilder.toString();
            }
            vms.add(vm);
            if (promotionAdaptModel.selected) {
                initIndex = i;
            }
        }
        view.setDataModel(vms, initIndex);
        BottomDialog dialog = BottomDialog.createDialog(activity, view, false);
        dialog.setTitle(title);
        dialog.showBottomButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The callback reports view.getChooseIndex() rather than its own index argument. It then
        // dismisses the dialog even when listener is null.
        view.setChooseListener(new ChooseListener() {
            @Override
            public void onChoose(int index) {
                if (listener != null) {
                    listener.onChoose(view.getChooseIndex());
                }
                dialog.dismiss();
            }
        });
        dialog.showAbove(activity.getWindow().getDecorView());

        // Uses the decor view's window token, so the keyboard is hidden for the activity window as
        // a whole rather than for one field.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Follows the same flow as the promotion dialog with a fixed title. Each description comes
     * from RichTextFormatter applied to desc and its attributes, not from joined lines.
     */
    public static void showChoosePaywayDialog(Activity activity, List<TradeModeAdaptModel> list, ChooseListener listener) {
        if (list == null) return;
        ChooseView view = new ChooseView(activity);
        List<ChooseView.ViewModel> vms = new ArrayList<>();
        int initIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            TradeModeAdaptModel tradeModeAdaptModel = list.get(i);
            ChooseView.ViewModel vm = new ChooseView.ViewModel();
            vm.text = tradeModeAdaptModel.name;
            // A new formatter is built for every item.
            vm.desc = new RichTextFormatter(activity).format(tradeModeAdaptModel.desc, tradeModeAdaptModel.attributes);
            vms.add(vm);
            if (tradeModeAdaptModel.selected) {
                initIndex = i;
            }
        }
        view.setDataModel(vms, initIndex);
        BottomDialog dialog = BottomDialog.createDialog(activity, view, false);
        dialog.setTitle("交易方式");
        dialog.showBottomButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.setChooseListener(new ChooseListener() {
            @Override
            public void onChoose(int index) {
                if (listener != null) {
                    listener.onChoose(view.getChooseIndex());
                }
                dialog.dismiss();
            }
        });
        dialog.showAbove(activity.getWindow().getDecorView());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
    }

}
