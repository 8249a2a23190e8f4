/*
 * Shows a list of choices built from a JSON array in a CommonListAlertDialog and passes on the one
 * picked. show() keeps the caller's listener and creates one MultiTypePayItem per object, telling
 * each whether it is last and giving this helper as its listener. A null or empty array shows an
 * empty list. onClick closes the dialog and forwards the object, so it reaches no one before
 * show().
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class CargoMultiPayTypeDialogHelper implements PayClickListener {

    private CommonListAlertDialog commonListAlertDialog;
    private PayClickListener payClickListener;

    public void show(PayClickListener clickListener, Context context, String title, JSONArray array){
        this.payClickListener = clickListener;

        List<AbstractFlexibleItem> items = new ArrayList<>();
        if(array != null && array.size() > 0) {
            for(int i=0; i<array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                MultiTypePayItem item = new MultiTypePayItem(object, this, i == array.size() -1);
                items.add(item);
            }
        }

        commonListAlertDialog = new CommonListAlertDialog.Builder()
                .setContext(context)
                .setTitle(title)
                .setFlexibleItems(items)
                .show();
    }

    @Override
    public void onClick(JSONObject jsonObject) {
        if(commonListAlertDialog != null) {
            commonListAlertDialog.dismiss();
        }

        if(payClickListener != null) {
            payClickListener.onClick(jsonObject);
        }
    }
}
