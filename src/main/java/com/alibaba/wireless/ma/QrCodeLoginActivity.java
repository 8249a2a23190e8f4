package com.alibaba.wireless.ma;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.ma.mtop.TaobaoLoginScanRequestApi;
import com.alibaba.wireless.service.net.V5RequestListener;

/**
 * Asks the user to approve a sign-in that was started elsewhere by showing a login code, which this
 * phone scanned. The extra "token" names that sign-in session. Confirming sends it back and closes with
 * RESULT_OK when the session was signed in; cancelling closes with RESULT_CANCELED.
 */
public class QrCodeLoginActivity extends Activity implements View.OnClickListener {

    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ma_qr_code_login);
        mToken = getIntent().getStringExtra("token");
        findViewById(R.id.qr_login_confirm).setOnClickListener(this);
        findViewById(R.id.qr_login_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qr_login_cancel) {
            finish();
            return;
        }
        view.setEnabled(false);
        TaobaoLoginScanRequestApi.requestConfirm(mToken, new V5RequestListener<TaobaoLoginScanRequestApi.ConfirmResult>() {
            @Override
            public void onUIDataArrive(Object index, TaobaoLoginScanRequestApi.ConfirmResult result) {
                boolean signedIn = result != null && result.isSuccess();
                Toasts.showTip(QrCodeLoginActivity.this, signedIn ? R.string.qr_login_success : R.string.qr_login_failed);
                if (signedIn) {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onUIProgress(Object index, String key, int a, int b) {
            }
        });
    }
}
