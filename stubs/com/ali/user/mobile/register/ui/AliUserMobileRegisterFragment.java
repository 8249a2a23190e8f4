/* Stand-in for the sign-in SDK's register page fragment (outside SDK, not fetched): see BaseLoginFragment. */
package com.ali.user.mobile.register.ui;

import com.ali.user.mobile.base.ui.BaseLoginFragment;
import com.ali.user.mobile.register.ProtocolModel;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

public class AliUserMobileRegisterFragment extends BaseLoginFragment {
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }

    protected ProtocolModel getProtocolModel() {
        return new ProtocolModel();
    }
}
