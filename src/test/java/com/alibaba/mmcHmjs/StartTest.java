/*
 * Each test goes through SplashActivity and its privacy dialog, then pumps the paused main looper
 * alongside real sleeps until the app asks for another activity. afterConsent is the shared path:
 * build the splash, click confirm, then return the first started intent, or null when none comes.
 * From there the tests check a deep link whose back URL holds a percent sign, the home page's web
 * container URL, the decline path, and the home page's photo plugin answering with picked images.
 * Started intents are taken from the shadow application in order, and each is consumed once, so
 * later reads see only what was started after it.
 */
package com.alibaba.mmcHmjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.mmcHmjs.hmjs.start.SplashActivity;
import com.alibaba.wireless.UCCoreStatusProvider;
import com.alibaba.wireless.loign.business.HomePageURLManager;
import com.alibaba.wireless.lst.initengine.InitEngine;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.taobao.android.pissarro.external.PissarroService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start, as a phone runs it: the Application from the manifest, SplashActivity, its privacy alert.
 * The declining runs first: the UC core status the jobs set is process-wide; native graphics gives this
 * class a sandbox of its own, so no other test class has run the jobs before it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Splash, consent given: the screen the app asks for next. */
    private static Intent afterConsent(Application app) throws InterruptedException {
        // The splash with an empty intent, as when the app is launched without a link.
        return afterConsent(app, new Intent());
    }

    /**
     * Builds the splash with the given intent and accepts the privacy dialog, then for up to 400
     * rounds of 25 ms (10 s of sleep) idles the main looper and checks for a started activity;
     * returns null if none appeared. Real sleeping is needed as well as idling, since idle() does
     * not let real time pass.
     */
    private static Intent afterConsent(Application app, Intent link) throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        // The latest dialog has to be the privacy dialog the splash showed during setup; clicking
        // confirmBut gives consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBut).performClick();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void deepLinkWhoseBackUrlHoldsAPercentSignOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // back holds a literal '%' (50%off); both the target and the back URL are encoded as query
        // values, so that '%' becomes %25 inside the mmc link.
        String back = "oppobrowser://search?q=50%off";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mmc://nav?url=" + Uri.encode("router://lst_page_search")
                + "&backurl=" + Uri.encode(back)));
        // afterConsent consumes the first started intent, so the link's page is looked for as the
        // next one below.
        assertNotNull("no activity started after consent", afterConsent(app, link));
        // the link's page opens a second after the splash starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link's page did not open", page);
        assertEquals("lst_page_search", page.getData().getHost());
    }

    @Test
    public void homeOpensAfterConsentWithItsPageInTheWebContainer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = afterConsent(app);
        assertNotNull("no activity started after consent", next);
        // Home is asked for by an implicit intent with host lst_page_home, and resolving it must
        // give MainActivity.
        assertEquals("lst_page_home", next.getData().getHost());
        String name = app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idles again so that work posted during setup runs before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        LstWebViewFragment web = (LstWebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.webview_fragment);
        WebView core = (WebView) web.getWebView().getCoreView();
        // The web core must have loaded exactly the URL that HomePageURLManager reports as the
        // home page.
        assertEquals(HomePageURLManager.getInstance().getHomePageURL(), shadowOf(core).getLastLoadedUrl());
    }

    @Test
    public void declinedThreeTimesThePrivacyAlertClosesTheAppWithoutInit() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three declines in a row: the latest dialog is fetched again in each round and the looper
        // is idled after each click, so that each round acts on whatever the previous click left
        // showing. After the third, the splash must be finishing, init must not be authorised, the
        // UC core must not be prepared and no activity may have started.
        for (int i = 0; i < 3; i++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelBut).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        assertFalse(InitEngine.isAuthorized());
        assertFalse(UCCoreStatusProvider.getInstance().getPrepared());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHomePagesPhotoCallAnswersThePickedImagesUploadedAndNothingWhenCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, afterConsent(app)).setup().get();
        IWVWebView web = ((LstWebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.webview_fragment)).getWebView();
        // the photo plugin is registered by a delayed start job, 3 s after the splash
        for (int i = 0; i < 200 && WVPluginManager.getPluginClass("WVInteractsdkCamera") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Photo mode with multiple selection; the same params go to both calls below.
        String params = "{\"mode\":\"photo\",\"mutipleSelection\":\"1\"}";
        // The first call comes before any images are set as picked: the plugin has to accept it
        // and leave isSucceeded() null, answering neither success nor failure.
        WVCallBackContext cancelled = new WVCallBackContext(web);
        assertTrue(WVPluginManager.call(home, web, "WVInteractsdkCamera", "takePhotoInteract", params, cancelled));
        assertNull(cancelled.isSucceeded());

        // Two real 800×600 JPEGs in the app's files directory, so that every resourceURL returned
        // below can be checked against an existing file.
        String[] picked = new String[2];
        for (int i = 0; i < 2; i++) {
            File photo = new File(app.getFilesDir(), "pick" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked[i] = photo.getPath();
        }
        // PissarroService hands these paths back as the user's pick; the call with no arguments in
        // finally clears them for later tests, since the setter is static.
        PissarroService.setPicked(picked);
        try {
            WVCallBackContext shot = new WVCallBackContext(web);
            WVPluginManager.call(home, web, "WVInteractsdkCamera", "takePhotoInteract", params, shot);
            // Waits up to 200 rounds of 25 ms for the callback to succeed or fail; after that the
            // result has to list both images.
            for (int i = 0; i < 200 && shot.isSucceeded() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JSONArray images = JSON.parseObject(shot.getResult()).getJSONArray("images");
            assertEquals(2, images.size());
            for (int i = 0; i < 2; i++) {
                // Each resourceURL is parsed as a URI, and its path must point to a file on disk.
                assertTrue(new File(Uri.parse(images.getJSONObject(i).getString("resourceURL")).getPath()).isFile());
            }
        } finally {
            PissarroService.setPicked();
        }
    }
}
