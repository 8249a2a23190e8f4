/*
 * Builds a mini-app title bar around a TRiverTitleView and wraps it in a FrameLayout, which
 * callers get from getContentView. Construction adds a close/more menu action, plus a back action
 * when the hosting Activity was launched with the push-in flag. attachPage then binds every
 * installed action to the page, configTitleBar adds page-specific left, center and right actions
 * and menu items, and loadData sets up close and back clicks, title, logo, text style, visibility,
 * background and translucency from the page's window info. Most methods read mPage, so attachPage
 * must run first; resetTitle clears every slot and replays the whole sequence, and many ITitleBar
 * operations are declared but only return false.
 */
package com.alibaba.triver.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.ITransparentTitleView;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.widget.action.PriBackAction;
import com.alibaba.triver.kit.widget.action.PriBackToHomeAction;
import com.alibaba.triver.kit.widget.action.PriCenterNameAction;
import com.alibaba.triver.kit.widget.action.PriCloseMoreAction;
import com.alibaba.triver.kit.widget.action.PriFavorAction;
import com.alibaba.triver.kit.widget.action.PriHomeAction;
import com.alibaba.triver.kit.widget.action.PriRightTextAction;
import com.alibaba.triver.utils.CommonUtils;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 标题栏类-负责初始化和外部调用桥接
 *
 * 基于TRiverTitleView内核集合已有Action设计的标题栏容器
 */
public class PriTitleBar implements ITitleBar, ITransparentTitleView {

    /**
     * Inner view that holds the action slots; nearly every operation here delegates to it.
     */
    protected TRiverTitleView mTitleView;
    /**
     * Outer container handed out by getContentView; setTranslucent swaps its background drawable.
     */
    protected FrameLayout mWrapTitleLayout;
    /**
     * Holds the outcome decided by setTranslucent, not always the requested value: non-home pages
     * without a forced, opaque navigation bar end up translucent whatever the argument.
     */
    protected boolean isTranslucent;
    protected Context mContext;
    /**
     * Assigned in attachPage and null before it; most methods below dereference it directly, so
     * they need attachPage to have run.
     */
    protected Page mPage;


