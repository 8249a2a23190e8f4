/*
 * Builds the capsule-shaped pair of menu and close buttons on a mini-app title bar and runs the
 * popup menu behind the menu button. getView inflates the view once, widens both icons' touch
 * areas, listens for two local location broadcasts and puts a feedback item into the menu builder.
 * addItem, removeItem and addCustomItem then edit the builder's item list. showMenu either hands
 * off to a global menu implementation or builds a fresh PriMenu from the builder, which calls back
 * into onSelectMenu to act on the chosen item type. A static per-app flag keeps the blinking
 * location icon in step across instances, and attatchPage must set the page before menus are shown
 * or items chosen.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.basic.api.AddToDesktopBridgeExtension;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.common.IRequestListener;
import com.alibaba.triver.kit.api.ext.MiniAppExtKt;
import com.alibaba.triver.kit.api.model.ActionSheetCache;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IMenuProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.kit.api.widget.IMenu;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;
import com.alibaba.triver.kit.api.widget.action.IHomeAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.impl.FavorProxyImpl;
import com.alibaba.triver.kit.impl.ITriverTitleBarProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Menu items live in the shared builder and outlast each popup: getMiniAppMenu builds a new
 * PriMenu from the builder on every showMenu, so items added or removed later appear the next time
 * the menu opens.
 */
public class PriCloseMoreAction extends PriAction implements ICloseableAction, IMenuAction, PriMenu.SelectMenuListener {

    private final static String TAG = "PriCloseMoreAction";

    protected Context mContext;

    protected Page mPage;

    protected ITitleView mTitleBar;

    /**
     * Holds the popup built most recently, so hideMenu and onMenuOptionPress can check and dismiss
     * it; it stays null until the menu has been shown once.
     */
    protected PriMenu priMenu;

    /**
     * Collects every menu item and the menu title and logo; this instance registers itself as its
     * selection listener in getView.
     */
    protected PriMenu.Builder builder;

    private ImageView mCloseView;

    private ImageView mMenuView;

    private View mView;

    private RelativeLayout mCloseMoreView;

    /**
     * When set, a close tap goes to this listener instead of finishing the hosting Activity.
     */
    private View.OnClickListener mCloseListener;

    /**
     * Maps a custom item's display name to its click listener, so two custom items with the same
     * name share the listener registered last.
     */
    private Map<String, OnMenuItemClickListener> mEventListener = new HashMap<>();

    private boolean mHideExtra;

    private String mStyle;

    /**
     * Static and keyed by app id, so the location-active flag is shared by every instance showing
     * the same app. onShow and setStyle read it to bring back the location icon after a page
     * switch or a restyle.
     */
    private static Map<String, Boolean> animShowMap = new HashMap<>();

    private View mDivider;

    /**
     * A builder from the registered title bar proxy takes priority; the default PriMenu.Builder is
     * used only when no proxy is registered or it returns null.
     */
    public PriCloseMoreAction(ITitleView titleBar) {
        if (null != RVProxy.get(ITriverTitleBarProxy.class)) {
            builder = RVProxy.get(ITriverTitleBarProxy.class).getPriMenuBuilder();
        }
        if (null == builder) {
            builder = new PriMenu.Builder();
        }
        mTitleBar = titleBar;
    }

    /**
     * Action names of the local broadcasts that start and stop the blinking location icon.
     */
    private final static String LOCATION_BROADCAST_START_TAG = "location_broadcast_start";
    private final static String LOCATION_BROADCAST_END_TAG = "location_broadcast_end";

