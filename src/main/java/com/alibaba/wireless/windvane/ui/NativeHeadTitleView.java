/*
 * Adapts the app's title bar widget to the IActionBar contract that web pages drive, turning menu
 * descriptions into clickable bar entries. Two kinds of input feed one builder path: typed
 * NativeMenuInfo lists and a JSON array of MenuItem objects. An overload of from() converts each
 * into a MenuInfo whose click handler routes to a URL, toggles the overflow list, or posts an
 * actionId event into the page's JavaScript. onLoadUrl records the current page URL and, if
 * nothing has called setBarMenu yet, installs default right menus from remote config, with a
 * bundled asset as fallback.
 */
package com.alibaba.wireless.windvane.ui;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.mocks.LocalMocker;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.widget.layout.MenuItem;
import com.alibaba.wireless.windvane.NavMenuChecker;
import com.alibaba.wireless.windvane.forwing.event.EventCenter;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

public class NativeHeadTitleView extends AlibabaTitleBarView implements IActionBar {

    /**
     * Event name under which menu clicks carrying an actionId are posted to the page's JavaScript.
     */
    private final String EVENT_NAME = "nativeheader.onClickEvent";
    /**
     * Becomes true on any setBarMenu call, which stops onLoadUrl from replacing page-supplied
     * menus with the defaults.
     */
    private boolean mMenuSet = false;
    /**
     * Last URL accepted by NavMenuChecker in onLoadUrl; share clicks append it as the shareUrl
     * query parameter.
     */
    private String mUrl;
    /**
     * Last JSON string that parsed without an exception in setActionBarRightMenus, or the lazily
     * loaded default from getActionBarRightMenus.
     */
    private String mRightMenuData;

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
    public void setActionBarStyle(String style) {
        if (!TextUtils.isEmpty(style)) {
            // "white" selects style 1; any other non-empty value selects style 2.
            setBarUIElementColorStyle("white".equals(style) ? 1 : 2);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void setActionBarTextColor(int textcolor) {
        setTitleColor(textcolor);
    }

    @Override
    public void setActionBarIcon(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            setBarTitlePath(icon);
        }
    }

    @Override
    public void setActionBarExtMenus(List<NativeMenuInfo> menuInfos, IWVWebView webView) {
        // Null or empty input leaves the current overflow menu untouched rather than clearing it.
        if (menuInfos == null || menuInfos.isEmpty()) {
            return;
        }
        ArrayList<MenuInfo> datas = buildMenuList(menuInfos, webView);
        setBarMoreMenu(datas);
    }

    @Override
    public void setActionBarMenus(List<NativeMenuInfo> menuInfos, IWVWebView webView) {
        if (menuInfos == null || menuInfos.isEmpty()) {
            return;
        }
        ArrayList<MenuInfo> datas = buildMenuList(menuInfos, webView);
        setBarMenu(datas);
    }

    @Override
    public void setActionBarBackground(int color) {
        setBarBackgroundColor(color);
    }

    @Override
    public void setActionBarBackground(String resurl) {
        if (!TextUtils.isEmpty(resurl)) {
            setBarBackgroundImage(resurl);
        }
    }

    @Override
    public void clearActionBarMenus() {
        //do nothing
    }

    @Override
    public void clearActionBarExtMenus() {
        this.clearMoreMenu();
    }

    @Override
    public void showActionBar() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideActionBar() {
        setVisibility(GONE);
    }

    /**
     * Tag ids are positions within the given list, so a sub-item list numbers from 0 again.
     */
    private ArrayList<MenuInfo> buildFromMenuItemList(List<MenuItem> menuItems, IWVWebView webView) {
        ArrayList<MenuInfo> datas = new ArrayList<MenuInfo>();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem menuItem = menuItems.get(i);
            datas.add(from(menuItem, i, webView));
        }
        return datas;
    }

    private ArrayList<MenuInfo> buildMenuList(List<NativeMenuInfo> menuInfos, IWVWebView webView) {
        ArrayList<MenuInfo> datas = new ArrayList<MenuInfo>();
        for (int i = 0; i < menuInfos.size(); i++) {
            NativeMenuInfo menu = menuInfos.get(i);
            datas.add(from(menu, i, webView));
        }
        return datas;
    }

