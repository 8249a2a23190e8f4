/*
 * Implements IShare on top of the WeChat open SDK. init must run first: it creates and registers
 * the IWXAPI and listens for the SDK's refresh broadcast to re-register the app, and uninit undoes
 * both. Each share variant wraps its content in an SDK media object and passes it to one private
 * share method. That method builds the message, shrinks the thumbnail toward the SDK's byte limit,
 * maps the scene and sends the request. When WeChat is not installed, share and openApp show a
 * toast and return false; before init they return false without a toast.
 */
package com.alibaba.wireless.mmc.share_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WXShare implements IShare<Config> {

    private static String TAG = WXShare.class.getName();
    private IWXAPI mWXAPI;
    private Config mConfig;
    private BroadcastReceiver mRefreshReceiver;

    /**
     * Subclasses pick one of these; share maps it to the SDK's timeline or session scene.
     */
    enum WXScene {
        TIME_LINE,
        SESSION,
    }


    @Override
    public void init(final Config config) {
        // Unregistering happens before mConfig is replaced because the old receiver is removed
        // through the old config's context; repeated init calls therefore keep at most one
        // receiver registered.
        unregisterRefreshReceiver();
        mConfig = config;
        mWXAPI = WXAPIFactory.createWXAPI(config.context.getApplicationContext(), config.appId, true);
        if (mWXAPI != null) {
            mWXAPI.registerApp(config.appId);
        }
        mRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                mWXAPI.registerApp(config.appId);
            }
        };
        // Registered on the application context, the same context unregisterRefreshReceiver uses
        // to remove it.
        config.context.getApplicationContext().registerReceiver(mRefreshReceiver,
                new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void uninit() {
        unregisterRefreshReceiver();
        if (mWXAPI != null) {
            mWXAPI.unregisterApp();
        }
    }

    /**
     * The field is cleared even when there is no context to unregister with.
     */
    private void unregisterRefreshReceiver() {
        if (mRefreshReceiver != null && mConfig != null && mConfig.context != null) {
            mConfig.context.getApplicationContext().unregisterReceiver(mRefreshReceiver);
        }
        mRefreshReceiver = null;
    }

    @Override
    public void handleIntent(Intent intent, final IShare.IEventHandler eventHandler) {
        // Does nothing before init or without a handler. SDK requests and responses are copied
        // into IShare.BaseReq and IShare.BaseResp, so the handler only sees the IShare types.
        if (mWXAPI != null && eventHandler != null) {
            mWXAPI.handleIntent(intent, new IWXAPIEventHandler() {
                @Override
                public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq baseReq) {
                    IShare.BaseReq req = new IShare.BaseReq();
                    req.openId = baseReq.openId;
                    req.transaction = baseReq.transaction;
                    eventHandler.onReq(req);
                }

                @Override
                public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {
                    IShare.BaseResp resp = new IShare.BaseResp();
                    resp.errCode = baseResp.errCode;
                    resp.errStr = baseResp.errStr;
                    resp.openId = baseResp.openId;
                    resp.transaction = baseResp.transaction;
                    eventHandler.onResp(resp);
                }
            });
        }
    }

    @Override
    public boolean openApp() {
        if (mWXAPI != null && mWXAPI.isWXAppInstalled()) {
            return mWXAPI.openWXApp();
        } else {
            if (mConfig != null && mConfig.context != null) {
                Toast.makeText(mConfig.context, R.string.share_sdk_no_wx, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Text messages carry no thumbnail.
     */
    protected boolean shareText(String title, String description, String text, WXScene scene) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        return share(false, title, description, null, textObj, scene);
    }

    protected boolean shareImage(String title, String description, String path, WXScene scene) {
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject();
        // 设置要发送的图片文件绝对路径
        imgObj.setImagePath(path);
        return share(false, title, description, null, imgObj, scene);
    }

    protected boolean shareImage(String title, String description, Bitmap bitmap, WXScene scene) {
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        return share(false, title, description, null, imgObj, scene);
    }

    protected boolean shareWebpage(String title, String description, Bitmap thumb, String url, WXScene scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        return share(false, title, description, thumb, webpage, scene);
    }

    @Override
    public int getTipsLayoutResId() {
        return 0;
    }

    /**
     * Returns false without a toast when the mini-program details are missing; otherwise passes
     * true so share applies the larger thumbnail limit.
     */
    protected boolean shareMiniProgram(ShareParams shareParams, Bitmap bitmap, WXScene scene) {
        if (shareParams == null || shareParams.miniProgramInfo == null) {
            return false;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareParams.miniProgramInfo.webpageUrl;
        miniProgramObj.path = shareParams.miniProgramInfo.path;
        miniProgramObj.withShareTicket = shareParams.miniProgramInfo.withShareTicket;
        miniProgramObj.miniprogramType = shareParams.miniProgramInfo.miniprogramType;
        miniProgramObj.userName = shareParams.miniProgramInfo.userName;
        return share(true, shareParams.title, shareParams.description, bitmap, miniProgramObj, scene);
    }

    private boolean share(boolean isMiniProgram, String title, String description, Bitmap thumb,
                          WXMediaMessage.IMediaObject mediaObject, WXScene scene) {
        // Every share variant ends here; before init mWXAPI is null and nothing is sent.
        if (mWXAPI != null && mWXAPI.isWXAppInstalled()) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = title;
            msg.description = description;
            msg.mediaObject = mediaObject;
            // thumbnail byte limit: 128KB for mini programs, 32KB otherwise
            int maxThumbSize = isMiniProgram ? 131072 : 32768;
            // The thumbnail is first encoded at quality 100; only an oversized result goes through
            // the reduction below.
            if (thumb != null) {
                msg.thumbData = Utils.bitmap2Bytes(thumb);
                if (msg.thumbData != null && msg.thumbData.length > maxThumbSize) {
                    // Quality is scaled by the overshoot with a 0.8 margin. Example: 40000 bytes
                    // against 32768 gives quality 65. If the result is still too large, the bitmap is
                    // halved in size until it fits. A large overshoot can give quality 0.
                    msg.thumbData = Utils.bitmap2Bytes(thumb, (int) (maxThumbSize * 1.0f / msg.thumbData.length * 0.8f * 100));
                    Bitmap scaled = thumb;
                    // Each halving re-encodes at quality 100, not at the reduced quality. The loop
                    // stops once either side reaches 1 pixel, so the final data can still exceed
                    // the limit. Intermediate scaled copies are recycled, while the caller's thumb
                    // is left to the caller.
                    while (msg.thumbData != null && msg.thumbData.length > maxThumbSize
                            && scaled.getWidth() > 1 && scaled.getHeight() > 1) {
                        Bitmap next = Bitmap.createScaledBitmap(scaled, scaled.getWidth() / 2, scaled.getHeight() / 2, true);
                        if (scaled != thumb) {
                            scaled.recycle();
                        }
                        scaled = next;
                        msg.thumbData = Utils.bitmap2Bytes(scaled);
                    }
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // The enum has only these two values, so req.scene is always set.
            if (scene == WXScene.TIME_LINE) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else if (scene == WXScene.SESSION) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            // A sendReq that throws counts as a failed share and returns false.
            try {
                return mWXAPI.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mConfig != null && mConfig.context != null) {
                Toast.makeText(mConfig.context, R.string.share_sdk_no_wx, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }
}
