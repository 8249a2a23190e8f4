/*
 * Phone registration screen that holds each register action until the user agrees to the user and
 * privacy protocols. initViews wires the checkbox toggle and the tappable protocol text.
 * onCheckLogin runs the base doRealAction when the box is ticked. Otherwise it lazily builds one
 * agreement dialog, records the pending type and shows the dialog; agreeing ticks the box and
 * replays that type. There is no SSO path on this screen.
 */
package com.alibaba.mmcHmjs.hmjs.login.ui;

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
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

public class MMCUserMobileRegisterFragment extends AliUserMobileRegisterFragment {
    /**
     * 同意用户协议选择框
     */
    private LstRadioButton mLstRadioButton;
    /**
     * 用户协议
     */
    private TextView mUserProtocolTv;
    /**
     * 内部弹窗提示
     */
    private LstAlertDialog mLstAlertDialog;
    /**
     * 弹窗同意后执行的操作类型
     */
    private int mPendingType;

    @Override
    public void initViews(View view) {
        super.initViews(view);

        mLstRadioButton = (LstRadioButton)view.findViewById(R.id.cb_agree_user_protocol);
        mLstRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled state is the gate that onCheckLogin reads.
                mLstRadioButton.setStatus(!mLstRadioButton.isSelectStatus());
            }
        });
        mUserProtocolTv = view.findViewById(R.id.aliuser_protocol_tv);
        // Offsets 7..13 and 14..20 are end-exclusive and mark 《用户协议》 and 《隐私协议》.
        CharSequence charSequence =  UserProtocolHelper.getSpannableText(getActivity(), "同意以下协议：《用户协议》、《隐私协议》", 7, 13, 14, 20);
        mUserProtocolTv.setText(charSequence);
        mUserProtocolTv.setHighlightColor(Color.TRANSPARENT);
        mUserProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCheckLogin(final int type) {
        if (mLstRadioButton.isSelectStatus()) {
            super.doRealAction(type);
        } else {
            // The dialog is created only once and reused afterwards. It cannot be cancelled and
            // has no close button, so only its two buttons dismiss it.
            if (mLstAlertDialog == null) {
                String content = "为更好的保障您的合法权益，请您阅读并同意以下协议：《用户协议》、《隐私协议》";
                SpannableStringBuilder message = UserProtocolHelper.getSpannableText(getActivity(), content, 25, 31, 32, 38);
                mLstAlertDialog = new LstAlertDialog.Builder(getContext())
                        .setMessage(message, Gravity.LEFT)
                        .setHasCloseButton(false)
                        .setCancelable(false)
                        .setTitle("服务协议及隐私保护", Gravity.CENTER)
                        .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Declining just closes the dialog; no registration starts.
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("同意并注册", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Ticking the box lets later attempts skip the dialog. The super
                                // call replays the stored type without passing through this
                                // override again.
                                mLstRadioButton.setStatus(true);
                                MMCUserMobileRegisterFragment.super.doRealAction(mPendingType);
                            }
                        }).create();
                // The message view is found after create() and given LinkMovementMethod so its
                // protocol links work.
                TextView textView = mLstAlertDialog.findViewById(R.id.text_content);
                textView.setHighlightColor(Color.TRANSPARENT);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Set on every prompt, after the dialog exists, because the positive button reads this
            // field at click time and must see the latest type.
            mPendingType = type;
            mLstAlertDialog.show();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.mmc_aliuser_fragment_mobile_register;
    }

    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }

    @Override
    protected ProtocolModel getProtocolModel() {
        return new ProtocolModel();
    }
}
