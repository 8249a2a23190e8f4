/* Stand-in for the sign-in SDK's register agreement dialog (outside SDK, not fetched). */
package com.taobao.login4android.ui;

import com.ali.user.mobile.login.ui.RegProtocolDialog;

public class TaobaoRegProtocolDialogFragment extends RegProtocolDialog {
}
