package com.alibaba.lst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.mmcHmjs.common.core.launch.jobs.AppConfigJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.MTOPJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.NavJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.OnlineSwitchJob;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.ali.user.mobile.app.dataprovider.AppDataProvider;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.alibaba.wireless.util.AppUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/** What MainApplication and its key jobs set up (its key jobs that the tested jobs rest on), and waits that run the main looper. */
public final class Boot {
    private static boolean navStarted;

    private Boot() {
    }

    public static Application services() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        AppInfo.INSTANCE.init(app);
        AppInfo.INSTANCE.setVersionName(AppUtil.getVersionName());
        AppInfo.INSTANCE.setTTID();
        for (IJob job : new IJob[]{new OnlineSwitchJob(), new AppKeyJob(), new AppConfigJob(), new MTOPJob(), new LstTrackerJob()}) {
            job.start(app);
        }
        new ServiceManagerJob().start(app);
        if (!navStarted) {
            // NavJob adds the router's URL filters: once per process, as at start
            navStarted = true;
            new NavJob().start(app);
        }
        return app;
    }

    /** Signs in the seed user through the sign-in stand-in, as its login page would. */
    public static void login(Application app) {
        Login.init(app, AppUtil.getTTID(), AppUtil.getVersionName(), LoginEnvType.ONLINE, new AppDataProvider());
        Login.setAccount("2200000001", "shop");
        Login.signInAccount();
    }

    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(done.call())) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Subscribes and runs the main looper until the observable ends: its items, then its error (if any) as last item. */
    public static List<Object> await(Observable<?> observable) throws Exception {
        List<Object> items = new ArrayList<>();
        boolean[] done = {false};
        observable.subscribe(items::add, e -> {
            items.add(e);
            done[0] = true;
        }, () -> done[0] = true);
        if (!waitFor(() -> done[0])) {
            throw new AssertionError("no end");
        }
        return items;
    }
}
