/*
 * Builds and shows a dialog that lists free-shipping details for the cart, and sends the user's
 * choice back to the cart page as events. show inflates the layout, sends an exposure tracking
 * event, and fills a RecyclerView with one head item followed by one row per shipping entry. It
 * then wires three buttons. Pay dismisses the dialog and publishes a settle event, back dismisses
 * it and publishes a scroll event carrying the target user id, and close only dismisses it. Events
 * go through EasyRxBus scoped to the caller's eventTarget, so listeners must be registered on that
 * same object.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Model;
import com.alibaba.wireless.lst.page.newcargo.events.CargoItemScrollerEvent;
import com.alibaba.wireless.lst.page.newcargo.events.CargoSettledEvent;
import com.alibaba.wireless.lst.page.newcargo.items.FreightHeadItem;
import com.alibaba.wireless.lst.page.newcargo.items.FreightWarnItem;
import com.alibaba.wireless.lst.tracker.LstTracker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

public class FreightWarnShowDiaog {



    public void show(Context context, Model.FreeShipingTip freeShipingTip, Object eventTarget) {
        // The decor view serves only as the parent for resolving layout params, and attach is
        // false; a non-Activity context inflates with no parent. With setCancelable(false), the
        // back key and outside taps do not close the dialog, so one of the three buttons must be
        // used. The dialog content is installed when the dialog is shown, so the findViewById
        // lookups below depend on show() having already run.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(LayoutInflater.from(context).inflate(R.layout.dialog_cargo_freight, (ViewGroup) (context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null), false)).setCancelable(false).show();
        LstTracker.newExposeEvent("Page_LST_ShoppingCart").control("WBYTCBG").spm("a21b01.8275594.WBYTCBG.1").send();
        if (dialog.getWindow() != null) {
            // Wrap-content sizing and a transparent window background let the inflated layout's
            // own shape form the visible dialog, instead of the default full-width framed window.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        List<IFlexible> items = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.freight_recyclerView);
        // The head item is always the first row, even when there are no shipping entries.
        FreightHeadItem headItem = new FreightHeadItem(freeShipingTip);
        items.add(headItem);
        if (!CollectionUtils.isEmpty(freeShipingTip.items)) {
            for (Model.FreeShipItem freeShipItem : freeShipingTip.items) {
                // The last-row flag is true only for the element whose first index equals size -
                // 1. For three entries at indexes 0, 1 and 2, only the entry at index 2 gets true.
                FreightWarnItem item = new FreightWarnItem(freeShipItem, freeShipingTip.items.indexOf(freeShipItem) == freeShipingTip.items.size() - 1);
                items.add(item);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        FlexibleAdapter convenientAdapter = new FlexibleAdapter(items);
        recyclerView.setAdapter(convenientAdapter);
        // Pay dismisses first, then tracks the click, then asks the cart to settle.
        dialog.findViewById(R.id.freight_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LstTracker.newClickEvent("Page_LST_ShoppingCart").control("WBYTCJS").spm("a21b01.8275594.WBYTCJS.1").send();
                EasyRxBus.with(eventTarget).publish(CargoSettledEvent.class, new CargoSettledEvent());
            }
        });
        // Back tracks the click before dismissing, then publishes a scroll event built from
        // freeShipingTip.targetUserId.
        dialog.findViewById(R.id.freight_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent("Page_LST_ShoppingCart").control("WBYTCFH").spm("a21b01.8275594.WBYTCFH.1").send();
                dialog.dismiss();
                EasyRxBus.with(eventTarget).publish(CargoItemScrollerEvent.class, new CargoItemScrollerEvent(freeShipingTip.targetUserId));
            }
        });
        // Close sends no tracking event and publishes nothing.
        dialog.findViewById(R.id.freight_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
