/*
 * Customizes the registration protocol dialog with its own layout, a "不同意" negative button and two
 * protocol links. The links open fixed agreement pages through Router. The divider between the
 * dialog buttons is shown only when a negative label exists.
 */
package com.alibaba.mmcHmjs.hmjs.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.RegProtocolDialog;
import com.alibaba.mmcHmjs.R;
import com.alibaba.wireless.lst.router.Router;

public class MMCRegProtocolDialog extends RegProtocolDialog {

    private final static String ROUTER_USER_PROTOCOL = "https://pages.shop.example/protocol.html?target=https%3A%2F%2Fterms.shop.example%2Fuser-agreement.html&__showtitle__=%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE";

    private final static String ROUTER_PRIVACY_PROTOCOL = "https://terms.shop.example/privacy-policy.html";

    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_protocol;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before super.onCreateView, because the divider check below reads getNegativeText.
        this.setNegativeText("不同意");
        // getDialog can be null when the fragment is not shown as a dialog, so outside-touch
        // cancelling is turned off only when one exists.
        if(getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(false);
        }
        View root = super.onCreateView(inflater,container,savedInstanceState);

        // Both text views come from the aliuser_protocol layout returned by getLayoutContent, so
        // that layout must contain these ids.
        final TextView userProtocolTv = root.findViewById(R.id.mmc_user_protocol_dialog_tv);
        final TextView privacyProtocolTv = root.findViewById(R.id.mmc_privacy_protocol_dialog_tv);
        userProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext is read at click time, so the route uses whatever context the
                // fragment holds then.
                Router.getInstance().route(getContext(), ROUTER_USER_PROTOCOL);
            }
        });

        privacyProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().route(getContext(), ROUTER_PRIVACY_PROTOCOL);
            }
        });

        View buttonDivide= root.findViewById(R.id.aliuser_protocol_button_divider);
        // With the label set above, the divider is normally shown; the GONE branch covers an empty
        // negative label.
        if(!TextUtils.isEmpty(this.getNegativeText())){
            buttonDivide.setVisibility(View.VISIBLE);
        }else {
            buttonDivide.setVisibility(View.GONE);
        }
        return root;
    }


}
