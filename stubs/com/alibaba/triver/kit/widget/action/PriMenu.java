package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.triver.kit.api.widget.action.IMenuAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Triver host's title bar "more" menu (outside host program, not fetched): a popup list of
 * the container's items and the app's own items; choosing one tells the select listener and closes the menu.
 */
public interface PriMenu {
    boolean isShowing();

    void showAtLocation(View parent, int gravity, int x, int y);

    void dismiss();

    interface SelectMenuListener {
        void onSelectMenu(MenuItemObj item);
    }

    class MenuItemObj {
        public IMenuAction.MENU_TYPE menuType;
        public String openUrl;
        public boolean outer;
        public String name;
        public String eventName;
    }

    class Builder {
        private final List<MenuItemObj> mItems = new ArrayList<>();
        private final List<MenuItemObj> mAppItems = new ArrayList<>();
        private SelectMenuListener mListener;
        private CharSequence mAppName;
        private String mAppLogo;

        public Builder setOnMenuSelectListener(SelectMenuListener listener) {
            mListener = listener;
            return this;
        }

        public Builder addItems(String name, String icon, IMenuAction.MENU_TYPE type) {
            return add(name, type);
        }

        public Builder addItems(String name, int icon, IMenuAction.MENU_TYPE type) {
            return add(name, type);
        }

        private Builder add(String name, IMenuAction.MENU_TYPE type) {
            MenuItemObj item = new MenuItemObj();
            item.name = name;
            item.menuType = type;
            mItems.add(item);
            return this;
        }

        public Builder removeItems(IMenuAction.MENU_TYPE type) {
            for (Iterator<MenuItemObj> it = mItems.iterator(); it.hasNext(); ) {
                if (it.next().menuType == type) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder resetAppItems() {
            mAppItems.clear();
            return this;
        }

        public Builder addAppItems(String name, String logo, String openUrl, String eventName, boolean outer) {
            MenuItemObj item = new MenuItemObj();
            item.name = name;
            item.openUrl = openUrl;
            item.eventName = eventName;
            item.outer = outer;
            item.menuType = IMenuAction.MENU_TYPE.CUSTOM;
            mAppItems.add(item);
            return this;
        }

        public Builder appName(CharSequence appName) {
            mAppName = appName;
            return this;
        }

        public Builder appLogo(String appLogo) {
            mAppLogo = appLogo;
            return this;
        }

        public PriMenu build(Context context) {
            final LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            final PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            if (mAppName != null) {
                TextView title = new TextView(context);
                title.setText(mAppName);
                list.addView(title);
            }
            List<MenuItemObj> all = new ArrayList<>(mAppItems);
            all.addAll(mItems);
            for (final MenuItemObj item : all) {
                TextView row = new TextView(context);
                row.setText(item.name);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        if (mListener != null) {
                            mListener.onSelectMenu(item);
                        }
                    }
                });
                list.addView(row);
            }
            return new PriMenu() {
                @Override
                public boolean isShowing() { return window.isShowing(); }

                @Override
                public void showAtLocation(View parent, int gravity, int x, int y) { window.showAtLocation(parent, gravity, x, y); }

                @Override
                public void dismiss() { window.dismiss(); }
            };
        }
    }
}
