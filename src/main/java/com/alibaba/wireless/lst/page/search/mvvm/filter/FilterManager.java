/*
 * Shows the filter panel in a dimmed popup window against the right edge, and ties how long it
 * stays open to the event bus. newInstance inflates the panel, gives it the bus and wires back-key
 * and touch dismissal; toggleVisibility then opens or closes the popup. While it is open, a bus
 * subscription closes the popup when a FILTER_WINDOW_EVENT_DISMISS arrives. Closing posts
 * DISMISSED and drops that subscription. The static showing flag is shared by all instances; it is
 * set on open and cleared in the dismiss listener.
 */
package com.alibaba.wireless.lst.page.search.mvvm.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;

import rx.Subscription;
import rx.functions.Action1;

public class FilterManager {
    private final PopupWindow mPopupWindow;
    private final ViewGroup mParentView;
    private final Context mContext;
    private Subscription mSubscription;

    /**
     * Static, so isShowing reflects whichever instance last opened or closed; it is true from the
     * moment of opening until the dismiss listener runs.
     */
    private static boolean sShowing;

    public FilterManager(Context context, PopupWindow popupWindow, ViewGroup parentView) {
        this.mPopupWindow = popupWindow;
        this.mParentView = parentView;
        this.mContext = context;
    }

    public static boolean isShowing() {
        return sShowing;
    }

    /**
     * The popup size comes from the panel's layout params, so the layout must define them; the
     * panel is inflated against parentView only to get those params and is not attached to it.
     */
    public static FilterManager newInstance(final Context context, ViewGroup parentView) {
        FilterPanel filterPanelView = (FilterPanel) LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.layout_filter_panel, parentView, false);

        final PopupWindow filterWindow = PopupWindowBuilder.from(filterPanelView,
                filterPanelView.getLayoutParams().width,
                filterPanelView.getLayoutParams().height)
                .dimAmount(.5f).build();


        // Only the top padding is replaced, with 20 dp converted to pixels for this context; the
        // other sides keep the layout's values.
        filterPanelView.setPadding(filterPanelView.getPaddingLeft(), UIUtils.dp(context, 20.0F),
                filterPanelView.getPaddingRight(), filterPanelView.getPaddingBottom());
        // The panel needs the bus before it is attached, because its onAttachedToWindow subscribes
        // through it.
        filterPanelView.setBus(EasyRxBus.with(context));

        filterWindow.setAnimationStyle(R.style.Filter_Window_Animation);

        filterWindow.setTouchable(true);
        filterWindow.setFocusable(true);
        filterWindow.setBackgroundDrawable(new ColorDrawable(0x33FF0000));

        // The popup is focusable, so key events reach the panel; returning true for Back keeps the
        // key from going on once the window is closed.
        filterPanelView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    filterWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Touches that no child consumes reach the panel itself; each one is consumed, and lifting
        // the finger closes the window.
        filterPanelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    filterWindow.dismiss();
                }
                return true;
            }
        });

        filterWindow.setOutsideTouchable(false);

        return new FilterManager(context, filterWindow, parentView);
    }

    /**
     * Closes the popup if it is showing, otherwise opens it; on close, dismiss runs the listener
     * set on open, which clears the flag and posts DISMISSED.
     */
    public void toggleVisibility() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
        } else {
            sShowing = true;
            SearchAnalysis.get().onSearchListDisappear(LstViewUtils.getActivityOrNull(mContext));
            // The listener removes itself after it fires, so it is set again on every open. It
            // posts DISMISSED and drops the bus subscription made on this open.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sShowing = false;

                    EasyRxBus.with(mContext)
                            .getBus(FilterWindowEvent.class)
                            .onNext(new FilterWindowEvent(FilterWindowEvent.FILTER_WINDOW_EVENT_DISMISSED));
                    mPopupWindow.setOnDismissListener(null);
                    if (mSubscription != null) {
                        mSubscription.unsubscribe();
                    }
                }
            });
            // Gravity.RIGHT with zero offsets places the popup against the right edge of the
            // window that holds mParentView.
            mPopupWindow.showAtLocation(mParentView, Gravity.RIGHT, 0, 0);

            // Subscribed after the window is shown; only DISMISS events act, while REQUESTING and
            // DISMISSED pass through. The handle is kept so that either close path can unsubscribe
            // it.
            mSubscription = EasyRxBus.with(mContext)
                    .getBus(FilterWindowEvent.class)
                    .subscribe(new Action1<FilterWindowEvent>() {
                        @Override
                        public void call(FilterWindowEvent filterWindowEvent) {
                            if (filterWindowEvent.event == FilterWindowEvent.FILTER_WINDOW_EVENT_DISMISS) {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
        }
    }
}