    private MenuInfo from(final MenuItem menuItem, int index, final IWVWebView webView) {
        final MenuInfo menuInfo = new MenuInfo();
        menuInfo.setTagId(index);
        menuInfo.setMenuName(menuItem.label);
        menuInfo.setResUrl(menuItem.image);
        menuInfo.iconPaddingDp = 7.5f;
        menuInfo.type = menuItem.type;
        menuInfo.subItems = menuItem.subItems;
        // Entries with an image get logotype 4, and text-only entries get 0.
        if (TextUtils.isEmpty(menuItem.image)) {
            menuInfo.setLogotype(0);
        } else {
            menuInfo.setLogotype(4);
        }
        menuInfo.setRedPointNum(menuItem.count);
        final String actionId = menuItem.actionId;
        final String actionUrl = menuItem.actionUrl;
        menuInfo.setClickListener(new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int menuId) {
                LstTracker.PageEventTracker tracker = LstTracker.pageEventOrNull();
                String spmCnt = null;
                String spmCntFull = null;
                // Tracking runs only when a page event tracker exists; otherwise spmCntFull stays
                // null and no spm is added to the routed URL.
                if (tracker != null) {
                    String pageName = tracker.pageName;
                    spmCnt = tracker.properties == null ? null : tracker.getSpmCnt();
                    // Keeps only the first two dot-separated segments, e.g. "a.b.c.d" becomes
                    // "a.b".
                    if (spmCnt != null) {
                        String[] spm = spmCnt.split("\\.");
                        if (CollectionUtils.sizeOf(spm) > 2) {
                            spmCnt = spm[0] + "." + spm[1];
                        }
                    }
                    String control = menuItem.controlName;
                    if (TextUtils.isEmpty(control)) {
                        // Without a controlName, type "share" gives control "navmenu_share", and
                        // with spmCnt "a.b" the full value becomes "a.b.navmenu_share.1".
                        control = "navmenu_" + menuItem.type;
                    }
                    spmCntFull = spmCnt == null ? null : spmCnt + "." + control + ".1";
                    LstTracker.newClickEvent(pageName).control(control).spmCnt(spmCntFull).send();
                }
                String url = actionUrl;
                // The type test here is an exact, case-sensitive match on the built MenuInfo.
                if (TextUtils.equals(menuInfo.type, "share")) {
                    // Share entries without an actionUrl fall back to a built-in share page; a
                    // shareUrl already in the URL is kept, otherwise the current page URL from
                    // mUrl is appended.
                    if (TextUtils.isEmpty(url)) {
                        url = "http://native.m.shop.example/page/share.html";
                    }
                    Uri uri = Uri.parse(url);
                    Uri.Builder builder = uri.buildUpon();
                    if (TextUtils.isEmpty(uri.getQueryParameter("shareUrl"))) {
                        url = builder.appendQueryParameter("shareUrl", mUrl).build().toString();
                    }
                }
                if(TextUtils.equals(menuInfo.type, "more")){
                    // "more" entries only open the overflow list through the bar's toggle listener
                    // and never route or post events, even if they carry a URL.
                    getToggleMoreListener().onClick(null);
                }else{
                    if (!TextUtils.isEmpty(url)) {
                        String realUrl = url;
                        Uri uri = Uri.parse(url);
                        String spm = uri.getQueryParameter("spm");
                        // An spm already present in the URL takes precedence over the one derived
                        // from tracking.
                        if (TextUtils.isEmpty(spm) && !TextUtils.isEmpty(spmCntFull)) {
                            Uri.Builder builder = uri.buildUpon();
                            realUrl = builder.appendQueryParameter("spm", spmCntFull).build().toString();
                        }
                        Services.router().to(getContext(), Uri.parse(realUrl));
                    } else if (webView != null && !TextUtils.isEmpty(actionId)) {
                        // Reached only when no URL resolved; the page receives a JSON string
                        // holding actionId under EVENT_NAME, and with a null webView an
                        // actionId-only entry does nothing.
                        JSONObject json = new JSONObject();
                        json.put("actionId", actionId);
                        EventCenter.postNotificationToJS(webView, EVENT_NAME, json.toString());
                    }
                }
            }
        });
        return menuInfo;
    }

    private MenuInfo from(final NativeMenuInfo menu, int index, final IWVWebView webView) {
        final MenuInfo menuInfo = new MenuInfo();
        menuInfo.setTagId(index);
        menuInfo.setMenuName(menu.title);
        menuInfo.setResUrl(menu.iconUrl);
        if (TextUtils.isEmpty(menu.iconUrl)) {
            menuInfo.setLogotype(0);
        } else {
            menuInfo.setLogotype(4);
        }
        final String actionId = menu.actionJs;
        final String actionUrl = menu.actionUrl;
        menuInfo.setClickListener(new MenuInfo.MenuClickListener() {
            @Override
            public void OnClickListener(int menuId) {
                // Priority per click: actionUrl routed with the web view's context, then actionJs
                // posted to JavaScript, then the item's own listener; both the URL and the
                // actionJs path need a non-null webView.
                if (webView != null && !TextUtils.isEmpty(actionUrl)) {
                    Services.router().to(webView.getContext(), Uri.parse(actionUrl));
                } else if (webView != null && !TextUtils.isEmpty(actionId)) {
                    JSONObject json = new JSONObject();
                    json.put("actionId", actionId);
                    EventCenter.postNotificationToJS(webView, EVENT_NAME, json.toString());
                } else if (menu.onClickListener != null) {
                    menu.onClickListener.onClick(NativeHeadTitleView.this);
                }
            }
        });
        return menuInfo;
    }

    @Override
    public void setActionBarRightMenus(String menusJson, IWVWebView iwvWebView) {
        try {
            List<MenuItem> menuItems = JSON.parseArray(menusJson, MenuItem.class);
            if (menuItems != null) {
                MenuItem moreItem = null;
                // If several items have type "more" (case-insensitive), the last one wins because
                // the loop keeps overwriting moreItem.
                for (MenuItem menuItem : menuItems) {
                    if ("more".equalsIgnoreCase(menuItem.type)) {
                        moreItem = menuItem;
                    }
                }
                // All parsed items, the "more" entry included, go to the bar; that entry's
                // sub-items also fill the overflow list when non-empty.
                setBarMenu(buildFromMenuItemList(menuItems, iwvWebView));
                if (moreItem != null && !CollectionUtils.isEmpty(moreItem.subItems)) {
                    setBarMoreMenu(buildFromMenuItemList(moreItem.subItems, iwvWebView));
                }
            }
            // Stored even when parsing yields null, but skipped when parsing or building throws,
            // so a string that fails is not cached.
            mRightMenuData = menusJson;
        } catch (Exception e) {
            // Failures are reported as a custom tracking event with the stack trace instead of
            // reaching the caller.
            LstTracker.newCustomEvent("lst_service_wv")
                    .control("setRightMenus_Exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
    }

    @Override
    public String getActionBarRightMenus() {
        // Loads lazily: the remote config value for navbar_menuItems, falling back to the bundled
        // asset of the same name, then reused on later calls.
        if(mRightMenuData == null){
            mRightMenuData = OrangeConfig.getInstance().getConfig("lst_ui_config", "navbar_menuItems",
                    LocalMocker.readFromAssets("navbar_menuItems", getContext()));
        }
        return mRightMenuData;
    }

    @Override
    public void setBarMenu(ArrayList<MenuInfo> menus) {
        super.setBarMenu(menus);
        // Set after the super call so onLoadUrl sees every menu installation, whether it came from
        // setActionBarMenus or setActionBarRightMenus.
        mMenuSet = true;
    }

    @Override
    public void setBarMoreMenu(ArrayList<MenuInfo> menus) {
        if (!isMenusExits(menus)) { // 如果没有数据了 不进行刷新
            return;
        }
        // mList is the inherited overflow list; its contents are replaced, not appended to, before
        // refreshMoreList redraws it.
        if (mList == null) {
            mList = new ArrayList<MenuInfo>();
        }
        mList.clear();
        mList.addAll(menus);
        refreshMoreList();
    }

    @SuppressWarnings("all")
    private synchronized void creatMenuListDatas(ArrayList<MenuInfo> menus) {
        ArrayList<MenuInfo> fristPageCache = new ArrayList<MenuInfo>();
        for (MenuInfo menuInfo : menus) {
            if(menuInfo != null && TextUtils.equals(menuInfo.getMenuName().trim(), "首页")){
                fristPageCache.add(menuInfo);
            }
        }
        if (fristPageCache.size() > 0) {
            for (MenuInfo firstPageMenuInfo : fristPageCache) {
                menus.remove(firstPageMenuInfo);
            }
        }
        mList.addAll(0,menus);
    }

    public void onLoadUrl(String url){
        // URLs that NavMenuChecker rejects neither update mUrl nor install default menus.
        if(NavMenuChecker.get().checkShow(url)){
            mUrl = url;
            if(!mMenuSet){// 若设置了菜单 不使用默认框架层数据
                // Defaults are built with a null web view, so only URL and "more" entries react on
                // click.
                setActionBarRightMenus(getActionBarRightMenus(),null);
            }
        }
    }


}
