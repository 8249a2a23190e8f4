/*
 * Classifies a promotion activity as PRE_ACTIVITY, IN_ACTIVITY, ENJOYD_ACTIVITY or NOACTIVITY. The
 * result depends on its preHot flag, its active state and its limit fields. The same check is
 * offered for an offer's price promotion.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

public class PromotionActivityStatus {
    public static int PRE_ACTIVITY = 1;
    public static int IN_ACTIVITY = 2;
    public static int ENJOYD_ACTIVITY = 3;
    public static int NOACTIVITY = 4;

    /**
     * Order matters: preHot wins even when the activity is inactive. An active activity with
     * limitCount above zero is IN_ACTIVITY. At limitCount zero it is ENJOYD_ACTIVITY when limit is
     * false and NOACTIVITY when limit is true. A negative limitCount is IN_ACTIVITY. Example:
     * active, limit true, limitCount 0 gives NOACTIVITY.
     */
    public static int getActivityStatus(PromotionActivity activity) {
        if (activity == null)
            return NOACTIVITY;
        if (activity.preHot)
            return PRE_ACTIVITY;
        if (activity.isActive()) {
            if (activity.limitCount > 0)
                return IN_ACTIVITY;
            if (activity.limit == false && activity.limitCount == 0)
                return ENJOYD_ACTIVITY;
            if (activity.limit == true && activity.limitCount == 0)
                return NOACTIVITY;
            else
                return IN_ACTIVITY;


        } else
            return NOACTIVITY;
    }

    public static int getActivityStatus(OfferDetail offerDetail) {
        // offerDetail must be non-null; only its pricePromotionActivity is considered.
        return getActivityStatus(offerDetail.pricePromotionActivity);
    }

    public static boolean isInValidActivity(OfferDetail offerDetail) {
        // Only IN_ACTIVITY counts, so PRE_ACTIVITY and ENJOYD_ACTIVITY both return false.
        if (getActivityStatus(offerDetail) == IN_ACTIVITY)
            return true;
        return false;
    }
}
