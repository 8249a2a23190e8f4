/*
 * Decides whether a navigation intent should be claimed by this processor node, by matching its
 * data URI against a list of URI filters and its target component against a list of component
 * filters. filter returns true as soon as any one filter item matches, from either list. Here a
 * single URI item requires an http or https scheme, one fixed host and the exact publish path. The
 * component list is empty, so component matching never succeeds.
 */
package com.taobao.ask.nav;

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

public class AskPublishNavProcessorNode extends NavProcessorNode {

    public AskPublishNavProcessorNode(NavProcessor processor) {
        super(processor);
    }

    /**
     * Each item is tested with four checks joined by AND. A null scheme, host or path counts as a
     * match rather than a miss, so only the parts present in the URI constrain it.
     */
    private final List<UriFilterItem> uriFilterItems = new ArrayList<UriFilterItem>() {
        {
            add(new UriFilterItem() {

                // With no keys listed, queryFilter passes for every URI; adding keys would require
                // at least one of them to appear as a query parameter.
                private List<String> queryFilters = new ArrayList<String>() {
                };

                @Override
                public boolean schemeFilter(String scheme) {
                    if (scheme == null) {
                        return true;
                    }
                    return scheme.equals("https") || scheme.equals("http");
                }

                @Override
                public boolean hostFilter(String host) {
                    if (host == null) {
                        return true;
                    }
                    return host.equals("h5.m.taobao.com");
                }

                @Override
                public boolean pathFilter(String path) {
                    if (path == null) {
                        return true;
                    }
                    return path.equals("/ask-everyone/publish.htm");
                }

                @Override
                public boolean queryFilter(Uri uri) {
                    if (this.queryFilters.size() == 0) {
                        return true;
                    }
                    // Opaque URIs such as mailto: have no query to read and getQueryParameter
                    // throws on them, so they are rejected before the loop.
                    if (uri.isOpaque()) {
                        return false;
                    }
                    for (String queryKey : queryFilters) {
                        if (uri.getQueryParameter(queryKey) != null) {
                            return true;
                        }
                    }
                    return false;
                }

            });

        }
    };

    private final List<ComponentFilterItem> componentFilterItems = new ArrayList<ComponentFilterItem>() {
        {

        }
    };

    @Override
    public boolean filter(Intent intent, NavContext navContext) {
        String scheme;
        String host;
        String path;
        Uri sourceUri = getUriCompat(intent.getData());
        boolean result = false;
        // When getUriCompat yields null, this stage is skipped and result stays false. Example: an
        // https URI with the configured host, path /ask-everyone/publish.htm and any query passes
        // all four checks and sets result true.
        if (sourceUri != null && !uriFilterItems.isEmpty()) {
            scheme = sourceUri.getScheme();
            host = sourceUri.getHost();
            path = sourceUri.getPath();
            for (UriFilterItem item : uriFilterItems) {
                if (item.schemeFilter(scheme)
                        && item.hostFilter(host)
                        && item.pathFilter(path)
                        && item.queryFilter(sourceUri)) {
                    result = true;
                    break;
                }
            }
        }

        ComponentName componentName;
        componentName = intent.getComponent();
        // The component stage can only turn result true, never back to false, so a URI match
        // survives a component mismatch.
        if (componentName != null && !componentFilterItems.isEmpty()) {
            String packageName = componentName.getPackageName();
            String className = componentName.getClassName();
            for (ComponentFilterItem item : componentFilterItems) {
                if (item.packageNameFilter(packageName) && item.classNameFilter(className)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