    @Override
    public View getView(final Context context) {
        mContext = context;
        if (mView == null) {
            mView = View.inflate(context, R.layout.triver_close_more_div, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(layoutParams);
            mCloseMoreView = mView.findViewById(R.id.more_close_div);
            mCloseMoreView.setBackgroundResource(R.drawable.triver_round_horizon_border_more);
            mCloseView = mCloseMoreView.findViewById(R.id.right_close);
            mMenuView = mCloseMoreView.findViewById(R.id.menu);
            mDivider = mCloseMoreView.findViewById(R.id.menu_divider);
            mMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored until a page is attached, because the analytics hit and
                    // showMenu both read the page.
                    if (mPage != null && mTitleBar != null) {
                        CommonUtils.commitViewHit(mPage, "More", new Pair<String, String>("miniapp_object_type", getUTPageType(mPage, mTitleBar.getAction(IHomeAction.class))));
                        showMenu();
                    }
                }
            });
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPage != null) {
                        CommonUtils.commitViewHit(mPage, "Close", new Pair<String, String>("miniapp_object_type", getUTPageType(mPage, mTitleBar.getAction(IHomeAction.class))));
                    }
                    // The close listener, when set, takes the place of the default behaviour;
                    // without one, only an Activity context is finished and any other context does
                    // nothing.
                    if (mCloseListener != null) {
                        mCloseListener.onClick(v);
                    } else if (mContext instanceof Activity) {
                        ((Activity)mContext).finish();
                    }
                }
            });
            // Runs after layout, because getHitRect returns the icon's real bounds only once the
            // view has been measured and placed. Example: a 20dp icon gets a 24.5dp-wide hit area
            // to the left and top (4.5dp extra) and reaches 12dp past its right edge.
            mCloseView.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    mCloseView.getHitRect(rect);
                    rect.bottom += CommonUtils.dip2px(mContext, 4.5f);
                    rect.right += CommonUtils.dip2px(mContext, 12);
                    rect.top -= CommonUtils.dip2px(mContext, 4.5f);
                    rect.left -= CommonUtils.dip2px(mContext, 4.5f);
                    mCloseMoreView.setTouchDelegate(new TouchDelegate(rect, mCloseView));
                }
            });
            // The menu icon widens mostly to the left: 11dp left, 4.5dp on the other sides. A view
            // holds a single TouchDelegate, so this one passes touches to the close icon's delegate
            // first and handles them itself only when that one does not.
            mMenuView.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    mMenuView.getHitRect(rect);
                    rect.bottom += CommonUtils.dip2px(mContext, 4.5f);
                    rect.right += CommonUtils.dip2px(mContext, 4.5f);
                    rect.top -= CommonUtils.dip2px(mContext, 4.5f);
                    rect.left -= CommonUtils.dip2px(mContext, 11);
                    // This depends on the close runnable having already installed its delegate; if
                    // it has not, closeDelegate is null and the close runnable, when it runs
                    // later, would replace this delegate with its own.
                    final TouchDelegate closeDelegate = mCloseMoreView.getTouchDelegate();
                    mCloseMoreView.setTouchDelegate(new TouchDelegate(rect, mMenuView) {
                        @Override
                        public boolean onTouchEvent(MotionEvent event) {
                            if (closeDelegate != null && closeDelegate.onTouchEvent(event)) {
                                return true;
                            }
                            return super.onTouchEvent(event);
                        }
                    });
                }
            });

            // The feedback item is the first item in every builder that goes through getView;
            // attatchPage removes it again for the feedback app itself.
            addItem(IMenuAction.MENU_TYPE.COMPLAINTS);
            builder.setOnMenuSelectListener(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction(LOCATION_BROADCAST_START_TAG);
            filter.addAction(LOCATION_BROADCAST_END_TAG);

            // Registered here for the first view; onShow registers the same receiver again and
            // onHide and onDestroy unregister it.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        }
        return mView;
    }

    @Override
    public void onShow() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOCATION_BROADCAST_START_TAG);
        filter.addAction(LOCATION_BROADCAST_END_TAG);

        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        if (mPage != null && animShowMap.get(mPage.getApp().getAppId()) != null) {
            showLocationAnim();
        }
    }

    /**
     * Swaps the menu icon for the location image in the current style and fades it from opaque to
     * transparent and back, 400ms each way, forever, until hideLocationAnim stops it.
     */
    private void showLocationAnim() {
        if (mMenuView != null) {
            mMenuView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_location_dark : R.drawable.triver_miniapp_bar_location_light);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(400);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            mMenuView.startAnimation(anim);
        }
    }

    /**
     * Does not stop the blink at once: it waits for the running animation's repeat callbacks,
     * marks the first one and on the second clears the animation and restores the menu icon, so
     * the stop falls on a run boundary 400 to 800ms later. With no animation running, nothing is
     * changed.
     */
    private void hideLocationAnim() {
        if (mMenuView != null) {
            Animation mAnimation = mMenuView.getAnimation();
            if (mAnimation != null) {
                // Replaces any listener set by an earlier call, so calling again starts the
                // two-repeat count over.
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    private boolean repeat;

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (repeat) {
                            mMenuView.clearAnimation();
                            mMenuView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_more_dark : R.drawable.triver_miniapp_bar_more_light);
                        } else {
                            repeat = true;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onHide() {
        hideLocationAnim();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    /**
     * Reacts to both broadcasts regardless of which app sent them and records the change under the
     * currently attached page's app id; with no page attached the icon still changes but nothing
     * is recorded.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), LOCATION_BROADCAST_START_TAG)) {
                showLocationAnim();
                if (mPage != null && mPage.getApp() != null) {
                    animShowMap.put(mPage.getApp().getAppId(), true);
                }
            } else if (TextUtils.equals(intent.getAction(), LOCATION_BROADCAST_END_TAG)) {
                hideLocationAnim();
                if (mPage != null && mPage.getApp() != null) {
                    animShowMap.remove(mPage.getApp().getAppId());
                }
            }
        }
    };

    @Override
    public void setStyle(String style) {
        mStyle = style;
        if (mCloseMoreView != null) {
            mCloseMoreView.setBackgroundResource(isDark(style) ? R.drawable.triver_round_horizon_border_more_dark : R.drawable.triver_round_horizon_border_more);
            mDivider.setBackgroundColor(Color.parseColor(isDark(mStyle) ? "#14000000" : "#14ffffff"));
            mCloseView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_close_dark : R.drawable.triver_miniapp_bar_close_light);
            if (mMenuView != null) {
                // An app flagged in the static map keeps the location image after a restyle
                // instead of getting the plain menu icon.
                if (mPage != null && animShowMap.get(mPage.getApp().getAppId()) != null) {
                    mMenuView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_location_dark : R.drawable.triver_miniapp_bar_location_light);
                } else {
                    mMenuView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_more_dark : R.drawable.triver_miniapp_bar_more_light);
                }
            }
        }
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener closeListener) {
        mCloseListener = closeListener;
    }

    @Override
    public void addItem(IMenuAction.MENU_TYPE type) {
        // Null and unknown types are ignored; each known type adds one item with its localized
        // label and icon to the builder.
        if (type == null) {
            return;
        }
        if (type == IMenuAction.MENU_TYPE.ABOUT) {
            boolean hide = false;
            // A page-level hideAbout value of true hides the item; otherwise the app-level value
            // decides. A failure here, such as a NullPointerException when no page is attached, is
            // logged and leaves hide false, so the About item is still added.
            try {
                Bundle appSceneParams = mPage.getApp().getSceneParams();
                boolean appHide = appSceneParams != null && "true".equalsIgnoreCase(appSceneParams.getString("hideAbout"));
                Bundle pageSceneParams = mPage.getSceneParams();
                if (pageSceneParams != null && "true".equalsIgnoreCase(pageSceneParams.getString("hideAbout"))) {
                    hide = true;
                } else {
                    hide = appHide;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
            if (!hide) {
                //增加关于选项
                builder.addItems(InternationalUtil.getString(R.string.triver_kit_about), R.drawable.triver_miniapp_primenu_about, IMenuAction.MENU_TYPE.ABOUT);
            }
        } else if (type == IMenuAction.MENU_TYPE.HOME) {
            // Tool-frame apps get a different home icon; the label is the same for both.
            if (FrameType.isTool(mPage.getApp().getAppFrameType())) {
                builder.addItems(InternationalUtil.getString(R.string.triver_kit_backto_home_2), R.drawable.triver_miniapp_primenu_home, IMenuAction.MENU_TYPE.HOME);
            } else {
                builder.addItems(InternationalUtil.getString(R.string.triver_kit_backto_home_2), R.drawable.triver_miniapp_primenu_home_normal, IMenuAction.MENU_TYPE.HOME);
            }
        } else if (type == IMenuAction.MENU_TYPE.AUTHORIZE_SETTING){
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_auth_setting), R.drawable.triver_miniapp_primenu_auth, IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
        } else if(type == IMenuAction.MENU_TYPE.COMPLAINTS){
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_i_wantto_feedback), R.drawable.triver_miniapp_primenu_feedback, IMenuAction.MENU_TYPE.COMPLAINTS);
        } else if (type == IMenuAction.MENU_TYPE.SHARE) {
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_share), R.drawable.triver_miniapp_primenu_share, IMenuAction.MENU_TYPE.SHARE);
        } else if (type == IMenuAction.MENU_TYPE.COMMENT) {
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_comment), R.drawable.triver_miniapp_primenu_comment, IMenuAction.MENU_TYPE.COMMENT);
        } else if (type == IMenuAction.MENU_TYPE.OPEN_PROXY) {
            // Needs an attached page with an app, or no item is added. If a proxy URL is already
            // stored for this app id, the item is added as the close-proxy toggle, so the menu
            // shows the action that undoes the current state.
            if (null != mPage && null != mPage.getApp()) {
                String proxyUrl = CommonUtils.getProxyUrl(mPage.getApp().getAppId());
                if (!TextUtils.isEmpty(proxyUrl)) {
                    builder.addItems(InternationalUtil.getString(R.string.triver_kit_close_proxy), R.drawable.triver_menu_open_proxy_icon, IMenuAction.MENU_TYPE.CLOSE_PROXY);
                } else {
                    builder.addItems(InternationalUtil.getString(R.string.triver_kit_open_proxy), R.drawable.triver_menu_open_proxy_icon, IMenuAction.MENU_TYPE.OPEN_PROXY);
                }
            }
        } else if(type == IMenuAction.MENU_TYPE.ADD) {
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_add), R.drawable.triver_miniapp_primenu_add, IMenuAction.MENU_TYPE.ADD);
        } else if (type == IMenuAction.MENU_TYPE.ADD_TO_DESKTOP) {
            builder.addItems("添加到桌面", R.drawable.triver_miniapp_icon_add_to_desktop, IMenuAction.MENU_TYPE.ADD_TO_DESKTOP);
        }
    }

    @Override
    public void removeItem(MENU_TYPE type) {
        if(type == null){
            return;
        }
        // Removal is delegated to the builder by type and takes effect the next time the menu is
        // built.
        builder.removeItems(type);
    }

    @Override
    public void hideExtraView() {
        mHideExtra = true;
    }

    @Override
    public void resetMenu() {

    }

    @Override
    public void addCustomItem(String name, String icon, IMenuAction.OnMenuItemClickListener listener) {
        builder.addItems(name, icon, IMenuAction.MENU_TYPE.CUSTOM);
        if (!TextUtils.isEmpty(name) && listener != null) {
            mEventListener.put(name, listener);
        }
    }

    @Override
    public void addCustomItem(String name, int drawable, IMenuAction.OnMenuItemClickListener listener) {
        builder.addItems(name, drawable, IMenuAction.MENU_TYPE.CUSTOM);
        if (!TextUtils.isEmpty(name) && listener != null) {
            mEventListener.put(name, listener);
        }
    }

    @Override
    public void showMenu() {
        if (TROrangeController.enableNewGlobalMenuInPri()) {
            IMenuProxy proxy = RVProxy.get(IMenuProxy.class);
            if (proxy != null) {
                IMenu menuImpl = ((IMenuProxy)proxy).getMenuImp();
                if (menuImpl != null) {
                    menuImpl.showMenu(mContext, mPage);
                    return;
                }
            }
        }
        if (mContext instanceof Activity) {
            if (priMenu != null && priMenu.isShowing()) {
                return;
            }
            // Builds a fresh popup from the current builder state each time and anchors it at the
            // top of this bar's view.
            getMiniAppMenu().showAtLocation(this.mView, Gravity.TOP, 0, 0);
        }

    }

    /**
     * Opens the about page inside the app. developerVersion stays empty when the app has no
     * AppModel or info model, and newContainer is the string false when the app has no start URL,
     * otherwise whether that start URL is a Triver URL.
     */
    private void gotoAbout() {
        if (mPage == null || mPage.getApp() == null) {
            return;
        }
        TinyApp app = mPage.getApp();
        AppModel appModel = app.getData(AppModel.class);
        String developerVersion = "";
        if (appModel != null && appModel.getAppInfoModel() != null) {
            developerVersion = appModel.getAppInfoModel().getDeveloperVersion();
        }
        Uri aboutIntent = Uri.parse(TRiverUtils.getAboutUrl()).buildUpon()
            .appendQueryParameter("appId", app.getAppId())
            .appendQueryParameter("newContainer", app.getStartUrl() == null ? "false" : String.valueOf(TRiverUtils.isTriverUrl(Uri.parse(mPage.getApp().getStartUrl()))))
            .appendQueryParameter("frameTempType", app.getAppFrameType())
            .appendQueryParameter("developerVersion", developerVersion)
            .build();
        app.openPage(aboutIntent.toString(), null);
    }

    /**
     * Launches a separate mini-app for comments, passing this app's details packed into one query
     * string under the single "query" parameter, and names this app as the referrer in the scene
     * params.
     */
    private void gotoComment() {
        if (null != mPage && null != mPage.getApp()) {
            TinyApp app = mPage.getApp();

            Uri.Builder builder = Uri.parse("https://m.miniapp.example").buildUpon();
            builder.appendQueryParameter("_ariver_appid", "YOUR_COMMENT_APP_ID");
            builder.appendQueryParameter("enableKeepAlive", "NO");
            builder.appendQueryParameter("page", "pages/experience/experience");

            Bundle sceneParams = new Bundle();
            Uri.Builder queryBuilder = new Uri.Builder();
            queryBuilder.appendQueryParameter("appId", app.getAppId());
            queryBuilder.appendQueryParameter("appLogo", app.getAppLogo());
            queryBuilder.appendQueryParameter("appName", app.getAppName());
            queryBuilder.appendQueryParameter("frameType", app.getAppFrameType());
            queryBuilder.appendQueryParameter("appVersion", app.getAppVersion());
            queryBuilder.appendQueryParameter("appType", app.isWindmillApp() ? "wml" : "rv");
            queryBuilder.appendQueryParameter("fromPage", CommonUtils.buildFeedBackFromPage(mPage));
            queryBuilder.appendQueryParameter("templateId", app.getTemplateId());
            queryBuilder.appendQueryParameter("bizType", app.getAppType());
            queryBuilder.appendQueryParameter("subBizType", app.getAppSubType());
            // The inner Uri.Builder has no scheme or host, so its toString is just the encoded
            // query, which is then encoded again as one parameter value.
            builder.appendQueryParameter("query", queryBuilder.build().toString());
            sceneParams.putString("referAppId", app.getAppId());
            Uri open = builder.build();
            Triver.openApp(mContext, open, sceneParams);
        }
    }

    @Override
    public void hideMenu() {
        if (priMenu != null) {
            priMenu.dismiss();
        }
    }

    /**
     * Applies the cached action-sheet data: a present menuList replaces all app items from earlier
     * builds, and defaultMenuTitle overrides the app name that getMiniAppMenu set just before this
     * call.
     */
    private void configActionSheet(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        try {
            //返回数据不空，清空先前的项
            JSONArray menuArray = (JSONArray) data.get("menuList");
            if (menuArray != null) {
                builder.resetAppItems();
                for (int i = 0; i < menuArray.size(); i++) {
                    JSONObject item = menuArray.getJSONObject(i);
                    String openUrl = item.getString("openUrl");
                    if (!TextUtils.isEmpty(openUrl) && !openUrl.startsWith("http") && !openUrl.startsWith("#")) {
                        openUrl = "#" + openUrl;
                    }
                    // Every action-sheet item is added with the outer flag false.
                    builder.addAppItems(item.getString("name"), item.getString("logo"), openUrl, item.getString("eventName"), false);
                }
            }
            if (data.containsKey("defaultMenuTitle")) {
                builder.appName((CharSequence) data.get("defaultMenuTitle"));
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "PriAbsPageFrame", e);
        }
    }

    /**
     * Requires an attached page. The app name is set before the action sheet is applied so a
     * defaultMenuTitle from the sheet wins, and priMenu is replaced with a new popup each call.
     */
    protected PriMenu getMiniAppMenu() {
        //更新MORE MENU
        ActionSheetCache actionSheet = mPage.getApp().getData(ActionSheetCache.class);
        builder.appName(mPage.getApp().getAppName());
        if (actionSheet != null) {
            configActionSheet(actionSheet.getData());
        }
        builder.appLogo(mPage.getApp().getAppLogo());
        priMenu = builder.build(mContext);
        return priMenu;
    }

    @Override
    public void onSelectMenu(PriMenu.MenuItemObj itemObj) {
        onMenuOptionPress(itemObj);
    }

    /**
     * Acts on the selected item by its type and then dismisses the popup if it is still visible;
     * most branches read mPage without a null check, so a page must be attached first.
     */
    protected void onMenuOptionPress(PriMenu.MenuItemObj itemObj) {
        if (itemObj.menuType == MENU_TYPE.COMPLAINTS) {
            RVProxy.get(IFeedbackProxy.class).openFeedback(mContext, mPage);
        } else if (itemObj.menuType == IMenuAction.MENU_TYPE.SHARE) {
            CommonUtils.commitViewHit(mPage, "Share", new Pair<String, String>("miniapp_object_type", "more"));
            openShareOption();
        } else if (itemObj.menuType == IMenuAction.MENU_TYPE.ABOUT) {
            CommonUtils.commitViewHit(mPage, "About", new Pair<String, String>("miniapp_object_type", "more"));
            gotoAbout();
        } else if (itemObj.menuType == IMenuAction.MENU_TYPE.COMMENT) {
            CommonUtils.commitViewHit(mPage, "Comment", new Pair<String, String>("miniapp_object_type", "more"));
            gotoComment();
        } else if (itemObj.menuType == MENU_TYPE.AUTHORIZE_SETTING) {
            // Opens the authorization settings page for this app, then reports a monitor event
            // tagged with the app id.
            Uri appUri = Uri.parse(TRiverUtils.getAuthUrl()).buildUpon()
                .appendQueryParameter("appId", mPage.getApp().getAppId())
                .appendQueryParameter("frameTempType", mPage.getApp().getAppFrameType())
                .build();
            //添加授权
            mPage.getApp().openPage(appUri.toString(), null);
            Map<String, String> monitorLogs = new HashMap<>();
            monitorLogs.put("miniapp_id", mPage.getApp().getAppId());
            RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", "TRVTbApiPage",
                "TRVGlobalAuthManager", "", "", monitorLogs, null);
        } else if (itemObj.menuType == IMenuAction.MENU_TYPE.HOME) {
            mPage.getApp().popToHome();
        } else if (itemObj.menuType == IMenuAction.MENU_TYPE.CUSTOM) {
            // A custom item with a URL is opened through the router when marked outer, or as a
            // page in the app otherwise; without a URL, the listener registered under the item's
            // name is called, if any.
            if (itemObj.openUrl != null && itemObj.openUrl.length() > 0) {
                if (itemObj.outer) {
                    RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, itemObj.openUrl, null, null);
                } else {
                    mPage.getApp().openPage(itemObj.openUrl, null);
                }
            } else {
                OnMenuItemClickListener listener = mEventListener.get(itemObj.name);
                if (listener != null) {
                    listener.onItemClick(itemObj.name);
                }
            }
        } else if (itemObj.menuType == IMenuAction.MENU_TYPE.OPEN_PROXY) {
            // Flips the selected item in place to the close-proxy toggle and stores the app's
            // start URL as its proxy URL, so the same item undoes the change the next time it is
            // tapped.
            itemObj.name = InternationalUtil.getString(R.string.triver_kit_close_proxy);
            itemObj.menuType = IMenuAction.MENU_TYPE.CLOSE_PROXY;
            CommonUtils.setProxyUrl(mPage.getApp().getAppId(), mPage.getApp().getStartUrl());

            TriverToastUtils.showToast(mContext, "版本联调已开启");
        } else if (itemObj.menuType == IMenuAction.MENU_TYPE.CLOSE_PROXY) {
            // The opposite toggle: clears the stored proxy URL and turns the item back into the
            // open-proxy entry.
            itemObj.name = InternationalUtil.getString(R.string.triver_kit_open_proxy);
            itemObj.menuType = IMenuAction.MENU_TYPE.OPEN_PROXY;
            CommonUtils.setProxyUrl(mPage.getApp().getAppId(), null);

            TriverToastUtils.showToast(mContext, "版本联调已关闭");
        } else if(itemObj.menuType == MENU_TYPE.ADD) {
            if (null != mPage && null != mPage.getApp()) {

                TinyApp app = mPage.getApp();
                // The activity stays null when the context is not an Activity; it is only used to
                // look up the spm value.
                Activity activity = null;
                if (mContext instanceof Activity) {
                    activity = (Activity)mContext;
                }
                FavorProxyImpl.addFavor(app, com.alibaba.triver.utils.CommonUtils.getSpm(activity, mPage),
                    new IRequestListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            // Only a confirmed true result broadcasts the favourite update with
                            // the app id; a false or null result and any failure are ignored.
                            if (isSuccess != null && isSuccess) {
                                Intent intent = new Intent("wml_broadcast_update_favor");
                                intent.putExtra("appId", mPage.getApp().getAppId());
                                intent.putExtra("isFavored", true);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {

                        }
                    });
            }
        } else if (itemObj.menuType == MENU_TYPE.ADD_TO_DESKTOP) {
            // Uses the logo and name from the app's info model and the app's start URL; without an
            // info model nothing is added.
            AppInfoModel appInfoModel = MiniAppExtKt.getAppInfoModel(mPage.getApp());
            if (null != appInfoModel) {
                String iconUrl = appInfoModel.getLogo();
                String appName = appInfoModel.getName();
                String startUrl = mPage.getApp().getStartUrl();
                AddToDesktopBridgeExtension.addToDesktopCall(mContext, mPage.getApp().getAppId(), appName, iconUrl, startUrl, false);
            }
        } else {
            // Remaining types, such as items from the action sheet, open their URL like custom
            // items, and otherwise send their eventName as a global event with an empty JSON
            // payload.
            if (itemObj.openUrl != null && itemObj.openUrl.length() > 0) {
                if (itemObj.outer) {
                    RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, itemObj.openUrl, null, null);
                } else {
                    mPage.getApp().openPage(itemObj.openUrl, null);
                }
            } else {
                mPage.getApp().sendGlobalEvent(itemObj.eventName, new JSONObject());
            }
        }

        if (priMenu != null && priMenu.isShowing()) {
            priMenu.dismiss();
        }
    }

    @Override
    public void attatchPage(final Page page) {
        mPage = page;
        if (mPage != null && CommonUtils.isFeedbackApp(mPage.getApp().getAppId())) {
            builder.removeItems(MENU_TYPE.COMPLAINTS);
            builder.removeItems(MENU_TYPE.COMMENT);
        }
    }

    /**
     * Sends an empty "onShare" global event to the app and leaves the share UI to it; nothing
     * happens without a page.
     */
    public void openShareOption() {
        if (null != mPage) {
            mPage.getApp().sendGlobalEvent("onShare", new JSONObject());
        }
    }

    @Override
    public void onDestroy() {
        hideLocationAnim();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }
}
