/*
 * Supplies the authorization dialogs through the AuthDialogProxy factory methods, which hand back
 * a new dialog object on every call. OpenAuthDialogImpl is the main bottom-sheet flow. setContent
 * must run before show(), because show reads the stored scope list and JSON auth texts. show then
 * builds the view on the UI executor. Grant records refused scopes and calls the confirm listener.
 * Cancel calls the close listener, writes per-scope "false" flags, and may raise a tip dialog that
 * closes itself. showAuthDescDialog opens a full-screen WebView of protocol pages.
 * LocalPermissionDialogImpl fills an AlertDialog.Builder that show() turns into a dialog.
 * OpenAuthNoticeDialog has no UI and just fires its negative listener.
 */
package com.alibaba.triver.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.alibaba.triver.extensions.adapter.AuthScopeEntity;
import com.alibaba.triver.extensions.adapter.SingleAuthAdapter;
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

/**
 * 授权弹窗V3
 *
 */

public class AuthDialogExtentionV3 implements AuthDialogProxy {

    private static final String TAG = "AuthDialogExtention";

    /**
     * Each call builds a fresh dialog object, so no state carries over between authorization
     * requests.
     */
    @Override
    public IOpenAuthDialog getOpenAuthDialog(Context context) {
        return new OpenAuthDialogImpl(context);
    }

    @Override
    public LocalPermissionDialog getLocalPermissionDialog(Context context) {
        return new LocalPermissionDialogImpl(context);
    }

    /**
     * The returned notice dialog draws nothing; its show() immediately runs whatever listener was
     * passed to setNegativeListener.
     */
    @Override
    public IOpenAuthNoticeDialog getAuthNoticeDialog(Context context) {
        return new OpenAuthNoticeDialog(context);
    }
    
    @Override
    public void showErrorTipDialog(Context context, String title, String text) {
        
    }

    @Override
    public void showErrorTipDialog(final Context context, String positiveText, String negativeText, DialogInterface.OnCancelListener onCancelListener, final DialogInterface.OnClickListener onClickListener,
                                   final View.OnClickListener onClickAuthSetting) {
    }
    
