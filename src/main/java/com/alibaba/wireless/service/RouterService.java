/*
 * Service contract for navigation. to() opens a Uri from a Context, optionally with a parent
 * Intent, and addNavTarget and addNavInterceptor register NavTarget and NavInterceptor objects.
 */
package com.alibaba.wireless.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.router.NavInterceptor;
import com.alibaba.wireless.service.router.NavTarget;

public interface RouterService extends Service {
    void to(Context context, Uri uri);

    void to(Context context, Uri uri, Intent parent);

    void addNavTarget(NavTarget navTarget);

    void addNavInterceptor(NavInterceptor navInterceptor);
}
