/*
 * Shows a fixed agreement page in the WebView of the activity_privacy_web layout, with a click
 * handler that closes the screen the same way the back key does.
 */
package com.alibaba.mmcHmjs.hmjs.start;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.mmcHmjs.R;
import com.alibaba.wireless.BaseActivity;

/**
 * 展示用户协议
 */
public class PrivacyWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web);
        WebView webView = findViewById(R.id.web);
        webView.loadUrl("https://terms.alicdn.com/legal-agreement/terms/suit_bu1_b2b/suit_bu1_b2b202106181748_35875.html");
    }

    /**
     * Calls onBackPressed, so closing this screen follows the normal back-key path.
     */
    public void navToBack(View view){
        onBackPressed();
    }
}
