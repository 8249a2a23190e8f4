/*
 * Pairs the preset dialog's view contract with its presenter contract. The presenter calls View to
 * render the title, the item list, errors, the selected totals and the add-to-cart outcome. The
 * view drives Presenter through init, query, addToCargo and destroy.
 */
package com.alibaba.wireless.lst.page.preset;

import android.app.Activity;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class IPurchase {
    interface View {
        Activity attachActivity();

        void showTitle(String value);

        void show(List<AbstractFlexibleItem> items);

        void checkError(String msg);

        void queryError(String msg);

        void checkSummary(String price, String quantity, String categoryKind, boolean enableAddToCargo);

        void allCheck(boolean check);

        void addToCargoResult(boolean success, String msg);
    }

    interface Presenter {
        void init(String recordId);

        void query();

        void addToCargo();

        void destroy();
    }
}
