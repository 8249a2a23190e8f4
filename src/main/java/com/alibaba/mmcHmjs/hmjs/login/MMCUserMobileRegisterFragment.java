/*
 * Registration screen that blocks the base class's register action until the user has agreed to
 * the user and privacy agreements. initViews binds the agreement toggle and a consent line with
 * two tappable links built by UserProtocolHelper. registerAction goes straight to the base
 * registration when the toggle is on; otherwise it shows a consent dialog, built on first use,
 * whose accept button turns the toggle on and then registers. initViews must run before
 * registerAction, because registerAction reads mLstRadioButton.
 */
package com.alibaba.mmcHmjs.hmjs.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.alibaba.mmcHmjs.R;
import com.alibaba.mmcHmjs.common_ui.dialog.LstAlertDialog;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;

public class MMCUserMobileRegisterFragment extends AliUserMobileRegisterFragment {

    private TextView mUserProtocolTv;
    private LstAlertDialog mLstAlertDialog;
    private LstRadioButton mLstRadioButton;

    @Override
    public void initViews(View view){
        super.initViews(view);
        // The toggle's selected status is the agreement flag that registerAction checks, and each
        // click flips it.
        mLstRadioButton = (LstRadioButton) view.findViewById(R.id.cb_agree_user_protocol);
        mLstRadioButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                mLstRadioButton.setStatus(!mLstRadioButton.isSelectStatus());
            }
        });

        mUserProtocolTv = (TextView) view.findViewById(R.id.aliuser_protocol_tv);
        // Offsets are character indexes into the literal: the full-width colon is index 6 and the
        // separator is index 11, so [7,11) is the user agreement phrase and [12,16) is the privacy
        // phrase. Any change to the text needs these recounted.
        SpannableStringBuilder spannableStringBuilder = UserProtocolHelper.getSpannableText(getActivity(), "同意以下协议：用户协议、隐私协议", 7, 11, 12, 16);
        mUserProtocolTv.setText(spannableStringBuilder);
        // A transparent highlight avoids a colored block on tap, and LinkMovementMethod is what
        // delivers taps to the ClickableSpans.
        mUserProtocolTv.setHighlightColor(Color.TRANSPARENT);
        mUserProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void registerAction() {
        if (mLstRadioButton.isSelectStatus()) {
            super.registerAction();
        }else {
            // The dialog is built once and kept, so later refusals just show the same instance
            // again.
            if (mLstAlertDialog == null){
                // The offsets are counted the same way as in initViews: the colon is at 24 and the
                // separator at 29, giving [25,29) and [30,34).
                SpannableStringBuilder spannableStringBuilder = UserProtocolHelper.getSpannableText(getActivity(), "为更好的保障您的合法权益，请您阅读并同意以下协议：用户协议、隐私协议", 25, 29, 30, 34);
                mLstAlertDialog = new LstAlertDialog.Builder(getContext())
                        .setMessage(spannableStringBuilder, Gravity.LEFT)
                        .setHasCloseButton(false)
                        .setCancelable(false)
                        .setTitle("服务协议及隐私保护", 17)
                        .setNegativeButton("不同意", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("同意并注册", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                // Setting the toggle first means any later registerAction skips
                                // the dialog.
                                mLstRadioButton.setStatus(true);
                                // The qualified super call runs the base registration directly
                                // instead of re-entering this override's check.
                                MMCUserMobileRegisterFragment.super.registerAction();
                            }
                        }).create();
                // The content view is looked up after create(); without the same link setup as in
                // initViews, the dialog's links would not respond to taps.
                TextView mContentTv = (TextView) mLstAlertDialog.findViewById(R.id.text_content);
                mContentTv.setHighlightColor(Color.TRANSPARENT);
                mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
            mLstAlertDialog.show();
        }
    }

    @Override
    protected  ProtocolModel getProtocolModel(){
        // Each call returns a new default-constructed ProtocolModel.
        return new ProtocolModel();
    }

    @Override
    protected int getLayoutContent() {
        // This layout must provide the cb_agree_user_protocol and aliuser_protocol_tv ids that
        // initViews casts and uses.
        return R.layout.mmc_aliuser_fragment_mobile_register;
    }
}
