/*
 * Checks that signing in while the home screen is up writes the expected user id under
 * Constants.USER_ID in the APP_UPDATE preferences. The test logs out, blanks that stored id and
 * builds MainActivity. It then signs in with Boot.login and polls until the stored id equals the
 * expected value.
 */
package com.alibaba.wireless.lstretailer.main;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.hmjs.login.LoginUtil;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeSignInTest {

    @Test
    public void signingInOnTheHomeScreenUploadsTheUsersCrowdData() throws Exception {
        Application app = Boot.services();
        LoginUtil.INSTANCE.init(app); // as the member service's init does, on this test's Application
        Login.logout();
        // Blanking the stored id first means the wait below can only succeed if the sign-in writes
        // it again.
        SharedPreferenceUtil.putString(Constants.APP_UPDATE, Constants.USER_ID, "");
        Robolectric.buildActivity(MainActivity.class).setup();
        Boot.login(app);
        assertTrue(Boot.waitFor(() -> "2200000001".equals(SharedPreferenceUtil.getString(Constants.APP_UPDATE, Constants.USER_ID, ""))));
    }
}
