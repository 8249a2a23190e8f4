/*
 * Maps a state type from CommonViewContexts to a freshly made state view; each call builds a new
 * view.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.util.AppUtil;

/**
 * Makes the state view of a CommonViewContexts type.
 */
public class CommonViewManager {

    /**
     * Builds the view on the application context when the caller has no context of its own.
     */
    public static View get(String type) {
        return get(AppUtil.getApplication(), type);
    }

    /**
     * Returns null for a null or unknown type, which callers must check; the constants sit on the
     * left of equals, so a null type is no error.
     */
    public static View get(Context context, String type) {
        if (CommonViewContexts.LOADING.equals(type)) {
            return new AlibabaLoadingView(context);
        } else if (CommonViewContexts.NO_DATA.equals(type)) {
            return new AlibabaNoDataView(context);
        } else if (CommonViewContexts.NO_NET.equals(type)) {
            return new AlibabaNoNetView(context);
        } else if (CommonViewContexts.ERROR_404.equals(type)) {
            return new Alibaba404View(context);
        }
        return null;
    }
}
