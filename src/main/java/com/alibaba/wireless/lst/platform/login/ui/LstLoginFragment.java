/*
 * Customizes the SDK's account login screen with a retail layout, Taobao and Alipay SSO buttons,
 * and a privacy-settings link. initViews shows each SSO button only when SsoLogin reports support
 * for that app, and it hides the whole SSO area when neither is supported. Both buttons first
 * require the inherited protocol checkbox to be checked, and otherwise show a toast asking the
 * user to tick it. After a launch attempt, SSOClickHandler's listener, if one is set, is told
 * which button was used. Protocol text is built through LstProtocolHelper instead of the SDK's
 * default model.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.login.R;
import com.alibaba.wireless.lst.platform.login.SSOClickHandler;
import com.alibaba.wireless.lst.platform.login.utils.LstProtocolHelper;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

public class LstLoginFragment extends AliUserLoginFragment {


    @Override
    protected int getLayoutContent() {
        return R.layout.lst_login_user_custom;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        final View layoutTB = view.findViewById(R.id.layoutTaoBao);
        final View layoutAlipay = view.findViewById(R.id.layoutAlipay);
        // A null activity also takes this branch, so visibility is then decided only by the
        // support checks, which receive that null activity.
        if (getActivity() == null
                || (SsoLogin.isSupportTBSsoV2(getActivity()) || SsoLogin.isSupportAliaySso())) {
            layoutTB.setVisibility(SsoLogin.isSupportTBSsoV2(getActivity()) ? View.VISIBLE : View.GONE);
            layoutAlipay.setVisibility(SsoLogin.isSupportAliaySso() ? View.VISIBLE : View.GONE);
            View layoutPadding = view.findViewById(R.id.layoutPadding);

            // The padding view separates the two buttons, so it shows only when both are visible.
            if (layoutPadding != null) {
                if (SsoLogin.isSupportAliaySso() && SsoLogin.isSupportTBSsoV2(getActivity())) {
                    layoutPadding.setVisibility(View.VISIBLE);
                } else {
                    layoutPadding.setVisibility(View.GONE);
                }
            }

        } else {
            // INVISIBLE keeps the SSO area's space in the layout. Returning here also means the
            // privacy link below gets no click listener on this path.
            ViewGroup layout = view.findViewById(R.id.layout_sso_login);
            layout.setVisibility(View.INVISIBLE);
            return;
        }

        layoutTB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null checkbox counts as unchecked and leads to the toast.
                if (mProtocolCB != null && mProtocolCB.isChecked()) {
                    try {
                        // The SSO request is filled lazily from the SDK's data provider, app
                        // config, AlipayInfo and AppInfo at the moment launchTao reads it.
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
                                // "daily" is returned only when the data provider reports the DEV
                                // environment, which UserLogin picks for DAILY; every other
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
                    // The listener is notified even when launchTao threw, because this check is
                    // outside the try.
                    if (SSOClickHandler.getClickListener() != null) {
                        SSOClickHandler.getClickListener().onTaobaoSSOClick();
                    }
                } else {
                    Toast.makeText(getContext(), "请勾选下方登录相关服务选项", Toast.LENGTH_LONG).show();
                }
            }
        });

        layoutAlipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mProtocolCB != null && mProtocolCB.isChecked()) {
                    try {
                        SsoLogin.launchAlipay(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // As with Taobao, a failed launchAlipay is only printed and the listener is
                    // still notified.
                    if (SSOClickHandler.getClickListener() != null) {
                        SSOClickHandler.getClickListener().onAlipaySSOClick();
                    }

                } else {
                    Toast.makeText(getContext(), "请勾选下方登录相关服务选项", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The layout must contain privacy_setting_link_tv, because the view is used without a null
        // check.
        TextView tvPrivacySettingLink = view.findViewById(R.id.privacy_setting_link_tv);
        tvPrivacySettingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy center opens in the SDK's web view with no login parameters or
                // return data.
                NavigatorManager.getInstance().navToWebViewPage(getActivity(), "https://market.m.taobao.com/app/msd/m-privacy-center/index.html?historyback=1", (LoginParam) null, (LoginReturnData) null);
            }
        });
    }


    @Override
    protected void generateProtocol(String protocol, String protocolNote) {
        // The protocol model comes from LstProtocolHelper using the server-provided protocol and
        // note, then is rendered into the inherited mProtocolTV.
        ProtocolHelper.generateProtocol(LstProtocolHelper.getProtocolModel(getActivity(), protocol, protocolNote), mAttachedActivity, mProtocolTV, getPageName(), false);
    }

    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }
}
