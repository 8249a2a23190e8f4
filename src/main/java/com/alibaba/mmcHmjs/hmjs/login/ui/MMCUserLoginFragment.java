/*
 * Login screen that makes every login action wait until the user agrees to the user and privacy
 * protocols. initViews wires the agree checkbox, the tappable protocol text, the customer-service
 * link and the Taobao SSO entry. Both onCheckLogin and the SSO click read the checkbox. When it is
 * unticked they call showLoginAgreementInfo, which records the pending source and action type and
 * shows one reused dialog. That dialog's agree button ticks the box and then resumes either
 * ssoLogin() or the base doRealAction. initViews must have run first, because those paths
 * dereference mLstRadioButton.
 */
package com.alibaba.mmcHmjs.hmjs.login.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.alibaba.mmcHmjs.R;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.login.SSOClickHandler;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

/**
 * 登录界面
 */

public class MMCUserLoginFragment extends AliUserLoginFragment {
    /**
     * 同意用户协议选择框
     */
    private LstRadioButton mLstRadioButton;
    /**
     * 用户协议textview
     */
    private TextView mUserProtocolTv;
    /**
     * 联系客服
     */
    private TextView mGoCustomerServiceLl;
    /**
     * 内部弹窗提示
     */
    private LstAlertDialog mLstAlertDialog;
    /**
     * 当前弹窗对应的登录来源与类型
     */
    private boolean mAgreementFromSso;
    /**
     * Action type replayed through doRealAction once the user agrees. It is read only when
     * mAgreementFromSso is false; the SSO path stores 0.
     */
    private int mAgreementManuel;

    @Override
    public void initViews(View view) {
        super.initViews(view);

        mLstRadioButton = view.findViewById(R.id.cb_agree_user_protocol);
        mLstRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement state by hand. This state is the only gate checked before a
                // login or SSO proceeds.
                mLstRadioButton.setStatus(!mLstRadioButton.isSelectStatus());
            }
        });
        mUserProtocolTv = view.findViewById(R.id.aliuser_protocol_tv);
        // The offsets are end-exclusive character indexes: 7..13 covers 《用户协议》 and 14..20 covers
        // 《隐私协议》. Changing the text means recomputing them.
        CharSequence charSequence =  UserProtocolHelper.getSpannableText(getActivity(), "同意以下协议：《用户协议》、《隐私协议》", 7, 13, 14, 20);
        mUserProtocolTv.setText(charSequence);
        // A transparent highlight stops a tapped link from getting a coloured press background.
        mUserProtocolTv.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would never
        // receive taps.
        mUserProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());

        mGoCustomerServiceLl = (TextView)view.findViewById(R.id.ll_mmc_go_customer_service);
        mGoCustomerServiceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().route(getContext(), "https://support.example/login-help/index.html?__shownav__=1&forceNotLogin=true#/LoginTips");
                LstTracker.newCustomEvent("Page_Login1")
                        .control("login_customerService")
                        .send();
            }
        });
        initSsoLogin(view);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.mmc_aliuser_fragment_user_login;
    }

    /**
     * Shows the SSO entry and its divider when the device supports Taobao SSO v2. They are also
     * shown when there is no activity, because the null check short-circuits before the support
     * check. Otherwise both are hidden.
     */
    void initSsoLogin(View view) {
        final View ssoLayout = view.findViewById(R.id.layout_sso_login);
        final View ssoDivider = view.findViewById(R.id.sso_login_divider);
        if (getActivity() == null || SsoLogin.isSupportTBSsoV2(getActivity())) {   // 如果支持
            ssoDivider.setVisibility(View.VISIBLE);
            ssoLayout.setVisibility(View.VISIBLE);
            ssoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLstRadioButton.isSelectStatus()) {
                        ssoLogin();
                    } else {
                        // The 0 type is stored but never used, because the SSO branch of the
                        // dialog calls ssoLogin() instead of doRealAction.
                        showLoginAgreementInfo(true, 0);
                    }
                }
            });
        } else {
            ssoLayout.setVisibility(View.GONE);
            ssoDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the SSO launcher a parameter object whose getters read the TTID, device id, app key,
     * apdid and umid token from their singletons each time they are called. Any exception from
     * building or launching is printed and swallowed.
     */
    void ssoLogin() {
        try {
            ISsoRemoteParam param = new ISsoRemoteParam() {

                @Override
                public String getTtid() {
                    return DataProviderFactory.getDataProvider().getTTID();
                }

                @Override
                public String getDeviceId() {
                    return DataProviderFactory.getDataProvider().getDeviceId();
                }

                @Override
                public String getAppKey() {
                    return AliAppConfig.get().getAppKey();
                }

                @Override
                public String getApdid() {
                    return AlipayInfo.getInstance().getApdid();
                }

                @Override
                public String getUmidToken() {
                    return AppInfo.getInstance().getUmidToken();
                }

                @Override
                public String getAtlas() {
                    // Returns "daily" only when the login SDK is in the DEV environment; any other
                    // environment gets an empty string.
                    if (DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType()) {
                        return "daily";
                    } else {
                        return "";
                    }
                }
            };
            SsoLogin.launchTao(getActivity(), param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try, so the registered SSO click listener is notified even when the
        // launch threw.
        if (SSOClickHandler.getClickListener() != null) {
            SSOClickHandler.getClickListener().onTaobaoSSOClick();
        }
    }

    /**
     * The source and type are stored on every call before show(), so the single reused dialog
     * always resumes the latest request. The dialog is built only on the first call. It cannot be
     * cancelled and has no close button, so its two buttons are the only way out.
     */
    void showLoginAgreementInfo(final boolean isFromSso, final int manuel){
        mAgreementFromSso = isFromSso;
        mAgreementManuel = manuel;
        if (mLstAlertDialog == null) {
            String content = "为更好的保障您的合法权益，请您阅读并同意以下协议：《用户协议》、《隐私协议》";
            // In the longer text, offsets 25..31 cover 《用户协议》 and 32..38 cover 《隐私协议》.
            SpannableStringBuilder message = UserProtocolHelper.getSpannableText(getActivity(), content, 25, 31, 32, 38);
            mLstAlertDialog = new LstAlertDialog.Builder(getContext())
                    .setHasCloseButton(false)
                    .setCancelable(false)
                    .setMessage(message, Gravity.LEFT)
                    .setTitle("服务协议及隐私保护", Gravity.CENTER)
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining only dismisses the dialog; the box stays unticked and no
                            // login starts.
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("同意并登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Ticking the box first lets later attempts pass the gate without the
                            // dialog.
                            mLstRadioButton.setStatus(true);
                            if(mAgreementFromSso){
                                ssoLogin();
                            }else{
                                // Calls the base doRealAction directly, skipping this class's
                                // onCheckLogin gate.
                                MMCUserLoginFragment.super.doRealAction(mAgreementManuel);
                            }
                        }
                    }).create();
            // The message view is looked up after create() and needs the same movement method so
            // its protocol links respond.
            TextView textView = mLstAlertDialog.findViewById(R.id.text_content);
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mLstAlertDialog.show();
    }

    @Override
    protected void onCheckLogin(int type) {
        // A ticked box performs the action at once; otherwise the action type waits behind the
        // agreement dialog.
        if (mLstRadioButton.isSelectStatus()) {
            super.doRealAction(type);
        } else {
           showLoginAgreementInfo(false, type);
        }
    }

    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }
}
