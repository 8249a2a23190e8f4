/*
 * Reads A/B test variations for the cargo page and picks which cargo page fragment to show.
 * abShowCoupon activates one experiment and compares its strategy value with a fixed string. If
 * that lookup throws, it reports the stack trace through a tracker event and falls back to true.
 * bottomUiConfigName reads a config name from another experiment, and getCargoPage always builds a
 * NewCargoPageWithRecommend.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class CargoABTestHelper {

    private static final String TAG = "CargoABTestHelper";

    public static boolean abShowCoupon() {
        try {
            Variation newAndOldVar = UTABTest.activate("lst_cargo_page_optimize", "lst_cargo_page_optimize_new_old").getVariation("strategy");
            if (newAndOldVar != null) {
                String strategy = newAndOldVar.getValueAsString("newAndCoupon");
                // The default passed to getValueAsString equals the compared string, so a
                // variation with no value still yields true.
                return TextUtils.equals(strategy, "newAndCoupon");

            }
        }catch (Throwable t) {
            LstTracker.newCustomEvent(TAG).control("ABTest").property("excep", Log.getStackTraceString(t)).send();
        }

        // Reached when the variation is null or the lookup threw, so both cases show the coupon.
        return true;
    }

    public static String bottomUiConfigName() {
        // No try/catch here, so an exception from activate or getVariation reaches the caller.
        Variation bottomUiConfig = UTABTest.activate("lst_cargo_page", "lst_cargo_page_bottom_dx_config").getVariation("config_name");
        if (bottomUiConfig != null) {
            // An empty default means a missing value comes back as an empty string, as does a null
            // variation below.
            return bottomUiConfig.getValueAsString("");
        }
        return "";
    }

    public static Fragment getCargoPage() {
        return new NewCargoPageWithRecommend();
    }

    private static boolean isNewCargoPage() {
        return true;
    }
}
