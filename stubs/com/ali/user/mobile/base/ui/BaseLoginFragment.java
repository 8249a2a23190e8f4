/*
 * Stand-in for the sign-in SDK's page fragments (outside SDK, not fetched): inflates the app's layout
 * (getLayoutContent), hands it to initViews, wires a view with id "aliuser_login_btn" (if the layout
 * has one) to onCheckLogin; doRealAction signs in the account set on Login and closes the page.
 */
package com.ali.user.mobile.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class BaseLoginFragment extends Fragment {
    protected View mRootView;
    protected Activity mAttachedActivity;
    protected TextView mProtocolTV;
    protected CheckBox mProtocolCB;
    protected boolean isHistoryMode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mAttachedActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        mRootView = layout != 0 ? inflater.inflate(layout, container, false) : new FrameLayout(inflater.getContext());
        initViews(mRootView);
        return mRootView;
    }

    protected int getLayoutContent() {
        return 0;
    }

    protected void initViews(View view) {
        mProtocolTV = findByName(view, "aliuser_protocol_tv");
        View button = findByName(view, "aliuser_login_btn");
        if (button != null) {
            button.setOnClickListener(v -> onCheckLogin(0));
        }
        if (mProtocolTV != null) {
            generateProtocol("", "");
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findByName(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : (T) root.findViewById(id);
    }

    protected void generateProtocol(String protocol, String protocolNote) {
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected void onCheckLogin(int type) {
        doRealAction(type);
    }

    protected void doRealAction(int type) {
        if (!Login.signInAccount() && getContext() != null) {
            android.os.Bundle extras = new android.os.Bundle();
            extras.putString("loginType", getPageName());
            LoginBroadcastHelper.send(getContext(), LoginAction.NOTIFY_LOGIN_FAILED, extras);
        }
        if (getActivity() != null && Login.checkSessionValid()) {
            getActivity().finish();
        }
    }
}
