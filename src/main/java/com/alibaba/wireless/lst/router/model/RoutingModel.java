/*
 * Holds the state of one navigation request: the target uri, the caller as a Context or a
 * Fragment, an activity request code, a redirect count and three mutable parameter maps. Setters
 * return the same model so calls can be chained, while getContext and host work out their values
 * on each call instead of storing them.
 */
package com.alibaba.wireless.lst.router.model;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * One navigation: the uri, where it comes from, and the params handed to the target.
 */
public class RoutingModel {
    public String uri;
    /**
     * Stays -1 until requestCode(int) is called; the field is public, so callers may also write it
     * directly and bypass the setter.
     */
    public int requestCode = -1;
    public int redirectTimes;

    private String host;
    private Context sourceContext;
    private Fragment sourceFragment;
    /**
     * The three maps are final and their accessors hand out the maps themselves, so callers fill
     * them in place; HashMap is unsynchronized, so concurrent writers need their own locking.
     */
    private final Map<String, String> queryParams = new HashMap<>();
    private final Map<String, String> pathParams = new HashMap<>();
    private final Map<String, String> extraParams = new HashMap<>();

    public String uri() {
        return uri;
    }

    public RoutingModel uri(String uri) {
        this.uri = uri;
        return this;
    }

    public RoutingModel sourceContext(Context context) {
        sourceContext = context;
        return this;
    }

    public Context getSourceContext() {
        return sourceContext;
    }

    public Fragment getSourceFragment() {
        return sourceFragment;
    }

    /**
     * The source context, else the source fragment's activity.
     */
    public Context getContext() {
        // An explicitly set context wins; only when none was set and a fragment is present does it
        // fall back to the fragment's activity, which is null while the fragment is not attached.
        if (sourceContext == null && sourceFragment != null) {
            return sourceFragment.getActivity();
        }
        return sourceContext;
    }

    public RoutingModel requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Map<String, String> queryParams() {
        return queryParams;
    }

    public Map<String, String> pathParams() {
        return pathParams;
    }

    public Map<String, String> extraParams() {
        return extraParams;
    }

    public RoutingModel extraParam(String key, String value) {
        extraParams.put(key, value);
        return this;
    }

    public String host() {
        // A host given to setHost wins; otherwise the uri is parsed again on every call with
        // nothing cached, and the result is null when the uri has no authority part or when both
        // fields are null.
        if (host == null && uri != null) {
            return Uri.parse(uri).getHost();
        }
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
