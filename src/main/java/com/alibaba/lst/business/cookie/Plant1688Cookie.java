/*
 * Asks the server for the cookies of the current session and copies them into the WebView cookie
 * store. plant stops when the sid is blank or the user is not logged in, then sends a
 * Sync1688CookieApi request asynchronously. The listener reads the JSON body, takes the cookie
 * strings from data.cookieList, parses each with CookieUtils.parseCookie, adds it with addCookie,
 * and syncs the store. Failures are sent as tracker events and never reach the caller.
 */
package com.alibaba.lst.business.cookie;

import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.StringUtil;

public class Plant1688Cookie {

    /**
     * Returns before any cookie is written; the cookies are written when the response reaches the
     * listener.
     */
    public static void plant(final String sid) {
        if (StringUtil.isBlank(sid)) {
            return;
        }

        AliMemberService aliMemberService = (AliMemberService) ServiceManager.get(AliMemberService.class);
        if (!aliMemberService.isLogin()) {
            return;
        }

        NetService netService = (NetService) ServiceManager.get(NetService.class);
        Sync1688CookieApi api = new Sync1688CookieApi();
        api.sid = sid;
        netService.asynConnect(new NetRequest(api, null), new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                try {
                    // A failed call or null result sends "sync_cookie_error" with the error code
                    // or "NODATA"; a successful reply with no bytes, no data or an empty
                    // cookieList ends silently.
                    if (netResult != null && netResult.isApiSuccess()) {
                        if(netResult.getBytedata() == null) {
                            return ;
                        }
                        JSONObject jsonObj = JSON.parseObject(netResult.getBytedata(), JSONObject.class);

                        Log.d("cookie", "plant 1688 cookie");

                        if (!jsonObj.isEmpty()) {
                            if (jsonObj.get("data") == null) {
                                return;
                            }

                            JSONObject data = jsonObj.getJSONObject("data");
                            JSONArray  cookies = data.getJSONArray("cookieList");
                            if (cookies == null || cookies.isEmpty()) {
                                return;
                            }

                            // Each entry is turned into text with toString before parsing; a null
                            // from parseCookie fails inside addCookie's own try, so the loop goes
                            // on.
                            for (Object o : cookies) {
                                CookieUtils.addCookie(CookieUtils.parseCookie(o.toString()));
                            }

                            // If CookieSyncManager was never created this throws, and the catch
                            // below reports it like any other exception in this callback.
                            CookieSyncManager.getInstance().sync();
                        }
                    } else {
                        LstTracker.newCustomEvent("cookie").control("sync_cookie_error")
                                .property("error", netResult == null ? "NODATA": netResult.getErrCode() )
                                .send();
                    }
                } catch (Exception e) {
                    LstTracker.newCustomEvent("cookie").control("sync_cookie_error")
                            .property("error", e.getMessage())
                            .send();
                }
            }

            @Override
            public void onProgress(String s, int i, int i1) {

            }
        });
    }
}
