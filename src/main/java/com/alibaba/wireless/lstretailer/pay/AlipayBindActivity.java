/*
 * Shows whether the current member has an Alipay account bound and lets the user bind or unbind
 * it. On create it asks BindAlipayManager for the member's binding and paints the bound or unbound
 * state; whether bindAccount is empty then decides what the single button does. Binding starts an
 * Alipay authorisation through PayService; the auth code returns as a URI, in the launching or a
 * new intent or as an AlipayAuthEvent on EasyRxBus, goes to PayService.getAlipayUserId, and
 * MyAlipayUserIdListener sends the bind request. Unbinding must first pass PayService.checkPWD.
 * Network replies are posted to safeHandler on the main looper before touching views, and
 * onDestroy clears that handler, the bus subscription and the progress dialog.
 */
package com.alibaba.wireless.lstretailer.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mmcHmjs.common_business.event.AlipayAuthEvent;
import com.alibaba.mmcHmjs.common_business.util.SafeHandler;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.lst.tracker.TrackerPage;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.pay.R;
import com.alibaba.wireless.pay.support.BindAlipayManager;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponseData;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponse;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponseData;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponseData;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.ut.UTLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

import rx.Subscription;

public class AlipayBindActivity extends Activity implements View.OnClickListener, TrackerPage {


    private PayService payManager;
    private BindAlipayManager bindAlipayManager;

    private ImageView bindIcon;

    private TextView bindText;

    private TextView account;

    private TextView bindDescription1;

    private TextView bindDescription2;

    private TextView bindButton;

    /**
     * Bound account from the last server reply; empty or null means unbound and makes the button
     * start a bind.
     */
    private String bindAccount;

    /**
     * Progress dialog shown while a bind is in flight; dismissLoadingDialog closes it and nulls
     * the field, so repeated calls do nothing.
     */
    private Dialog progressDialog;

    private AlipayUserIdListener alipayUserIdListener = new MyAlipayUserIdListener(this);

