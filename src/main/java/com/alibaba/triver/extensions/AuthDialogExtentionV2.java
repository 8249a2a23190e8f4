package com.alibaba.triver.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.permission.model.AuthProtocol;
import com.alibaba.ariver.permission.view.IOpenAuthDialog;
import com.alibaba.ariver.permission.view.IOpenAuthDialogCheck;
import com.alibaba.ariver.permission.view.IOpenAuthNoticeDialog;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IAuthUIProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.alibaba.triver.support.ui.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Supplies the open-auth, local-permission and notice dialogs. The error-tip methods do nothing.
 */
public class AuthDialogExtentionV2 implements AuthDialogProxy {
    private static final String TAG = "AuthDialogExtention";

    @Override
    public IOpenAuthDialog getOpenAuthDialog(Context context) {
        return new OpenAuthDialogImpl(context);
    }

    @Override
    public void showErrorTipDialog(Context context, String errorTitle, String errorMsg, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener onClickListener, View.OnClickListener positiveBtnClickListener) {

    }

    @Override
    public void showErrorTipDialog(Context context, String errorTitle, String errorMsg) {

    }

    /**
     * Full-screen dialog that shows a protocol page in a WebView. The close button follows the
     * same rule as back.
     */
    public static void showAuthDescDialog(Context context, List<AuthProtocol> protocols) {
        final View authDescDialogView = View.inflate(context, R.layout.triver_auth_pop_window, null);
        TextView authDescCancelBtn = (TextView) authDescDialogView.findViewById(R.id.open_auth_desc_cancel_btn);
        final WebView webView = (WebView) authDescDialogView.findViewById(R.id.open_auth_webview);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        LinearLayout protocolListLayout = (LinearLayout) authDescDialogView.findViewById(R.id.protocol_list_layout);
        View.OnClickListener mProtocolLinkClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() != null && v.getTag() instanceof String) {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl((String) v.getTag());
                }
            }
        };
        // 不显示权益列表，直接加载第一条协议，没有协议时加载默认链接
        boolean isDefaultView = protocols == null || protocols.size() == 0;
        // The protocol list is never shown. The first protocol link is loaded, or the default link
        // when there are no protocols.
        if (isDefaultView) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(InternationalUtil.getString(R.string.triver_extension_default_link));
        } else {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(protocols.get(0).getLink());
        }
        final AlertDialog authDescDialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog).create();
        authDescDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is always consumed. With setCancelable(false), this listener is the
                    // only way back closes the dialog. With more than one protocol, back first
                    // hides the visible page.
                    if (webView.getVisibility() == View.VISIBLE && protocols != null && protocols.size() > 1) {
                        webView.setVisibility(View.GONE);
                        return true;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        authDescDialog.setCancelable(false);
        authDescDialog.show();
        // Set after show(), because AlertDialog installs its own layout on first show and would
        // replace a content view set earlier.
        authDescDialog.getWindow().setContentView(authDescDialogView);
        authDescDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        authDescCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.open_auth_desc_cancel_btn && authDescDialog.isShowing()) {
                    if (webView.getVisibility() == View.VISIBLE && protocols != null && protocols.size() > 1) {
                        webView.setVisibility(View.GONE);
                        return;
                    }
                    if (authDescDialog != null) {
                        authDescDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public LocalPermissionDialog getLocalPermissionDialog(Context context) {
        return new LocalPermissionDialogImpl(context);
    }

    @Override
    public IOpenAuthNoticeDialog getAuthNoticeDialog(Context context) {
        return new OpenAuthNoticeDialog(context);
    }

    /**
     * Shows no UI. show() immediately passes a placeholder view to the negative listener, so
     * setNegativeListener must be called first. The positive listener is ignored.
     */
    public static class OpenAuthNoticeDialog implements IOpenAuthNoticeDialog {
        private View mView;
        private View.OnClickListener mOnClickListener;

        public OpenAuthNoticeDialog(Context context) {
            mView = new View(context);
        }

        @Override
        public void setNegativeListener(final View.OnClickListener negativeClickListener) {
            mOnClickListener = negativeClickListener;
        }

        @Override
        public void setPositiveListener(final View.OnClickListener positiveClickListener) {
        }

        @Override
        public void show() {
            mOnClickListener.onClick(mView);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * The builder collects the message and buttons. The dialog itself is created only in show().
     */
    public static class LocalPermissionDialogImpl implements LocalPermissionDialog {


        AlertDialog.Builder authDialogBuilder;

        Context context;

        public LocalPermissionDialogImpl(Context context) {
            authDialogBuilder = new AlertDialog.Builder(context);
            this.context = context;
        }


        @Override
        public void setDialogContent(String title, String subTitle, String message) {
            if (authDialogBuilder != null) {
                authDialogBuilder.setMessage(title);
            }
        }

        @Override
        public void setPermissionPermitListener(final PermissionPermitListener permissionPermitListener) {
            if (authDialogBuilder != null) {

                authDialogBuilder.setPositiveButton(R.string.triver_core_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionPermitListener != null) {
                            permissionPermitListener.onSuccess();
                        }
                    }
                });

                authDialogBuilder.setNegativeButton(R.string.triver_core_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionPermitListener != null) {
                            // Cancel reports failure with code 0, no message and true.
                            permissionPermitListener.onFailed(0, null, true);
                        }
                    }
                });
            }
        }


        @Override
        public void show() {

            // The dialog is posted to the UI executor. If no executor service is available,
            // nothing is shown.
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        if (authDialogBuilder != null) {
                            AlertDialog dialog = authDialogBuilder.create();
                            // Not cancelable, so only the two buttons close the dialog.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                });
            }
        }

    }

    /**
     * Bottom-sheet auth dialog listing scopes with check boxes, a protocol-agreement toggle and a
     * per-scope detail panel.
     */
    public static class OpenAuthDialogImpl implements IOpenAuthDialog, IOpenAuthDialogCheck {
        Context context;
        //授权弹窗View
        View view;
        //授权弹窗
        AlertDialog authDialog;
        //取消按钮
        View cancelBtn;
        //授权按钮
        View grantBtn;

        private List<String> authTextsNew;
        private App app;
        private Page page;
        private List<String> scopeNicks;
        private Map<String, String > authTexts;
        private Map<String, String> authDetailTexts;
        // 用户协议勾选相关
        private TextView mTvUserProtocol;
        private ImageView mIvUserProtocol;
        private boolean mIsProtocolChoose = false;
        //授权按钮内容
        private TextView mTvGrant;
        private boolean mTypeIsGrant = false;
        //授权选项
        private List<String> selectedScopeList;

        //协议地址
        private List<AuthProtocol> protocols;
        //logo
        private String appLogo;
        private String appName;
        private String appAlias;

        private LinearLayout mLayoutAuth;
        private RelativeLayout mLayoutAuthDetail;
        private TextView mTvDetailTitle;
        private TextView mTvDetailDesc;
        private ImageView mIvDetailBack;
        ImageView mIvGrant;
        List<ImageView> checkViewList = new ArrayList<>();
        //取消监听
        View.OnClickListener cancelListener;
        //确定监听
        View.OnClickListener confirmListener;

        //协议的监听事件
        View.OnClickListener mProtocolListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsProtocolChoose = !mIsProtocolChoose;
                updateView();
            }
        };


        public OpenAuthDialogImpl(Context context) {
            this.context = context;
        }

        @Override
        public List<String> getSelectedScopeList() {
            return selectedScopeList;
        }

        /**
         * Needs show() to have run, since the views and selectedScopeList are only created there.
         * Grant mode requires the protocol box to be ticked and at least one scope to be selected.
         */
        private void updateView() {

            if (mIsProtocolChoose) {
                mIvUserProtocol.setBackgroundResource(R.drawable.triver_auth_check);
            } else {
                mIvUserProtocol.setBackgroundResource(R.drawable.triver_auth_oval_select_un);
            }
            if (mIsProtocolChoose && selectedScopeList.size() > 0) {
                mTypeIsGrant = true;
                mTvGrant.setText("授权");
                mIvGrant.setVisibility(View.GONE);
            } else {
                mTypeIsGrant = false;
                mTvGrant.setText("全选确认");
                mIvGrant.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Must be called before show(). show() reads the texts, scopes, protocols and title stored
         * here, and page is taken from the app's active page at this moment.
         */
        @Override
        public void setContent(String appName, String appLogo, App app, List<String> scopeNicks,
                               List<String> authTextsNew, List<AuthProtocol> protocol,
                               String appSdkType, Map<String, String> options) {
            this.appLogo = appLogo;
            this.appName = appName;
            this.authTextsNew = authTextsNew;
            this.protocols = protocol;
            this.app = app;
            this.authTexts = getAuthTexts(authTextsNew, "authText");
            this.authDetailTexts = getAuthTexts(authTextsNew, "authSceneDesc");
            if (app != null) {
                this.page = app.getActivePage();
            }
            this.scopeNicks = scopeNicks;
            if (options != null) {
                appAlias = options.get("appAlias");
            }
        }

        //获取授权文案
        private Map<String, String> getAuthTexts(List<String> authTexts, String name) {
            // Each entry is a JSON object. Its scopeName becomes the key and the named field the
            // value, so {"scopeName":"a","authText":"t"} maps a to t. A repeated scopeName keeps
            // its last value. A null list or any parse error returns null for the whole map, never
            // a partial one.
            try {
                Map<String, String> result = new HashMap<>();
                for (String authTextJson : authTexts) {
                    JSONObject jsonObject = JSONObject.parseObject(authTextJson);
                    result.put(jsonObject.getString("scopeName"), jsonObject.getString(name));
                }
                return result;
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "getAuthTexts error", e);
            }
            return null;
        }

        @Override
        public void setOnCloseClickListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        @Override
        public void setOnConfirmClickListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
        }

        @Override
        public void show() {
            // The dialog is built on the UI executor. If no executor service is available, nothing
            // is shown, but the exposure is still tracked below on the calling thread.
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog shown on a finishing activity has no valid window, so the build
                        // is skipped.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        //用layout文件创建View，作为授权窗口
                        View authDialogContent = View.inflate(context, R.layout.triver_dialog_auth_v2, null);

                        ScrollView scrollView = authDialogContent.findViewById(R.id.scrollView);
                        cancelBtn = authDialogContent.findViewById(R.id.open_auth_btn_grant_cancel);
                        //取消事件的监听
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without an app, cancelListener is not called at all.
                                if(app == null) {
                                    return;
                                }
                                cancelListener.onClick(v);
                                trackClick("/miniapp_auth_cancel");
                                // Each offered scope is recorded as "false" under the key scope +
                                // appKey + userId.
                                if (page.getApp().getData(AppModel.class) != null && page.getApp().getData(AppModel.class).getAppInfoModel() != null) {
                                    String appId = page.getApp().getData(AppModel.class).getAppInfoModel().getAppKey();
                                    String userId = RVProxy.get(RVAccountService.class).getUserId(app);
                                    if (scopeNicks != null) {
                                        for (String scope : scopeNicks) {
                                            //记录各权限的取消状态
                                            SPUtils.writeString(scope + appId + userId, "false");
                                        }
                                    }
                                }
                                // When closing is configured as a failure, stop here: no fatigue
                                // record is saved and no settings tip is shown.
                                boolean isFailure = AuthUtils.getCloseAuthFailure(app);
                                if (isFailure) {
                                    return;
                                }
                                // An empty list makes every scope in scopeNicks count as rejected
                                // for fatigue control.
                                saveFatigueScope(new ArrayList<String>());
                                final SettingTipDialog settingTipDialog = new SettingTipDialog(context, new SettingTipDialog.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        //点击跳到授权设置页面
                                        app.pushPage("trvNative://authorize/settings", app.getStartParams(), app.getSceneParams());
                                        trackClick("TRVFatigueControl");
                                    }
                                });
                                settingTipDialog.show();
                                Handler handler = new Handler(Looper.getMainLooper());
                                // The settings tip dismisses itself after 3000 ms, unless the
                                // activity is finishing by then.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (context == null) {
                                            return;
                                        }
                                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                                            return;
                                        }
                                        if (settingTipDialog != null && settingTipDialog.isShowing()) {
                                            settingTipDialog.dismiss();
                                        }
                                    }
                                }, 3000);
                            }
                        });
                        grantBtn = authDialogContent.findViewById(R.id.layout_auth_positive);
                        mIvUserProtocol = (ImageView) authDialogContent.findViewById(R.id.iv_user_protocol);
                        mTvUserProtocol = (TextView) authDialogContent.findViewById(R.id.tv_use_protocol);
                        mTvGrant = (TextView) authDialogContent.findViewById(R.id.open_auth_btn_grant);
                        mIvGrant = authDialogContent.findViewById(R.id.iv_auth_select);
                        mLayoutAuth = (LinearLayout) authDialogContent.findViewById(R.id.layout_auth);
                        mTvDetailTitle = (TextView) authDialogContent.findViewById(R.id.tv_detail_title);
                        mTvDetailDesc = (TextView) authDialogContent.findViewById(R.id.tv_detail_desc);
                        mIvDetailBack = authDialogContent.findViewById(R.id.iv_detail_back);
                        // mLayoutAuthDetail is assigned a few lines below. This works because the
                        // click can only happen after show has finished.
                        mIvDetailBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mLayoutAuth.setVisibility(View.VISIBLE);
                                mLayoutAuthDetail.setVisibility(View.GONE);
                            }
                        });
                        mLayoutAuthDetail = authDialogContent.findViewById(R.id.layout_auth_detail);
                        mTvUserProtocol.setOnClickListener(mProtocolListener);
                        mIvUserProtocol.setOnClickListener(mProtocolListener);

                        grantBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Two modes. In grant mode, scopes left unchecked are saved as
                                // rejected before confirming. Otherwise one tap checks every scope
                                // and the protocol box, so the next tap grants. If scopeNicks is
                                // empty the button stays in select-all mode.
                                if (mTypeIsGrant && confirmListener != null) {
                                    saveFatigueScope(selectedScopeList);
                                    confirmListener.onClick(v);
                                    trackClick("/miniapp_auth_confirm");
                                } else {
                                    // The selection becomes a copy of scopeNicks, which can
                                    // include scopes that have no row in the list.
                                    selectedScopeList.clear();
                                    selectedScopeList.addAll(scopeNicks);
                                    for (int i = 0; i < checkViewList.size(); i++) {
                                        checkViewList.get(i).setImageResource(R.drawable.triver_auth_check);
                                    }
                                    mIsProtocolChoose = true;
                                    updateView();
                                }
                            }
                        });

                        authDialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog_new).create();
                        mIvUserProtocol.setBackgroundResource(R.drawable.triver_auth_oval_select_un);
                        if (null != RVProxy.get(IDarkModeProxy.class) &&
                                RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
                            RVProxy.get(IDarkModeProxy.class).enableAutoDark(authDialog);
                        }

                        IAuthUIProxy proxy = RVProxy.get(IAuthUIProxy.class);
                        if (proxy != null) {
                            Drawable authGrantDrawable = proxy.getAuthGrantBgDrawable(context);
                            if (authGrantDrawable != null) {
                                grantBtn.setBackgroundDrawable(authGrantDrawable);
                            }
                        }

                        TUrlImageView icon = (TUrlImageView) authDialogContent.findViewById(R.id.open_auth_app_icon);
                        icon.addFeature(new RoundFeature());
                        icon.setImageUrl(appLogo);

                        TextView appName = (TextView) authDialogContent.findViewById(R.id.open_auth_grant_title);
                        // The alias from options takes precedence over the app name when it is
                        // non-empty.
                        String authTitle = TextUtils.isEmpty(appAlias) ? OpenAuthDialogImpl.this.appName : OpenAuthDialogImpl.this.appAlias;
                        appName.setText(authTitle);
                        ViewGroup authDescLayout = (ViewGroup) authDialogContent.findViewById(R.id.open_auth_desc_layout);
                        // The selection is rebuilt on every show and starts empty, so the button
                        // always opens in select-all mode.
                        selectedScopeList = new ArrayList<>();
                        if (authTexts != null) {
                            Set<String> scopes = authTexts.keySet();
                            // A row is added only for a scope that has auth text and is also
                            // listed in scopeNicks. Rows follow HashMap key order, not the order
                            // of scopeNicks.
                            for (final String scopeName : scopes) {
                                if (scopeNicks.contains(scopeName)) {
                                    ViewGroup authDescView = (ViewGroup) View.inflate(context, R.layout.triver_auth_desc_text_new, null);
                                    ((TextView) authDescView.findViewById(R.id.open_auth_desc)).setText(authTexts.get(scopeName));
                                    ImageView authDetail = (ImageView) authDescView.findViewById(R.id.open_auth_desc_detail);
                                    final ImageView checkView = (ImageView) authDescView.findViewById(R.id.wml_auth_check);
                                    checkViewList.add(checkView);
                                    authDescView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (selectedScopeList.contains(scopeName)) {
                                                checkView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                                                selectedScopeList.remove(scopeName);
                                            } else {
                                                checkView.setImageResource(R.drawable.triver_auth_check);
                                                selectedScopeList.add(scopeName);
                                            }
                                            updateView();
                                        }
                                    });
                                    // The detail arrow is hidden when a scope has no scene
                                    // description. Both maps come from the same list, so they are
                                    // null or non-null together.
                                    if (TextUtils.isEmpty(authDetailTexts.get(scopeName))) {
                                        authDetail.setVisibility(View.GONE);
                                    }
                                    authDetail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mLayoutAuth.setVisibility(View.GONE);
                                            mLayoutAuthDetail.setVisibility(View.VISIBLE);
                                            mTvDetailTitle.setText(authTexts.get(scopeName));
                                            mTvDetailDesc.setText(authDetailTexts.get(scopeName));
                                        }
                                    });
                                    checkView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                                    authDescLayout.addView(authDescView, new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                                }

                            }
                        }
                        ImageView authSeeMore = (ImageView) authDialogContent.findViewById(R.id.open_auth_see_more_btn);
                        // "See more" opens only when there is at least one protocol. INVISIBLE
                        // keeps its space in the layout.
                        if (protocols != null && protocols.size() >= 1) {
                            authSeeMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showAuthDescDialog(context, protocols);
                                }
                            });
                        } else {
                            authSeeMore.setVisibility(View.INVISIBLE);
                        }

                        try {
                            // Measuring with 0, 0 (UNSPECIFIED in both directions) gives the
                            // list's natural height. The height is capped at 60% of the screen
                            // minus 52dp. For example, a 2000px screen at density 3 gives 1200 -
                            // 156 = 1044px.
                            scrollView.measure(0, 0);
                            int scrollViewHeight = scrollView.getMeasuredHeight();
                            DisplayMetrics metrics = new DisplayMetrics();
                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            wm.getDefaultDisplay().getMetrics(metrics);
                            int maxHeight = (int) (metrics.heightPixels * 0.6 - CommonUtils.dip2px(context, 52));
                            if (scrollViewHeight > maxHeight) {
                                ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                                layoutParams.height = maxHeight;
                                scrollView.setLayoutParams(layoutParams);
                            }
                        } catch (Exception e) {
                            RVLogger.e(TAG, e);
                        }

                        authDialog.setCancelable(false);
                        // The content view is set only after show(), because AlertDialog installs
                        // its own layout on first show and would replace an earlier one.
                        authDialog.show();
                        if (authDialog.getWindow() != null) {
                            authDialog.getWindow().setContentView(authDialogContent);
                            authDialog.getWindow().setGravity(Gravity.BOTTOM);
                            authDialog.getWindow().setWindowAnimations(R.style.triver_wopc_dialog_anim);
                            authDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                });
            }
            trackExposure();

        }

        /**
         * Tracking errors, including a null app or a missing monitor proxy, are logged and
         * swallowed so they never interrupt the dialog flow.
         */
        private void trackClick(String event) {
            try {
                Map<String, String> args = new HashMap<>();
                Map<String, String> utparamCnt = new HashMap<>();
                utparamCnt.put("miniapp_id", app.getAppId());
                args.put("utparam-cnt", JSON.toJSONString(utparamCnt));
                RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101",
                        "TRVTbApiPage", event, "", "", args, null);
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "trackClick埋点异常", e);
            }

        }

        private void trackExposure() {
            try {
                Map<String, String> args = new HashMap<>();
                Map<String, String> utparamCnt = new HashMap<>();
                utparamCnt.put("miniapp_id", app.getAppId());
                args.put("utparam-cnt", JSON.toJSONString(utparamCnt));
                RVProxy.get(ITriverMonitorProxy.class).customAdvance("2201",
                        "TRVTbApiPage", "/miniapp_auth_exp", "", "", args, null);
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "trackExposure埋点异常", e);
            }

        }


        @Override
        public void cancel() {
            // Only dismisses a dialog that show() has built and that is still on screen.
            if (authDialog != null && authDialog.isShowing()) {
                authDialog.dismiss();
            }
        }

        @Override
        public List<String> getLocalFailScopeList(App app) {
            return AuthUtils.getScopedFailureList(app);
        }

        /**
         * Scopes offered but not remembered count as rejected. For example, with scopeNicks [a, b,
         * c] and [a] remembered, b and c are merged into the stored failure list without
         * duplicates. Nothing happens when the remembered list is at least as long as scopeNicks.
         */
        private void saveFatigueScope(List<String> currentListForRemember) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel == null) {
                return;
            }
            if (currentListForRemember.size() < scopeNicks.size()) {
                List<String> everRejectSet = new ArrayList<>(scopeNicks);
                for (int i = 0; i < currentListForRemember.size(); i++) {
                    if (scopeNicks.contains(currentListForRemember.get(i))) {
                        everRejectSet.remove(currentListForRemember.get(i));
                    }
                }
                //当前拒绝的权限
                if (everRejectSet.size() > 0) {
                    //本地存储的权限
                    if (getLocalFailScopeList(app) != null) {
                        List<String> foreverList = getLocalFailScopeList(app);
                        if (foreverList != null) {
                            for (int i = 0; i < everRejectSet.size(); i++) {
                                if (!foreverList.contains(everRejectSet.get(i))) {
                                    foreverList.add(everRejectSet.get(i));
                                }
                            }
                            AuthUtils.saveScopedFailureList(app, foreverList);
                        }
                    } else {
                        AuthUtils.saveScopedFailureList(app, everRejectSet);
                    }

                    PermissionModel modelPermission = appModel.getPermissionModel();

                    if (modelPermission == null) {
                        return;
                    }
                    JSONObject scopes = modelPermission.getNativeApiScopeConfig();
                    if (scopes == null) {
                        return;
                    }
                    // Only rejected scopes whose native config has authRange "device" also get "0"
                    // written under their permission key in the app's KV store.
                    for (String scopeName : everRejectSet) {
                        if (scopes.get(scopeName) != null) {
                            String authRang = scopes.getJSONObject(scopeName).getString("authRange");
                            if ("device".equals(authRang)) {
                                RVProxy.get(KVStorageProxy.class).putString(TRVOpenAuthHelper.getAuthAppkey(app), TRVOpenAuthHelper.buildPermissionKey(app, app.getAppId(), scopeName), "0");
                            }
                        }
                    }
                }
            }
        }
    }
}
