/*
 * Claims a navigation intent by its data URI alone: any scheme and host pass, the path must
 * contain a fixed activity segment, and the query must carry a wh_pid parameter. The component
 * filter list is empty, so the target component never affects the result, and filter returns true
 * only through the URI stage.
 */
package com.taobao.browser.nav;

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

public class BrowserFragmentProcessorNode extends NavProcessorNode {

    public BrowserFragmentProcessorNode(NavProcessor processor) {
        super(processor);
    }

    private final List<UriFilterItem> uriFilterItems = new ArrayList<UriFilterItem>() {
        {
            add(new UriFilterItem() {

                // The URI passes the query check when any listed key is present; with wh_pid as
                // the only key, that parameter is required.
                private List<String> queryFilters = new ArrayList<String>() {
                    {
                        add("wh_pid");

                    }
                };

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
                    // A null path is treated as a match, so a URI without a path is decided by the
                    // query check alone.
                    if (path == null) {
                        return true;
                    }
                    // contains rather than equals lets longer paths through:
                    // /wow/a/act/x/index.html matches, while /wow/b/act does not.
                    return path.contains("/wow/a/act");
                }

                @Override
                public boolean queryFilter(Uri uri) {
                    if (this.queryFilters.size() == 0) {
                        return true;
                    }
                    // Opaque URIs are rejected because getQueryParameter throws on them; a mailto:
                    // URI has a null path, passes pathFilter, then fails here.
                    if (uri.isOpaque()) {
                        return false;
                    }
                    for (String queryKey : queryFilters) {
                        // Presence is enough: wh_pid with an empty value yields an empty string,
                        // not null, and still matches.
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
        if (sourceUri != null && !uriFilterItems.isEmpty()) {
            scheme = sourceUri.getScheme();
            host = sourceUri.getHost();
            path = sourceUri.getPath();
            // Example: an https URI on any host with path /wow/a/act/page and query wh_pid=1
            // passes all four checks and sets result true; the same URI without wh_pid fails only
            // at queryFilter.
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
