/*
 * Decides whether a navigation intent is handled by this node by matching its data Uri against
 * three Uri rules, taking the first rule that passes. The first rule accepts the hosts
 * openMiniAppIdeDebugInfo and miniAppIDEDebug, or a null host, with no query requirement. The
 * second accepts any Uri carrying an _ariver_appid query parameter, and the third any carrying
 * _wml_code. The component rule list is empty, so an intent that no Uri rule accepts gets false.
 */
package com.alibaba.triver.bundle.nav;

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

public class TriverNavProcessorNode extends NavProcessorNode {
    /**
     * Rules are tried in list order, but the result is the same boolean whichever rule matches
     * first.
     */
    private final List<UriFilterItem> uriFilterItems = new ArrayList<UriFilterItem>() {{
        add(new UriFilterItem() {
            // Left empty, so queryFilter returns true at once and the host check alone decides
            // this rule.
            private List<String> queryFilters = new ArrayList<String>() {};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                // A hierarchical Uri with no authority has a null host and passes this rule. Other
                // hosts must equal one of the two names exactly, since String.equals is
                // case-sensitive.
                if (host == null) {
                    return true;
                }

                return host.equals("openMiniAppIdeDebugInfo") || host.equals("miniAppIDEDebug");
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

                // Keeps getQueryParameter away from opaque Uris, on which Android's Uri throws.
                if (uri.isOpaque()) {
                    return false;
                }

                for (String key : queryFilters) {
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        return true;
                    }
                }

                return false;
            }
        });
        add(new UriFilterItem() {
            // Any scheme, host and path pass; the only test is that _ariver_appid is present, for
            // example a query of _ariver_appid=123.
            private List<String> queryFilters = new ArrayList<String>() {{
                add("_ariver_appid");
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
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        return true;
                    }
                }

                return false;
            }
        });
        add(new UriFilterItem() {
            // Same shape as the previous rule, but keyed on _wml_code.
            private List<String> queryFilters = new ArrayList<String>() {{
                add("_wml_code");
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
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        return true;
                    }
                }

                return false;
            }
        });
    }};

    /**
     * Empty, so the component loop in filter never runs and cannot return true.
     */
    private final List<ComponentFilterItem> componentFilterItems = new ArrayList<ComponentFilterItem>() {};

    public TriverNavProcessorNode(NavProcessor processor) {
        super(processor);
    }

    @Override
    public boolean filter(Intent intent, NavContext navContext) {
        Uri uri = getUriCompat(intent.getData());
        if (uri != null && !uri.isOpaque()) {
            if (!uriFilterItems.isEmpty()) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                // Each rule checks scheme, then host, then path, then query; the first failing
                // check moves on to the next rule.
                for (UriFilterItem item : uriFilterItems) {
                    if (!item.schemeFilter(scheme)) {
                        continue;
                    }
                    if (!item.hostFilter(host)) {
                        continue;
                    }
                    if (!item.pathFilter(path)) {
                        continue;
                    }
                    if (!item.queryFilter(uri)) {
                        continue;
                    }
                    return true;
                }
            }
        }

        // Reached only when no Uri rule accepted the intent.
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            if (!componentFilterItems.isEmpty()) {
                String packageName = componentName.getPackageName();
                String className = componentName.getClassName();
                for (ComponentFilterItem item : componentFilterItems) {
                    if (!item.packageNameFilter(packageName)) {
                        continue;
                    }
                    if (!item.classNameFilter(className)) {
                        continue;
                    }
                    return true;
                }
            }
        }

        return false;
    }
}