    /**
     * Main-looper handler: each network reply is posted here so view updates run on the main
     * thread, and onDestroy removes whatever is still queued.
     */
    private SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());

    private Subscription subscription;

    /**
     * Action of the broadcast sent after each successful bind or unbind.
     */
    public static final String ACTION_BIND_STATUS_CHANGED = "android.alibaba.wireless.action.alipay.bind_status_changed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payManager = ServiceManager.require(PayService.class);
        bindAlipayManager = new BindAlipayManager(this);

        // Auth results can also arrive as bus events carrying the URI string; they go through the
        // same handleBind path as intents.
        subscription = EasyRxBus.getDefault().subscribe(AlipayAuthEvent.class, new SubscriberAdapter<AlipayAuthEvent>() {
            @Override
            public void onNext(AlipayAuthEvent event) {
                handleBind(Uri.parse(event.authUri));
            }
        });

        // alipayUserIdListener is created with the activity and created again in init(), after
        // this reply, so earlier calls to getAlipayUserId or authAlipayAccount also get a listener.
        bindAlipayManager.findMemberByUserId(new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult data) {
                // Posting defers the view work to a later main-loop turn, after onCreate has
                // returned, so findView() has already bound the views init() uses even though this
                // request goes out before setContentView.
                safeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FindMemberByUserIdResponse response = (FindMemberByUserIdResponse) data.getData();
                        // With no response or no data the screen keeps the layout's default look
                        // and bindAccount stays null.
                        if(response == null){
                            return;
                        }
                        FindMemberByUserIdResponseData responseData = response.getData();
                        if (responseData != null) {
                            bindAccount = responseData.getAlipayAccount();
                            init();
                        }
                    }
                });
            }

            @Override
            public void onProgress(String status, int curDatalen, int totalDatalen) {

            }
        });

        setContentView(R.layout.setting_alipay_bind_layout);
        findView();
        UTLog.pageButtonClickExt("alipay_bind_page_click");

        // Covers the activity being started directly with an auth result URI.
        handleBind(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 closes the progress dialog; the result code is not checked.
        if (requestCode == 1) {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleBind(intent);
    }

    private void init(){
        // Here the state follows whether the account string is empty, whereas authAlipay uses
        // hasBindAlipayAccount.
        if (TextUtils.isEmpty(bindAccount)) {
            invalidateUnbind();
        } else {
            invalidatebind();
        }
        alipayUserIdListener = new MyAlipayUserIdListener(this);
    }

    private void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Ignores a null intent or one without data and passes the data URI on.
     */
    private void handleBind(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                handleBind(uri);
            }
        }
    }

    private void handleBind(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            // Only a URI whose host is alipayAuthResult and that carries an auth_code parameter is
            // used, and an empty auth_code still passes the null check; the code goes to
            // PayService.getAlipayUserId, whose listener treats its onSuccess argument as the user
            // id.
            if ("alipayAuthResult".equals(host)) {
                String authCode = uri.getQueryParameter("auth_code");
                if (authCode != null) {
                    payManager.getAlipayUserId(this, "lst", authCode, alipayUserIdListener);
                }
            }
        }
    }

    private void findView() {
        bindIcon= (ImageView) findViewById(R.id.bind_icon);
        bindText= (TextView) findViewById(R.id.bind_text);
        account= (TextView) findViewById(R.id.bind_account);
        bindDescription1= (TextView) findViewById(R.id.bind_description1);
        bindDescription2= (TextView) findViewById(R.id.bind_description2);
        bindButton= (TextView) findViewById(R.id.bind_button);
        // One button serves both bind and unbind; onClick chooses by bindAccount.
        bindButton.setOnClickListener(this);
    }

    private void invalidatebind() {
        bindIcon.setImageResource(R.drawable.icon_alipay);
        bindText.setText("已绑定支付宝账户");
        account.setText(bindAccount);
        bindDescription1.setText(R.string.alipay_bind_description1);
        bindDescription2.setText(R.string.alipay_bind_description2);
        bindButton.setText("解除绑定");
        bindButton.setTextColor(getResources().getColor(R.color.color_ff7161));
        bindButton.setBackgroundResource(R.drawable.white_btn_selector);
    }

    private void invalidateUnbind() {
        // Clearing bindAccount here is what switches onClick to the bind branch next time.
        bindAccount = "";
        bindIcon.setImageResource(R.drawable.icon_unbound);
        bindText.setText("未绑定支付宝账户");
        account.setText("");
        bindDescription1.setText(R.string.alipay_unbind_description1);
        bindDescription2.setText(null);
        bindButton.setText("立即绑定");
        bindButton.setTextColor(getResources().getColor(R.color.white));
        bindButton.setBackgroundResource(R.drawable.orange_btn_selector);
    }

    private void handleBindSuccess() {
        // After binding the state is not set locally; authAlipay re-reads the binding from the
        // server and repaints from that.
        Intent intent = new Intent(ACTION_BIND_STATUS_CHANGED);
        sendBroadcast(intent);
        authAlipay();
    }

    private void handleUnbindSuccess() {
        Intent intent = new Intent(ACTION_BIND_STATUS_CHANGED);
        // Unbinding updates the screen locally without another server query.
        sendBroadcast(intent);
        invalidateUnbind();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_button) {
            // Without a network nothing else happens, not even click logging.
            if(!PhoneInfo.checkNetWork(this)){
                Toast.makeText(this, "亲，未发现网络连接，请检查您的网络配置哦！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress dialog shown here is closed by the bind reply, listener onFailed,
            // request code 1 in onActivityResult, or onDestroy; the bind click is logged whether
            // or not Alipay is installed.
            if (TextUtils.isEmpty(bindAccount)) {
                if (checkAlipayInstall()) {
                    progressDialog = LstDialog.showProgress(this);
                    progressDialog.show();
                    bindAlipay();
                } else {
                    new AlertDialog.Builder(this).setMessage("当前没有安装支付宝，无法完成绑定").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                UTLog.pageButtonClickExt("alipay_bind_click");
            } else {
                // The unbind path shows no progress dialog.
                unbindAlipay();
                UTLog.pageButtonClickExt("alipay_unbind_click");
            }
        }
    }

    private boolean checkAlipayInstall(){
        return AlipayUtils.isAlipayInstall(this);
    }

    private void bindAlipay() {
        // Each attempt uses a fresh random UUID as its transaction id.
        String tx = UUID.randomUUID().toString();
        payManager.authAlipayAccount(this, tx, "lst", alipayUserIdListener);
    }

    private void unbindAlipay(){
        // The unbind request is sent only from checkPWD's success callback; onPayFailed is empty,
        // so a failed check leaves the screen unchanged.
        payManager.checkPWD(this, "1", UUID.randomUUID().toString(), "common", "", new PayListener() {
            @Override
            public void onPaySuccess(Context context, String tx, String payChannel, String from) {
                bindAlipayManager.unbindAlipay(new NetDataListener() {
                    @Override
                    public void onDataArrive(final NetResult data) {
                        safeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UnBandAlipayBindResponse response = (UnBandAlipayBindResponse) data.getData();
                                // A missing response is dropped without any message.
                                if (response == null){
                                    return;
                                }
                                UnBandAlipayBindResponseData responseData = response.getData();
                                if (responseData != null){
                                    // Success needs both isSuccess on the data and the response
                                    // not flagged failed; the server message is appended only when
                                    // isSuccess is false and a model exists, so a failed-flagged
                                    // response with successful data shows the prefix alone.
                                    if (responseData.isSuccess() && !response.isFail()){
                                        handleUnbindSuccess();
                                    }else{
                                        String msg = "";
                                        if(!responseData.isSuccess() && responseData.model != null){
                                            msg = responseData.model.getErrorMessage();
                                        }
                                        // No dialog on a finishing activity; setContentText
                                        // follows show() because the dialog's text view exists
                                        // only after its onCreate has run.
                                        if (!isFinishing()) {
                                            AlipayBindDialog dialog = new AlipayBindDialog(AlipayBindActivity.this);
                                            dialog.show();
                                            dialog.setContentText("解绑失败," + msg);
                                        }
                                    }
                                }else{
                                    if (!isFinishing()) {
                                        AlipayBindDialog dialog = new AlipayBindDialog(AlipayBindActivity.this);
                                        dialog.show();
                                        dialog.setContentText("解绑失败");
                                    }

                                }
                            }
                        });

                    }

                    @Override
                    public void onProgress(String status, int curDatalen, int totalDatalen) {

                    }
                });

            }

            @Override
            public void onPayFailed(Context context, String tx, String payChannel, String from, String failedOver) {

            }
        });
    }

    private void authAlipay(){
        // Re-reads the binding: hasBindAlipayAccount, not just a non-empty account, decides the
        // bound state, and missing data counts as unbound.
        bindAlipayManager.findMemberByUserId(new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult data) {
                safeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FindMemberByUserIdResponse response = (FindMemberByUserIdResponse) data.getData();
                        if(response == null){
                            return;
                        }
                        FindMemberByUserIdResponseData responseData = response.getData();
                        if (responseData != null && responseData.hasBindAlipayAccount()) {
                            bindAccount = responseData.getAlipayAccount();
                            invalidatebind();
                        } else {
                            bindAccount = "";
                            invalidateUnbind();
                        }
                    }
                });
            }

            @Override
            public void onProgress(String status, int curDatalen, int totalDatalen) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Drops queued reply runnables so none of them touch views after destroy.
        safeHandler.removeCallbacksAndMessages(null);
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        EasyRxBus.removeContext(this);
    }

    @Override
    public String getPageName() {
        return "Page_LST_bdzfb";
    }

    @Override
    public String getSpm() {
        return "a26eq.8724368";
    }

    @Override
    public Map<String, String> getProperties() {
        return null;
    }


    /**
     * Receives Alipay user-id results for binding; it is static and holds the activity only
     * through a WeakReference, so it does not by itself keep the activity reachable.
     */
    static class MyAlipayUserIdListener implements AlipayUserIdListener {
        private WeakReference<AlipayBindActivity> weakReference;

        /**
         * Last failure dialog shown by this listener; each new failure replaces it.
         */
        AlipayBindDialog dialog;

        public MyAlipayUserIdListener(AlipayBindActivity activity){
            weakReference = new WeakReference<AlipayBindActivity>(activity);
        }

        /**
         * The argument is used as the Alipay user id for the bind request; a collected or
         * finishing activity gets no request.
         */
        @Override
        public void onSuccess(String tx) {
            if (weakReference.get() == null){
                return;
            }
            final String userId = tx;
            final AlipayBindActivity alipayBindActivity = weakReference.get();
            if(alipayBindActivity != null && alipayBindActivity.isFinishing()){
                return;
            }
            final SafeHandler safeHandler = alipayBindActivity.safeHandler;
            final BindAlipayManager bindAlipayManager = alipayBindActivity.bindAlipayManager;
            // Both the bind request and its reply handling run on the main looper; the runnables
            // keep a strong reference to the activity until they finish.
            safeHandler.post(new Runnable() {
                @Override
                public void run() {

                    bindAlipayManager.bindAlipay(userId, new NetDataListener() {
                        @Override
                        public void onDataArrive(final NetResult data) {
                            safeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog closes on every reply, before the null
                                    // check, so a missing response still closes it.
                                    alipayBindActivity.dismissLoadingDialog();
                                    BandAlipayBindResponse response = (BandAlipayBindResponse) data.getData();
                                    if(response == null){
                                        return ;
                                    }
                                    BandAlipayBindResponseData responseData = response.getData();
                                    if (responseData != null){
                                        // Same success rule as unbinding; on success the broadcast
                                        // is sent and authAlipay refreshes the screen from the
                                        // server.
                                        if (responseData.isSuccess() && !response.isFail() ){
                                            alipayBindActivity.handleBindSuccess();
                                        }else{
                                            String msg = "";
                                            if(!responseData.isSuccess() && responseData.model != null){
                                                msg = responseData.model.getErrorMessage();
                                            }
                                            if (!alipayBindActivity.isFinishing()) {
                                                dialog = new AlipayBindDialog(alipayBindActivity);
                                                dialog.show();
                                                dialog.setContentText("绑定失败," + msg);
                                            }
                                        }
                                    }else{
                                        if (!alipayBindActivity.isFinishing()) {
                                            dialog = new AlipayBindDialog(alipayBindActivity);
                                            dialog.show();
                                            dialog.setContentText("绑定失败");
                                        }
                                    }
                                }
                            });

                        }

                        @Override
                        public void onProgress(String status, int curDatalen, int totalDatalen) {

                        }
                    });

                }
            });
        }

        @Override
        public void onFailed() {
            // On failure only the progress dialog is closed; no message is shown.
            AlipayBindActivity activity = weakReference.get();
            if (activity != null){
                activity.dismissLoadingDialog();
            }
        }
    }
}
