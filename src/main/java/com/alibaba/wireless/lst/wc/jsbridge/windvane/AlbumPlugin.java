/*
 * Handles only saveImage and returns false for every other action, so WindVane treats those as not
 * handled. A data URL is decoded on an io thread into a file made by AlbumUtil and answered once
 * it is written. Any other URL is queued with the system DownloadManager into the public Pictures
 * folder and answered as soon as it is queued. Failures reach the page as a JSON errorMessage.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.AlbumUtil;
import com.alibaba.wireless.lst.wc.utils.DownloadUtil;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * "Album": saveImage {url} saves a picture to the pictures folder: a data:image URL is decoded
 * (answer {path}), an http(s) URL is handed to the download manager.
 */
public class AlbumPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"saveImage".equals(action)) {
            return false;
        }
        JSONObject args = JSONUtil.parseSafe(params);
        // Bad JSON and a missing url both end in the "url is empty" error.
        String url = args == null ? null : args.getString("url");
        if (TextUtils.isEmpty(url)) {
            callback.error("{\"errorMessage\":\"url is empty\"}");
            return true;
        }
        try {
            if (url.startsWith("data:image")) {
                // The target file is created here, on the calling thread, before the decoding
                // starts on Schedulers.io.
                DownloadUtil.downloadBase64(url, AlbumUtil.createImageFile().getPath())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String path) {
                                    JSONObject result = new JSONObject();
                                    result.put("path", path);
                                    WindvaneUtil.successCallback(callback, result);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    callback.error("{\"errorMessage\":\"cannot save image\"}");
                                }
                            });
            } else {
                // The context comes from BaseWvPlugin's lookup and supplies the download service.
                Context context = getContext(callback);
                Uri uri = Uri.parse(url);
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Request request = new DownloadManager.Request(uri)
                                   .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                                                                      uri.getLastPathSegment());
                // Lets the media scanner index the finished file so that gallery apps list it.
                request.allowScanningByMediaScanner();
                dm.enqueue(request);
                // Success means only that the download was queued; it finishes later, and the page
                // is not told how it ends.
                callback.success();
            }
        } catch (Exception e) {
            // Catches failures on this thread, such as the file creation or building the request;
            // a decoding failure is answered by the error action above instead.
            callback.error("{\"errorMessage\":\"cannot save image\"}");
        }
        return true;
    }
}
