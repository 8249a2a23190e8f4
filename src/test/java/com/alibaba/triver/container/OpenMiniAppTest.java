package com.alibaba.triver.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.NavJob;
import com.alibaba.wireless.UCCoreStatusProvider;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenMiniAppTest {

    @Test
    public void aMiniAppUrlOpensTheMiniAppContainer() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        new LstTrackerJob().start(app);
        new NavJob().start(app);
        UCCoreStatusProvider.getInstance().setPrepared(true);
        Nav.from(app).to(Uri.parse("https://m.example.com/app?_ariver_appid=3000000012345&page=pages/index/index"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no container started", started);
        assertEquals(TriverMainActivity.class.getName(), started.getComponent().getClassName());
    }
}
