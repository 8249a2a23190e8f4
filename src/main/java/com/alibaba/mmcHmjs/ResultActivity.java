/*
 * Receives the replies from login handoffs. onCreate and onNewIntent both pass the intent to
 * SsoLogin, which treats it as an Alipay authorization callback or an SSO response. SsoLogin then
 * calls back into this activity through the Alipay and login listener methods. Alipay success
 * hands the auth token to TBSsoLogin. SSO success logs in with the intent extras plus device and
 * app identifiers. A cancel or failure shows a toast and finishes. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, also finishes the activity on the login
 * success, fail or network-error broadcasts. onActivityResult resumes a login after H5
 * verification.
 */
package com.alibaba.mmcHmjs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.TBSsoLogin;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.session.SessionManager;

public class ResultActivity extends Activity implements ILoginListener, IAlipayAuthEventHandler {

    /**
     * log tag
     */
    private static final String TAG = "Login.ResultActivity";
    private static final String NEW_LINE = "\n";

    TextView refreshInfo;
    TextView ssoToken;
    private Context context;
    private BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // All three login outcomes are handled the same way: the activity finishes once the login
        // flow reports a result.
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                    finish();
                }else if ("com.ali.user.sdk.login.FAIL".equals(intent.getAction())){
                    finish();
                }else if ("com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction())){
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
        intentFilter.addAction("com.ali.user.sdk.login.FAIL");
        intentFilter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // reach the receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginReceiver, intentFilter);

        // Alipay callbacks report to the IAlipayAuthEventHandler methods, and SSO results report
        // to the ILoginListener methods. Both callback targets are this activity.
        if (SsoLogin.isAlipayAuthCallBack(getIntent())){
            //支付宝授权回调
            SsoLogin.handleAlipaySSOIntent(getIntent(), this);
        }else {
            //SSO应答回调
            SsoLogin.handleResultIntent(this, getIntent());
        }
    }

    /**
     * Builds five lines: session validity, then sid, nick, userId and headPicLink, each followed
     * by a newline. The text is shown in the refreshInfo view.
     */
    private void refreshInfo() {
        StringBuffer sb = new StringBuffer();

        SessionManager session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        sb.append((session.checkSessionValid() ? "session有效" : "session无效")).append(NEW_LINE)
                .append("sid=").append(session.getSid()).append(NEW_LINE)
                .append("nick=").append(session.getNick()).append(NEW_LINE)
                .append("userId=").append(session.getUserId()).append(NEW_LINE)
                .append("headPicLink=").append(session.getHeadPicLink())
                .append(NEW_LINE);
        SpannableString spannableString = new SpannableString(sb);
        refreshInfo.setText(spannableString);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the latest intent. A new intent is handled the same way as in
        // onCreate: an Alipay callback or an SSO result.
        setIntent(intent);

        if (SsoLogin.isAlipayAuthCallBack(intent)){
            //支付宝授权回调
            SsoLogin.handleAlipaySSOIntent(intent, this);
        }else {
            //SSO应答回调
            SsoLogin.handleResultIntent(this, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before onCreate assigned the receiver.
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }
    }

    @Override
    public void alipayAuthSuccess(String authToken) {
        // The token event is logged only in debug builds.
        if (Debuggable.isDebug()) {
            TLogAdapter.d(TAG, "authToken received");
        }
        // The token is exchanged for a login, using the Alipay SSO DES key supplied by the data
        // provider.
        TBSsoLogin.loginWithAuthCode(this, authToken, DataProviderFactory.getDataProvider().getAlipaySsoDesKey());
    }

    @Override
    public void alipayAuthDidCancel() {
        TLogAdapter.i(TAG, "authCancel");
        Toast.makeText(getApplicationContext(), "支付宝授权取消", Toast.LENGTH_SHORT).show();
        // Finishing on cancel means no further callback is awaited.
        finish();
    }

    @Override
    public void alipayAuthFailure() {
        TLogAdapter.i(TAG, "authFailure");
        Toast.makeText(getApplicationContext(), "支付宝授权失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSuccess(Intent intent) {
        // The extras of the SSO reply are passed as-is. The parameter object reads each identifier
        // lazily from its provider when the login asks for it.
        TBSsoLogin.login(this, intent.getExtras(), new ISsoRemoteParam() {
            @Override
            public String getTtid() {
                return DataProviderFactory.getDataProvider().getTTID();
            }

            @Override
            public String getDeviceId() {
                return DataProviderFactory.getDataProvider().getDeviceId();
            }

            @Override
            public String getAppKey() {
                return AliAppConfig.get().getAppKey();
            }

            @Override
            public String getApdid() {
                return AlipayInfo.getInstance().getApdid();
            }

            @Override
            public String getUmidToken() {
                return AppInfo.getInstance().getUmidToken();
            }

            @Override
            public String getAtlas() {
                // No atlas value is supplied.
                return null;
            }
        });
    }

    @Override
    public void onFail(SSOException ssoException) {
        // The toast text reports that the Taobao authorization failed, and the activity closes.
        Toast.makeText(getApplicationContext(), "手淘授权失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 257 is the H5 login or registration second verification.
        if (requestCode == 257) {
            //H5 登录/注册 二次验证结果
            if ((resultCode == 258 || resultCode == 0)
                    && data != null) {
                // A result code of 258 or 0 with non-null data continues only when the returned
                // LoginParam has externParams whose "_ap_action" is "continueLogin". Every other
                // combination is ignored.
                LoginParam loginParam = (LoginParam) data.getSerializableExtra("loginParam");
                if (loginParam != null && loginParam.externParams != null) {
                    String action = loginParam.externParams.get("_ap_action");
                    if ("continueLogin".equals(action)) {
                        TBSsoLogin.loginAfterH5(this, loginParam);
                    }
                }
            }
        }
    }
}
