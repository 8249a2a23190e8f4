/*
 * Decides whether a navigation Intent should be handled by this node, using two URI rules and an
 * empty component rule list. filter extracts the scheme, host and path of the URI returned by
 * getUriCompat and tries the rules in order, returning true as soon as one passes all four of its
 * checks. The first rule ignores scheme, host and path and matches any hierarchical URI that
 * carries a locType query parameter. The second rule matches http or https search and supermarket
 * pages on list.tmall.com or s.m.tmall.com, and its query check always passes. Nothing can match
 * through the component branch, because its list is empty.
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

public class PerfectDeliveryNavProcessorNode extends NavProcessorNode {

    public PerfectDeliveryNavProcessorNode(NavProcessor processor) {
        super(processor);
    }

    private final List<UriFilterItem> uriFilterItems = new ArrayList<UriFilterItem>() {{
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{
                // This key is what makes the first rule selective, since its scheme, host and path
                // checks all return true unconditionally.
                add("locType");
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                return true;
            }

            @Override
            public boolean pathFilter(String path) {
                return true;
            }

            @Override
            public boolean queryFilter(Uri uri) {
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

        // The second rule narrows by scheme, host and path but places no condition on the query.
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                // A missing scheme, host or path each passes its own check here, so a relative URI
                // such as "/search.htm" matches this rule.
                if (scheme == null) {
                    return true;
                }
                // The comparison is exact and case-sensitive, so only the lowercase schemes "http"
                // and "https" match.
                return scheme.equals("http") || scheme.equals("https");
            }

            @Override
            public boolean hostFilter(String host) {
                if (host == null) {
                    return true;
                }
                return host.equals("list.tmall.com") || host.equals("s.m.tmall.com");
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return true;
                }
                // Paths must equal one of these strings exactly. For example, "/m/search.htm"
                // matches, but "/m/search.htm/" or "/M/search.htm" do not.
                return path.equals("/m/searchbar.htm")
                        || path.equals("/m/search.htm")
                        || path.equals("/search_product.htm")
                        || path.equals("/m/supermarket.htm")
                        || path.equals("/search.htm")
                        || path.equals("/m/chaoshi.htm")
                        || path.equals("/chaoshi.htm");
            }

            @Override
            public boolean queryFilter(Uri uri) {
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
     * This list is empty, so a component-only Intent never matches this node.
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

        // No URI rule or component rule matched.
        return false;
    }

}
