/* Stand-in for the sign-in page's look settings (outside SDK, not fetched): which app fragments the login page shows. */
package com.ali.user.mobile.common.api;

import androidx.fragment.app.Fragment;

public class LoginApprearanceExtensions {
    private boolean needToolbar = true;
    private boolean needHelp = true;
    private boolean needCountryModule = true;
    private boolean needRegister = true;
    private boolean needDarkStatusBarMode;
    private Class<? extends Fragment> loginFragment;
    private Class<? extends Fragment> mobileLoginFragment;
    private Class<? extends Fragment> mobileRegisterFragment;
    private Class<? extends Fragment> twoStepMobileRegisterFragment;

    public void setNeedToolbar(boolean need) { needToolbar = need; }

    public void setNeedHelp(boolean need) { needHelp = need; }

    public void setNeedCountryModule(boolean need) { needCountryModule = need; }

    public void setNeedRegister(boolean need) { needRegister = need; }

    public void setNeedDarkStatusBarMode(boolean need) { needDarkStatusBarMode = need; }

    public void setFullyCustomizeLoginFragment(Class<? extends Fragment> c) { loginFragment = c; }

    public void setFullyCustomizeMobileLoginFragment(Class<? extends Fragment> c) { mobileLoginFragment = c; }

    public void setFullyCustomizeMobileRegisterFragment(Class<? extends Fragment> c) { mobileRegisterFragment = c; }

    public void setFullyCustomizedTwoStepMobileRegisterFragment(Class<? extends Fragment> c) {
        twoStepMobileRegisterFragment = c;
    }

    public Class<? extends Fragment> getFullyCustomizeLoginFragment() { return loginFragment; }

    public Class<? extends Fragment> getFullyCustomizeMobileLoginFragment() { return mobileLoginFragment; }
}
