package com.alibaba.wireless.lst.page;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.nav.Nav;

import org.robolectric.Robolectric;

/** Opens screens the way the app does: its Nav turns the URL into an intent, the phone resolves the activity. */
public abstract class NavPageTest extends PageTestBase {
    /** The last screen started, so a test can close it before its page's late answers reach the next test. */
    protected org.robolectric.android.controller.ActivityController<? extends Activity> shown;

    protected Intent navTo(String url) {
        HandlerBoot.boot();
        Nav.from(app).to(Uri.parse(url));
        return shadowOf(app).getNextStartedActivity();
    }

    protected Activity go(String url) throws Exception {
        return start(navTo(url));
    }

    /** Starts the screen the app last asked for, as the phone would. */
    protected Activity next() throws Exception {
        return start(shadowOf(app).getNextStartedActivity());
    }

    private Activity start(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        Activity page = shown.get();
        idle(300);
        return page;
    }
}
