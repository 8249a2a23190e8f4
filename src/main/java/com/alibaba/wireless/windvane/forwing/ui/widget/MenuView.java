/*
 * Shows a full-screen-width PopupWindow holding a vertical list of MenuItemView rows, and dims the
 * host activity while it is open. The first showMenuView call builds the content: default items
 * are appended unless the list already holds a home entry, each row is indexed, and the popup is
 * sized. Later calls reuse that content and ignore the list they are passed. Row clicks dismiss
 * the popup and reach the IonMenuItemClick set through setMenuItemClick.
 */
package com.alibaba.wireless.windvane.forwing.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.wireless.windvane.forwing.extra.DefaultMenuFactory;
import com.alibaba.wireless.windvane.forwing.model.MenuModle;
import com.alibaba.wireless.windvane.forwing.util.ConvertHelper;

import java.util.List;

public class MenuView extends PopupWindow {
    private Context mContext;
    private List<MenuModle> mMenuModles;
    private IonMenuItemClick mMenuItemClick;

    public MenuView(Context context) {
        super(context);
        mContext = context;
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Any exception from the platform dismissal is swallowed, so callers such as the row click
     * handler need no error handling.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Throws if the context or the list is null. Content is built only while mMenuModles is still
     * null. Attributes and dimming are applied on every call, before showAsDropDown places the
     * popup below the anchor at the given offsets.
     */
    public void showMenuView(Activity activity, View anchor, List<MenuModle> menuModles, int xoff, int yoff) {
        if (mContext == null) {
            throw new NullPointerException("context is null");
        }

        if (menuModles == null) {
            throw new NullPointerException("menuModles is null");
        }

        if (mMenuModles == null) {
            setContentView(addMenus(menuModles));
        }
        setRelativeAttr(activity);
        showAsDropDown(anchor, xoff, yoff);

    }

    /**
     * Setting mMenuModles here marks the content as built. Default items are added before the
     * height is computed, so they are counted. For example, if dpToPx gives 102 for 51dp, three
     * entries make the height 306 pixels.
     */
    private LinearLayout addMenus(List<MenuModle> menuModles) {
        int menuHeight = ConvertHelper.dpToPx(mContext, 51);
        mMenuModles = menuModles;

        LinearLayout menusContainer = new LinearLayout(mContext);
        menusContainer.setBackgroundColor(Color.WHITE);
        menusContainer.removeAllViews();
        menusContainer.setOrientation(LinearLayout.VERTICAL);
        addDefaultMenuItems(menuModles);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = menuHeight * menuModles.size();

        setWidth(width);
        setHeight(height);
        int size = menuModles.size();
        for (int i = 0; i < size; i++) {
            MenuModle menuModle = menuModles.get(i);
            if (menuModle != null) {
                // Each index equals the model's position in the list after defaults are added;
                // null entries get no row but still use up a position.
                menuModle.setIndex(i);
                MenuItemView menuItemView = new MenuItemView(mContext);
                menuItemView.setMenuRelativeDatas(menuModle, this);
                menusContainer.addView(menuItemView);
                // A divider follows every row, including the last.
                addBelowLine(menusContainer);
            }
        }

        return menusContainer;
    }

    /**
     * Adds the default menu items unless the list already contains a home entry.
     */
    private void addDefaultMenuItems(List<MenuModle> menuModles) {
        // Only an exact match with one of the two home URL strings suppresses the defaults; any
        // other variant of those URLs does not count.
        boolean needDefaultMenuItems = true;
        for (MenuModle modle : menuModles) {
            if (modle != null && !TextUtils.isEmpty(modle.getUrl())) {
                if ("http://portal.retail.example/index.htm?tag_skip=tag_skip_home".equals(modle.getUrl()) ||
                        "http://portal.retail.example/index.htm".equals(modle.getUrl())) {
                    needDefaultMenuItems = false;
                    break;
                }
            }
        }

        if (needDefaultMenuItems) {
            DefaultMenuFactory.addDefaultMenuItems(menuModles);
        }
    }

    /**
     * A non-null background drawable is set together with outside-touchable, because on older
     * platform versions a popup without a background does not close on outside touches.
     */
    private void setRelativeAttr(final Activity activity) {
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Restores full opacity and clears the dim flag when the popup closes; this listener is
        // set again on each show, replacing the previous one.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1f);
            }
        });
        setBackgroundAlpha(activity, 0.6f);
    }

    private void addBelowLine(LinearLayout menusContainer) {
        LinearLayout.LayoutParams paramsMenu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        paramsMenu.setMargins(ConvertHelper.dpToPx(mContext, 18), 0, ConvertHelper.dpToPx(mContext, 18), 0);
        View below = new View(mContext);
        below.setBackgroundColor(0xffe5e5e5);
        menusContainer.addView(below, paramsMenu);
    }

    /**
     * Exactly 1.0 clears FLAG_DIM_BEHIND and any other alpha adds it; the exact float comparison
     * holds because callers pass the literals 1f and 0.6f. A null activity is skipped.
     */
    private void setBackgroundAlpha(Activity activity, float alpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            if (alpha == 1.0f) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Called with the clicked model after the popup is dismissed; the model's index has already
     * been set to its list position.
     */
    public interface IonMenuItemClick {
        void OnMenuItemClick(MenuModle menuModle);
    }

    public IonMenuItemClick getMenuItemClick() {
        return mMenuItemClick;
    }

    public void setMenuItemClick(IonMenuItemClick menuItemClick) {
        mMenuItemClick = menuItemClick;
    }
}
