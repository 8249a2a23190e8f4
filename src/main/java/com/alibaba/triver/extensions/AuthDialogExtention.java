/*
 * Supplies the authorization dialogs used by the permission layer, through a factory that hands
 * out an open-auth scope dialog, a local-permission dialog and a notice dialog. The open-auth
 * dialog is first filled by setContent and the listener setters; show then builds and displays a
 * bottom sheet on the UI executor where the user ticks scopes into selectedScopeList, and cancel
 * dismisses it. Its "see more" link opens showAuthDescDialog, a full-screen page that loads
 * agreement links into a WebView, either directly or from a tappable list. The local-permission
 * dialog configures an AlertDialog.Builder that show turns into a dialog on the UI executor. The
 * notice dialog handed out by the factory never draws anything: its show just forwards to the
 * stored negative listener.
 */
package com.alibaba.triver.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.model.AuthProtocol;
import com.alibaba.ariver.permission.view.IOpenAuthDialog;
import com.alibaba.ariver.permission.view.IOpenAuthDialogCheck;
import com.alibaba.ariver.permission.view.IOpenAuthNoticeDialog;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IAuthUIProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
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
 * Factory registered as the AuthDialogProxy; each getter builds a new dialog object per call, so
 * no dialog state is shared between requests.
 */
public class AuthDialogExtention implements AuthDialogProxy {
    private static final String TAG = "AuthDialogExtention";


    @Override
    public IOpenAuthDialog getOpenAuthDialog(Context context) {
        return new OpenAuthDialogImpl(context);
    }

    @Override
    public LocalPermissionDialog getLocalPermissionDialog(Context context) {
        return new LocalPermissionDialogImpl(context);
    }

    @Override
    public IOpenAuthNoticeDialog getAuthNoticeDialog(Context context) {
        // Returns the forwarding OpenAuthNoticeDialog, whose show calls the negative listener at
        // once instead of displaying a dialog.
        return new OpenAuthNoticeDialog(context);
    }

