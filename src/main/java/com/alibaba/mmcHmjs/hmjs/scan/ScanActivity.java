package com.alibaba.mmcHmjs.hmjs.scan;

import com.alibaba.wireless.lst.router.Router;
import com.alipay.android.phone.lst.scan.BaseScanHandlerActivity;

/**
 * The app's scan screen (app://router.example/scan): the links its result handlers open go
 * through the app's router, and the screen closes once one is opened, so the code is not read again.
 */
public class ScanActivity extends BaseScanHandlerActivity {

    @Override
    public void route(String url) {
        Router.getInstance().route(this, url);
        finish();
    }
}
