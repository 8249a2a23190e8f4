/*
 * Checks the share entry activity that is started with an errCode extra and a transaction extra.
 * After ShareJob has started, a success code must finish the activity and show the success toast.
 * A user-cancel code must finish it too, without showing any further toast.
 */
package com.alibaba.wireless.mmc.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.mmcHmjs.common.core.launch.jobs.ShareJob;
import com.alibaba.wireless.HandlerBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    /** WeChat's answer to a share, as it starts the app's entry activity. */
    private static WXEntryActivity answer(Application app, int errCode) {
        // The activity reads its result only from these two extras; the transaction value is just
        // a fixed string shared by both calls.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtra("errCode", errCode).putExtra("transaction", "share31");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void wechatsAnswerToAShareIsShownAndTheEntryCloses() {
        Application app = HandlerBoot.boot();
        new ShareJob().start(app);
        assertTrue(answer(app, IShare.ErrCode.ERR_OK).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The toast count is taken after the success case, so the cancel case can prove it adds no
        // toast at all.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(answer(app, IShare.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("a cancelled share is not called a success", toasts, ShadowToast.shownToastCount());
    }
}