    /**
     * Picks one of three modes from the protocol list: null or empty loads the default link from
     * string resources, one protocol loads its link straight into the WebView, and two or more
     * build a list of underlined link rows with the WebView hidden until a row is tapped. For
     * example, with three protocols the user sees three rows, taps one, reads it, and back or
     * cancel returns to the list; a second back or cancel closes the dialog.
     */
    public static void showAuthDescDialog(final Context context, final List<AuthProtocol> protocols) {


        View view = View.inflate(context, R.layout.triver_auth_pop_window, null);

        final TextView cancelButton = (TextView) view.findViewById(R.id.open_auth_desc_cancel_btn);
        final WebView webView = (WebView) view.findViewById(R.id.open_auth_webview);
        // Installing a WebViewClient makes link taps load inside this WebView rather than being
        // handed to another app; the override only defers to the default behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        LinearLayout protocolLayout = (LinearLayout) view.findViewById(R.id.protocol_list_layout);
        // Shared by every list row; the URL travels in the row's tag, so a view without a String
        // tag is ignored.
        View.OnClickListener linkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null || v.getTag() == null || !(v.getTag() instanceof String)) {
                    return;
                }
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl((String) v.getTag());
            }
        };

        if (protocols == null || protocols.size() == 0) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(InternationalUtil.getString(R.string.triver_extension_default_link));
        } else if (protocols.size() == 1) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(protocols.get(0).getLink());
        } else {
            // Each row's tag is set to the protocol link so linkClickListener can read it back on
            // tap.
            for (AuthProtocol authProtocol : protocols) {
                TextView text = new TextView(context);
                text.setTag(authProtocol.getLink());
                text.setText(authProtocol.getName());
                text.setTextColor(Color.parseColor("#0000FE"));
                text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text.setTextSize(15);
                text.setOnClickListener(linkClickListener);
                text.setPadding(0, 15, 0, 15);
                protocolLayout.addView(text);
            }
            // In list mode the WebView starts hidden so the protocol rows are what the user sees
            // first.
            webView.setVisibility(View.GONE);
        }
        final AlertDialog authDescDialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog).create();
        // Back is always consumed here. In list mode with a page open it only hides the WebView to
        // return to the rows; in the single-page and default modes it closes the dialog directly.
        authDescDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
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
        // With the dialog not cancelable, back and outside touches do nothing by default, so the
        // key listener and the cancel button are the only ways out.
        authDescDialog.setCancelable(false);
        authDescDialog.show();
        // The custom view is set after show because AlertDialog installs its own layout when it is
        // first shown, which would replace content set earlier.
        authDescDialog.getWindow().setContentView(view);
        authDescDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the back-key logic so the on-screen cancel button and the hardware back
                // key behave the same in every mode.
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
     * 故障弹窗
     *
     * @param context
     * @param title
     * @param content
     */
    @Override
    public void showErrorTipDialog(Context context, String title, String content) {
    }

    @Override
    public void showErrorTipDialog(Context context, String oKbtnStr, String noBtnStr, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnClickListener okClicklistener, View.OnClickListener notListener) {
    }


    /**
     * State is stored by setContent and the listener setters, then read on the UI thread when
     * show's runnable runs, so those setters must be called before show for their values to
     * appear.
     */
    public static class OpenAuthDialogImpl implements IOpenAuthDialog, IOpenAuthDialogCheck {
        Context context;
        AlertDialog authDialog;
        View.OnClickListener cancelListener;
        View.OnClickListener confirmListener;
        View cancelBtn;
        View grantBtn;
        View view;
        private App app;
        private Page page;
        private String appName;
        private String appAlias;
        /**
         * Raw JSON strings per scope; parsed into authTexts, which drives the rows.
         */
        private List<String> authTextsNew;
        private String appLogo;
        private List<AuthProtocol> protocols;
        private Map<String, String> authTexts;
        /**
         * Holds the authTextsOld passed to setContent; on cancel each entry becomes the prefix of
         * a preference key.
         */
        private List<String> scopeNicks;
        /**
         * Null until show runs; afterwards it is the live list of ticked scope names that the rows
         * edit, and getSelectedScopeList returns that same list, not a copy.
         */
        private List<String> selectedScopeList;

        public OpenAuthDialogImpl(Context context) {
            this.context = context;
        }

        public List<String> getSelectedScopeList() {
            return selectedScopeList;
        }


        /**
         * Only stores values; nothing is drawn until show. page is taken from the app's active
         * page at this moment, so the cancel handler uses that page even if the app moves on. An
         * appAlias in extraInfo replaces appName in the title.
         */
        @Override
        public void setContent(String appName, String appLogo, App app, List<String> authTextsOld, List<String> authTextsNew, List<AuthProtocol> protocols, String priacyUrl, Map<String, String> extraInfo) {

            this.appLogo = appLogo;
            this.appName = appName;
            this.authTextsNew = authTextsNew;
            this.protocols = protocols;

            this.app = app;
            this.authTexts = getAuthTexts(authTextsNew);
            if (app != null) {
                this.page = app.getActivePage();
            }
            this.scopeNicks = authTextsOld;

            if (extraInfo != null) {
                appAlias = extraInfo.get("appAlias");
            }
        }

        /**
         * Each entry is a JSON string with "scopeName" and "authText"; for example one entry with
         * scopeName "scope.userInfo" yields a map from "scope.userInfo" to its text. A repeated
         * scope name keeps the later text. Any exception, including a null list or an entry that
         * fails to parse, discards the whole map and returns null, so show then draws no rows.
         * HashMap iteration means rows may not follow the input order.
         */
        private Map<String, String> getAuthTexts(List<String> authTextsNew) {
            try {
                Map<String, String> authTexts = new HashMap<>();
                JSONObject json;
                for (String textJson : authTextsNew) {
                    json = JSONObject.parseObject(textJson);
                    String scopeName = json.getString("scopeName");
                    String authText = json.getString("authText");
                    authTexts.put(scopeName, authText);
                }
                return authTexts;
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "getAuthTexts error", e);
            }
            return null;
        }

        @Override
        public void setOnCloseClickListener(View.OnClickListener listener) {
            this.cancelListener = listener;
        }

        @Override
        public void setOnConfirmClickListener(View.OnClickListener listener) {
            this.confirmListener = listener;
        }

        @Override
        public void show() {
            // Without a registered executor service nothing is shown. All view work runs on the UI
            // executor, and a finishing Activity is skipped so no dialog is attached to a dying
            // window.
            final RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    public void run() {
                        if (context instanceof Activity) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                        }
                        View view = View.inflate(context, R.layout.triver_dialog_auth_new, null);
                        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
                        cancelBtn = view.findViewById(R.id.open_auth_btn_cancel);
                        // Ignored when no app was given. Otherwise the caller's close listener
                        // runs first, then "false" is written for every scope nick under the key
                        // scope + appKey + userId; for example "scope.location", "123" and "u1"
                        // give the key "scope.location123u1".
                        cancelBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (app == null) {
                                    return;
                                }
                                cancelListener.onClick(v);
                                String appKey = page.getApp().getData(AppModel.class).getAppInfoModel().getAppKey();
                                String userId = RVProxy.get(RVAccountService.class).getUserId(app);

                                if (scopeNicks != null && scopeNicks.size() != 0) {
                                    for (String authScope : scopeNicks) {
                                        SPUtils.writeString(authScope + appKey + userId, "false");
                                    }
                                }
                            }
                        });
                        grantBtn = view.findViewById(R.id.open_auth_btn_grant);
                        // Takes whatever confirm listener is stored when this runnable runs, so a
                        // later setOnConfirmClickListener does not reach this button.
                        grantBtn.setOnClickListener(confirmListener);

                        authDialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog_new).create();
                        if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
                            RVProxy.get(IDarkModeProxy.class).enableAutoDark(authDialog);
                        }

                        // A drawable from the UI proxy replaces the grant background, but the
                        // first tick or untick below resets it with setBackgroundResource, so the
                        // custom drawable lasts only until the user toggles a row.
                        IAuthUIProxy authUIProxy = RVProxy.get(IAuthUIProxy.class);
                        if (authUIProxy != null) {
                            Drawable drawable = authUIProxy.getAuthGrantBgDrawable(context);
                            if (drawable != null) {
                                grantBtn.setBackgroundDrawable(drawable);
                            }
                        }

                        TUrlImageView iconView = (TUrlImageView) view.findViewById(R.id.open_auth_app_icon);
                        iconView.addFeature(new RoundFeature());
                        iconView.setImageUrl(appLogo);

                        TextView grantTitle = (TextView) view.findViewById(R.id.open_auth_grant_title);
                        // The alias is preferred whenever it is non-empty; otherwise appName is
                        // used, even if null.
                        grantTitle.setText("「" + (TextUtils.isEmpty(appAlias) ? appName : appAlias) + "」请求获取以下信息");

                        ViewGroup authDescLayout = (ViewGroup) view.findViewById(R.id.open_auth_desc_layout);

                        // Rebuilt on every show, so a second show starts from the full selection
                        // again.
                        selectedScopeList = new ArrayList<>();
                        if (authTexts != null) {
                            for (final String scopeName : authTexts.keySet()) {
                                final ViewGroup descItem = (ViewGroup) View.inflate(context, R.layout.triver_auth_desc_text_new, null);
                                TextView descView = (TextView) descItem.findViewById(R.id.open_auth_desc);
                                descView.setText(authTexts.get(scopeName));
                                final ImageView checkView = (ImageView) descItem.findViewById(R.id.wml_auth_check);
                                descItem.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Toggles one scope. Unticking the last remaining scope
                                        // greys out and disables the grant button; ticking any
                                        // scope restores it. With two scopes, unticking both
                                        // leaves size 0 and disables grant, and ticking one
                                        // enables it again.
                                        if (selectedScopeList.contains(scopeName)) {
                                            checkView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                                            selectedScopeList.remove(scopeName);
                                            if (selectedScopeList.size() == 0) {
                                                grantBtn.setBackgroundResource(R.drawable.triver_auth_grant_bg_disable);
                                                grantBtn.setEnabled(false);
                                            }
                                        } else {
                                            checkView.setImageResource(R.drawable.triver_auth_check);
                                            selectedScopeList.add(scopeName);
                                            grantBtn.setBackgroundResource(R.drawable.triver_auth_grant_bg);
                                            grantBtn.setEnabled(true);
                                        }
                                    }
                                });
                                // Every scope starts ticked, so the grant button starts enabled
                                // and granting without touching a row grants all listed scopes.
                                selectedScopeList.add(scopeName);
                                checkView.setImageResource(R.drawable.triver_auth_check);
                                authDescLayout.addView(descItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }

                        TextView seeMoreBtn = (TextView) view.findViewById(R.id.open_auth_see_more_btn);
                        // INVISIBLE rather than GONE keeps the link's space in the layout when
                        // there are no protocols.
                        if (protocols == null || protocols.size() < 1) {
                            seeMoreBtn.setVisibility(View.INVISIBLE);
                        } else {
                            seeMoreBtn.setText(String.format(InternationalUtil.getString(context, R.string.triver_core_xuzhi), InternationalUtil.getString(context, R.string.triver_core_shouquan_title)));
                            seeMoreBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showAuthDescDialog(context, protocols);
                                }
                            });
                        }

                        // Cap the scroll area at 60% of the screen height minus the button row
                        try {
                            // measure(0, 0) uses UNSPECIFIED for both dimensions, giving the
                            // content's natural height. For a 2000 px screen at density 3, the 52
                            // dp button row is 156 px, so the limit is 2000 × 0.6 − 156 = 1044 px;
                            // content measuring 1300 px is clamped to 1044 and scrolls, while 900
                            // px keeps its own height.
                            scrollView.measure(0, 0);
                            int realHeight = scrollView.getMeasuredHeight();

                            DisplayMetrics dm = new DisplayMetrics();
                            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                            int screenHeight = dm.heightPixels;

                            int cancelBtnHeight = CommonUtils.dip2px(context, 52f);
                            int finalHeight = (int) (screenHeight * 0.6 - cancelBtnHeight);
                            if (realHeight > finalHeight) {
                                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                                params.height = finalHeight;
                                scrollView.setLayoutParams(params);
                            }
                        } catch (Exception e) {
                            RVLogger.e(TAG, e);
                        }

                        authDialog.setCancelable(false);
                        // Window settings are applied after show for the same reason as in
                        // showAuthDescDialog: the dialog's own layout would otherwise replace the
                        // custom view. Gravity, animation and full-width layout turn it into a
                        // bottom sheet.
                        authDialog.show();
                        if (authDialog.getWindow() != null) {
                            authDialog.getWindow().setContentView(view);
                            authDialog.getWindow().setGravity(Gravity.BOTTOM);
                            authDialog.getWindow().setWindowAnimations(R.style.triver_wopc_dialog_anim);
                            authDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }

                    }
                });
            }

        }

        /**
         * Does nothing if show has not yet built the dialog, for example when no executor was
         * available or the runnable has not run, or if it is already hidden.
         */
        @Override
        public void cancel() {
            if (authDialog == null) {
                return;
            }

            if (authDialog.isShowing()) {
                authDialog.dismiss();
            }
        }
    }

    /**
     * Every method is empty, so setting listeners, showing or cancelling has no visible effect.
     */
    public static class OpenAuthNoticeDialogImpl implements IOpenAuthNoticeDialog {

        @Override
        public void setPositiveListener(View.OnClickListener onClickListener) {

        }

        @Override
        public void setNegativeListener(View.OnClickListener onClickListener) {

        }

        @Override
        public void show() {

        }

        @Override
        public void cancel() {

        }
    }

    /**
     * The builder is created once in the constructor and configured by the setters; each show
     * creates a new AlertDialog from its current settings.
     */
    public static class LocalPermissionDialogImpl implements LocalPermissionDialog {
        AlertDialog.Builder authDialogBuilder;
        Context context;

        public LocalPermissionDialogImpl(Context context) {
            authDialogBuilder = new AlertDialog.Builder(context);
            this.context = context;
        }

        @Override
        public void setDialogContent(String msg, String okButtonText, String noButtonText) {
            if (authDialogBuilder != null) {
                authDialogBuilder.setMessage(msg);
            }
        }

        @Override
        public void setPermissionPermitListener(final PermissionPermitListener permissionPermitListener) {

            if (authDialogBuilder != null) {
                // Grant reports onSuccess and cancel reports onFailed with the fixed arguments
                // below; the builder's default behaviour also dismisses the dialog on either
                // button.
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
                            permissionPermitListener.onFailed(0, null, true);
                        }
                    }
                });
            }
        }

        /**
         * Posted to the UI executor and skipped for a finishing Activity. No reference to the
         * created dialog is kept, and it is not cancelable, so only its two buttons close it.
         */
        @Override
        public void show() {
            final RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            if (executorService != null) {
                executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    public void run() {
                        if (context instanceof Activity) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                        }
                        if (authDialogBuilder != null) {
                            AlertDialog authDialog = authDialogBuilder.create();
                            authDialog.setCancelable(false);
                            authDialog.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Never displays anything. show calls the stored negative listener with a placeholder View
     * made in the constructor, so setNegativeListener must be called before show.
     */
    public static class OpenAuthNoticeDialog implements IOpenAuthNoticeDialog {

        private View.OnClickListener mOnClickListener;
        private View mView;

        public OpenAuthNoticeDialog(Context context) {
            mView = new View(context);
        }

        @Override
        public void setPositiveListener(View.OnClickListener listener) {

        }

        @Override
        public void setNegativeListener(View.OnClickListener listener) {
            mOnClickListener = listener;
        }


        @Override
        public void show() {
            // Calls the stored listener directly, so show depends on setNegativeListener having
            // been called first.
            mOnClickListener.onClick(mView);
        }

        @Override
        public void cancel() {

        }
    }
}
