/*
 * Decides whether a navigation Intent belongs to this node by testing its data URI against a fixed
 * list of URI rules and then its component against a component list. Each URI rule is an anonymous
 * UriFilterItem with four checks (scheme, host, path, query), and a rule matches only when all
 * four accept. filter returns true as soon as any URI rule or component rule matches, so the order
 * of rules never changes the result. The component list is empty, so in practice only the URI
 * rules can make filter return true. Both lists are fixed when the instance is built and are only
 * read afterwards.
 */
package com.taobao.allspark;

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

public class GuangGuangNavProcessorNode extends NavProcessorNode {
    public GuangGuangNavProcessorNode(NavProcessor navProcessor) {
        super(navProcessor);
    }

    /**
     * Eight rules are added in an instance initializer of an anonymous ArrayList subclass. Hosts
     * and paths are compared with String.equals, so matching is exact and case-sensitive, and a
     * trailing slash or different case rejects the URI.
     */
    private final List<UriFilterItem> uriFilterItems = new ArrayList<UriFilterItem>() {{
        // h5.m.taobao.com  /tnode/index.htm(l)
        add(new UriFilterItem() {
            // Left empty, so queryFilter returns true for every URI; adding a name would require
            // that query parameter to be present.
            private List<String> queryFilters = new ArrayList<String>() {{
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                // Any scheme, including null, passes, so http, https and custom schemes are
                // treated alike.
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                // A missing host counts as a match, so a hierarchical URI with no authority still
                // passes on its path alone.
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
                // Both the .htm and .html spellings are accepted; "/tnode/index.htm/" or
                // "/TNODE/index.htm" would fail.
                return path.equals("/tnode/index.htm") || path.equals("/tnode/index.html");
            }

            @Override
            public boolean queryFilter(Uri uri) {
                // The empty-list shortcut comes before the opacity check, so with no names listed
                // even an opaque URI would pass here.
                if (queryFilters.size() == 0) {
                    return true;
                }
                // Uri.getQueryParameter throws on opaque URIs, so they are rejected before the
                // lookup; filter already skips opaque URIs before calling this.
                if (uri.isOpaque()) {
                    return false;
                }
                // Names are OR-ed: one present parameter is enough, and a parameter written with
                // an empty value still yields a non-null string.
                for (String query : queryFilters) {
                    if (uri.getQueryParameter(query) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // market.m.taobao.com / market.wapa.taobao.com
        // /app/tb-source-app/video-fullpage/pages/index2
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                if (host == null) {
                    return true;
                }
                // Either of two hosts is accepted with the same path.
                return host.equals("market.m.taobao.com") || host.equals("market.wapa.taobao.com");
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return true;
                }
                // For example, a URI on market.m.taobao.com with path
                // /app/tb-source-app/video-fullpage/pages/index2 passes host and path, and with no
                // query names it matches.
                return path.equals("/app/tb-source-app/video-fullpage/pages/index2");
            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String query : queryFilters) {
                    if (uri.getQueryParameter(query) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // /app/mtb/personal-homepage/pages/index/index.html
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                if (host == null) {
                    return true;
                }
                // Same two hosts as the previous rule; only the path differs.
                return host.equals("market.m.taobao.com") || host.equals("market.wapa.taobao.com");
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return true;
                }
                return path.equals("/app/mtb/personal-homepage/pages/index/index.html");
            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String query : queryFilters) {
                    if (uri.getQueryParameter(query) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // /app/mtb/daren-page-esr/pages/index/index.html
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                if (host == null) {
                    return true;
                }
                // Unlike the two rules before it, this one accepts only a single, different host.
                return host.equals("tesi.m.taobao.com");
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return true;
                }
                return path.equals("/app/mtb/daren-page-esr/pages/index/index.html");
            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String query : queryFilters) {
                    if (uri.getQueryParameter(query) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // /app/mtb-guang/showcase/transfer
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                if (host == null) {
                    return true;
                }
                // The same path is accepted on either of these two hosts.
                return host.equals("web.wapa.taobao.com") || host.equals("web.m.taobao.com");
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return true;
                }
                return path.equals("/app/mtb-guang/showcase/transfer");
            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String query : queryFilters) {
                    if (uri.getQueryParameter(query) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // guangguang/index.htm
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                // No host check at all: any host, or none, with path /guangguang/index.htm matches
                // this rule.
                return true;
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return true;
                }
                // Only the .htm form is accepted here; /guangguang/index.html fails.
                return path.equals("/guangguang/index.htm");

            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String query : queryFilters) {
                    if (uri.getQueryParameter(query) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // web.wapa.taobao.com  /app/tnode/web/index
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                if (host == null) {
                    return true;
                }
                // This rule and the next share the path /app/tnode/web/index and differ only in
                // host, so together they accept it on either host.
                return host.equals("web.wapa.taobao.com");
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return true;
                }
                return path.equals("/app/tnode/web/index");

            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String query : queryFilters) {
                    if (uri.getQueryParameter(query) != null) {
                        return true;
                    }
                }
                return false;
            }
        });

        // web.m.taobao.com  /app/tnode/web/index
        add(new UriFilterItem() {
            private List<String> queryFilters = new ArrayList<String>() {{

            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                if (host == null) {
                    return true;
                }
                return host.equals("web.m.taobao.com");
            }

            @Override
            public boolean pathFilter(String path) {
                if (path == null) {
                    return true;
                }
                return path.equals("/app/tnode/web/index");

            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String query : queryFilters) {
                    if (uri.getQueryParameter(query) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
    }};

    /**
     * Empty, so the component loop in filter is skipped and never returns true.
     */
    private final List<ComponentFilterItem> componentFilterItems = new ArrayList<ComponentFilterItem>() {{

    }};

    @Override
    public boolean filter(Intent intent, NavContext navContext) {
        // Intent data may be null, and the result is checked for null before any field is read.
        Uri uri = getUriCompat(intent.getData());
        // A null or opaque URI skips straight to the component check instead of failing.
        if (uri != null && !uri.isOpaque() && !uriFilterItems.isEmpty()) {
            // Scheme, host and path are read once and shared by every rule; queryFilter receives
            // the whole Uri because it needs the parameters.
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // The && chain short-circuits, so a rule whose host fails never has its path or query
            // checked; the first rule passing all four returns true.
            for (UriFilterItem item : uriFilterItems) {
                if (item.schemeFilter(scheme)
                        && item.hostFilter(host)
                        && item.pathFilter(path)
                        && item.queryFilter(uri)) {
                    return true;
                }
            }
        }

        // Reached when the URI is null, opaque, or matched no rule; an Intent without an explicit
        // component falls through to false.
        ComponentName componentName = intent.getComponent();
        if (componentName != null && !componentFilterItems.isEmpty()) {
            String packageName = componentName.getPackageName();
            String className = componentName.getClassName();
            for (ComponentFilterItem item : componentFilterItems) {
                if (item.packageNameFilter(packageName) && item.classNameFilter(className)) {
                    return true;
                }
            }
        }

        // Example: an Intent whose data has path /other on host h5.m.taobao.com fails every path
        // check and has no component rule to match, so it ends here.
        return false;
    }
}
