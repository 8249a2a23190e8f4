/*
 * Shows a non-cancelable freight warning dialog. It logs an exposure and lists a FreightHeadItem
 * followed by one FreightWarnItem per tip item. The pay button publishes CargoSettledEvent, the
 * back button publishes CargoItemScrollerEvent with tip.targetUserId, and the close button only
 * dismisses. Both events go out through EasyRxBus, scoped to the eventTarget passed in.
 */
package com.alibaba.wireless.lst.page.cargo;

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
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.cargo.events.CargoItemScrollerEvent;
import com.alibaba.wireless.lst.page.cargo.events.CargoSettledEvent;
import com.alibaba.wireless.lst.page.cargo.items.FreightHeadItem;
import com.alibaba.wireless.lst.page.cargo.items.FreightWarnItem;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.tracker.LstTracker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class FreightWarnShowDiaog {

    public void show(Context context, final Model.FreeShipingTip tip, final Object eventTarget) {

        // The decor view is used only as the parent for inflating layout params (attachToRoot is
        // false); it is null when the context is not an Activity.
        Activity act = context instanceof Activity ? (Activity) context : null;
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(LayoutInflater.from(context).inflate(R.layout.dialog_cargo_freight,
                        act != null ? (ViewGroup) act.getWindow().getDecorView() : null, false))
                .setCancelable(false)
                .show();
        LstTracker.newExposeEvent("Page_LST_ShoppingCart")
                .control("WBYTCBG").spm("a21b01.8275594.WBYTCBG.1").send();
        // Size and transparent background are set after show(), once the dialog window has been
        // set up.
        if(dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        List<AbstractFlexibleItem> mItems = new ArrayList<>();
        RecyclerView recyclerView = dialog.findViewById(R.id.freight_recyclerView);
        mItems.add(new FreightHeadItem(tip));
        if(!CollectionUtils.isEmpty(tip.items)){
            for (Model.FreeShipItem item : tip.items) {
                // indexOf returns the first equal element, so an item is flagged as last only when
                // its first match sits at the end. Each call also scans the whole list.
                mItems.add(new FreightWarnItem(item, tip.items.indexOf(item) == tip.items.size() - 1));
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new FlexibleAdapter(mItems));

        dialog.findViewById(R.id.freight_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the settle event goes out, so whatever handles it
                // runs with the dialog already gone.
                dialog.dismiss();
                LstTracker.newClickEvent("Page_LST_ShoppingCart")
                        .control("WBYTCJS").spm("a21b01.8275594.WBYTCJS.1").send();
                EasyRxBus.with(eventTarget)
                        .publish(CargoSettledEvent.class, new CargoSettledEvent());
            }
        });

        dialog.findViewById(R.id.freight_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent("Page_LST_ShoppingCart")
                        .control("WBYTCFH").spm("a21b01.8275594.WBYTCFH.1").send();
                dialog.dismiss();
                // Passes tip.targetUserId so the listener knows which entry to scroll to.
                EasyRxBus.with(eventTarget)
                        .publish(CargoItemScrollerEvent.class, new CargoItemScrollerEvent(tip.targetUserId));
            }
        });

        dialog.findViewById(R.id.freight_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
