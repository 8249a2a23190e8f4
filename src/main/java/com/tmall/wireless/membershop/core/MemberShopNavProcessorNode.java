/*
 * Decides whether a navigation Intent should be handled by this node by testing it against a set
 * of match rules. filter first checks the Intent's data URI, as returned by getUriCompat, against
 * a single URI rule, and then checks the Intent's component against a component rule list that is
 * empty here. It returns true on the first rule that matches. The URI rule accepts any scheme, the
 * host pages.tmall.com or tmclub.tmall.com or no host at all, and exactly one of two paths. Its
 * query check always passes because its key list is empty.
 */
package com.tmall.wireless.membershop.core;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilterItem;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;
import com.taobao.android.nav.UriFilterItem;

import java.util.ArrayList;
import java.util.List;

public class MemberShopNavProcessorNode extends NavProcessorNode {

    public MemberShopNavProcessorNode(NavProcessor processor) {
        super(processor);
    }

    /**
     * Each entry is one rule, and a URI matches a rule only when all four of its checks pass.
     */
    private final List<UriFilterItem> uriFilterItems = new ArrayList<UriFilterItem>() {{
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {

                // A URI with no host, such as a relative one, passes this check, so only its path
                // decides whether it matches.
                if (host == null) {
                    return true;
                }
                return host.equals("pages.tmall.com") || host.equals("tmclub.tmall.com");
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return false;
                }
                return path.equals("/wow/tmclub/act/home") || path.equals("/wow/z/tmclub/channel/home");
            }

            @Override
            public boolean queryFilter(Uri uri) {
                // With no keys listed, the query check passes everything. Otherwise an opaque URI
                // fails before getQueryParameter is called, since Android's Uri does not support
                // that call on opaque URIs. Any one listed key being present is enough to pass.
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String key : queryFilters) {
                    if (uri.getQueryParameter(key) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
    }};

    /**
     * This list is empty, so the component branch of filter never matches in this node.
     */
    private final List<ComponentFilterItem> componentFilterItems = new ArrayList<ComponentFilterItem>() {{
    }};


    @Override
    public boolean filter(Intent intent, NavContext context) {
        Uri uriCompat = getUriCompat(intent.getData());
        if (uriCompat != null && !uriFilterItems.isEmpty()) {
            String scheme = uriCompat.getScheme();
            String host = uriCompat.getHost();
            String path = uriCompat.getPath();
            for (UriFilterItem item : uriFilterItems) {
                if (item.schemeFilter(scheme) && item.hostFilter(host) && item.pathFilter(path)
                        && item.queryFilter(uriCompat)) {
                    return true;
                }
            }
        }
        // This is reached when there is no URI or the URI matched no rule. An Intent with an
        // explicit component but no data is judged only here.
        ComponentName component = intent.getComponent();
        if (component != null && !componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String className = component.getClassName();
            for (ComponentFilterItem item : componentFilterItems) {
                if (item.packageNameFilter(packageName) && item.classNameFilter(className)) {
                    return true;
                }
            }
        }

        return false;
    }

}
