/*
 * Process-wide navigation entry point: from returns one shared Nav bound to the caller's context,
 * and each to overload turns a Uri, Intent extras, request code or prepared model into a routing
 * request handed to Forward. The bound context is meant only for the call that follows from, and
 * the overloads clear it when they finish, so callers chain from(context).to(...). The Uri-only
 * overload wraps timing and tracking around the Intent overload, which builds a NavContext and
 * ends in to(RoutingModel).
 */
package com.alibaba.wireless.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.nav.forward.NavContext;
import com.alibaba.wireless.util.AppUtil;

import java.util.Iterator;

public class Nav {
    private Context mContext;
    private static Nav mNav;
    public static final String TAG = "Nav";

    private Nav(Context context) {
        init();
    }

    /**
     * The instance is created once and reused; every call rebinds mContext, falling back to the
     * application context when null is passed.
     */
    public static Nav from(Context context) {
        if (context == null) {
            context = AppUtil.getApplication();
        }
        if (mNav == null) {
            mNav = new Nav(context);
        }
        mNav.mContext = context;
        return mNav;
    }


    public void to(final Uri uri) {
        // Links containing the not-found placeholder page return here before any tracking or
        // routing.
        if(uri.toString().contains("http://h5.m.1688.com/wingdev/notfound.html")){
            // the not-found placeholder page is never opened
            return;
        }

        String url = String.valueOf(uri);
        Log.d(Nav.class, "uri : " + url);
        AppMonitor.Stat.begin("Nav_To", "Nav", "totalTime");
        LstTracker.newCustomEvent("Nav").control("start")
            .property("url", String.valueOf(uri))
            .send();
        to(uri, new Intent());
        AppMonitor.Stat.end("Nav_To", "Nav", "totalTime");
        mNav.mContext = null;
    }

    public void to(final Uri uri, final Intent parent) {
        to(uri, parent, -1);
    }

    public void to(final Uri uri, final Intent parent, final int requestCode) {
        final NavContext navContext = new NavContext();
        final String url = navContext.uri = uri.toString();
        // The caller's context becomes the model's source only through the handler passed to
        // ifEmpty for the nav_router_context_attach switch.
        OnlineSwitch.check("nav_router_context_attach")
                .ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        navContext.sourceContext(mContext);
                        return null;
                    }
                })
                .commit();

        navContext.requestCode(requestCode);

        Forward.sCurrentUrl = url;

        // Extras whose value is null are skipped and the rest become strings, e.g. an Integer 5 is
        // stored as "5".
        if (parent != null && parent.getExtras() != null) {
            Iterator<String> iterator = parent.getExtras().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (parent.getExtras().get(key) == null) {
                    continue;
                }
                navContext.extraParam(key, String.valueOf(parent.getExtras().get(key)));
            }
        }
        // NavContext is a RoutingModel, so this resolves to to(RoutingModel) below, which forwards
        // to Forward and clears the context.
        to(navContext);
    }

    public void to(final Uri uri, final int requestCode){
        Forward.to(mContext, uri.toString(), requestCode);
        mContext = null;
    }

    public void to(final RoutingModel model){
        Forward.to(model);
        mContext = null;
    }

    private void init() {

    }
}