    /**
     * Shows a full-screen dialog with a WebView over a list of protocol rows. With no protocols it
     * loads a default link from a string resource. Otherwise it loads the first protocol's link
     * and adds one tappable row per protocol. Back and the cancel button work in two steps only
     * when there are at least two protocols: the first press hides the WebView to reveal the list,
     * and the next one dismisses. With a single protocol, one press dismisses.
     */
    public static void showAuthDescDialog(final Context context, List<AuthProtocol> protocols) {

        final View view = View.inflate(context, R.layout.triver_auth_pop_window, null);
        final TextView cancelButton = view.findViewById(R.id.open_auth_desc_cancel_btn);
        final WebView webView = view.findViewById(R.id.open_auth_webview);
        // Installing any WebViewClient keeps link navigation inside this WebView; the override
        // defers to the default decision.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        LinearLayout protocolListLayout = view.findViewById(R.id.protocol_list_layout);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the protocol rows built below carry a String tag, which holds the link.
                // Tapping a row brings the WebView back over the list and loads that link.
                if (v != null && v.getTag() != null && v.getTag() instanceof String) {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl((String) v.getTag());
                }
            }
        };

        if (protocols == null || protocols.size() == 0) {
            // 协议链接为空时显示默认链接
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(InternationalUtil.getString(R.string.triver_extension_default_link));
        } else {
            // The first protocol is displayed at once, and the list is built underneath so that
            // back can reveal it later.
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(protocols.get(0).getLink());
            for (AuthProtocol protocol : protocols) {
                TextView protocolItem = new TextView(context);
                protocolItem.setText(protocol.getName());
                protocolItem.setTag(protocol.getLink());
                // Every row gets 12dp of padding on each side, converted to pixels for the current
                // screen density.
                int padding = CommonUtils.dip2px(context, 12);
                protocolItem.setPadding(padding, padding, padding, padding);
                protocolItem.setOnClickListener(listener);
                protocolListLayout.addView(protocolItem);
            }
        }
        // The dialog is created without content; its view is installed on the window only after
        // show().
        final AlertDialog authDescDialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog).create();
        authDescDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consumes back to hide the WebView when there is a list to return to, that
                    // is, when protocols has more than one entry.
                    if (webView.getVisibility() == View.VISIBLE && protocols != null && protocols.size() > 1) {
                        webView.setVisibility(View.GONE);
                        return true;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Back is always consumed here, so it only ever dismisses through this
                    // listener and never through the default cancel path.
                    return true;
                }
                return false;
            }
        });
        // With cancel disabled, back and outside touches do nothing by default; the key listener
        // above provides the back handling.
        authDescDialog.setCancelable(false);
        authDescDialog.show();
        // AlertDialog installs its own layout while it is first shown. The custom view therefore
        // has to be set after show(), or that layout would replace it.
        authDescDialog.getWindow().setContentView(view);
        authDescDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the back-key logic, so the on-screen cancel button and the hardware back
                // key behave the same way.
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

    /**
     * Collects the message and the button callbacks into one AlertDialog.Builder. setDialogContent
     * and setPermissionPermitListener must be called before show(), since show() only reads the
     * builder. The button labels come from fixed string resources.
     */
    public static class LocalPermissionDialogImpl implements LocalPermissionDialog {

        AlertDialog.Builder authDialogBuilder;
        Context context;

        public LocalPermissionDialogImpl(Context context) {
            authDialogBuilder = new AlertDialog.Builder(context);
            this.context = context;
        }

        @Override
        public void setDialogContent(String desc, String positiveButtonText, String negativeButtonText) {
            if (authDialogBuilder != null) {
                authDialogBuilder.setMessage(desc);
            }
        }

        @Override
        public void setPermissionPermitListener(final PermissionPermitListener permissionPermitListener) {
            if (authDialogBuilder != null) {
                // Grant reports success to the listener. The builder dismisses the dialog on
                // either button.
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
                            // Refusal reports failure with code 0, a null message and a true flag.
                            permissionPermitListener.onFailed(0, null, true);
                        }
                    }
                });
            }
        }

        @Override
        public void show() {
            // When no executor service is registered, show() displays nothing.
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {

                    @Override
                    public void run() {
                        // Returns early when the Activity is finishing, so no window is attached
                        // to an Activity that is going away.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }

                        if (authDialogBuilder != null) {
                            // Each show() creates a new dialog from the builder, and that dialog
                            // cannot be cancelled by back or outside touch.
                            AlertDialog dialog = authDialogBuilder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                });
            }
        }

    }

    /**
     * Bottom-sheet authorization dialog. setContent stores the app data, and the two listener
     * setters store the callbacks. show() inflates and wires the view on the UI thread. The grant
     * and cancel handlers then persist scope decisions through saveFatigueScope and SPUtils.
     */
    public static class OpenAuthDialogImpl implements IOpenAuthDialog, IOpenAuthDialogCheck {
        private String appName;
        private String appLogo;
        private App app;
        private String appAlias;
        View.OnClickListener confirmListener;
        View.OnClickListener cancelListener;
        private Page page;
        /**
         * Scope names requested in this prompt. They are compared with the selection to work out
         * which scopes were refused.
         */
        private List<String> scopeNicks;
        private List<AuthProtocol> protocols;
        private List<String> authTextsNew;
        private LinearLayout mLayoutAuth;
        private RecyclerView mAuthRecyclerView;
        private RelativeLayout mLayoutAuthDetail;
        private TextView mTvDetailTitle;
        private TextView mTvDetailDesc;
        private TextView mTvUserProtocol;
        private ImageView mIvDetailBack;
        ImageView mIvGrant;
        /**
         * Maps scopeName to its authText, parsed from the same JSON strings as authTextsNew; it is
         * null if any entry failed to parse.
         */
        private Map<String, String> authTexts;
        /**
         * Maps scopeName to its authSceneDesc, using the same source and the same null-on-failure
         * rule as authTexts.
         */
        private Map<String, String> authDetailTexts;
        private TextView mTvGrant;
        AlertDialog authDialog;
        private boolean mIsProtocolChoose = false;
        /**
         * show() fills this with a copy of scopeNicks. getSelectedScopeList hands out this same
         * list, and the grant button passes it to saveFatigueScope.
         */
        private List<String> selectedScopeList;
        View cancelBtn;
        View grantBtn;
        Context context;
        View view;

        public OpenAuthDialogImpl(Context context) {
            this.context = context;
        }

        /**
         * 获取V3 用户打勾的权限列表
         */
        @Override
        public List<String> getSelectedScopeList() {
            return this.selectedScopeList;
        }

        /**
         * Only stores values; no views exist yet. Each auth text string is parsed into both lookup
         * maps. The page is taken from the app's active page at this moment, and the cancel
         * handler later uses it to reach the AppModel. An "appAlias" entry in params, when
         * non-empty, replaces appName as the title.
         */
        @Override
        public void setContent(String appName, String appLogo, App app, List<String> scopeNicks, List<String> authTextTobe, List<AuthProtocol> protocols, String appIssurePrefix, Map<String, String> params) {
            this.appLogo = appLogo;
            this.appName = appName;
            this.authTextsNew = authTextTobe;
            this.protocols = protocols;
            this.app = app;
            authTexts = getAuthTexts(authTextTobe, "authText");
            authDetailTexts = getAuthTexts(authTextTobe, "authSceneDesc");
            if (app != null) {
                page = app.getActivePage();
            }
            this.scopeNicks = scopeNicks;
            if (params != null) {
                this.appAlias = params.get("appAlias");
            }
        }

        //获取授权文案和授权文案详情内容
        private Map<String, String> getAuthTexts(List<String> texts, String key) {
            try {
                Map<String, String> authTextMap = new HashMap<>();
                for (String text : texts) {
                    JSONObject authText = JSONObject.parseObject(text);
                    authTextMap.put(authText.getString("scopeName"), authText.getString(key));
                }
                return authTextMap;
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "getAuthTexts error", e);
            }
            return null;
        }

        @Override
        public void setOnCloseClickListener(View.OnClickListener onClickListener) {
            this.cancelListener = onClickListener;
        }

        @Override
        public void setOnConfirmClickListener(View.OnClickListener onClickListener) {
            this.confirmListener = onClickListener;
        }

        /**
         * All view work is posted to the UI executor. trackExposure runs on the calling thread
         * right after the post, so the exposure event is sent even if the posted task later
         * returns early for a finishing Activity.
         */
        @Override
        public void show() {
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {

                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        final View view = View.inflate(context, R.layout.triver_dialog_auth_v3, null);
                        ScrollView scrollView = view.findViewById(R.id.scrollView);

                        cancelBtn = view.findViewById(R.id.open_auth_btn_grant_cancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without an app the whole cancel handler returns early, and the
                                // close listener is not called either.
                                if (app == null) {
                                    return;
                                }
                                // The close listener runs first; tracking and persistence follow.
                                cancelListener.onClick(v);
                                trackClick("/miniapp_auth_cancel");
                                // For each requested scope, writes "false" under the key scope +
                                // appKey + user id. For example, scope "s", appKey "k" and user
                                // "u" give the key "sku". Nothing is written when the AppModel or
                                // its info model is missing.
                                if (page.getApp().getData(AppModel.class) != null && page.getApp().getData(AppModel.class).getAppInfoModel() != null) {
                                    String key = page.getApp().getData(AppModel.class).getAppInfoModel().getAppKey();
                                    String openId = RVProxy.get(RVAccountService.class).getUserId(app);
                                    if (scopeNicks != null) {
                                        for (String scopeNick : scopeNicks) {
                                            SPUtils.writeString(scopeNick + key + openId, "false");
                                        }
                                    }
                                }
                                // When this check is true, the handler stops here: no scopes are
                                // recorded as refused and no tip is shown.
                                if (AuthUtils.getCloseAuthFailure(app))
                                    return;

                                // An empty selection makes saveFatigueScope treat every requested
                                // scope as refused.
                                saveFatigueScope(new ArrayList<String>());

                                // 疲劳控制弹窗
                                final SettingTipDialog settingTipDialog = new SettingTipDialog(context, new SettingTipDialog.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        app.pushPage("trvNative://authorize/settings", app.getStartParams(), app.getSceneParams());
                                        trackClick("TRVFatigueControl");
                                    }
                                });
                                settingTipDialog.show();

                                // Dismisses the tip after 3000 ms on the main looper. It checks
                                // the context first, because the Activity may have finished in the
                                // meantime.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (context == null) return;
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

                        // One AuthScopeEntity is parsed from each auth text string, the same
                        // strings setContent turned into maps. The adapter and the linear layout
                        // manager drive the scope list.
                        mAuthRecyclerView = view.findViewById(R.id.rv_auth_list);
                        SingleAuthAdapter adapter = new SingleAuthAdapter();
                        List<AuthScopeEntity> entities = new ArrayList<>();
                        for (String item : authTextsNew) {
                            AuthScopeEntity entity = JSONObject.parseObject(item, AuthScopeEntity.class);
                            entities.add(entity);
                        }
                        adapter.setDatas(entities);
                        mAuthRecyclerView.setAdapter(adapter);
                        mAuthRecyclerView.setLayoutManager(new LinearLayoutManager(context));

                        grantBtn = view.findViewById(R.id.layout_auth_positive);
                        mTvUserProtocol = view.findViewById(R.id.tv_use_protocol);
                        mTvGrant = view.findViewById(R.id.open_auth_btn_grant);
                        mLayoutAuth = view.findViewById(R.id.layout_auth);
                        mTvDetailTitle = view.findViewById(R.id.tv_detail_title);
                        mTvDetailDesc = view.findViewById(R.id.tv_detail_desc);
                        mIvDetailBack = view.findViewById(R.id.iv_detail_back);
                        // The back arrow returns from the detail panel to the main layout.
                        // mLayoutAuthDetail is assigned just below, before any click can happen.
                        mIvDetailBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mLayoutAuth.setVisibility(View.VISIBLE);
                                mLayoutAuthDetail.setVisibility(View.GONE);
                            }
                        });
                        mLayoutAuthDetail = view.findViewById(R.id.layout_auth_detail);
                        // The string is 10 characters long. The span runs from index 2 to 10, so
                        // it colors the bracketed title and leaves the first two characters in the
                        // default color.
                        SpannableString str = new SpannableString("同意《用户授权协议》");
                        str.setSpan(new ForegroundColorSpan(Color.parseColor("#131415")), 2, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        mTvUserProtocol.setText(str);
                        mTvUserProtocol.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The protocol dialog opens only with at least one protocol, so
                                // the default-link branch of showAuthDescDialog is not reached
                                // from here.
                                if (protocols != null && protocols.size() >= 1) {
                                    showAuthDescDialog(context, protocols);
                                }
                            }
                        });
                        // A new copy is made on each show(), so anything the grant handler saves
                        // reflects this showing only.
                        selectedScopeList = new ArrayList<>();
                        selectedScopeList.addAll(scopeNicks);

                        grantBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Grant does nothing without a confirm listener, not even the
                                // fatigue record. Refused scopes are saved before the listener
                                // runs.
                                if (confirmListener != null) {
                                    saveFatigueScope(selectedScopeList);
                                    confirmListener.onClick(v);
                                    trackClick("/miniapp_auth_confirm");
                                }
                            }
                        });

                        authDialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog_new).create();

                        // Auto-dark is applied only when the dark mode proxy is registered and
                        // reports dark mode on for this context.
                        if (RVProxy.get(IDarkModeProxy.class) != null) {
                            if (RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
                                RVProxy.get(IDarkModeProxy.class).enableAutoDark(authDialog);
                            }
                        }
                        // The grant button keeps the background from its layout unless the UI
                        // proxy supplies a non-null drawable.
                        IAuthUIProxy authUIProxy = RVProxy.get(IAuthUIProxy.class);
                        if (authUIProxy != null) {
                            Drawable authGrantBgDrawable = authUIProxy.getAuthGrantBgDrawable(context);
                            if (authGrantBgDrawable != null) {
                                grantBtn.setBackgroundDrawable(authGrantBgDrawable);
                            }
                        }

                        final TUrlImageView appIcon = (TUrlImageView) view.findViewById(R.id.open_auth_app_icon);
                        appIcon.addFeature(new RoundFeature());
                        appIcon.setImageUrl(appLogo);

                        final TextView appTitle = (TextView) view.findViewById(R.id.open_auth_grant_title);
                        String titleToShow = TextUtils.isEmpty(appAlias) ? appName : appAlias;
                        appTitle.setText(titleToShow);
                        final TextView mTvHint = view.findViewById(R.id.tv_text_hint);
                        final LinearLayout grantLayout = view.findViewById(R.id.grant_layout);
                        //动态设置appTitle的宽度，避免iconView被挤压不显示问题
                        appTitle.post(new Runnable() {
                            @Override
                            public void run() {
                                int grantLayoutWidth = grantLayout.getMeasuredWidth();
                                int hintWidth = mTvHint.getMeasuredWidth();
                                if (hintWidth == 0) {
                                    mTvHint.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    hintWidth = mTvHint.getMeasuredWidth();
                                }
                                int maxTitleWidth = grantLayoutWidth - appIcon.getMeasuredWidth() - hintWidth - CommonUtils.dip2px(context, 45);
                                appTitle.setMaxWidth(maxTitleWidth);
                            }
                        });

                        authDialog.setCancelable(false);
                        // The view, bottom gravity and animation are applied after show(), for the
                        // same reason as in showAuthDescDialog: the dialog's default layout is
                        // installed during the first show.
                        authDialog.show();
                        if (authDialog.getWindow() != null) {
                            authDialog.getWindow().setContentView(view);
                            authDialog.getWindow().setGravity(Gravity.BOTTOM);
                            authDialog.getWindow().setWindowAnimations(R.style.triver_wopc_dialog_anim);
                            // The sheet spans the screen width at the bottom.
                            authDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    }
                });
            }
            trackExposure();
        }

        // dp 转 px
        public int dip2px(Context context, float dpVale) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpVale * scale + 0.5f);
        }

        /**
         * Sends a click event with code "2101". The app id goes in as JSON under "utparam-cnt".
         * Any exception, such as a missing app or monitor proxy, is logged and swallowed, so
         * tracking cannot break the click flow.
         */
        private void trackClick (String event) {
            try {
                Map<String,String> ut = new HashMap<>();
                Map utParam = new HashMap();
                utParam.put("miniapp_id", app.getAppId());
                ut.put("utparam-cnt", JSON.toJSONString(utParam));
                RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101",   "TRVTbApiPage", event,"","",ut,null);
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "trackClick埋点异常", e);
            }
        }

        /**
         * Same as trackClick, but with code "2201" and the fixed exposure event.
         */
        private void trackExposure() {
            try {
                Map<String,String> ut = new HashMap<>();
                Map utParam = new HashMap();
                utParam.put("miniapp_id", app.getAppId());
                ut.put("utparam-cnt", JSON.toJSONString(utParam));
                RVProxy.get(ITriverMonitorProxy.class).customAdvance("2201",   "TRVTbApiPage", "/miniapp_auth_exp","","",ut,null);
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "trackExposure埋点异常", e);
            }
        }

        /**
         * Dismisses the dialog only. The close listener and any scope persistence are not
         * triggered.
         */
        @Override
        public void cancel() {
            if (authDialog != null && authDialog.isShowing()) {
                authDialog.dismiss();
            }
        }

        @Override
        public List<String> getLocalFailScopeList(App app) {
            return AuthUtils.getScopedFailureList(app);
        }

        /**
         * Refused scopes are the requested ones missing from the selection. They are worked out
         * only when the selection is shorter than scopeNicks; a selection of equal size records
         * nothing. Refused scopes are merged without duplicates into the stored failure list. Each
         * refused scope whose native API config has authRange "device" then gets "0" written to KV
         * storage under its permission key.
         */
        private void saveFatigueScope(List<String> selectedScopeList) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel == null) return;
            // For example, requested [a,b,c] with selected [a] gives scopList [b,c]. A stored list
            // [b] becomes [b,c].
            if (selectedScopeList.size() < scopeNicks.size()) {
                List<String> scopList = new ArrayList<>(scopeNicks);
                for(int i = 0; i < selectedScopeList.size(); i++) {
                    if (scopeNicks.contains(selectedScopeList.get(i))) {
                        scopList.remove(selectedScopeList.get(i));
                    }
                }

                if (scopList.size() > 0) {
                    if (getLocalFailScopeList(app) != null) {
                        List<String> tempList = getLocalFailScopeList(app);
                        if (tempList != null) {
                            for (int i=0; i < scopList.size(); i++) {
                                if (!tempList.contains(scopList.get(i))) {
                                    tempList.add(scopList.get(i));
                                }
                            }
                            AuthUtils.saveScopedFailureList(app, tempList);
                        }
                    } else {
                        AuthUtils.saveScopedFailureList(app, scopList);
                    }
                }

                PermissionModel permissionModel = appModel.getPermissionModel();
                if (permissionModel == null) return;
                // Without a native scope config, only the failure list is updated, and no
                // per-device keys are written.
                JSONObject permissionConfig = permissionModel.getNativeApiScopeConfig();
                if (permissionConfig != null) {
                    for (String scope: scopList) {
                        if (permissionConfig.get(scope) != null &&
                                "device".equals(permissionConfig.getJSONObject(scope).getString("authRange"))) {
                            RVProxy.get(KVStorageProxy.class).putString(TRVOpenAuthHelper.getAuthAppkey(app), TRVOpenAuthHelper.buildPermissionKey(app, app.getAppId(),scope), "0");
                        }
                    }
                }
            }
        }
    }

    /**
     * Has no UI. show() calls the negative listener at once, passing the bare View made in the
     * constructor, so setNegativeListener must be called before show().
     */
    public static class OpenAuthNoticeDialog implements IOpenAuthNoticeDialog {

        private View mView;
        private View.OnClickListener mOnClickListener;

        public OpenAuthNoticeDialog(Context context) {
            mView = new View(context);
        }

        @Override
        public void setNegativeListener(View.OnClickListener listener) {
            this.mOnClickListener = listener;
        }

        @Override
        public void setPositiveListener(View.OnClickListener listener) {

        }

        @Override
        public void cancel() {

        }

        @Override
        public void show() {
            mOnClickListener.onClick(mView);
        }

    }
}
