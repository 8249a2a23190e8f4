/*
 * Checks the sign-in page's agreement flow: after signing out, the member service starts
 * UserLoginActivity with the app's mobile login fragment first. The test opens the privacy link
 * through its clickable span, then taps sign-in and confirms the session turns valid only after
 * the agreement dialog is accepted.
 */
package com.alibaba.mmcHmjs.hmjs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.R;
import com.alibaba.mmcHmjs.hmjs.login.ui.MMCUserMobileLoginFragment;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.user.AliMemberService;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPagesTest {

    @Test
    public void theLoginPageAsksForTheAgreementBeforeSigningIn() throws Exception {
        Application app = Boot.services();
        Boot.login(app);
        // Clears the account and signs out so login(true) has to open the login page.
        Login.setAccount(null, null);
        Login.logout();
        ServiceManager.get(AliMemberService.class).login(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        UserLoginActivity page = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof MMCUserMobileLoginFragment);

        // An account is set before the sign-in tap so the later sign-in has one to use.
        Login.setAccount("2200000001", "shop");
        TextView protocols = page.findViewById(R.id.mmc_user_Protocol_tv);
        Spanned text = (Spanned) protocols.getText();
        // One past the opening bracket lands inside the privacy title, where getSpans finds the
        // clickable span covering that position.
        int privacy = text.toString().indexOf("《隐私协议》") + 1;
        text.getSpans(privacy, privacy, ClickableSpan.class)[0].onClick(protocols);
        assertEquals("https://terms.example/privacy-agreement.html", shadowOf(app).getNextStartedActivity().getDataString());

        // The sign-in tap shows the agreement dialog first and does not sign in by itself.
        page.findViewById(R.id.aliuser_login_btn).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("服务协议及隐私保护", ((TextView) agreement.findViewById(com.alibaba.wireless.widget.R.id.text_title)).getText().toString());
        assertFalse(Login.checkSessionValid());
        // Accepting with bottom_button2 signs in and finishes the login page.
        agreement.findViewById(com.alibaba.wireless.widget.R.id.bottom_button2).performClick();
        assertTrue(Login.checkSessionValid());
        assertTrue(page.isFinishing());
    }
}
