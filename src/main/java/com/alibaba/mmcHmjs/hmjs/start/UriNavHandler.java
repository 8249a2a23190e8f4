/*
 * Handles incoming "mmc" scheme links. Every non-null URI is logged first. For the "nav" host,
 * getStartUrl builds a target URL from the "url" query parameter and may add a return link to it.
 * A CountDownTimer then calls navUrl after about one second, and navUrl logs the jump and hands
 * the URL to Router. The Context given at construction is used both to read the package name for
 * the return link and to route.
 */
package com.alibaba.mmcHmjs.hmjs.start;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UriNavHandler {
    private static String TAG = UriNavHandler.class.getSimpleName();
    private Context mContext;

    public UriNavHandler(Context context) {
        this.mContext = context;
    }

    public void startMainIfNeed(Uri uri) {
        if (uri != null) {
            LstTracker.newCustomEvent(null)
                    .control("startMainIfNeed")
                    .property("url", uri.toString())
                    .send();
        }
        if (uri == null || !"mmc".equals(uri.getScheme())) {
            return;
        }
        String host = uri.getHost();
        if (host == null) {
            return;
        }
        // Only the "nav" host does anything. Any other host falls through the switch with no
        // effect.
        switch (host) {
            case "nav":
                String startUrl = getStartUrl(mContext, uri);
                if (TextUtils.isEmpty(startUrl)) {
                    return;
                }
                // With a 1000 ms total and a 1000 ms interval, onFinish fires once after about one
                // second, so routing is deferred rather than immediate.
                CountDownTimer timer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        navUrl(startUrl);
                        cancel();
                    }
                };
                timer.start();

                break;
        }
    }

    /**
     * Returns the "url" query parameter, or null if it is absent. When a decoded "backurl"
     * parameter has the scheme "oppobrowser", a back_key_pressed_backurl parameter is added to the
     * returned URL.
     */
    private String getStartUrl(Context context, Uri uri) {
        // extra track
        if (uri != null) {
            LstTracker.newCustomEvent(null)
                    .control("schemaOpenUrl")
                    .property("url", uri.toString())
                    .send();
        }

        String url = uri.getQueryParameter("url");
        if(url != null)
        {
            LstTracker.newCustomEvent(null)
                    .control("30000")
                    .property("url", url)
                    .send();
        }

        // append a back url when opened from the OPPO browser
        try {
            String backUrl = uri.getQueryParameter("backurl");
            if (!TextUtils.isEmpty(backUrl)) {
                // Percent-escapes are undone before the scheme check. A malformed escape throws
                // IllegalArgumentException, which is caught below and leaves url as read.
                backUrl = URLDecoder.decode(backUrl, "utf-8");
                if (backUrl != null) {
                    Uri backUri = Uri.parse(backUrl);
                    if (backUri != null && "oppobrowser".equals(backUri.getScheme()) && url != null) {
                        // generate resume url
                         backUrl += "resume?from=" + context.getPackageName();
                         url = Uri.parse(url).buildUpon().appendQueryParameter("back_key_pressed_backurl", backUrl).build().toString();
                    }
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return url;
    }

    private void navUrl(String url) {
        navTrack(url);
        // navTrack runs before this check, so an empty or null URL is still recorded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Router.getInstance().route(mContext, url);
    }

    private void navTrack(String url){

        LstTracker.newCustomEvent("Page_MMC_App")
                .arg1("appjump")
                .property("url", url)
                .send();
    }
}
