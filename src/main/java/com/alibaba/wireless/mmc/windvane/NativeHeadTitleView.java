/*
 * Implements the WindVane action-bar contract on a native title bar, turning calls from web pages
 * into title, colour, background and menu changes. Menus arrive either as NativeMenuInfo lists or
 * as a JSON array of MenuItem objects. The two from methods convert both kinds into MenuInfo
 * entries whose click listeners open a URL through the router, post an event to the page's
 * JavaScript, or run a native callback. setBarMenu records in mMenuSet that a main menu has been
 * applied. onLoadUrl reads that flag and installs the configured default right menus only when no
 * menu has been set and NavMenuChecker allows menus for the URL.
 */
package com.alibaba.wireless.mmc.windvane;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common_ui.layout.AlibabaTitleBarView;
import com.alibaba.mmcHmjs.common_ui.layout.MenuInfo;
import com.alibaba.mmcHmjs.common_ui.layout.MenuItem;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.lst.business.mocks.LocalMocker;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.mmc.windvane.event.EventCenter;
import com.alibaba.wireless.service.Services;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

public class NativeHeadTitleView extends AlibabaTitleBarView implements IActionBar {

    /**
     * Event name under which menu clicks that carry an action id are posted to the page's
     * JavaScript, with a JSON body such as {"actionId":"share"}.
     */
    private final String EVENT_NAME = "nativeheader.onClickEvent";
    /**
     * Last string passed to setActionBarRightMenus that did not throw; getActionBarRightMenus
     * fills it lazily from remote config while it is still null.
     */
    private String mRightMenuData;
    private String mUrl;

    /**
     * Becomes true on the first setBarMenu call, whichever menu setter made it; onLoadUrl checks
     * it so the default menus never overwrite menus already applied.
     */
    private boolean mMenuSet;

    public NativeHeadTitleView(Context context) {
        super(context);
    }

    public NativeHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeHeadTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setActionBarStyle(String text) {
        // "white" maps to style 1 and any other non-empty text maps to style 2; null or empty text
        // leaves the current style unchanged.
        if (!TextUtils.isEmpty(text)) {
            setBarUIElementColorStyle(TextUtils.equals("white", text) ? 1 : 2);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void setActionBarTextColor(int color) {
        setTitleColor(color);
    }

    @Override
    public void setActionBarIcon(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            setBarTitlePath(uri);
        }
    }

    @Override
    public void setActionBarExtMenus(List<NativeMenuInfo> menus, IWVWebView webView) {
        // A null or empty list is ignored rather than clearing the overflow menu;
        // clearActionBarExtMenus is the call that empties it.
        if (menus == null || menus.isEmpty()) {
            return;
        }
        setBarMoreMenu(buildMenuList(menus, webView));
    }

    @Override
    public void setActionBarMenus(List<NativeMenuInfo> menus, final IWVWebView webView) {
        // A null or empty list leaves the current bar menu in place; a non-empty one goes through
        // the overridden setBarMenu, so mMenuSet becomes true.
        if (menus == null || menus.isEmpty()) {
            return;
        }
        setBarMenu(buildMenuList(menus, webView));
    }

    @Override
    public void setActionBarBackground(int bgcolor) {
        setBarBackgroundColor(bgcolor);
    }

    @Override
    public void setActionBarBackground(String path) {
        if (!TextUtils.isEmpty(path)) {
            setBarBackgroundImage(path);
        }
    }

    @Override
    public void clearActionBarMenus() {
    }

    @Override
    public void clearActionBarExtMenus() {
        clearMoreMenu();
    }

    @Override
    public void showActionBar() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActionBar() {
        setVisibility(View.GONE);
    }

    /**
     * Converts parsed JSON items in list order; each entry's tag id is its index, so the third
     * item gets tag id 2.
     */
    private ArrayList<MenuInfo> buildFromMenuItemList(List<MenuItem> menus, IWVWebView webView) {
        ArrayList<MenuInfo> list = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            MenuInfo menuInfo = from(menus.get(i), i, webView);
            list.add(menuInfo);
        }
        return list;
    }

