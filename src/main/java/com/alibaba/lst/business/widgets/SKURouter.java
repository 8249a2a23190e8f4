/*
 * Opens an offer's mini cargo page through the app router. Each shorter gotoOffer overload passes
 * null for the next argument and calls the longer one, ending at the six-argument version, which
 * does the work.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.service.Services;

public class SKURouter {

    @Deprecated
    public static void gotoOffer(Context context, String offerId) {
        gotoOffer(context, offerId, null);
    }

    public static void gotoOffer(Context context, String offerId, String spm) {
        gotoOffer(context, offerId, spm, null);
    }

    public static void gotoOffer(Context context, String offerId, String spm, String scm) {
        gotoOffer(context, offerId, spm, scm, null);
    }

    public static void gotoOffer(Context context, String offerId, String spm, String scm, String sourceScene) {
        gotoOffer(context, offerId, spm, scm, sourceScene, null);
    }


    public static void gotoOffer(Context context, String offerId, String spm, String scm, String sourceScene, String taskCode) {
        Intent intent = new Intent();
        intent.putExtra("OFFER_ID", offerId);
        if (sourceScene != null)
            intent.putExtra("SourceScene", sourceScene);

        if (!TextUtils.isEmpty(taskCode))
            intent.putExtra("taskCode", taskCode);

        // setFlags replaces any existing flags, then addFlags adds no-animation on top of
        // new-task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Services.router().to(context,
                Uri.parse("router://lst_page_mini_cargo" +
                        (TextUtils.isEmpty(spm) ? "" : "?spm=" + spm)
                        + (!TextUtils.isEmpty(scm) ? (TextUtils.isEmpty(spm) ? "?scm=" : "&scm=") + scm : "")),
                intent);
    }
}
