/*
 * Implements RouterService by delegating navigation to Nav, binding the caller's context through
 * Nav.from for each request.
 */
package com.alibaba.wireless.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.nav.forward.NavContext;
import com.alibaba.wireless.service.RouterService;
import com.alibaba.wireless.service.router.NavInterceptor;
import com.alibaba.wireless.service.router.NavTarget;

import java.util.Iterator;

public class RouterServiceSupport implements RouterService {

    @Override
    public void lazyInit(){

    }

    @Override
    public void init(Context context, ServiceConfig config) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void to(Context context, Uri uri) {
        Nav.from(context)
                .to(uri);
    }

    @Override
    public void to(Context context, Uri uri, Intent parent) {
        // A null uri is ignored. Unlike Nav's Intent overload, the context is set as the source
        // directly, with no switch check.
        if(uri == null){
            return;
        }

        NavContext navContext = new NavContext();
        navContext.uri = uri.toString();
        navContext.sourceContext(context);
        // Extras with null values are dropped; the others are stored as their String.valueOf text.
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
        // The model resolves to Nav.to(RoutingModel), which passes it to Forward.
        Nav.from(context)
                .to(navContext);
    }

    @Override
    public void addNavTarget(NavTarget navTarget) {

    }

    @Override
    public void addNavInterceptor(NavInterceptor navInterceptor) {

    }
}
