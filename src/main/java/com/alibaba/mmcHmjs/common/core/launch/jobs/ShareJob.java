/*
 * Sets the WeChat developer info for the share SDK and registers a listener that turns share UI
 * events into tracking events. All events share one page name and SPM prefix. A successful share
 * and a cancel each send a click event and then a page disappear event, matching the appear event
 * sent when the panel shows. A failure sends only a custom event.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.share.Platform;
import com.alibaba.wireless.mmc.share.ShareSDK;
import com.alibaba.wireless.mmc.share.ShareSDKProxy;

import java.util.HashMap;

public class ShareJob implements IJob {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Page name and SPM prefix shared by every event below; click SPMs are built as SPM plus "."
     * plus control plus ".1".
     */
    private final String PAGE_NAME = "Page_LST_sharemodule";
    private final String SPM = "a21b01.9486582";

    @Override
    public void start(Application application) {
        HashMap<String, Object> wxDevInfo = new HashMap<>();
        // The WeChat app id is passed under the key "AppKey" for Platform.WX.
        wxDevInfo.put("AppKey", WX_APP_ID);
        ShareSDK.setPlatformDevInfo(Platform.WX, wxDevInfo);

        ShareSDK.registerOnShareListener(new ShareSDK.OnShareListener() {
            @Override
            public void onShow() {
                // Here this is the anonymous listener, so appear in onShow and disappear in
                // onDismiss are reported against the same object.
                LstTracker.pageEventFromObject(this)
                        .pageName(PAGE_NAME)
                        .spmCnt(SPM)
                        .appear();
            }

            // Private helper rather than a listener method, called only after a share or a cancel
            // is tracked.
            private void onDismiss() {
                LstTracker.pageEventFromObject(this)
                        .pageName(PAGE_NAME)
                        .spmCnt(SPM)
                        .disppear();
            }

            @Override
            public void onShared(ShareSDKProxy.SubPlatform subPlatform, String templateId, String text, String image, String url, String tips, String target, String tms) {
                String controlName = "";
                String spmCnt = "";
                String typeParam = "";
                // Only WX_SESSION gets a control name; any other sub-platform keeps controlName
                // empty.
                switch (subPlatform) {
                    case WX_SESSION:
                        controlName = "wxfriend";
                        break;
                    default:
                        break;
                }

                // With WX_SESSION this gives "a21b01.9486582.wxfriend.1"; with an empty control
                // name it gives "a21b01.9486582..1".
                spmCnt = SPM + "." + controlName + ".1";
                JSONObject jsonObject = JSONObject.parseObject(tms);
                // When tms parses to null, type is reported as an empty string instead of failing.
                typeParam = jsonObject != null ? jsonObject.getString("type") : "";
                LstTracker.newClickEvent(PAGE_NAME)
                        .control(controlName)
                        .spmCnt(spmCnt)
                        .property("url", url)
                        .property("type", typeParam)
                        .send();
                // The click is sent first, then the page disappear event.
                onDismiss();
            }

            @Override
            public void onShareFailed(String templateId, String url, String errMsg) {
                // Failure tracking does not call onDismiss, so no disappear event follows it.
                LstTracker.newCustomEvent(PAGE_NAME)
                        .control("errorDinamicData")
                        .property("templateId", templateId)
                        .property("url", url)
                        .property("msg", errMsg)
                        .property("way", "share")
                        .send();
            }

            @Override
            public void onCanceled() {
                LstTracker.newClickEvent(PAGE_NAME)
                        .control("cancelshare")
                        .spmCnt(SPM + ".cancelshare.1")
                        .send();
                onDismiss();
            }

            @Override
            public void onAutoSaveImageChanged(boolean isChecked) {
                LstTracker.newClickEvent(PAGE_NAME)
                        .control("autosave")
                        .spmCnt(SPM + ".autosave.1")
                        .property("on", String.valueOf( isChecked))
                        .send();
            }

            @Override
            public void onSaveImage() {
                LstTracker.newClickEvent(PAGE_NAME)
                        .control("savephoto")
                        .spmCnt(SPM + ".savephoto.1")
                        .send();
            }

            // Saving a password is not tracked.
            @Override
            public void onSavePassword(String password) {

            }
        });
    }
}
