/*
 * Decides whether a prompt may be shown again, from a frequency string, the last show time and the
 * last shown version. "versiononce" allows one show per app version name. Any other value is read
 * as an interval, and the prompt is allowed once that much time has passed since the last show.
 */
package com.alibaba.lst.business.aso;

import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.util.VersionUtil;
import com.alibaba.wireless.util.AppUtil;

import java.util.concurrent.TimeUnit;

public class AntiFatigueUtils {
    public static boolean checkShow(String fatigueConfig, long lastShowMil, String lastShowVersion) {
        // The match ignores case. A null stored version never equals the current name, so a first
        // show is allowed.
        if ("versiononce".equalsIgnoreCase(fatigueConfig)) {
            return !TextUtils.equals(VersionUtil.getVersionName(AppUtil.getApplication()), lastShowVersion);
        }
        long dur = getInterval(fatigueConfig);
        // An unparsable or non-positive interval means the prompt is never shown.
        if (dur <= 0) {
            return false;
        }
        // For "1d" with a last show at t, this is true once now reaches t + 86,400,000. With
        // lastShowMil 0 it is true at once.
        return System.currentTimeMillis() >= (lastShowMil + dur);
    }

    /**
     * Parses an interval such as "1d", "2h", "30m" or "10s" into milliseconds.
     * Returns -1 for an empty, malformed or non-positive value.
     */
    private static long getInterval(String fatigueConfig) {
        if (TextUtils.isEmpty(fatigueConfig) || fatigueConfig.length() < 2) {
            return -1;
        }
        int cycle = 0;
        try {
            // Everything but the last character is the number, so "30m" gives 30. A parse failure
            // leaves cycle at 0, which returns -1 below.
            cycle = Integer.parseInt(fatigueConfig.substring(0, fatigueConfig.length() - 1));
        } catch (Exception e) {

        }
        if (cycle <= 0) {
            return -1;
        }
        char format = fatigueConfig.charAt(fatigueConfig.length() - 1);
        long mill = 0;
        // The unit letter is case-sensitive, so "1D" falls to default and returns -1.
        switch (format) {
            case 's':
                mill = TimeUnit.SECONDS.toMillis(1);
                break;
            case 'm':
                mill = TimeUnit.MINUTES.toMillis(1);
                break;
            case 'h':
                mill = TimeUnit.HOURS.toMillis(1);
                break;
            case 'd':
                mill = TimeUnit.DAYS.toMillis(1);
                break;
            default:
                return -1;
        }
        // For example, "2h" gives 2 × 3,600,000 = 7,200,000 ms.
        return mill * cycle;
    }
}
