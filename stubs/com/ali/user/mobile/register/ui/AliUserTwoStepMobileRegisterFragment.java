/* Stand-in for the sign-in SDK's two-step register page fragment (outside SDK, not fetched): see BaseLoginFragment. */
package com.ali.user.mobile.register.ui;

import com.ali.user.mobile.base.ui.BaseLoginFragment;

public class AliUserTwoStepMobileRegisterFragment extends BaseLoginFragment {
}
