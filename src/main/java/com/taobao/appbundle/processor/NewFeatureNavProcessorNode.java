/*
 * Extends a navigation processor node with a filter that matches an intent by its data URI or its
 * explicit component. The URI list is checked first, and the first item whose scheme, host, path
 * and query checks all pass yields true. As configured, the single URI item accepts every scheme,
 * host and path and has no query keys, so any intent whose getUriCompat result is non-null
 * matches. The component list is empty, so the component branch never matches.
 */
package com.taobao.appbundle.processor;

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

public class NewFeatureNavProcessorNode extends NavProcessorNode {

    /**
     * Double-brace initialisation: an anonymous ArrayList subclass adds one catch-all item when
     * the node is constructed.
     */
    private final List<UriFilterItem> uriFilterItems = new ArrayList<UriFilterItem>() {{
        add(new UriFilterItem() {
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

            // With this list empty, queryFilter returns true immediately. If keys are added,
            // opaque URIs such as "mailto:a" are rejected first, because Android's
            // Uri.getQueryParameter throws on opaque URIs.
            private List<String> queryFilters = new ArrayList<String>() {};
            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }

                if (uri.isOpaque()) {
                    return false;
                }

                // Keys are OR-ed: one present parameter is enough, even if it is empty, since only
                // null counts as absent.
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
     * This list is empty, so the component loop has nothing to test and control falls through to
     * false.
     */
    private final List<ComponentFilterItem> componentFilterItems = new ArrayList<ComponentFilterItem>() {};

    public NewFeatureNavProcessorNode(NavProcessor navProcessor) {
        super(navProcessor);
    }

    @Override
    public boolean filter(Intent intent, NavContext navContext) {
        // for uri
        Uri uri = getUriCompat(intent.getData());
        if (uri != null) {
            if (!uriFilterItems.isEmpty()) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                for (UriFilterItem filterItem : uriFilterItems) {
                    // The && chain short-circuits, so once one check fails the later checks on
                    // that item are not called.
                    if (!(filterItem.schemeFilter(scheme) &&
                            filterItem.hostFilter(host) &&
                            filterItem.pathFilter(path) &&
                            filterItem.queryFilter(uri))) {
                        continue;
                    }
                    return true;
                }
            }
        }

        // for component
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            if (!componentFilterItems.isEmpty()) {
                String packageName = componentName.getPackageName();
                String className = componentName.getClassName();
                for (ComponentFilterItem filterItem : componentFilterItems) {
                    if (!(filterItem.packageNameFilter(packageName) &&
                            filterItem.classNameFilter(className))) {
                        continue;
                    }
                    return true;
                }
            }
        }

        return false;
    }
}
