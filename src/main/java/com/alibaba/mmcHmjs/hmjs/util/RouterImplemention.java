/*
 * Implements Router by turning each navigation request into a URI and passing it to
 * Services.router(), except gotoHome, which delegates to HomeUtilKt. It is a singleton, registered
 * with ServiceManager under Router on the first provide() call. The shorter gotoCartList and
 * gotoDetails overloads forward to longer ones, passing null for the missing parameters.
 */
package com.alibaba.mmcHmjs.hmjs.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.lst.business.Router;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.loign.HomeUtilKt;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.ActivityInfoProvider;

import rx.Observable;
import rx.functions.Action1;

public class RouterImplemention implements Router {
    private static RouterImplemention sInstance;

    public static Router provide() {
        if (sInstance == null) {
            sInstance = new RouterImplemention();
            ServiceManager.instance().add(Router.class, sInstance);
        }
        return sInstance;
    }

    @Override
    public void gotoCartList(Context context) {
        gotoCartList(context, null);
    }

    @Override
    public void gotoCartList(Context context, String spm) {
        // appendQueryParameter encodes the spm value, and a null spm leaves the parameter out.
        Uri.Builder builder = Uri.parse("https://lst.m.1688.com/page/cart.html").buildUpon();
        if (spm != null) {
            builder.appendQueryParameter("spm", spm);
        }
        Services.router().to(context, builder.build());
    }

    @Override
    public void gotoDetails(Context context, String offerId) {
        // Unlike the other overloads, this one concatenates offerId into the string as given,
        // without encoding or an empty check.
        Services.router().to(context, Uri.parse("router://lst_page_detail?offerId=" + offerId));
    }

    @Override
    public void gotoDetails(Context context, String offerId, String sourceType, String spm) {
        gotoDetails(context, offerId, sourceType, spm, null);
    }

    @Override
    public void gotoDetails(Context context, String offerId, String sourceType, String spm, String scm) {
        // Each parameter is added only when non-empty. For example, offerId "123", sourceType ""
        // and spm "a.b" produce a URI carrying offerId=123 and spm=a.b but no sourcetype.
        Uri.Builder builder = Uri.parse("router://lst_page_detail").buildUpon();
        if (!TextUtils.isEmpty(offerId)) {
            builder.appendQueryParameter("offerId", offerId);
        }
        if (!TextUtils.isEmpty(sourceType)) {
            builder.appendQueryParameter("sourcetype", sourceType);
        }
        if (!TextUtils.isEmpty(spm)) {
            builder.appendQueryParameter("spm", spm);
        }
        if (!TextUtils.isEmpty(scm)) {
            builder.appendQueryParameter("scm", scm);
        }
        Services.router().to(context, builder.build());
    }

    @Override
    public void gotoDetails(Context context, String offerId, String sourceType) {
        gotoDetails(context, offerId, sourceType, null);
    }

    @Override
    public void gotoFeatureGuide(Context context) {

    }

    @Override
    public void gotoHome(Context context) {
        HomeUtilKt.goHomePage(context);
    }

    @Override
    public void gotoMessages(Context context) {
        Services.router().to(context, Uri.parse("https://wangwang.m.1688.com/index.htm"));
    }

    @Override
    public void gotoOrderDetail(Context context, String orderId) {
        // The order id is passed as the groupId query parameter, concatenated as given.
        Services.router().to(context, Uri.parse("router://lst_page_trade/detail?groupId=" + orderId));
    }

    @Override
    public void gotoSearch(Context context) {
        Services.router().to(context, Uri.parse("router://lst_page_search"));
    }

    @Override
    public void gotoStart(Context context, boolean isFromAction) {

    }

    @Override
    public void gotoWelcome(Context context) {

    }

    @Override
    public void destory() {

    }

    private void finishAll() {
        Observable.from(ActivityInfoProvider.getInstance().getActivityStack()).subscribe(new Action1<Activity>() {
            @Override
            public void call(Activity activity) {
                activity.finish();
            }
        });
    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }
}