    /**
     * Same conversion for NativeMenuInfo lists, with the list index as tag id.
     */
    private ArrayList<MenuInfo> buildMenuList(List<NativeMenuInfo> menus, IWVWebView webView) {
        ArrayList<MenuInfo> list = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            MenuInfo menuInfo = from(menus.get(i), i, webView);
            list.add(menuInfo);
        }
        return list;
    }

    private MenuInfo from(final MenuItem item, int i, final IWVWebView webView) {
        final MenuInfo menuInfo = new MenuInfo();
        menuInfo.setTagId(i);
        menuInfo.setMenuName(item.label);
        menuInfo.setResUrl(item.image);
        menuInfo.iconPaddingDp = 7.5f;
        menuInfo.type = item.type;
        menuInfo.subItems = item.subItems;
        // Items with an image URL get logotype 4 and items with no image get logotype 0.
        if (TextUtils.isEmpty(item.image)) {
            menuInfo.setLogotype(0);
        } else {
            menuInfo.setLogotype(4);
        }
        menuInfo.setRedPointNum(item.count);
        final String actionId = item.actionId;
        final String actionUrl = item.actionUrl;

        // A click first sends a tracking event, then runs exactly one action by priority: a "more"
        // item toggles the overflow menu, otherwise an actionUrl is routed, otherwise an actionId
        // is posted to JavaScript.
        menuInfo.setClickListener(new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int tagId) {
                String spm = null;
                // Tracking happens only when a page event tracker exists; without one, spm stays
                // null and nothing is appended to the action URL.
                LstTracker.PageEventTracker pageEventTracker = LstTracker.pageEventOrNull();
                if (pageEventTracker != null) {
                    String pageName = pageEventTracker.pageName;
                    String spmcnt = null;
                    if (pageEventTracker.properties != null) {
                        spmcnt = pageEventTracker.getSpmCnt();
                    }
                    if (spmcnt != null) {
                        // Keeps only the first two dot-separated parts, so an spm-cnt of
                        // "a21b.8275534.0.0" becomes "a21b.8275534"; values with two parts or
                        // fewer are kept whole.
                        String[] split = spmcnt.split("\\.");
                        if (CollectionUtils.sizeOf(split) > 2) {
                            spmcnt = split[0] + "." + split[1];
                        }
                    }
                    String control = item.controlName;
                    // With no control name, the type is used instead: a "cart" item becomes
                    // control "navmenu_cart".
                    if (TextUtils.isEmpty(control)) {
                        control = "navmenu_" + item.type;
                    }

                    // Continuing the example, spm becomes "a21b.8275534.navmenu_cart.1"; it stays
                    // null when no spm-cnt was found.
                    spm = spmcnt == null ? null : spmcnt + "." + control + ".1";
                    LstTracker.newClickEvent(pageName).control(control).spmCnt(spm).send();
                }

                String actionUrlWithSpm = actionUrl;
                // The type must equal "more" exactly here, while setActionBarRightMenus finds the
                // "more" item ignoring case.
                if (TextUtils.equals(menuInfo.type, "more")) {
                    getToggleMoreListener().onClick(null);
                } else if (!TextUtils.isEmpty(actionUrlWithSpm)) {
                    Uri actionUri = Uri.parse(actionUrlWithSpm);
                    // An spm already present in the action URL is kept; the computed one is
                    // appended only when the URL has none and a value was computed.
                    if (TextUtils.isEmpty(actionUri.getQueryParameter("spm")) && !TextUtils.isEmpty(spm)) {
                        actionUrlWithSpm = actionUri.buildUpon().appendQueryParameter("spm", spm).build().toString();
                    }
                    Services.router().to(getContext(), Uri.parse(actionUrlWithSpm));
                } else if (webView != null && !TextUtils.isEmpty(actionId)) {
                    JSONObject params = new JSONObject();
                    params.put("actionId", actionId);
                    EventCenter.postNotificationToJS(webView, EVENT_NAME, params.toString());
                }
            }
        });
        return menuInfo;
    }

    /**
     * Builds a bar entry from a native menu description; unlike the JSON variant, it sends no
     * tracking event and sets no type, sub items or badge count.
     */
    private MenuInfo from(final NativeMenuInfo nativeMenuInfo, int i, final IWVWebView webView) {
        MenuInfo menuInfo = new MenuInfo();
        menuInfo.setTagId(i);
        menuInfo.setMenuName(nativeMenuInfo.title);
        menuInfo.setResUrl(nativeMenuInfo.iconUrl);
        if (TextUtils.isEmpty(nativeMenuInfo.iconUrl)) {
            menuInfo.setLogotype(0);
        } else {
            menuInfo.setLogotype(4);
        }
        final String actionId = nativeMenuInfo.actionJs;
        final String actionUrl = nativeMenuInfo.actionUrl;
        menuInfo.setClickListener(new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int tagId) {
                // Priority is actionUrl, then actionJs sent as actionId, then the native listener;
                // the first two need a web view, so with a null web view only the native listener
                // can run.
                if (webView != null && !TextUtils.isEmpty(actionUrl)) {
                    Services.router().to(webView.getContext(), Uri.parse(actionUrl));
                }
                else if (webView != null && !TextUtils.isEmpty(actionId)) {
                    JSONObject params = new JSONObject();
                    params.put("actionId", actionId);
                    EventCenter.postNotificationToJS(webView, EVENT_NAME, params.toString());
                } else if (nativeMenuInfo.onClickListener != null) {
                    nativeMenuInfo.onClickListener.onClick(NativeHeadTitleView.this);
                }
            }
        });
        return menuInfo;
    }

    /**
     * Parses a JSON array of menu items; the sub items of a "more" item fill the overflow menu.
     */
    @Override
    public void setActionBarRightMenus(String menus, IWVWebView webView) {
        // Any exception while parsing or building is reported as a custom tracking event, and
        // mRightMenuData keeps its previous value.
        try {
            List<MenuItem> menuItems = JSON.parseArray(menus, MenuItem.class);
            if (menuItems != null) {
                MenuItem more = null;
                // When several items have type "more", the last one supplies the overflow list;
                // the "more" item also stays in the main bar, where a click toggles the overflow.
                for (MenuItem menuItem : menuItems) {
                    if ("more".equalsIgnoreCase(menuItem.type)) {
                        more = menuItem;
                    }
                }
                // An empty array is still applied, which empties the main bar and sets mMenuSet.
                setBarMenu(buildFromMenuItemList(menuItems, webView));
                if (more != null && !CollectionUtils.isEmpty(more.subItems)) {
                    setBarMoreMenu(buildFromMenuItemList(more.subItems, webView));
                }
            }
            // Remembers the applied JSON so getActionBarRightMenus returns it; a null input resets
            // it, and the next getter call reloads the configured default.
            mRightMenuData = menus;
        } catch (Exception e) {
            LstTracker.newCustomEvent("lst_service_wv").control("setRightMenus_Exception").property("stacktrace", Log.getStackTraceString(e)).send();
        }
    }

    @Override
    public String getActionBarRightMenus() {
        if (mRightMenuData == null) {
            // Reads key navbar_menuItems in group lst_ui_config, with the asset of the same name
            // as fallback, and caches the result until a later setter replaces it.
            mRightMenuData = OrangeConfig.getInstance().getConfig("lst_ui_config", "navbar_menuItems", LocalMocker.readFromAssets("navbar_menuItems", getContext()));
        }
        return mRightMenuData;
    }

    @Override
    public void setBarMenu(ArrayList<MenuInfo> barMenu) {
        super.setBarMenu(barMenu);
        mMenuSet = true;
    }

    @Override
    public void setBarMoreMenu(ArrayList<MenuInfo> list) {
        // isMenusExits and mList come from the parent bar; a rejected list leaves the overflow
        // menu as it was, and an accepted one replaces its contents before the refresh.
        if (!isMenusExits(list)) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();

        mList.addAll(list);
        refreshMoreList();
    }

    private void creatMenuListDatas(ArrayList<MenuInfo> list) {
        synchronized (this) {
            List<MenuInfo> removeList = new ArrayList<>();
            for (MenuInfo item : list) {
                if (item != null && TextUtils.equals(item.getMenuName().trim(), "首页")) {
                    removeList.add(item);
                }
            }
            if (removeList.size() > 0) {
                for (MenuInfo info : removeList) {
                    list.remove(info);
                }
            }

            mList.addAll(0, list);
        }
    }

    /**
     * Called by the hosting activity with the resolved URL; the default menus go in only when
     * NavMenuChecker allows them and no menu has been set.
     */
    public void onLoadUrl(String url) {
        if (NavMenuChecker.get().checkShow(url)) {
            mUrl = url;
            if (!mMenuSet) {
                // Passes no web view, so default items that have only an actionId do nothing,
                // while items with an actionUrl still route.
                setActionBarRightMenus(getActionBarRightMenus(), null);
            }
        }
    }
}
