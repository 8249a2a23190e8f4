/*
 * Wraps a FilterGroupPanel in a dimmed popup window that opens at the right edge of a parent view
 * and shows the full filter list. newInstance is the only way to create one: it inflates the
 * panel, gives it the context's event bus, and sets dismissal on Back and on touch release.
 * toggleVisibility and hide open and close the window. update logs an exposure and then rebuilds
 * the panel's contents.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.category.tracker.CategoryTrackerNew;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

import java.util.List;

public class FilterGroupManager {

    private final FilterGroupPanel mPanel;
    private final PopupWindow mPopupWindow;
    private final ViewGroup mParentView;

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    private FilterGroupManager(FilterGroupPanel panel, PopupWindow window, ViewGroup parent) {
        mPanel = panel;
        mPopupWindow = window;
        mParentView = parent;
    }

    public static FilterGroupManager newInstance(Context context, ViewGroup parent) {
        // The panel is inflated with the parent only for its layout params and is not attached.
        // Its layout width and height size the popup.
        FilterGroupPanel panel = (FilterGroupPanel) LayoutInflater.from(parent.getContext()).inflate(R.layout.category_filter_group_panel, parent, false);
        final PopupWindow window = PopupWindowBuilder.from(panel, panel.getLayoutParams().width, panel.getLayoutParams().height)
                .dimAmount(0.5f).build();

        // Only the top padding changes, to 20 dp; the other sides keep the layout's values.
        panel.setPadding(panel.getPaddingLeft(), UIUtils.dp(context, 20), panel.getPaddingRight(), panel.getPaddingBottom());
        panel.setBus(EasyRxBus.with(context));

        window.setAnimationStyle(com.alibaba.wireless.lst.page.search.R.style.Filter_Window_Animation);
        window.setTouchable(true);
        // A focusable popup takes key input away from the window behind it.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0x33ff0000));
        // Back delivered to the panel dismisses the popup and is consumed; other keys pass on.
        panel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Consumes every touch that reaches the panel's own listener and dismisses the window when
        // the finger lifts. Child views that handle a touch, such as the buttons, receive it
        // first.
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    window.dismiss();
                }
                return true;
            }
        });
        window.setOutsideTouchable(false);
        return new FilterGroupManager(panel, window, parent);
    }

    public void toggleVisibility() {
        if (mPopupWindow.isShowing()) {
            hide();
        } else {
            // The dismiss listener clears itself once it has fired, and each opening installs a
            // new one.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupWindow.setOnDismissListener(null);
                }
            });
            mPopupWindow.showAtLocation(mParentView, Gravity.RIGHT, 0, 0);
        }
    }

    public void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void update(List<SNBusinessResult> filter, String leafCategoryId) {
        // Exposure is reported with the same list and leaf id before the panel is rebuilt.
        CategoryTrackerNew.get().onMoreFilterExposed(filter, leafCategoryId);
        mPanel.update(filter);
    }

}
