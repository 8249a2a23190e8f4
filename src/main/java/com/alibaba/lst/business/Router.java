/*
 * Service interface declaring navigation calls, each taking a Context. gotoCartList and
 * gotoDetails have overloads, and each gotoDetails overload adds one more string argument to the
 * previous one's list: entry, then prevPage, then params.
 */
package com.alibaba.lst.business;

import android.content.Context;

import com.alibaba.wireless.core.Service;

public interface Router extends Service {

    public void gotoHome(Context context);

    public void gotoCartList(Context context);

    public void gotoCartList(Context context, String spm);

    public void gotoDetails(Context context, String offerId);

    public void gotoDetails(Context context, String offerId, String entry);

    public void gotoDetails(Context context, String offerId, String entry, String prevPage);

    public void gotoDetails(Context context, String offerId, String entry, String prevPage, String params);

    public void gotoWelcome(Context context);


    public void gotoStart(Context context, final boolean isFromAction);

    public void gotoSearch(Context context);

    public void gotoOrderDetail(Context context, String orderId);

    public void gotoFeatureGuide(Context context);
    public void gotoMessages(Context context);
}
