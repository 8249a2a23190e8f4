/*
 * Claims a navigation intent when its explicit target component matches a fixed package and
 * activity class name, using the same two-stage filter logic as the other nav nodes. The URI
 * filter list is empty, so the data URI never influences the result; only the component stage can
 * return true.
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

public class BrowserActivityProcessorNode extends NavProcessorNode {

    public BrowserActivityProcessorNode(NavProcessor processor) {
        super(processor);
    }

    private final List<UriFilterItem> uriFilterItems = new ArrayList<UriFilterItem>() {
        {

        }
    };

    /**
     * A null package or class name counts as a match, so only the non-null parts of the component
     * are compared, and both comparisons are exact and case-sensitive.
     */
    private final List<ComponentFilterItem> componentFilterItems = new ArrayList<ComponentFilterItem>() {
        {
            add( new ComponentFilterItem() {
                @Override
                public boolean packageNameFilter(String packageName) {
                    if (packageName == null) {
                        return true;
                    }
                    return packageName.equals("com.taobao.taobao");
                }

                @Override
                public boolean classNameFilter(String className) {
                    if (className == null) {
                        return true;
                    }
                    return className.equals("com.taobao.browser.BrowserActivity");
                }
            });
        }
    };

    @Override
    public boolean filter(Intent intent, NavContext navContext) {
        String scheme;
        String host;
        String path;
        Uri sourceUri = getUriCompat(intent.getData());
        boolean result = false;
        // With no URI items this stage never runs, leaving result false whatever the data URI is.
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
        // Intents without an explicit component, where getComponent returns null, are never
        // claimed. Example: a component with the configured package and class name passes both
        // checks and returns true; the same class in another package fails.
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
