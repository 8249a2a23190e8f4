/*
 * Drives the offer of a located area as shop address to a signed-out user on the home screen. A
 * mock location fix is installed and MainActivity is built. The user is then logged out and the
 * user-info hot-start job is run. With the main looper PAUSED, nothing the job posts runs until
 * the test idles the looper. The test expects a dialog naming the fix's province, city and
 * district, and expects that clicking its second bottom button stores the fix's ad code as the
 * user's address code path.
 */
package com.alibaba.wireless.lstretailer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common.core.launch.jobs.hotstart.UserInfoHotStartJob;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.user.AliMemberService;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class AddressCodeTest {

    @Test
    public void visitorOnHomeIsOfferedTheLocatedAreaAsShopAddress() {
        Application app = HandlerBoot.boot();
        // Drops the bus subject for AddressCodeChangedEvent and nulls the stored path, so the
        // final assertion can only pass if the dialog's button writes the code.
        EasyRxBus.getDefault().removeSubject(AddressCodeChangedEvent.class);
        ((AliMemberService) ServiceManager.get(AliMemberService.class)).getUserInfo().setAddressCodePath(null);
        AMapLocation fix = new AMapLocation("gps");
        fix.setAdCode("330106");
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        // The fix must be in place before the activity and job run, and it is cleared right after
        // idling so later code in the process reads no mock fix.
        AMapLocationClient.setMockLocation(fix);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Logging out after setup makes the job see a visitor, which the test name says is the
        // case being offered the address.
        Login.logout();

        new UserInfoHotStartJob().start(app);
        // In PAUSED mode this idle is what runs the work the job posted, including the dialog
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        AMapLocationClient.setMockLocation(null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CharSequence text = ((TextView) dialog.findViewById(com.alibaba.wireless.lstretailer.deliver.R.id.deliver_upgrade_content)).getText();
        // The content text is passed as the failure message, so a mismatch shows what the dialog
        // actually said.
        assertTrue(text.toString(), text.toString().contains("浙江省 杭州市 西湖区"));

        dialog.findViewById(com.alibaba.wireless.widget.R.id.bottom_button2).performClick();
        // Idling again lets the work posted by the click update the user info before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AliMemberService members = (AliMemberService) ServiceManager.get(AliMemberService.class);
        assertEquals("330106", members.getUserInfo().getAddressCodePath());
    }
}
