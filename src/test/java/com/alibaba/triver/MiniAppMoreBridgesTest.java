/*
 * Drives two mini-app bridge calls, registerUpdateManager and saveVideoToPhotosAlbum, through the
 * real ExtensionManager on a Robolectric application, then checks both the callback reply and its
 * side effects. setUp builds one app node and one page on it, and gives the app a TriverAppContext
 * bound to a live FragmentActivity. send dispatches a bridge by name against that page and hands
 * back a slot for the reply. idleUntil pumps the main looper until that slot or other state is
 * filled, so every test calls send and then idleUntil before asserting.
 */
package com.alibaba.triver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ActivityInfoProviderJob;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.wireless.lstretailer.jsbridge.media.FileUtils;
import com.alibaba.wireless.util.AppUtil;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniAppMoreBridgesTest {
    private Application context;
    private AppNode app;
    private PageNode page;
    private FragmentActivity activity;

    /**
     * Builds the fixtures each test uses. The page is created only after the app context is set,
     * so bridge calls sent to the page can reach the activity through its app.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(context);
        new ActivityInfoProviderJob().start(context);
        Triver.initNecessary(context);
        app = new AppNode("3000000099", new Bundle(), 1L);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The splash view and the two middle arguments are null; only the app and the activity are
        // supplied.
        app.setAppContext(new TriverAppContext(app, (SplashView) null, null, null, activity));
        page = new PageNode(app, "index.html", new Bundle());
    }

    /**
     * Returns the one-element array rather than its content, because the reply can arrive after
     * callBridge returns; callers poll slot 0. All three callback overloads write the same slot,
     * so a later reply replaces an earlier one.
     */
    private JSONObject[] send(String name, JSONObject params) {
        final JSONObject[] got = new JSONObject[1];
        BridgeCallback callback = new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) {
                got[0] = data;
            }

            public void sendJSONResponse(JSONObject data, boolean keep) {
                got[0] = data;
            }

            public void sendBridgeResponse(BridgeResponse response) {
                got[0] = response.get();
            }
        };
        ExtensionManager.getInstance().callBridge(name, params, page, new DefaultApiContext(page, null, null), callback);
        return got;
    }

    /**
     * Polls at most 300 times with 10 ms sleeps, about 3 seconds, and idles the main looper each
     * round so posted work runs. It returns quietly on timeout, leaving the caller's assertions to
     * report the failure.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registeringTheUpdateManagerTellsTheAppThereIsNoUpdate() throws Exception {
        JSONObject[] got = send("registerUpdateManager", new JSONObject());
        // Waits for both the bridge reply and the first app event, since they arrive separately.
        idleUntil(() -> got[0] != null && !app.sentEvents.isEmpty());
        assertTrue(String.valueOf(got[0]), got[0].getBooleanValue("success"));
        assertEquals("checkForUpdate", app.sentEvents.get(0).getString("name"));
        assertEquals(Boolean.FALSE, app.sentEvents.get(0).getJSONObject("data").getBoolean("hasUpdate"));
    }

    @Test
    public void savingAVideoCopiesItIntoTheAlbumAndAMissingOneIsRefused() throws Exception {
        // Both storage permissions are granted on the shadow application before the bridge runs.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(context.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        JSONObject params = new JSONObject();
        // The cache file path goes through FileUtils.filePathToApUrl with an empty second argument
        // before being passed as src.
        params.put("src", FileUtils.filePathToApUrl(video.getPath(), ""));
        JSONObject[] got = send("saveVideoToPhotosAlbum", params);
        // Waits for a reply carrying a complete key, not just any reply.
        idleUntil(() -> got[0] != null && got[0].containsKey("complete"));
        // The copy is expected in the public Pictures directory, in a folder named after the
        // package, and its first listed file must hold the same three bytes.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(album.listFiles()[0].toPath()));

        // Reuses the params object, replacing src with a cache path that was never written.
        params.put("src", FileUtils.filePathToApUrl(new File(context.getCacheDir(), "gone.mp4").getPath(), ""));
        JSONObject[] missing = send("saveVideoToPhotosAlbum", params);
        idleUntil(() -> missing[0] != null);
        // A missing source must come back with error code 12.
        assertEquals(12, missing[0].getIntValue("error"));
    }
}
