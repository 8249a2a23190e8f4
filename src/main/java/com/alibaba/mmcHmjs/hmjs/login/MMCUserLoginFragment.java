/*
 * Adds a consent step to the account login screen. A custom radio button records agreement, and a
 * protocol line holds clickable links. A customer-service entry opens a help page and logs a
 * tracking event. onLoginAction runs the inherited login only once the radio button is selected.
 * Otherwise it shows a non-cancellable dialog whose agree button selects the radio button and then
 * logs in.
 */
package com.alibaba.mmcHmjs.hmjs.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.alibaba.mmcHmjs.R;
import com.alibaba.mmcHmjs.common_ui.dialog.LstAlertDialog;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class MMCUserLoginFragment extends AliUserLoginFragment {

    private LstRadioButton mLstRadioButton;
    private TextView mUserProtocolTv;
    private LinearLayout mGoCustomerServiceLl;
    private final static String GO_CUSTOMER_SERVICE_ROUTER = "https://ai.alimebot.taobao.com/intl/index.htm?from=YOUR_ALIME_FROM_ID";
    private LstAlertDialog mLstAlertDialog;
    @Override
    public void initViews(View view) {
        super.initViews(view);
        //添加协议点击，勾选状态
        mLstRadioButton = view.findViewById(R.id.cb_agree_user_protocol);
        mLstRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLstRadioButton.setStatus(!mLstRadioButton.isSelectStatus());
            }
        });
        mUserProtocolTv = view.findViewById(R.id.aliuser_protocol_tv);
        // Offsets 7–11 and 12–16 mark the two four-character protocol names in this string,
        // characters 7–10 and 12–15.
        mUserProtocolTv.setText(UserProtocolHelper.getSpannableText(getActivity(), "同意以下协议：用户协议、隐私协议", 7, 11, 12, 16));
        // A transparent highlight hides the tap highlight on the links. LinkMovementMethod is
        // needed for clickable spans in a TextView to receive clicks.
        mUserProtocolTv.setHighlightColor(Color.TRANSPARENT);
        mUserProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        mGoCustomerServiceLl = view.findViewById(R.id.ll_mmc_go_customer_service);
        mGoCustomerServiceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().route(getContext(),GO_CUSTOMER_SERVICE_ROUTER);
                // Routes to the customer-service page and sends a custom tracking event for page
                // Page_Login1 with control login_customerService.
                LstTracker.newCustomEvent("Page_Login1").control("login_customerService").send();
            }
        });
    }

    @Override
    protected int getLayoutContent()
    {
        return R.layout.mmc_aliuser_fragment_user_login;
    }
    @Override
    protected void onLoginAction() {
        // Login proceeds only while the agreement button is selected.
        if (mLstRadioButton.isSelectStatus()) {
            super.onLoginAction();
        } else {
            // The dialog is built once and reused, so its text and buttons are fixed on the first
            // unconsented login attempt.
            if (mLstAlertDialog == null) {
                // Offsets 25–29 and 30–34 mark the two protocol names at the end of this message.
                SpannableStringBuilder spannableStringBuilder = UserProtocolHelper.getSpannableText(getActivity(), "为更好的保障您的合法权益，请您阅读并同意以下协议：用户协议、隐私协议", 25, 29, 30, 34);
                // Not cancellable and without a close button, so the user must choose one of the
                // two buttons.
                mLstAlertDialog = new LstAlertDialog.Builder(getContext()).setHasCloseButton(false).setCancelable(false)
                        .setMessage(spannableStringBuilder, 3).setTitle("服务协议及隐私保护", 17)
                        .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only closes the dialog; the radio button stays
                                // unselected and login does not run.
                                dialog.dismiss();
                            }
                        }).setPositiveButton("同意并登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLstRadioButton.setStatus(true);
                                // Marks agreement first, then calls the superclass login directly,
                                // skipping this override's consent check.
                                MMCUserLoginFragment.super.onLoginAction();
                            }
                        })
                        .create();
                // text_content is looked up on the created dialog so the message links get the
                // same click handling as the protocol line.
                TextView tvProtocol = (TextView) mLstAlertDialog.findViewById(R.id.text_content);
                tvProtocol.setHighlightColor(Color.TRANSPARENT);
                tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            }
            mLstAlertDialog.show();
        }
    }
}
