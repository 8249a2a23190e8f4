/*
 * Drives the path taken when the camera permission is refused on the barcode-cargo page. Nav opens
 * the page by router URL, and the built activity adds a tagged privacy fragment that asks for the
 * camera. The test answers that request with a denial. It then expects an explanatory dialog, and
 * after its negative button, a toast saying scanning has no camera permission.
 */
package com.alipay.android.phone.lst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lst.page.barcodecargo.BarcodeCargoActivity;
import com.alibaba.wireless.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LstCameraManagerTest {

    @Test
    public void refusingTheCameraAndItsExplanationTellsTheUserScanningHasNoPermission() {
        Application app = HandlerBoot.boot();
        Nav.from(app).to(Uri.parse("router://lst_page_barcode_cargo"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        BarcodeCargoActivity page = Robolectric.buildActivity(BarcodeCargoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The asking fragment is a platform android.app.Fragment, so it is looked up by tag
        // through getFragmentManager rather than a support fragment manager.
        android.app.Fragment asking = page.getFragmentManager().findFragmentByTag("AliPrivacyRequestAuthFragment");
        assertNotNull("the camera permission is asked for", asking);
        // Calls the result callback directly with request code 0 and a denial for the camera,
        // standing in for the user's answer to the system prompt.
        asking.onRequestPermissionsResult(0, new String[] {"android.permission.CAMERA"},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog explain = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's title is the prompt asking the user to turn on the camera permission.
        assertEquals("请打开相机权限", shadowOf(explain).getTitle().toString());
        explain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so the toast raised after the click has been posted before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.camera_no_permission), ShadowToast.getTextOfLatestToast());
    }
}
