/*
 * Routing contract whose type parameter is accepted both as an interceptor and as a custom action;
 * navigation takes a Context and a URL string or Uri.
 */
package com.velviria.android.basic.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 路由跳转服务，包含拦截器和自定义Action跳转
 */
public interface RouterService<T> {
    /**
     * 添加路由拦截器
     *
     * @param interceptor
     */
    void addRouterInterceptor(T interceptor);

    /**
     * 增加路由自定义Action，作自定义的跳转逻辑
     *
     * @param action
     */
    void addRouterAction(T action);


    void to(Context context, String url);

    void to(Context context, String url, int requestCode);

    void to(Context context, Uri uri);

    /**
     * The extra Intent is passed along with the Uri.
     */
    void to(Context context, Uri uri, Intent defaultRelayIntent);
}
