/*
 * Sets or clears the app icon badge count, depending on which A/B bucket the device falls in.
 * onCreate builds an AbTestManager from a module URL and a remote config name and key, then logs a
 * tracking event for bucket B ("Yes") or for gray bucket A ("no"). The static helpers start this
 * service with "count" and "type" extras. onStartCommand reads those extras. In bucket B it sets
 * the badge, or resets it for a negative count, and skips notification-type requests while the app
 * is in the foreground. In gray bucket A it resets the badge, ignoring the extras.
 */
package com.alibaba.lst.business.appbardge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.util.ServiceUtil;
import com.alibaba.wireless.util.AbTestManager;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppBadgeService extends Service {

    private static final String TAG = "AppBargeService";

    private static final String AbTestUrl = "lst/appbardge/AbTest";

    /**
     * Sent as the "type" extra for ordinary badge updates, and used as the fallback when the extra
     * is absent.
     */
    private static final int DefaultType = 0;

    /**
     * Sent as the "type" extra for notification-driven updates, which are ignored while the app is
     * in the foreground.
     */
    private static final int NotificationType = 1;

    /**
     * Has source retention only, so the annotation marks ints meant to be DefaultType or
     * NotificationType and is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeType {}

    private AbTestManager mAbTestManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mAbTestManager = new AbTestManager.AbTestManagerBuilder()
                .setModuleUrl(AbTestUrl)
                .setOrangeConfigName("lst_abtest_gray")
                .setOrangeConfigKey("app_bardge")
                .builder();
        // Bucket B is checked first, so the gray-strategy event is sent only when B is off, and at
        // most one event is sent per service creation.
        if (mAbTestManager.isTestBEnable()) {
            Log.i(TAG, "BucketB");
            LstTracker.newCustomEvent("AppBadge")
                    .control("badge")
                    .property("badge", "Yes")
                    .send();
        } else if (mAbTestManager.orangeGrayStrategy()) {
            Log.i(TAG, "BucketA");
            LstTracker.newCustomEvent("AppBadge")
                    .control("badge")
                    .property("badge", "no")
                    .send();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    /**
     * Any exception while building or starting the intent is caught and dropped, so callers never
     * see a failure.
     */
    private static void startAppBargeService(int count, @BadgeType int type) {
        try {
            Intent intent = new Intent();
            intent.putExtra("count", count);
            intent.putExtra("type", type);
            intent.setClass(AppUtil.getApplication().getApplicationContext(),
                    AppBadgeService.class);
            ServiceUtil.safeStartService(AppUtil.getApplication(), intent);
        } catch (Exception e) {

        }
    }

    public static void startAppBargeServiceFromNotificationType(int count) {
        startAppBargeService(count, NotificationType);
    }

    public static void startAppBargeServiceFromDefaultType(int count) {
        startAppBargeService(count, DefaultType);
    }


    private boolean isForeground() {
        return ActivityInfoProvider.getInstance().isForegounnd();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Bucket B updates the badge; in the gray bucket A the badge is cleared
        try {
            if (mAbTestManager != null && mAbTestManager.isTestBEnable()) {
                int count = intent.getIntExtra("count", 0);
                @BadgeType int type = intent.getIntExtra("type", DefaultType);
                Log.i(TAG, "count:" + count + "type:" + type);
                // A notification-type update while the app is in the foreground returns early and
                // leaves the badge as it is.
                if (type == NotificationType && isForeground()) {
                    return super.onStartCommand(intent, flags, startId);
                }
                // Zero counts as a real value and is passed to setBadgeCount; only a negative
                // count such as -1 clears the badge.
                if (count >= 0) {
                    BadgeUtil.setBadgeCount(getApplicationContext(), count);
                } else {
                    BadgeUtil.resetBadgeCount(getApplicationContext());
                }
            } else if (mAbTestManager.orangeGrayStrategy()) {
                // In the gray bucket the badge is cleared on every start, whatever count or type
                // was sent.
                BadgeUtil.resetBadgeCount(AppUtil.getApplication());
            }
        } catch (Exception e) {
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