    /**
     * Creates a fresh title view, adds the default actions, then wraps it. When the dark-mode
     * proxy exists and reports dark mode enabled, it is asked to disable force dark on the
     * wrapper.
     */
    public PriTitleBar(Context context) {
        this.mContext = context;
        this.mTitleView = new TRiverTitleView(context);
        initTitleBar();
        addBackgroundView();
        if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
            RVProxy.get(IDarkModeProxy.class).disableForceDark(this.mWrapTitleLayout);
        }
    }

    /**
     * Reuses an inflated layout: the title view is found by id and its four action slots are
     * cleared so initTitleBar starts empty. mContext is assigned before initTitleBar because
     * isPushIn reads the Activity intent. A FrameLayout argument becomes the wrapper itself; any
     * other view type gets a new wrapper.
     */
    public PriTitleBar(View view) {
        this.mTitleView = (TRiverTitleView) view.findViewById(R.id.triver_title_bar_view);
        this.mContext = view.getContext();
        this.mTitleView.clearLeftActions();
        this.mTitleView.clearBottomAction();
        this.mTitleView.clearCenterActions();
        this.mTitleView.clearRightActions();
        initTitleBar();
        if (view instanceof FrameLayout) {
            this.mWrapTitleLayout = (FrameLayout) view;
        } else {
            addBackgroundView();
        }
        if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext)) {
            RVProxy.get(IDarkModeProxy.class).disableForceDark(this.mWrapTitleLayout);
        }
    }

    /**
     * The title view is first detached from any current parent, because a View may have only one
     * parent and addView would otherwise throw IllegalStateException. The wrapper gets a fixed id
     * and WRAP_CONTENT in both dimensions.
     */
    private void addBackgroundView() {
        if (mTitleView.getParent() != null) {
            ((ViewGroup)mTitleView.getParent()).removeView(mTitleView);
        }
        mWrapTitleLayout = new FrameLayout(mContext);
        mWrapTitleLayout.setId(R.id.triver_title_bar_view_container);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWrapTitleLayout.setLayoutParams(layoutParams);
        mWrapTitleLayout.addView(mTitleView);
    }

    /**
     * 初始化标题栏所有组件
     */
    protected void initTitleBar() {
        // 默认增加关闭更多面按钮
        mTitleView.addRightAction(new PriCloseMoreAction(mTitleView));

        // PUSH进入时增加返回能力
        if (isPushIn()) {
            // Only pushed-in pages get a back action here. configTitleBar adds home and back
            // actions only when isPushIn is false, so a page never gets a second back action from
            // that path.
            mTitleView.addLeftAction(new PriBackAction());
        }
    }

    /**
     * Reads the boolean intent extra "_wml_push_in", defaulting to false; a context that is not an
     * Activity always counts as not pushed in.
     */
    private boolean isPushIn() {
        if (this.mContext instanceof Activity) {
            return ((Activity) this.mContext).getIntent().getBooleanExtra("_wml_push_in", false);
        } else {
            return false;
        }
    }

    /**
     * True only when the app allows favorites and the page is the first tab; mPage must already be
     * set.
     */
    private boolean favorEnable() {
        return mPage.getApp().isFavorEnable() && mPage.isFirstTab();
    }

    @Override
    public void attachPage(final Page page) {
        // 1.挂载前端页面
        this.mPage = page;
        // Actions created before a page existed (close/more, and back on push-in) are bound to the
        // page here so their clicks can reach it.
        for(Action action : mTitleView.getActions()) {
            action.attatchPage(page);
        }
        mTitleView.attachPage(page);

        // 2.额外添加特殊Action
        configTitleBar(page);

        // 3.其余Action由挂载方调用其他setter覆盖原有配置
        loadData();
    }

    /**
     * 根据挂载的App、Page、是否是ROOTPAGE来动态配置其余Action
     */
    protected void configTitleBar(final Page page) {
        // 1.HOMEPAGE配置
        if (page.isHomePage() && !isPushIn()) {
            // HOMEPAGE增加首页按钮
            final PriHomeAction backToHomeAction = new PriHomeAction();
            // Home page that was not pushed in: the home action goes into the left slot, where a
            // pushed-in page already has a back action instead.
            backToHomeAction.attatchPage(page);
            mTitleView.addLeftAction(backToHomeAction);


            // HOME页面菜单-只展示-关于分享-保留
            final IMenuAction closeMoreAction = mTitleView.getAction(IMenuAction.class);
            // The home page menu gets share, about and comment items.
            closeMoreAction.addItem(IMenuAction.MENU_TYPE.SHARE);
            closeMoreAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
            closeMoreAction.addItem(IMenuAction.MENU_TYPE.COMMENT);

            // HOME页面收藏按钮
            if (favorEnable()) {
                // When the remote switch enablePriAdd is on and the app frame type is tool, the
                // favor action is created by reflection through a constructor taking Page, and the
                // ADD menu item is added only if that succeeds. Any reflection failure is printed
                // and leaves no favor button. Otherwise a PriFavorAction is used.
                if (TROrangeController.enablePriAdd() && mPage != null && mPage.getApp() != null
                        && FrameType.isTool(mPage.getApp().getAppFrameType())) {
                    try {
                        Class<?> actionClass = Class.forName("com.alibaba.triver.kit.pub.widget.pub.PubFavorAction");
                        Constructor<?> actionConstructor = actionClass.getConstructor(Page.class);
                        Action action = (Action) actionConstructor.newInstance(page);
                        mTitleView.addRightAction(action);
                        closeMoreAction.addItem(IMenuAction.MENU_TYPE.ADD);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    final PriFavorAction favorAction = new PriFavorAction(page);
                    mTitleView.addRightAction(favorAction);
                }
            } else {
                backToHomeAction.resetWith(false);
            }

            // 左侧面板位于右侧面板左边
            View leftPanelView = mTitleView.findViewById(R.id.left_panel);
            View rightPanelView = mTitleView.findViewById(R.id.right_panel);
            RelativeLayout.LayoutParams leftPanelLayoutParams = (RelativeLayout.LayoutParams) leftPanelView.getLayoutParams();
            // The LEFT_OF rule makes the left panel end where the right panel begins, so home and
            // favor content cannot overlap the right-side actions.
            leftPanelLayoutParams.addRule(RelativeLayout.LEFT_OF, rightPanelView.getId());
            leftPanelView.setLayoutParams(leftPanelLayoutParams);
        } else {
            // Built here but placed in the center slot only on auth pages or when
            // navigationBarForceEnable is set.
            final PriCenterNameAction centerNameAction = new PriCenterNameAction();
            centerNameAction.attatchPage(page);
            // 2. 非HomePage配置-历史包袱能返回必须有返回按钮
            if (page.canGoback() && !isPushIn()) {
                final PriBackAction backAction = new PriBackAction();
                backAction.attatchPage(page);
                mTitleView.addLeftAction(backAction);
            }

            // 菜单项配置
            final IMenuAction closeMoreAction = mTitleView.getAction(IMenuAction.class);
            // On the about page the authorization-setting item is added asynchronously: hasAuth is
            // checked on the NORMAL executor, and the item is added back on the UI executor
            // because the menu is view state. This is skipped when closeMenuAuthSettingEntrance
            // returns true.
            if (TRiverUtils.isAboutPage(mPage.getPagePath())) {
                // 关于页面
                if (!CommonUtils.closeMenuAuthSettingEntrance()) {
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mPage.getApp().hasAuth()) {
                                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (closeMoreAction != null) {
                                            closeMoreAction.addItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (TRiverUtils.isAuthPage(mPage.getPagePath())) {
                // 授权页面
                if (!page.canGoback()) {
                    // An auth page without history gets a back button (unless pushed in) so the
                    // user can leave, and loses the complaints item.
                    if (!isPushIn()) {
                        final PriBackAction backAction = new PriBackAction();
                        backAction.attatchPage(page);
                        mTitleView.addLeftAction(backAction);
                    }
                    // 授权页面无历史包袱时增加返回按钮，移除投诉菜单项
                    closeMoreAction.removeItem(IMenuAction.MENU_TYPE.COMPLAINTS);
                }
                // Auth pages always get the HOME item and show the page name at center index 0.
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                // 增加页面文字
                mTitleView.addCenterAction(centerNameAction, 0);
            } else {
                // 普通页面
                if (!page.canGoback()) {
                    // 普通页面无历史包袱情况，增加关于分享按钮菜单项
                    closeMoreAction.hideExtraView();
                    // The two normal-page branches add the same four items; they differ only in
                    // the hideExtraView call for pages without history.
                    closeMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                    closeMoreAction.addItem(IMenuAction.MENU_TYPE.SHARE);
                    closeMoreAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
                    closeMoreAction.addItem(IMenuAction.MENU_TYPE.COMMENT);

                    // 强制显示标题栏时居中展示页面名称
                    if (page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                        mTitleView.addCenterAction(centerNameAction, 0);
                    }
                } else {
                    closeMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                    closeMoreAction.addItem(IMenuAction.MENU_TYPE.SHARE);
                    closeMoreAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
                    closeMoreAction.addItem(IMenuAction.MENU_TYPE.COMMENT);
                    // 强制显示标题栏时居中展示页面名称
                    if (page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                        mTitleView.addCenterAction(centerNameAction, 0);
                    }
                }
            }
        }

        // 附加关于授权管理
        if (!TextUtils.isEmpty(page.getPagePath()) && !page.getPagePath().contains("trvNative://authorize/settings") && !TRiverUtils.isAboutPage(mPage.getPagePath())) {
            // AUTHORIZE_SETTING is added for any page with a non-empty path that is neither the
            // authorize-settings page nor the about page. For example, "pages/index" gets it and
            // an empty path does not. The about page gets the item through the asynchronous check
            // above.
            mTitleView.getAction(IMenuAction.class).addItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
        }
        // 附加调试代理开关
        if (page.getApp() != null && com.alibaba.triver.kit.api.utils.CommonUtils.isMiniAppDebug(page.getApp().getStartParams()) && !TROrangeController.closeOpenProxy()) {
            // The debug proxy item appears only when the start params mark a debug run and the
            // closeOpenProxy switch is off.
            mTitleView.getAction(IMenuAction.class).addItem(IMenuAction.MENU_TYPE.OPEN_PROXY);
        }

        if (TROrangeController.enableAddToDesktop()) {
            // Added to every page's menu while the remote switch is on.
            mTitleView.getAction(IMenuAction.class).addItem(IMenuAction.MENU_TYPE.ADD_TO_DESKTOP);
        }

    }

    /**
     * 加载标题及风格
     */
    private void loadData() {

        // 1.统一关闭事件
        mTitleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close always exits the whole app, not just this page.
                mPage.getApp().exit();
            }
        });

        // 2.统一返回事件
        mTitleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before going back so it does not stay over the next page.
                // Any Throwable is swallowed, so backPressed still runs.
                try {
                    // 隐藏键盘
                    InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } catch (Throwable e) {

                }
                mPage.getApp().backPressed();
            }
        });
        // The app name is the default title; further down, defaultTitle replaces it on non-home
        // pages.
        if (mPage.getApp() != null) {
            mTitleView.setTitle(mPage.getApp().getAppName());
            // 3.初始化标题和Logo
            mTitleView.setLogo(mPage.getApp().getAppLogo());
        }

        String tag = null;

        // 4.设置标题风格
        String titleTextStyle = null;
        if (mPage != null && mPage.getWindowInfo() != null) {
            titleTextStyle = mPage.getWindowInfo().navigationBarTextStyle;
            // In dark mode a "dark" text style is flipped to "light". The status bar is then
            // switched with "dark".equals(style), so in dark mode it is never set to dark here.
            if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext) && TextUtils.equals(titleTextStyle, "dark")) {
                titleTextStyle = "light";
            }
            // The title view's context must be an Activity; any other context makes this cast
            // throw ClassCastException.
            StatusBarUtils.changeStyle((Activity)mTitleView.getContext(), "dark".equals(titleTextStyle)); // 修改状态栏颜色

            // An empty style falls back to "light" for the title view only; the status bar call
            // above already received false for it.
            if (TextUtils.isEmpty(titleTextStyle)) {
                titleTextStyle = "light";
            }

            // 5.initTitleView
            mTitleView.setStyle(titleTextStyle);
        } else {
            // Without window info the style is null, so the status bar gets false and the title
            // view gets a null style.
            StatusBarUtils.changeStyle((Activity)mTitleView.getContext(), "dark".equals(titleTextStyle)); // 修改状态栏颜色
            mTitleView.setStyle(null);
        }

        if (mPage.getWindowInfo() != null && mPage.getWindowInfo().defaultTitle != null && !mPage.isHomePage()) {
            mTitleView.setTitle(mPage.getWindowInfo().defaultTitle);
        }

        // 6.清除名字-同步显隐
        IAppNameAction appNameAction = mTitleView.getAction(IAppNameAction.class);
        if (appNameAction != null) {
            // The name shows only when window info exists and showNavigationBarTitle is true;
            // missing window info hides it.
            boolean remove = mPage.getWindowInfo() == null || !mPage.getWindowInfo().showNavigationBarTitle;
            appNameAction.setAppNameVisible(remove ? View.GONE : View.VISIBLE);
        }
        // 7.清除Logo-同步显隐
        IAppLogoAction appLogoAction =  mTitleView.getAction(IAppLogoAction.class);
        if (appLogoAction != null) {
            // 未配置showNavigationBarLogo时隐藏Logo
            if (mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarLogo != null) {
                boolean remove = mPage.getWindowInfo() == null || !mPage.getWindowInfo().showNavigationBarLogo;
                appLogoAction.setAppLogoVisible(remove ? View.GONE : View.VISIBLE);
            } else {
                appLogoAction.setAppLogoVisible(View.GONE);
            }
        }

        // 8.配置tag
        mTitleView.setTag(mPage.getWindowInfo() != null ? mPage.getWindowInfo().navigationBarTag : tag);
        // 9.设置标题栏可见
        if (mPage.getWindowInfo() != null && !mPage.getWindowInfo().showNavigationBar) {
            // The bar is hidden only when window info exists and showNavigationBar is false;
            // without window info it stays visible.
            mTitleView.hideTitleBar(NavigatorBarAnimType.NULL);
        }
        // 10.设置背景
        configBackground();
        // 11.设置是否透明
        setTranslucent((mPage.getWindowInfo() != null) && mPage.getWindowInfo().translucent);
    }


    /**
     * 根据mPageModel中的数据，配置标题栏的背景
     */
    private void configBackground() {
        // An image takes priority over a color: a non-empty navigationBarBackgroundBg is loaded as
        // a drawable, otherwise titleBarColor is applied. Both setters return early for non-home
        // pages unless navigationBarForceEnable is set.
        String titleTextStyle;
        String backgroundImg = null;
        if (mPage.getWindowInfo() != null) {
            titleTextStyle = mPage.getWindowInfo().titleBarColor;
            backgroundImg = mPage.getWindowInfo().navigationBarBackgroundBg;
            // Dark mode turns a white bar black. For example, "#FFFFFF" parses to Color.WHITE and
            // is replaced by "#000000"; any other color passes through unchanged.
            if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext) && com.alibaba.triver.kit.api.utils.CommonUtils.parseColor(titleTextStyle) == Color.WHITE) {
                //转成黑色
                titleTextStyle = "#000000";
            }
        } else {
            titleTextStyle = null;
        }
        if (TextUtils.isEmpty(backgroundImg)) {
            setTitleBarBgColor(titleTextStyle);
        } else {
            setTitleBarBgDrawable(backgroundImg);
        }
    }

    @Override
    public boolean addRightText(final String title, final Map<String, Object> data) {
        if (mPage != null) {
            if (TextUtils.equals(title, "share")) {
                PriRightTextAction priRightTextAction = mTitleView.getAction(PriRightTextAction.class);
                if (priRightTextAction == null) {
                    priRightTextAction = new PriRightTextAction();
                    mTitleView.addRightAction(priRightTextAction);
                }
                priRightTextAction.setButton(R.string.triver_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPage != null) {
                            // Share only fires the global "onShare" event with an empty JSON body.
                            mPage.getApp().sendGlobalEvent("onShare", new JSONObject());
                        }
                    }
                });
                return true;
            } else if (TextUtils.equals(title, "cart")) {
                PriRightTextAction priRightTextAction = mTitleView.getAction(PriRightTextAction.class);
                if (priRightTextAction == null) {
                    priRightTextAction = new PriRightTextAction();
                    mTitleView.addRightAction(priRightTextAction);
                }
                priRightTextAction.setButton(R.string.triver_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's map is reused and gets "fromAppId" written into it; a null
                        // map is replaced by a new JSONObject. A new proxy is created on each
                        // click, and success or failure results are ignored.
                        Map<String, Object> buttonData = data;
                        if (buttonData == null) {
                            buttonData = new JSONObject();
                        }
                        buttonData.put("fromAppId", mPage.getApp().getAppId());
                        IEBizProxy iebizProxy = ExtensionPoint.as(IEBizProxy.class).create();
                        iebizProxy.openCart(mContext, mPage, buttonData, new IEBizProxy.IEBizCallback() {
                            @Override
                            public void onSuccess(JSONObject extraInfo) {

                            }

                            @Override
                            public void onFail(String errCode, String errMessage, JSONObject extraInfo) {

                            }
                        });
                    }
                });
                return true;
            } else if (TextUtils.equals(title, "service")) {
                PriRightTextAction priRightTextAction = mTitleView.getAction(PriRightTextAction.class);
                if (priRightTextAction == null) {
                    priRightTextAction = new PriRightTextAction();
                    mTitleView.addRightAction(priRightTextAction);
                }
                priRightTextAction.setButton(R.string.triver_service, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as cart, but opens chat instead of the cart.
                        Map<String, Object> buttonData = data;
                        if (buttonData == null) {
                            buttonData = new JSONObject();
                        }
                        buttonData.put("fromAppId", mPage.getApp().getAppId());
                        IEBizProxy iebizProxy = ExtensionPoint.as(IEBizProxy.class).create();
                        iebizProxy.openChat(mContext, mPage, buttonData, new IEBizProxy.IEBizCallback() {
                            @Override
                            public void onSuccess(JSONObject extraInfo) {

                            }

                            @Override
                            public void onFail(String errCode, String errMessage, JSONObject extraInfo) {

                            }
                        });
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Methods that just return false leave the view unchanged and tell the caller this bar did not
     * handle the request.
     */
    @Override
    public boolean setBorderBottomColor(String colorString) {
        return false;
    }

    @Override
    public boolean addLeftButton(String srcOrUri, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(String title, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable drawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(String srcOrUri, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable drawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public void setTitleBarBgDrawable(String uri) {
        // The guard drops the image on non-home pages without a forced navigation bar; with no
        // page attached the call goes through.
        if (mPage != null && !mPage.isHomePage() && (mPage.getWindowInfo() == null || !mPage.getWindowInfo().navigationBarForceEnable)) {
            return;
        }
        IImageProxy.ImageStrategy strategy = new IImageProxy.ImageStrategy();
        strategy.blurRadius = 1;
        RVProxy.get(IImageProxy.class).loadImage(uri, strategy, new IImageProxy.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                // A null result, such as a failed load, is ignored, so the previous background
                // stays.
                if (drawable == null) {
                    return;
                }
                mTitleView.setTitleBarBgDrawable(drawable);
            }
        });
    }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {
        if (mPage != null && !mPage.isHomePage() && (mPage.getWindowInfo() == null || !mPage.getWindowInfo().navigationBarForceEnable)) {
            return;
        }
        mTitleView.setTitleBarBgDrawable(drawable);
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public void setTitleBarBgColor(String color) {
        // Same page guard as the drawable setters; an empty color falls back to "#111111" before
        // parsing.
        if (mPage != null && !mPage.isHomePage() && (mPage.getWindowInfo() == null || !mPage.getWindowInfo().navigationBarForceEnable)) {
            return;
        }
        String bgColor = color;
        if (TextUtils.isEmpty(bgColor)) {
            bgColor = "#111111";//Default
        }

        mTitleView.setTitleBarBgColor(com.alibaba.triver.kit.api.utils.CommonUtils.parseColor(bgColor));
    }

    @Override
    public void resetBackground() {
        // Reapplies only the background; reset below also recomputes translucency.
        configBackground();
    }

    @Override
    public void reset() {
        configBackground();
        setTranslucent(mPage.getWindowInfo() == null ? false : mPage.getWindowInfo().translucent);
    }

    @Override
    public boolean setBackButton(String text) {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType type) {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType type) {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    @Override
    public boolean setStyle(String styleType) {
        // Needs the title view's context to be an Activity, as in loadData; always reports true.
        StatusBarUtils.changeStyle((Activity)mTitleView.getContext(), "dark".equals(styleType)); // 修改状态栏颜色
        mTitleView.setStyle(styleType);
        return true;
    }

    @Override
    public boolean setTitle(String title, String align, String color, String appdata) {
        // Titles on the first tab are refused with false; the align, color and appdata arguments
        // are not used.
        if (mPage.isFirstTab()) {
            return false;
        }
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitle(String title, String align, Drawable left, String appdata) {
        // Also refuses a null title, which the String overload above passes through.
        if (title == null) {
            return false;
        }
        if (mPage.isFirstTab()) {
            return false;
        }
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public long getTitleColor() {
        // Returns a color only when the content background is a ColorDrawable; an image or no
        // background gives 0. The int is widened to long, so opaque black 0xFF000000 comes back as
        // -16777216.
        Drawable contentBg = mTitleView.getContentBgDrawable();
        if (contentBg instanceof ColorDrawable) {
            return ((ColorDrawable) contentBg).getColor();
        } else {
            return 0;
        }
    }

    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public boolean setLogo(String url) {
        mTitleView.setLogo(url);
        return true;
    }

    @Override
    public boolean setLogo(Drawable icon) {
        mTitleView.setLogo(icon);
        return true;
    }

    @Override
    public void onShow() {
        mTitleView.onShow();
    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        // Home pages follow the argument. A non-home page is opaque only with
        // navigationBarForceEnable set and translucent false. For example, a non-home page with
        // forceEnable false and translucent false still gets alpha 0, a transparent background and
        // isTranslucent true.
        if (mPage.isHomePage()) {
            isTranslucent = translucent;
            if (isTranslucent) {
                mTitleView.setTitleBarAlpha(0);
                mTitleView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mTitleView.setBackgroundResource(android.R.color.white);
                mTitleView.setTitleBarAlpha(255);
            }
        } else if (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable && !translucent) {
            // 二级页强制显示标题栏且不透明
            mTitleView.setBackgroundResource(android.R.color.white);
            mTitleView.setTitleBarAlpha(255);
            isTranslucent = false;
        } else {
            // 二级页面
            mTitleView.setTitleBarAlpha(0);
            mTitleView.setBackgroundColor(Color.TRANSPARENT);
            isTranslucent = true;
        }
        // A translucent bar's wrapper gets a drawable chosen by navigationBarTextStyle. A home
        // page with neither titleBarColor nor navigationBarTitleBg also gets a fill color: black
        // for "light" text, and white for "dark" text outside dark mode.
        if (isTranslucent) {
            if (mPage != null && mPage.getWindowInfo() != null && TextUtils.equals(mPage.getWindowInfo().navigationBarTextStyle, "light")) {
                mWrapTitleLayout.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                if (mPage.isHomePage() && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                    setTitleBarBgColor("#000000");
                }
            } else if (mPage != null && mPage.getWindowInfo() != null && TextUtils.equals(mPage.getWindowInfo().navigationBarTextStyle, "dark")) {
                if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext)) {
                    mWrapTitleLayout.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                    // 深色模式下白色标题栏转为黑色
                    if (!TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg) && com.alibaba.triver.kit.api.utils.CommonUtils.parseColor(mPage.getWindowInfo().titleBarColor) == Color.WHITE) {
                        setTitleBarBgColor("#000000");
                    } else if (mPage.isHomePage() && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                        setTitleBarBgColor("#000000");
                    }
                } else {
                    mWrapTitleLayout.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_light);
                    if (mPage.isHomePage() && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                        setTitleBarBgColor("#FFFFFF");
                    }
                }
            } else {
                // A missing or unrecognised text style uses the same drawable and black home-page
                // fill as "light".
                mWrapTitleLayout.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                if (mPage.isHomePage() && mPage.getWindowInfo() != null && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                    setTitleBarBgColor("#000000");
                }
            }
        }
        return true;
    }

    @Override
    public boolean setAlpha(int alpha) {
        // Alpha applies only while the title view background is a transparent ColorDrawable, which
        // setTranslucent sets on its translucent path; the opaque path's white background makes
        // this call a no-op.
        if (mTitleView.getBackground() instanceof ColorDrawable && ((ColorDrawable) mTitleView.getBackground()).getColor() == Color.TRANSPARENT) {
            mTitleView.setTitleBarAlpha(alpha);
        }
        return true;
    }

    @Override
    public boolean showBackToHomepage() {
        // 非首页且无法返回时显示回到首页按钮
        if (mPage != null && !mPage.isHomePage() && !mPage.canGoback()) {
            // Applies only to a non-home page without history. The existing backable action is
            // removed and one PriBackToHomeAction is added, which is reused on repeated calls;
            // true means the button is shown.
            IBackableAction action = mTitleView.getAction(IBackableAction.class);
            if (action != null) {
                mTitleView.removeAction((Action) action);
            }

            PriBackToHomeAction backToHomeAction = mTitleView.getAction(PriBackToHomeAction.class);
            if (backToHomeAction == null) {
                backToHomeAction = new PriBackToHomeAction();
                backToHomeAction.attatchPage(mPage);
                mTitleView.addLeftAction(backToHomeAction);
            }

            backToHomeAction.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean hideShareMenu() {
        return false;
    }

    @Override
    public void onHide() {
        mTitleView.onHide();
    }

    @Override
    public boolean isTranslucent() {
        return isTranslucent;
    }

    @Override
    public View getContentView() {
        // Callers must add this wrapper to the hierarchy, not the inner title view.
        return mWrapTitleLayout;
    }

    @Override
    public void clearLeftButtons() {
        if (mTitleView != null) {
            mTitleView.clearLeftActions();
        }
    }

    @Override
    public void clearRightButtons() {
        if (mTitleView != null) {
            mTitleView.clearRightActions();
        }
    }

    @Override
    public void clearCenterButtons() {
        if (mTitleView != null) {
            mTitleView.clearCenterActions();
        }
    }

    @Override
    public void clearBottomButtons() {
        if (mTitleView != null) {
            mTitleView.clearBottomAction();
        }
    }

    @Override
    public void resetTitle(Page page) {
        // All four slots are emptied first, so re-running initTitleBar and attachPage rebuilds the
        // actions for the new page without keeping earlier ones.
        clearBottomButtons();
        clearCenterButtons();
        clearLeftButtons();
        clearRightButtons();
        initTitleBar();
        attachPage(page);
    }

    @Override
    public void enableFavor() {
        // Runs only on the first tab and uses the same reflective or PriFavorAction choice as
        // configTitleBar, but without adding the ADD menu item.
        if (mPage.isFirstTab()) {
            if (TROrangeController.enablePriAdd() && mPage != null && mPage.getApp() != null
                    && FrameType.isTool(mPage.getApp().getAppFrameType())) {
                try {
                    Class<?> actionClass = Class.forName("com.alibaba.triver.kit.pub.widget.pub.PubFavorAction");
                    Constructor<?> actionConstructor = actionClass.getConstructor(Page.class);
                    Action action = (Action) actionConstructor.newInstance(mPage);
                    mTitleView.addRightAction(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final PriFavorAction favorAction = new PriFavorAction(mPage);
                mTitleView.addRightAction(favorAction);
            }
        }
    }

    @Override
    public <T> T getAction(Class<T> action) {
        if (mTitleView != null) {
            // An unchecked cast of the title view's lookup; returns null when there is no title
            // view.
            return (T) mTitleView.getAction(action);
        }
        return null;
    }

    @Override
    public void removeAction(Action action) {
        if (mTitleView != null) {
            mTitleView.removeAction(action);
        }
    }

    @Override
    public void onDestroy() {
        if (mTitleView != null) {
            mTitleView.onDestroy();
        }
    }

    @Override
    public String getTransparentTitle() {
        // The value comes from the page start params. A home page's "always" is reported as
        // "auto"; every other value, including null, is returned unchanged, so a non-home "always"
        // stays "always".
        String transparentTitle = BundleUtils.getString(mPage.getStartParams(), "transparentTitle");
        if (mPage.isHomePage() && TextUtils.equals(transparentTitle, "always")) {
            return "auto";
        }
        return transparentTitle;
    }
}
