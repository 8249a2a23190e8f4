/*
 * Adds the same consent step as the account login screen to the mobile login screen. A radio
 * button gates onLoginAction, a protocol line has clickable links, and a customer-service entry
 * opens a help page with a tracking event. It also supplies MMCRegProtocolDialog as the
 * registration protocol dialog. The radio button and protocol text are looked up through the
 * inherited mRootView, while the customer-service entry comes from the view passed in.
 */
package com.alibaba.mmcHmjs.hmjs.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.login.ui.RegProtocolDialog;
import com.alibaba.mmcHmjs.R;
import com.alibaba.mmcHmjs.common_ui.dialog.LstAlertDialog;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class MMCUserMobileLoginFragment extends AliUserMobileLoginFragment {

    private LstRadioButton mLstRadioButton;
    private TextView mUserProtocolTv;
    private LinearLayout mGoCustomerServiceLl;
    private final static String GO_CUSTOMER_SERVICE_ROUTER = "https://ai.alimebot.taobao.com/intl/index.htm?from=YOUR_ALIME_FROM_ID";
    private LstAlertDialog mLstAlertDialog;
    @Override
    public void initViews(View view) {
        super.initViews(view);
        //添加协议点击，勾选状态
        mLstRadioButton = mRootView.findViewById(R.id.cb_agree_user_protocol);
        mLstRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the selection, since the radio button does not toggle itself.
                mLstRadioButton.setStatus(!mLstRadioButton.isSelectStatus());
            }
        });
        mUserProtocolTv = mRootView.findViewById(R.id.mmc_user_Protocol_tv);
        // Offsets 7–11 and 12–16 are the positions of the two protocol names in this text.
        mUserProtocolTv.setText(UserProtocolHelper.getSpannableText(getActivity(), "同意以下协议：用户协议、隐私协议", 7, 11, 12, 16));
        mUserProtocolTv.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod lets the clickable spans respond to taps, and the transparent
        // highlight hides the tap highlight.
        mUserProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        mGoCustomerServiceLl = view.findViewById(R.id.ll_mmc_go_customer_service);
        mGoCustomerServiceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().route(getContext(),GO_CUSTOMER_SERVICE_ROUTER);
                // Routes to the customer-service page and sends the same Page_Login1 tracking
                // event as the account login screen.
                LstTracker.newCustomEvent("Page_Login1").control("login_customerService").send();
            }
        });
    }
    @Override
    protected void onLoginAction() {
        // Only a selected agreement button lets the inherited mobile login run.
        if (mLstRadioButton.isSelectStatus()) {
            super.onLoginAction();
        } else {
            // Built lazily on the first unconsented attempt and kept for reuse, so later attempts
            // show the same dialog.
            if (mLstAlertDialog == null) {
                // Offsets 25–29 and 30–34 mark the two protocol names after the colon in this
                // message.
                SpannableStringBuilder spannableStringBuilder = UserProtocolHelper.getSpannableText(getActivity(), "为更好的保障您的合法权益，请您阅读并同意以下协议：用户协议、隐私协议", 25, 29, 30, 34);
                mLstAlertDialog = new LstAlertDialog.Builder(getContext()).setHasCloseButton(false).setCancelable(false)
                        .setMessage(spannableStringBuilder, 3).setTitle("服务协议及隐私保护", 17)
                        .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the dialog without changing the radio button or
                                // starting login.
                                dialog.dismiss();
                            }
                        }).setPositiveButton("同意并登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLstRadioButton.setStatus(true);
                                // Selecting the radio button before calling the superclass login
                                // means later attempts pass the check at the top directly.
                                MMCUserMobileLoginFragment.super.onLoginAction();
                            }
                        })
                        .create();
                // The message view of the created dialog needs LinkMovementMethod for its protocol
                // spans to be clickable.
                TextView tvProtocol = (TextView) mLstAlertDialog.findViewById(R.id.text_content);
                tvProtocol.setHighlightColor(Color.TRANSPARENT);
                tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            }
            mLstAlertDialog.show();
        }
    }

    @Override
    protected RegProtocolDialog getRegProtocolDialog() {
        // A new dialog instance is returned on every call, so the agreement links always come from
        // MMCRegProtocolDialog.
        MMCRegProtocolDialog mmcRegProtocolDialog = new MMCRegProtocolDialog();
        return mmcRegProtocolDialog;
    }

    @Override
    protected int getLayoutContent()
    {
        return R.layout.mmc_user_fragment_mobile_login;
    }
}
