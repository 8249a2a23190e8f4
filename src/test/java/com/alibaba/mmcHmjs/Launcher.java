package com.alibaba.mmcHmjs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.mmcHmjs.hmjs.start.SplashActivity;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the program in Robolectric as a phone would -- the Application from the
 * manifest, SplashActivity, consent given, on to the home screen; then, given -Durl=..., opens that URL through
 * the app's own Nav. Prints the activity, its fragments and the texts on screen (and in open dialogs), and writes a PNG of the screen.
 * A launcher, not a test: surefire runs it only under the 'start' profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // the privacy dialog: agree
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== privacy dialog shown: " + (dialog != null && dialog.isShowing()));
        dialog.findViewById(R.id.confirmBut).performClick();
        Activity home = follow(app, 20);
        show(home);
        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) {
            System.out.println("== Nav to " + url);
            Nav.from(home).to(Uri.parse(url));
            Activity page = follow(app, 10);
            show(page != null ? page : home);
        }
    }

    /**
     * Runs the main looper in steps of 50 ms (real time too: the init engine's worker threads post back to it) and
     * starts the activities the app asks for.
     */
    static Activity follow(Application app, int seconds) throws InterruptedException {
        Activity last = null;
        for (int i = 0; i < seconds * 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                try {
                    // the app routes by implicit intents (data, package): resolve them as the phone would
                    String name = next.getComponent() != null ? next.getComponent().getClassName()
                            : app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
                    Class<? extends Activity> activityClass = Class.forName(name).asSubclass(Activity.class);
                    last = Robolectric.buildActivity(activityClass, next).setup().get();
                    System.out.println("== started " + activityClass.getName() + " " + next.getData());
                } catch (Exception | Error e) {
                    System.out.println("== could not start " + next + ": " + e);
                }
            }
        }
        return last;
    }

    static void show(Activity activity) throws Exception {
        if (activity == null) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("   fragment: " + fragment.getClass().getName());
                if (fragment instanceof LstWebViewFragment && ((LstWebViewFragment) fragment).getWebView() != null) {
                    View core = ((LstWebViewFragment) fragment).getWebView().getCoreView();
                    System.out.println("   web page: " + (core instanceof WebView ? shadowOf((WebView) core).getLastLoadedUrl() : null));
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        texts(root);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   dialog:");
                texts(dialog.getWindow().getDecorView());
            }
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.getViewTreeObserver().dispatchOnPreDraw(); // as before a frame is drawn (views that scroll their text into place)
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png);
    }

    static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
