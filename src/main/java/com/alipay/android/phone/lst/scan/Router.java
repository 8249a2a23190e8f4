package com.alipay.android.phone.lst.scan;

/**
 * Opens a link for the scan screen's result handlers. The app's scan screen hands it to the app's
 * own router.
 */
public interface Router {
    void route(String url);
}
