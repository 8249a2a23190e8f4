/*
 * Implements IShare on the WeChat open SDK. init creates and registers the API with the configured
 * app id and listens for WeChat's refresh broadcast to register again; uninit reverses both. Each
 * share overload wraps its content in a WeChat media object and goes through one private share
 * method, which checks that WeChat is installed, builds the message with a size-limited JPEG
 * thumbnail and sends it to the given scene. handleIntent translates the SDK's request and
 * response callbacks into IShare's BaseReq and BaseResp. ShareFactory caches instances, so init
 * runs once per cached instance.
 */
package com.alibaba.wireless.mmc.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.alibaba.wireless.lst.mmc_share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WXShare implements IShare<Config>{
    private static String TAG = "com.alibaba.wireless.mmc.share.WXShare";

    private IWXAPI mWXAPI;
    private Config mConfig;
    private BroadcastReceiver mRefreshReceiver;

    enum WXScene {
        TIME_LINE, SESSION
    }

    @Override
    public void init(Config config) {
        mConfig = config;
        //微信应用注册
        mWXAPI = WXAPIFactory.createWXAPI(config.context.getApplicationContext(), config.appId, true);

        if(mWXAPI != null) {
            mWXAPI.registerApp(config.appId);
        }

        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Registers again whenever WeChat broadcasts its refresh action.
                mWXAPI.registerApp(config.appId);
            }
        };
        // Registered on the application context, so uninit must unregister it through that same
        // context.
        config.context.getApplicationContext().registerReceiver(mRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void uninit() {
        if(mWXAPI != null) {
            mWXAPI.unregisterApp();
        }
        // Clearing the field makes a second uninit skip unregisterReceiver, which throws
        // IllegalArgumentException for a receiver that is no longer registered.
        if(mRefreshReceiver != null && mConfig != null && mConfig.context != null) {
            mConfig.context.getApplicationContext().unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
    }

    @Override
    public void handleIntent(Intent intent, final IEventHandler eventHandler) {
        // With no handler the intent is ignored entirely, and no SDK callback runs.
        if(mWXAPI == null || eventHandler == null) return;

        mWXAPI.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq baseReq) {
                IShare.BaseReq shareReq = new IShare.BaseReq();
                shareReq.openId = baseReq.openId;
                shareReq.transaction = baseReq.transaction;
                eventHandler.onReq(shareReq);
            }

            @Override
            public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {
                IShare.BaseResp shareResp = new IShare.BaseResp();
                shareResp.errCode = baseResp.errCode;
                shareResp.errStr = baseResp.errStr;
                shareResp.openId = baseResp.openId;
                shareResp.transaction = baseResp.transaction;
                eventHandler.onResp(shareResp);
            }
        });
    }

    @Override
    public boolean openApp() {
        if(mWXAPI != null && mWXAPI.isWXAppInstalled()) {
            return mWXAPI.openWXApp();
        } else {
            if(mConfig != null && mConfig.context != null) {
              Toast.makeText(mConfig.context, R.string.share_sdk_no_wx, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    @Override
    public int getTipsLayoutResId() {
        // 0 is never a valid resource id, so there is no tips layout.
        return 0;
    }

    /**
     * Title and description still fill the message; no thumbnail is set for text.
     */
    protected boolean shareText(String title, String description, String text, WXScene wxScene) {
        // 初始化一个WXTextObject对象
        WXTextObject textObject = new WXTextObject();
        // 文本
        textObject.text = text;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        return share(title, description, null, textObject, wxScene);
    }

    protected boolean shareImage(String title, String description, String picUrl, WXScene wxScene) {
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imageObject = new WXImageObject();
        // 图片路径
        imageObject.setImagePath(picUrl);
        return share(title, description, null, imageObject, wxScene);
    }

    protected boolean shareImage(String title, String description, Bitmap bitmap, WXScene wxScene) {
        // 初始化WXImageObject和WXMediaMessage对象
        WXImageObject imageObject = new WXImageObject(bitmap);
        return share(title, description, null, imageObject, wxScene);
    }

    protected boolean shareWebpage(String title, String description, Bitmap thumb, String url, WXScene wxScene) {
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpageObject = new WXWebpageObject(url);
        return share(title, description, thumb, webpageObject, wxScene);
    }

    private boolean share(String title, String description, Bitmap thumb, WXMediaMessage.IMediaObject msgObj, WXScene wxScene) {
        // Checked on every share, so if WeChat is missing at send time the user gets a toast and
        // the call returns false.
        if(mWXAPI == null || !mWXAPI.isWXAppInstalled()) {
            if(mConfig != null && mConfig.context != null) {
                Toast.makeText(mConfig.context, R.string.share_sdk_no_wx, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        WXMediaMessage msg = new WXMediaMessage();
        //设置msg的标题
        msg.title = title;
        // 设置msg的描述
        msg.description = description;
        // 这里赋值你媒体对象
        msg.mediaObject = msgObj;

        // 设置缩略图，超过 32768 字节时按比例降低压缩质量
        if (thumb != null) {
            msg.thumbData = Utils.bitmap2Bytes(thumb);
            // E.g. a 65536-byte first encoding is re-encoded at quality (32768/65536)*0.8*100 =
            // 40.
            if(msg.thumbData != null && msg.thumbData.length > 32768) {
                msg.thumbData = Utils.bitmap2Bytes(thumb, (int) ((32768.0f / msg.thumbData.length) * 0.8f * 100));
            }
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;

        if (wxScene == WXScene.TIME_LINE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (wxScene == WXScene.SESSION) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // An exception from sendReq reaches the caller as a false return.
        try {
            return mWXAPI.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
