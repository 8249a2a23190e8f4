/*
 * Tells whether a view or context belongs to the order detail screen.
 */
package com.alibaba.wireless.lst.page.trade;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;

public class TradeUtils {
    public static boolean isInDetail(View view){
        return isInDetail(view.getContext());
    }

    /**
     * Resolves the Activity behind the context. When none is found, or it is another kind of
     * Activity, the result is false.
     */
    public static boolean isInDetail(Context context) {
        Activity activity = LstViewUtils.getActivityOrNull(context);
        return activity != null && activity instanceof OrderDetailActivity;
    }
}
