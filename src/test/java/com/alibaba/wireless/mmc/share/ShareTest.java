package com.alibaba.wireless.mmc.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mmcHmjs.common.core.launch.jobs.ShareJob;
import com.alibaba.wireless.CBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {

    @Test
    public void wechatShareWithoutWechatSaysSoAndStillTracksTheShare() {
        Application app = CBoot.boot();
        new ShareJob().start(app);
        ShareSDKProxy.PlatformInfo pi = ShareSDK.getPlatformInfos().get(ShareSDKProxy.SubPlatform.WX_SESSION);
        assertEquals(ShareJob.WX_APP_ID, pi.appKey);
        ShareParams params = new ShareParams();
        params.url = "https://m.8.1688.com/offer/1.html";
        IShare share = ShareTool.getShareInstance(app, params, pi);
        assertTrue(params.url.contains("__share__wxfriend"));
        ShareTool.share(app, share, params, pi);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(params.url, params.title);
    }
}
