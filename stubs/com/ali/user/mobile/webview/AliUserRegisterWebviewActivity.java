/* Stand-in for the sign-in SDK's register web page (outside SDK, not fetched; no account server here): opens the given URL ("UrlKey") with ACTION_VIEW and closes. */
package com.ali.user.mobile.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class AliUserRegisterWebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("UrlKey");
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        finish();
    }
}
