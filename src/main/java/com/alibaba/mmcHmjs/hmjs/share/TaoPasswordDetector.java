/*
 * Looks for a share password in the clipboard and, if none is accepted there, in a code inside the
 * newest album image, then opens a router page for a recognised one. detect posts doDetect to the
 * main thread through the OnlineSwitch handler. Clipboard text goes to checkPasswordText. If that
 * text is rejected, detectImageFromAlbum decodes the newest image on an IO thread, resolves its
 * short code through QueryCodeApi, takes the "tao" query parameter and feeds it to
 * checkPasswordText as well. checkPasswordText confirms the text with TPPasswordChecker,
 * parsePassword queries TaoPasswordController, and showRemoteView navigates. The two static
 * subscriptions and the sCurrentSaved fields carry state between calls.
 */
package com.alibaba.mmcHmjs.hmjs.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.mmcHmjs.hmjs.scan.QueryCodeApi;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaResult;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopassword.check.TPPasswordChecker;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TPCommonResult;
import com.taobao.taopassword.data.TPResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.get.TaoPasswordController;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TaoPasswordDetector {
    /**
     * The running album pipeline. A new scan unsubscribes the previous one, and onNext and onError
     * reset this to null.
     */
    private static Subscription sAlbumSubscription;
    /**
     * The running password check. checkPasswordText cancels any earlier check before starting a
     * new one, so only the latest text reaches parsePassword.
     */
    private static Subscription sTaoSubscription;
    /**
     * Set while an album scan is running so that a second call returns at once. The callable's
     * finally block clears it on every exit path.
     */
    private static AtomicBoolean sIsDetectingAlbum = new AtomicBoolean(false);

    /**
     * SharedPreferences file that holds the date_added value of the last image checked.
     * saveCheckedDate writes it and isNewImage compares against it.
     */
    private static final String LOCAL_SAVE_NAME = "lst_password_detector";
    private static final String KEY_LATEST_DATE = "lst_latest_image_add_date";

    public static void detect() {
        OnlineSwitch.check("CLOSE_RECALL").ifEmpty(new Handler() {
            @Override
            public Object handle() {
                // The Runnable is posted to the main looper, so the clipboard read and the first
                // checkPasswordText call run on the main thread. Any exception is tracked and not
                // rethrown.
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doDetect();
                        } catch (Exception e) {
                            LstTracker.newCustomEvent("Page_LST_taopassword")
                                    .control("detect exception")
                                    .property("stacktrace", Log.getStackTraceString(e))
                                    .send();
                        }
                    }
                });
                return null;
            }
        }).commit();
    }

    /**
     * The album is scanned only when checkPasswordText returns false for the clipboard text: null
     * or empty, failing the configured regex, or matching a self-generated password.
     */
    static void doDetect() {
        try {
            String text = getPasswordFromClipboard();
            if (!checkPasswordText(text, "text")) {
                detectImageFromAlbum();
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent("Page_LST_taopassword")
                    .control("doDetect exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
    }

    /**
     * Returns the text of the clipboard's first item, and only when the clip description declares
     * text/plain. In every other case it returns null, which checkPasswordText treats as no
     * password.
     */
    private static String getPasswordFromClipboard() {
        ClipboardManager mClipboardManager = (ClipboardManager) AppUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipboardManager != null && mClipboardManager.hasPrimaryClip()
                && mClipboardManager.getPrimaryClipDescription() != null
                //包含文本内容，则为true；不包含，则为false
                && mClipboardManager.getPrimaryClipDescription().hasMimeType("text/plain")
                && mClipboardManager.getPrimaryClip() != null) {
            ClipData clipData = mClipboardManager.getPrimaryClip();
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    return item.getText().toString();
                }
            }
        }
        return null;
    }

    /**
     * Exits before any query when the app lacks storage permission or when the config has image
     * checking turned off. The default config from getTaoPasswordConfig turns it off.
     */
    private static void detectImageFromAlbum() {
        if (!hasPermission(AppUtil.getApplication())) {
            LstTracker
                    .newCustomEvent("Page_LST_sharemodule")
                    .control("errorGetImgpasswordData")
                    .property("msg", "PhotoLibrary no auth")
                    .send();
            return;
        }
        TaoPasswordConfig config = getTaoPasswordConfig();
        if (!config.checkImage) {
            return;
        }
        // A scan that is already in progress makes this call a no-op instead of queueing a second
        // one.
        if (sIsDetectingAlbum.get()) {
            return;
        }
        sIsDetectingAlbum.set(true);
        if (sAlbumSubscription != null && !sAlbumSubscription.isUnsubscribed()) {
            sAlbumSubscription.unsubscribe();
        }
        // The callable yields the short code of the newest image or null. flatMap turns the code
        // into a lookup request, map pulls the resolved URL out of the response, and the
        // subscriber extracts the password.
        sAlbumSubscription = Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    Cursor mImageCursor = null;
                    try {
                        String shortName = null;
                        // The sort clause ends in "limit 1", so the query returns only the most
                        // recently added image.
                        mImageCursor = AppUtil.getApplication().getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                null,
                                null,
                                null,
                                "date_added desc limit 1");
                        if (null != mImageCursor && mImageCursor.getCount() >= 1) {
                            mImageCursor.moveToFirst();
                            // The _data column holds the image's file path, which
                            // MaAnalyzeAPI.decode reads.
                            int orderIndex = mImageCursor.getColumnIndexOrThrow("_data");
                            String dataStr = mImageCursor.getString(orderIndex);
                            int addIndex = mImageCursor.getColumnIndexOrThrow("date_added");
                            String creationDate = mImageCursor.getString(addIndex);
                            if (TextUtils.isEmpty(dataStr)) {
                                return null;
                            }
                            // Both checks must pass. The image must be newer than the last one
                            // checked and added within the last day. Otherwise the reason is
                            // tracked and nothing is decoded.
                            if (!isNewImage(creationDate, AppUtil.getApplication())) {
                                LstTracker.newCustomEvent("Page_LST_sharemodule")
                                        .control("errorGetImgpasswordData")
                                        .property("msg", "cacheDate > creationDate")
                                        .send();
                                return null;
                            }
                            if (!isLatest(creationDate)) {
                                LstTracker.newCustomEvent("Page_LST_sharemodule")
                                        .control("errorGetImgpasswordData")
                                        .property("msg", "creationDate over 24h")
                                        .send();
                                return null;
                            }
                            // The date is stored before decoding, so an image that has no code or
                            // fails to decode is not decoded again on the next detect.
                            saveCheckedDate(creationDate, AppUtil.getApplication());
                            MaResult result = MaAnalyzeAPI.decode(dataStr, 512);
                            if (result == null) {
                                return null;
                            }
                            String shortUrl = result.getText();
                            // Only decoded text that starts with this exact short-URL prefix is
                            // accepted. Any other code is tracked and dropped.
                            if (TextUtils.isEmpty(shortUrl) || !shortUrl.startsWith("https://8.1688.com/sc/")) {
                                LstTracker.newCustomEvent("Page_LST_sharemodule")
                                        .control("errorGetImgpasswordData")
                                        .property("msg", "not lst shorturl")
                                        .send();
                                return null;
                            }
                            // 22 is the length of the accepted prefix, so only the short code is
                            // left. For example, the prefix followed by "abc" yields "abc".
                            shortName = shortUrl.substring(22);
                            return shortName;
                        } else {
                            return null;
                        }
                    } catch (Exception ignored) {
                        return null;
                    } finally {
                        try {
                            if (mImageCursor != null) {
                                mImageCursor.close();
                            }
                            // Clearing the flag here also covers every early return, so a later
                            // detect can scan again.
                            sIsDetectingAlbum.set(false);
                        } catch (Exception ignored) {
                            // ignore
                        }
                    }
                }
            })
            .flatMap(new Func1<String, Observable<JSONObject>>() {
                @Override
                public Observable<JSONObject> call(String shortCode) {
                    // A null or empty code completes the stream with no item, so no lookup request
                    // is sent.
                    if (TextUtils.isEmpty(shortCode)) {
                        return Observable.empty();
                    }
                    return Services.net().api(QueryCodeApi.class).queryUniqueUrl("lstWireless", shortCode);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<JSONObject, String>() {
                @Override
                public String call(JSONObject response) {
                    String result = null;
                    if (response != null) {
                        // The response's "content" field holds the resolved URL. A null response
                        // gives null, which onNext reports.
                        result = response.getString("content");
                    }
                    return result;
                }
            })
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LstTracker.newCustomEvent("Page_LST_sharemodule")
                            .control("errorGetImgpasswordData")
                            .property("msg", "unknown error")
                            .property("trace", Log.getStackTraceString(e))
                            .send();
                    if (sAlbumSubscription != null && !sAlbumSubscription.isUnsubscribed()) {
                        sAlbumSubscription.unsubscribe();
                    }
                    sAlbumSubscription = null;
                }

                @Override
                public void onNext(String url) {
                    // Accepts only URLs that contain one of the two markers, the same test
                    // TaoPasswordUtil uses.
                    if (url == null
                            || (!url.contains("wximg") && !url.contains("wxtao"))) {
                        LstTracker
                                .newCustomEvent("Page_LST_sharemodule")
                                .control("errorGetImgpasswordData")
                                .property("msg", "no shortName with url")
                                .send();
                    } else {
                        String password = null;
                        try {
                            // The "tao" query parameter carries the password text. A parse failure
                            // leaves it null, and that is tracked below.
                            password = Uri.parse(url).getQueryParameter("tao");
                        } catch (Exception e) {
                            // ignore;
                        }
                        if (TextUtils.isEmpty(password)) {
                            LstTracker
                                    .newCustomEvent("Page_LST_sharemodule")
                                    .control("errorGetImgpasswordData")
                                    .property("msg", "no shorturl data")
                                    .send();
                        } else {
                            // Passing "img" makes the self-check use sCurrentSavedImage and leaves
                            // the clipboard untouched.
                            checkPasswordText(password, "img");
                        }
                    }
                    // Only one item is expected, so the pipeline is released after it is handled.
                    if (sAlbumSubscription != null && !sAlbumSubscription.isUnsubscribed()) {
                        sAlbumSubscription.unsubscribe();
                    }
                    sAlbumSubscription = null;
                }
            });
    }

    /**
     * Returns true as soon as an asynchronous check has been started, not when the password is
     * confirmed. doDetect uses only this return value to decide whether to scan the album.
     */
    private static boolean checkPasswordText(final String text, final String type) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        TaoPasswordConfig config = getTaoPasswordConfig();
        // The regex applies only when skipValidate is false and reg is non-empty. find() accepts a
        // match anywhere in the text, so reg "[0-9]{4}" accepts "code 1234 here".
        if (!config.skipValidate) {
            if (!TextUtils.isEmpty(config.reg)) {
                Pattern pattern = Pattern.compile(config.reg);
                Matcher matcher = pattern.matcher(text);
                if (!matcher.find()) {
                    return false;
                }
            }
        }
        //避免查询自己生成的口令
        if (isPasswordFromSelf(text, type)) {
            LstTracker
                    .newCustomEvent("Page_LST_sharemodule")
                    .control("text".equals(type) ? "errorGetTextPasswordData" : "errorGetImgpasswordData")
                    .property("msg", "text".equals(type) ? "query self text password" : "query self img password")
                    .send();
            return false;
        }
        // Once the text passes the self-check, the saved value for this type is cleared, so a
        // later repeat of the same text is no longer blocked.
        if ("text".equals(type)) {
            sCurrentSavedPassword = null;
        } else {
            sCurrentSavedImage = null;
        }
        if (sTaoSubscription != null && !sTaoSubscription.isUnsubscribed()) {
            sTaoSubscription.unsubscribe();
        }
        sTaoSubscription = Observable
                .create(new Observable.OnSubscribe<TaoPasswordItem>() {
                    @Override
                    public void call(Subscriber<? super TaoPasswordItem> subscriber) {
                        TaoPasswordItem item = new TaoPasswordItem();
                        item.text = text;
                        // Runs on the IO thread. Only text the checker marks as a password is
                        // emitted. Otherwise the stream completes empty and nothing is parsed.
                        CheckResult checkResult = new TPPasswordChecker()
                                .check(AppUtil.getApplication(), item, false);
                        if (checkResult != null
                                && checkResult.isTaoPassword) {
                            subscriber.onNext(item);
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaoPasswordItem>() {
                    @Override
                    public void onCompleted() {
                        // Completion and error both release and null the subscription, so the next
                        // check starts fresh.
                        if (sTaoSubscription != null && !sTaoSubscription.isUnsubscribed()) {
                            sTaoSubscription.unsubscribe();
                        }
                        sTaoSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (sTaoSubscription != null && !sTaoSubscription.isUnsubscribed()) {
                            sTaoSubscription.unsubscribe();
                        }
                        sTaoSubscription = null;
                    }

                    @Override
                    public void onNext(TaoPasswordItem item) {
                        ClipboardManager clipboard = (ClipboardManager) AppUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null && "text".equals(type)) {
                            // For a text password, the clipboard is emptied before parsing, so the
                            // same text is not detected again on the next detect.
                            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));//清除剪切板记录
                        }
                        if (item != null) {
                            try {
                                // Parse failures are tracked here so that the exception does not
                                // reach the subscriber.
                                parsePassword(item, text, type);
                            } catch (Exception e) {
                                LstTracker.newCustomEvent("Page_LST_taopassword")
                                        .control("parse exception")
                                        .property("stacktrace", Log.getStackTraceString(e))
                                        .send();
                            }
                        }
                    }
                });
        return true;
    }

    /**
     * Only onRequestFinish acts on the result; the other callbacks just log. The clipboard
     * argument is the checked text and goes into tracking only.
     */
    private static void parsePassword(
            final TaoPasswordItem item,
            final String clipboard,
            final String type)
            throws Exception {
        TaoPasswordController.instance()
                .getTaoPassword(AppUtil.getApplication(), item, new TaoPasswordLifeCircleListener() {
                    @Override
                    public void onCheckStart() {
                        Log.w("TaoPass", "onCheckStart");
                    }

                    @Override
                    public void onCheckFinish(String result) {
                        Log.w("TaoPass", "check finish:" + result);
                    }

                    @Override
                    public void onRequestStart() {
                        Log.w("TaoPass", "onRequestStart");
                    }

                    @Override
                    public void onRequestFinish(TPResult result) {
                        // A null result or a result that is not a TPCommonResult is tracked
                        // together with the password and the source text, and nothing is shown.
                        if (result == null) {
                            LstTracker
                                    .newCustomEvent("Page_LST_sharemodule")
                                    .control("errorQuerypasswordData")
                                    .property("password", item.text)
                                    .property("clipboard", clipboard)
                                    .property("parseEmpty", String.valueOf(TextUtils.isEmpty(clipboard)))
                                    .property("msg", "null result")
                                    .send();
                        } else {
                            if (!(result instanceof TPCommonResult)) {
                                LstTracker
                                        .newCustomEvent("Page_LST_sharemodule")
                                        .control("errorQuerypasswordData")
                                        .property("password", item.text)
                                        .property("clipboard", clipboard)
                                        .property("parseEmpty", String.valueOf(TextUtils.isEmpty(clipboard)))
                                        .property("msg", result.errorCode)
                                        .send();
                            } else {
                                TPCommonResult commonResult = (TPCommonResult) result;
                                // Results whose bizId differs from this value are dropped
                                // silently.
                                if (!"lxb-2-lst".equals(commonResult.bizId)) {
                                    return;
                                }
                                // The top activity is the navigation origin. If there is none, the
                                // result is discarded.
                                Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
                                if (activity == null) {
                                    return;
                                }
                                showRemoteView(activity, commonResult, type);
                            }
                        }
                    }

                    @Override
                    public void onRequestCancel() {
                        Log.w("TaoPass", "canceled");
                    }
                });
    }

    /**
     * Builds the "params" JSON for the router page. It starts from the parsed extendInfo and
     * overlays the result fields, so those fields replace same-named keys in extendInfo.
     * templateId is not overwritten, so it comes from extendInfo: {"templateId":"a"} gives
     * "ling_password_a".
     */
    private static void showRemoteView(Context activity, TPCommonResult commonResult, String type) {
        Intent mIntent = new Intent();
        JSONObject result = JSONObject.parseObject(commonResult.extendsParams.get("extendInfo"));
        // When extendInfo parses to null, an empty object is used so the puts below still work.
        if (result == null) {
            result = new JSONObject();
        }
        result.put("image", commonResult.picUrl);
        result.put("title", commonResult.text);
        result.put("url", commonResult.url);
        result.put("taopwdOwnerId", commonResult.taopwdOwnerId);
        result.put("bizId", commonResult.bizId);
        result.put("password", commonResult.extendsParams.get("password"));
        result.put("pasteboardText", commonResult.password);
        result.put("type", type);
        // extendInfo and templateParams are stored as JSON strings, not nested objects.
        result.put("extendInfo", JSON.toJSONString(commonResult.extendsParams));
        AliMemberService aliMemberService = (AliMemberService) ServiceManager.get(AliMemberService.class);
        JSONObject templateParams = new JSONObject();
        if (aliMemberService != null && aliMemberService.isLogin()) {
            // The user id is added only when the member service exists and reports a login.
            // addrCode is always added.
            templateParams.put("userId", LoginStorage.getInstance().getUserId());
        }
        templateParams.put("addrCode", UserStates.get().getAddrcodeList());
        result.put("templateParams", templateParams.toJSONString());
        mIntent.putExtra("params", result.toJSONString());
        mIntent.putExtra("templateId", "ling_password_" + result.getString("templateId"));

        Nav.from(activity).to(
                Uri.parse("router://" + "lst_page_tao_password"), mIntent);
    }

    /**
     * An empty date is never stored, so the earlier stored value stays.
     */
    private static void saveCheckedDate(String date, Context context) {
        SharedPreferences pref = context.getSharedPreferences(LOCAL_SAVE_NAME, Context.MODE_PRIVATE);
        if (pref != null && !TextUtils.isEmpty(date)) {
            pref.edit().putString(KEY_LATEST_DATE, date).apply();
        }
    }

    /**
     * Parses both values as longs. The stored default is "0", so on first use any positive date
     * counts as new. Stored 500 and image 600 gives true; image 500 gives false; a non-numeric
     * value gives false.
     */
    private static boolean isNewImage(String creationDate, Context context) {
        boolean isNew = false;
        SharedPreferences pref = context.getSharedPreferences(LOCAL_SAVE_NAME, Context.MODE_PRIVATE);
        if (pref == null) {
            return false;
        }
        try {
            Long creationTime = Long.parseLong(creationDate);
            Long cachedTime = Long.parseLong(pref.getString(KEY_LATEST_DATE, "0"));
            if (creationTime > cachedTime) {
                isNew = true;
            }
        } catch (Exception ignored) {
            //ignore
        }
        return isNew;
    }

    /**
     * date_added is in seconds, so the current time is divided by 1000 before comparing. For
     * example, now at 100000 s and an image at 20000 s gives 80000 < 86400, so it passes. Null,
     * unparsable or values below 1 fail.
     */
    private static boolean isLatest(String creationDate) {
        Long creationTime = null;
        try {
            creationTime = Long.parseLong(creationDate);
        } catch (Exception ignored) {
            // ignore;
        }
        return creationTime != null && creationTime >= 1
                && System.currentTimeMillis() / 1000 - creationTime < 60 * 60 * 24;
    }

    /**
     * Checks whether READ_EXTERNAL_STORAGE is granted to this app's own package. Any throwable
     * counts as not granted.
     */
    private static boolean hasPermission(Context context) {
        boolean has = false;
        try {
            final String permission = "android.permission.READ_EXTERNAL_STORAGE";
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                has = true;
            } else {
                has = false;
            }
        } catch (Throwable e) {
            //ignored;
        }
        return has;
    }

    /**
     * Returns true when the saved string for the given type contains the password as a substring.
     * For example, saved "share ABC now" with password "ABC" gives true. A null or empty saved
     * value gives false.
     */
    private static boolean isPasswordFromSelf(String password, String type) {
        if ("text".equals(type)) {
            if (TextUtils.isEmpty(sCurrentSavedPassword) || !sCurrentSavedPassword.contains(password)) {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(sCurrentSavedImage) || !sCurrentSavedImage.contains(password)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the "taopassword" key of the "lst_ui_config" namespace. When it is empty or
     * unparsable, the defaults skip regex validation and turn image checking off.
     */
    private static TaoPasswordConfig getTaoPasswordConfig() {
        TaoPasswordConfig result = null;
        String config = OrangeConfig.getInstance().getConfig("lst_ui_config", "taopassword", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                result = JSON.parseObject(config, TaoPasswordConfig.class);
            } catch (Exception ignored) {
                // ignore
            }
        }
        if (result == null) {
            result = new TaoPasswordConfig();
            result.skipValidate = true;
            result.checkImage = false;
            result.reg = "";
        }
        return result;
    }

    /**
     * isPasswordFromSelf checks clipboard text against this value. checkPasswordText clears it
     * once text passes that check.
     */
    public static String sCurrentSavedPassword;

    /**
     * The image counterpart of sCurrentSavedPassword, used for passwords that come from album
     * codes.
     */
    public static String sCurrentSavedImage;

    /**
     * Parsed by fastjson from the remote config JSON. Missing fields keep the Java defaults, false
     * and null.
     */
    public static class TaoPasswordConfig extends PojoParent {

        public boolean skipValidate;

        public boolean checkImage;

        public String reg;

    }
}
