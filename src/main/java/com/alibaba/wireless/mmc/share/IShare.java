package com.alibaba.wireless.mmc.share;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * One share channel. ShareFactory caches instances per scene, so init runs once per scene until
 * ShareFactory.destroy calls uninit.
 */
public interface IShare<T extends IShare.IConfig> {

    /**
     * 初始化分享
     * @param config
     */
    void init(T config);

    /**
     * 销毁分享
     */
    void uninit();

    /**
     * 处理回调
     * @param intent
     * @param eventHandler
     */
    void handleIntent(Intent intent, IEventHandler eventHandler);

    /**
     * 打开应用
     * @return true - 系统应用存在，false - 系统应用不存在
     */
    boolean openApp();

    /**
     * 分享文字
     * @param title
     * @param description
     * @param text
     * @param callbackKey 一次分享的特征值
     * @return true - 分享数据传送到平台成功，false - 传送失败
     */
    boolean shareText(String title, String description, String text, String callbackKey);

    /**
     * 分享图片文件
     * @param title
     * @param description
     * @param imagePath
     * @param callbackKey 同 shareText()
     * @return true - 分享数据传送到平台成功，false - 传送失败
     */
    boolean shareImage(String title, String description, String imagePath, String callbackKey);

    /**
     * 分享Bitmap图片
     * @param title
     * @param description
     * @param bitmap
     * @param callbackKey 同 shareText()
     * @return true - 分享数据传送到平台成功，false - 传送失败
     */
    boolean shareImage(String title, String description, Bitmap bitmap, String callbackKey);

    /**
     * 分享网页
     * @param title
     * @param description
     * @param thumbBitmap
     * @param url
     * @param callbackKey 同 shareText()
     * @return true - 分享数据传送到平台成功，false - 传送失败
     */
    boolean shareWebpage(String title, String description, Bitmap thumbBitmap, String url, String callbackKey);

    /**
     * 分享 Tips 布局资源Id
     */
    int getTipsLayoutResId();


    class BaseReq {
        public String transaction;
        public String openId;
    }

    /**
     * Platform-neutral copy of a callback response; WXShare fills it field by field from the SDK
     * object.
     */
    class BaseResp {
        public int errCode;
        public String errStr;
        public String openId;
        public String transaction;
    }

    interface IEventHandler{
        void onReq(BaseReq baseReq);
        void onResp(BaseResp baseResp);
    }

    /**
     * WXShare copies the SDK errCode unchanged, so these values are compared with the platform's
     * raw codes; WXEntryActivity only checks ERR_OK.
     */
    interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
        int ERR_BAN = -6;
    }

    /**
     * Marker type; WXShare narrows it to Config.
     */
    interface IConfig {

    }
}
