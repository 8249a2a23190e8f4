/*
 * Swaps the SDK's two-step phone registration screen to a retail layout. After the base class
 * builds its views, it wires the privacy-settings link to open the privacy center in the SDK's web
 * view with no login parameters.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.register.ui.AliUserTwoStepMobileRegisterFragment;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.wireless.lst.platform.login.R;

public class LstUserTwoStepMobileRegisterFragment extends AliUserTwoStepMobileRegisterFragment {

    @Override
    protected int getLayoutContent() {
        return R.layout.lst_fragment_two_step_mobile_register;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // lst_fragment_two_step_mobile_register must contain this id, since the view is used
        // without a null check.
        TextView tvPrivacySettingLink = view.findViewById(R.id.privacy_setting_link_tv);
        tvPrivacySettingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorManager.getInstance().navToWebViewPage(getActivity(), "https://market.m.taobao.com/app/msd/m-privacy-center/index.html?historyback=1", (LoginParam) null, (LoginReturnData) null);
            }
        });
    }
}
