/* Stand-in for the sign-in SDK's login page fragment (outside SDK, not fetched): see BaseLoginFragment. */
package com.ali.user.mobile.login.ui;

import com.ali.user.mobile.base.ui.BaseLoginFragment;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

public class AliUserMobileLoginFragment extends BaseLoginFragment {
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }
}
