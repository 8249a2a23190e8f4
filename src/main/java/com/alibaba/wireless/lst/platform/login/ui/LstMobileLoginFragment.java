/*
 * Customizes the SDK's phone-number login screen. It swaps in a retail layout, wires the
 * privacy-settings link to the privacy center in the SDK's web view, and builds protocol text
 * through LstProtocolHelper. Unlike the account login fragment, it passes a fourth flag to
 * getProtocolModel that depends on the inherited history mode.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.wireless.lst.platform.login.R;
import com.alibaba.wireless.lst.platform.login.utils.LstProtocolHelper;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

public class LstMobileLoginFragment extends AliUserMobileLoginFragment {

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The view is used without a null check, so lst_fragment_mobile_login must contain
        // privacy_setting_link_tv.
        TextView tvPrivacySettingLink = view.findViewById(R.id.privacy_setting_link_tv);
        tvPrivacySettingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.getInstance().navToWebViewPage(getActivity(), "https://market.m.taobao.com/app/msd/m-privacy-center/index.html?historyback=1", (LoginParam) null, (LoginReturnData) null);
            }
        });
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.lst_fragment_mobile_login;
    }

    @Override
    protected void generateProtocol(String protocol, String protocolNote) {
        // The ternary equals !isHistoryMode, so the flag is true when isHistoryMode is false and
        // false when it is true.
        ProtocolHelper.generateProtocol(LstProtocolHelper.getProtocolModel(getActivity(), protocol, protocolNote, isHistoryMode ? false : true), mAttachedActivity, mProtocolTV, getPageName(), false);

    }

    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }
}
