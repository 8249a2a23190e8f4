/*
 * Defines the two sides of the place-order screen. The Presenter loads, changes and submits an
 * order, and the View gets its progress, result and error callbacks. The presenter is driven
 * between subscribe and unsubscribe.
 */
package com.alibaba.wireless.lst.page.placeorder.main;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

public class PlaceOrderContract {
    public interface Presenter {
        void subscribe();
        void unsubscribe();

        /**
         * The activity passes isAlike false for the first load, for retries and for
         * confirm-continue, and true when it is resumed again.
         */
        void requestOrderItems(String service, String param, String extParams, String scene, boolean isAlike);

        /**
         * The activity uses the types "promotion", "orderBundle", "singleBundle" and, in one
         * gray-config case, "address". revertCallback comes from the triggering event and is null
         * for address changes.
         */
        void changeOrder(ArrayList<AbstractFlexibleItem> currentItems, PlaceOrderModel placeOrderModel, String type, Runnable revertCallback, String extParam, String scene);

        /**
         * Also takes the launch param. The activity uses it for "tradeType" and, by default, for
         * "address".
         */
        void adjustOrder(final ArrayList<AbstractFlexibleItem> currentItems, String param, PlaceOrderModel placeOrderModel, String type, Runnable revertCallback, String extParam, String scene);

        void placeOrder(Context context, ArrayList<AbstractFlexibleItem> items, PlaceOrderModel placeOrderModel, String extParams, String scene);

        void navigateTo(final FlexibleAdapter<AbstractFlexibleItem> adapter, RecyclerView recyclerView, String cargoKey);

        void flatternOrder(final PlaceOrderModel placeOrderModel);
    }

    public interface View {
        void onPlacingOrder();
        void onOrderChanging();
        void onLoadingView();
        void onOrderChanged();
        /**
         * The activity copies items into its own list and keeps placeOrderModel for later change
         * and submit calls.
         */
        void onItems(PlaceOrderModel placeOrderModel, ArrayList<AbstractFlexibleItem> items);
        void onPlaceOrderSuccess(String url);
        void onLoadError(Throwable throwable);
        void onOrderChangedError(Throwable throwable);
        void onPlaceOrderError(Throwable throwable);

    }
}
