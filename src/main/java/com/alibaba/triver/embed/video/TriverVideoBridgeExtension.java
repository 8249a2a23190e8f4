/*
 * Exposes two bridge actions to mini-app pages: choosing a video, from the album or by recording,
 * and saving a video into the phone's album. chooseVideo stores the caller's callback and builds
 * parallel arrays of source keys and localized labels. It then registers a broadcast receiver on
 * the application context and requests permissions. With one source it starts that source's
 * activity directly; otherwise it shows a picker dialog. Each launch carries a random sequence id
 * kept in a shared list, and the receiver answers only broadcasts whose id is in that list.
 * saveVideoToPhotosAlbum downloads remote sources first, then inserts the file into the media
 * store, and onFinalized unregisters the receiver.
 */
package com.alibaba.triver.embed.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.video.album.SelectVideoActivity;
import com.alibaba.triver.embed.video.video.RecordVideoActivity;
import com.alibaba.triver.embed.video.video.VideoModel;
import com.alibaba.triver.kit.api.common.DomainNameController;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.wireless.lstretailer.jsbridge.media.AlbumNotifyHelper;
import com.alibaba.wireless.lstretailer.jsbridge.media.FileUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class TriverVideoBridgeExtension implements BridgeExtension {
    public static final String NAME = "video";
    /**
     * Error code sent when an album video is longer than maxDuration; the error message carries
     * the video's actual duration.
     */
    private static final int OVER_MAX_DURATION = -1;
    private static final String TAG = "VideoBridge";

    /**
     * Set on each bridge call from the page context, or from the top activity when the page has
     * none; the dialog, the launched intents and the media store insert all use it.
     */
    private Activity activity;
    /**
     * Callback of the most recent chooseVideo call; the receiver and the dialog's cancel button
     * reply through it, so a later call changes where results of earlier launches go.
     */
    private BridgeCallback response_callback;
    /**
     * Source keys such as "album" or "camera", in the order the page gave them; index i matches
     * sourceNames[i].
     */
    private String[] sourceItems;
    /**
     * Localized label for each entry of sourceItems, shown as the dialog items; getSourceType maps
     * a label back to its key.
     */
    private String[] sourceNames;
    /**
     * Defaults to 60 and is overwritten by each chooseVideo call; it is passed to the recorder and
     * checked against album picks in the receiver.
     */
    private int maxDuration = 60;
    private IntentFilter filter;
    /**
     * Application context the receiver was registered on; onFinalized unregisters only while this
     * is set.
     */
    private Context receiverContext;
    /**
     * Handles both result broadcasts. The "select_video_info" action comes from an album pick and
     * is the only one checked against maxDuration; every other action is treated as a recording.
     * Each handled broadcast replies with a result or a "fail" object, then a "complete" object.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("select_video_info".equals(intent.getAction())){
                String seq = intent.getStringExtra("VIDEO_SELECT_SEQ_ID");
                // A missing or empty id means the broadcast was not launched by this extension, so
                // it is dropped.
                if(TextUtils.isEmpty(seq))return;
                // Removing the id on first use means a repeated broadcast with the same id gets no
                // second reply.
                if (sequenceIds.contains(seq)){
                    sequenceIds.remove(seq);
                    Bundle bundle = intent.getExtras();
                    // The key spelling "vedio_model" must match the one used by the sending
                    // activity.
                    VideoModel model = (VideoModel) bundle.get("vedio_model");
                    // Example: maxDuration 60 and duration 75 give Error(-1, "75") and return
                    // early, so no "complete" follows; the id was already removed.
                    if (model.duration > maxDuration) {
                        response_callback.sendBridgeResponse(new BridgeResponse.Error(OVER_MAX_DURATION
                                , model.duration + ""
                                ));
                        return;
                    }
                    // getRelativePath returns its argument unchanged, so only an empty or null
                    // apFilePath reaches the fail branch.
                    String returnFilePath = getRelativePath(model.apFilePath);
                    if (!TextUtils.isEmpty(returnFilePath)) {
                        JSONObject jsonObject = new JSONObject();
                        // Turns the local file path into an ap URL under the "video" type, which
                        // the page receives as tempFilePath.
                        String url = FileUtils.filePathToApUrl(returnFilePath, "video");
                        jsonObject.put("tempFilePath", url);
                        jsonObject.put("width", model.width);
                        jsonObject.put("height", model.height);
                        jsonObject.put("duration", model.duration);
                        jsonObject.put("size", model.size);
                        response_callback.sendJSONResponse(jsonObject);
                    } else {
                        JSONObject error = new JSONObject();
                        JSONObject errorObj = new JSONObject();
                        errorObj.put("error", InternationalUtil.getString(R.string.triver_video_get_video_path_failed));
                        error.put("fail", errorObj);
                        response_callback.sendJSONResponse(error);
                    }
                    // "complete" is sent after either the success or the fail reply.
                    JSONObject complete = new JSONObject();
                    complete.put("complete", "");
                    response_callback.sendJSONResponse(complete);
                }

            }else {
                // Recording branch: the id travels under a different extra key than the album
                // branch.
                String seq = intent.getStringExtra("VIDEO_SEQ_ID");
                if(TextUtils.isEmpty(seq))return;
                if (sequenceIds.contains(seq)){
                    sequenceIds.remove(seq);
                    Bundle bundle = intent.getExtras();
                    VideoModel model = (VideoModel) bundle.get("vedio_model");
                    //成功
                    String returnFilePath = getRelativePath(model.apFilePath);
                    if (!TextUtils.isEmpty(returnFilePath)) {
                        JSONObject jsonObject = new JSONObject();
                        String url = FileUtils.filePathToApUrl(returnFilePath, "video");
                        jsonObject.put("tempFilePath", url);
                        jsonObject.put("width", model.width);
                        jsonObject.put("height", model.height);
                        jsonObject.put("duration", model.duration);
                        jsonObject.put("size", model.size);
                        response_callback.sendJSONResponse(jsonObject);
                    } else {
                        JSONObject error = new JSONObject();
                        JSONObject errorObj = new JSONObject();
                        errorObj.put("error", InternationalUtil.getString(R.string.triver_video_get_video_path_failed));
                        error.put("fail", errorObj);
                        response_callback.sendJSONResponse(error);
                    }

                    //完成
                    JSONObject complete = new JSONObject();
                    complete.put("complete", "");
                    response_callback.sendJSONResponse(complete);
                }

            }

        }
    };
    /**
     * Vector gives synchronized access; ids are added on the UI thread and removed in the
     * receiver.
     */
    private List<String> sequenceIds = new Vector<String>();

    /**
     * Returns the prefix followed by a random UUID, for example "video_record_" plus 36
     * characters; the prefix only tells the two source types apart.
     */
    private static String newSequenceId(String prefix){
        return prefix + UUID.randomUUID().toString();
    }

    /**
     * Reverse lookup from a displayed label to its source key. It takes the first label that
     * matches ignoring case and returns the key at the same index, or "unknown" when nothing
     * matches or the arrays are unset. Example: sourceType ["album","foo"] gives labels [album
     * label, unknown-source label]; tapping the second returns "foo", which the dialog reports as
     * unsupported.
     */
    private String getSourceType(String item){
        String type = "unknown";
        if(sourceNames==null || sourceItems==null){
            return type;
        }
        int index = -1;
        for(int i=0;i<sourceNames.length;i++){
            if(sourceNames[i].equalsIgnoreCase(item)){
                index = i;
                break;
            }
        }
        if(index>=0 && index<sourceItems.length){
            type = sourceItems[index];
        }
        return type;
    }

    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void chooseVideo(
            @BindingApiContext ApiContext apiContext,
            @BindingParam("camera") String camera,
            @BindingParam("sourceType") String[] sourceType,
            @BindingParam(value = "maxDuration", intDefault = 60) int maxDuration,
            @BindingNode(value = Page.class) Page page,
            @BindingCallback BridgeCallback callback){
        response_callback = callback;
        // Falls back to the environment's top activity when the page has no activity of its own.
        if (page.getPageContext()==null || page.getPageContext().getActivity()==null){
            activity = (Activity) RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
        }else {
            activity = (Activity) page.getPageContext().getActivity();
        }
        // Below API 16 the call fails with code 2 before any receiver is registered or state
        // besides callback and activity is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            BridgeResponse.Error error = new BridgeResponse.Error(2, InternationalUtil.getString(R.string.triver_video_no_support_choosevideo_api));
            callback.sendBridgeResponse(error);
            return;
        }
        this.maxDuration = maxDuration;
        // With no sourceType given, both sources are offered, so the picker dialog is shown.
        if (sourceType == null) {
            sourceType = new String[]{"album", "camera"};
        }
        // Arrays are rebuilt on every call, replacing the labels used by an earlier call.
        sourceItems = new String[sourceType.length];
        sourceNames = new String[sourceType.length];
        for(int i=0; i < sourceType.length; i++){
            sourceItems[i] = sourceType[i];
            if ("album".equals(sourceItems[i])) {
                sourceNames[i] = InternationalUtil.getString(R.string.triver_video_album);
            }else if("camera".equals(sourceItems[i])){
                sourceNames[i] = InternationalUtil.getString(R.string.triver_video_camera);
            }else {
                sourceNames[i] = InternationalUtil.getString(R.string.triver_video_unknow_source);
            }
        }

        // Any exception in registering or requesting permissions is only logged, and the caller
        // then receives no response.
        try {
            filter = new IntentFilter();
            filter.addAction("get_vedio_info_action");
            filter.addAction("get_vedio_info_from_album_action");
            filter.addAction("select_video_info");
            // Registered on the application rather than the activity, so it keeps receiving after
            // the activity ends; the context is kept for onFinalized.
            activity.getApplication().registerReceiver(receiver, filter);
            receiverContext = activity.getApplication();

            final Activity finalActivity = activity;
            IPermissionRequestProxy permissionRequestProxy = RVProxy.get(IPermissionRequestProxy.class);
            // The permission prompt uses the api context's activity, while launches below use the
            // resolved activity.
            permissionRequestProxy.requestPermission(apiContext.getActivity(),
                    new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                    new IPermissionRequestProxy.PermissionCallback() {
                        @Override
                        public void onPermissionsGranted() {
                            // A single source skips the dialog; if that source is neither "camera"
                            // nor "album", intent stays null, nothing starts and no reply is sent.
                            if (sourceItems.length == 1) {
                                Intent intent = null;
                                String seq = null;
                                if ("camera".equals(sourceItems[0])) {
                                    intent = new Intent(finalActivity, RecordVideoActivity.class);
                                    // Read through the outer instance, so the value is the field
                                    // set above rather than the method parameter.
                                    intent.putExtra("maxDuration", TriverVideoBridgeExtension.this.maxDuration);
                                    seq = newSequenceId("video_record_");
                                    intent.putExtra("VIDEO_SEQ_ID", seq);
                                } else if ("album".equals(sourceItems[0])) {
                                    intent = new Intent(finalActivity, SelectVideoActivity.class);
                                    seq = newSequenceId("video_select_");
                                    intent.putExtra("VIDEO_SELECT_SEQ_ID",seq);
                                }
                                // The id is recorded before the activity starts, so its broadcast
                                // cannot arrive before the id is known.
                                if(intent!=null && !TextUtils.isEmpty(seq)){
                                    sequenceIds.add(seq);
                                    // The camera parameter is passed for both sources on this
                                    // path.
                                    intent.putExtra("camera_type",camera);
                                    finalActivity.startActivity(intent);
                                }
                            } else {
                                // More than one source shows the picker with the localized labels.
                                showSelectDialog(sourceNames,camera);
                            }
                        }

                        @Override
                        public void onPermissionsDenied(String permission) {
                            if (response_callback != null) {
                                // Permission denial answers with bridge error code 4.
                                BridgeResponse.Error error = new BridgeResponse.Error(4, InternationalUtil.getString(R.string.triver_video_no_permission_video_bridge));
                                response_callback.sendBridgeResponse(error);
                            }
                            return;
                        }
                    });
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Unlike chooseVideo, replies here go to this call's own callback, so concurrent saves do not
     * interfere through response_callback.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void saveVideoToPhotosAlbum(
            @BindingApiContext ApiContext apiContext,
            @BindingParam("src") final String filePath,
            @BindingRequest JSONObject req,
            @BindingNode(value = Page.class) Page page,
            @BindingCallback final BridgeCallback callback){
        if (page.getPageContext()==null || page.getPageContext().getActivity()==null){
            activity = (Activity) RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
        }else{
            activity = (Activity) page.getPageContext().getActivity();
        }

        IPermissionRequestProxy permissionRequestProxy = RVProxy.get(IPermissionRequestProxy.class);
        permissionRequestProxy.requestPermission(activity,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new IPermissionRequestProxy.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        // A non-local URL is downloaded first and the downloaded file's absolute
                        // path is saved; a local path is saved directly.
                        if (!DomainNameController.isLocalURL(filePath)){
                            //远程文件
                            HttpDownloader.downloadToFile(filePath, new HttpDownloader.DownloadCallback() {
                                @Override
                                public void downloadSuccess(File file) {
                                    RVLogger.e(TAG, "download success");
                                    saveVideoToPhonesAlbumWithPath(file.getAbsolutePath(),callback);
                                }

                                @Override
                                public void downloadError(DownloadError downloadError) {
                                    RVLogger.e(TAG, "download error = " + downloadError.getMsg());
                                    // Download failures are forwarded as bridge errors using the
                                    // downloader's code, or the HTTP status in the next callback.
                                    callback.sendBridgeResponse(BridgeResponse.newError(downloadError.getErrorCode(), downloadError.getMsg()));
                                }

                                @Override
                                public void downloadErrorWithHttpCode(String errorMsg, int httpCode) {
                                    RVLogger.e(TAG, "download error = " + errorMsg);
                                    callback.sendBridgeResponse(BridgeResponse.newError(httpCode, errorMsg));
                                }
                            });
                        }else {
                            saveVideoToPhonesAlbumWithPath(filePath,callback);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(String permission) {
                        RVLogger.e(TAG, "Permission denied");
                        // Denial here replies with a "fail" object holding numeric error 4 and a
                        // message, then "complete", unlike chooseVideo's denial, which sends a
                        // BridgeResponse error.
                        JSONObject errorObj = new JSONObject();
                        errorObj.put("error", 4);
                        errorObj.put("errorMessage", InternationalUtil.getString(R.string.triver_video_no_permission));
                        JSONObject error = new JSONObject();
                        error.put("fail", errorObj);
                        callback.sendJSONResponse(error);

                        JSONObject complete = new JSONObject();
                        complete.put("complete", "");
                        callback.sendJSONResponse(complete);
                    }
                });
    }

    /**
     * Converts an ap URL back to a file path and inserts it into the media store with the current
     * time. Success sends success:true then "complete"; failure sends only a bridge error with the
     * helper's code.
     */
    private void saveVideoToPhonesAlbumWithPath(String filePath,final BridgeCallback callback){
        AlbumNotifyHelper.insertVideoToMediaStore(activity, FileUtils.apUrlToFilePath(filePath), System.currentTimeMillis()
                , 0, new AlbumNotifyHelper.InsertVideoCallBack() {
                    @Override
                    public void insertSuccess() {
                        JSONObject successObj = new JSONObject();
                        successObj.put("success", true);
                        callback.sendJSONResponse(successObj);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("complete", "");
                        callback.sendJSONResponse(jsonObject);
                    }

                    @Override
                    public void insertFailed(int code, String errorMsg) {
                        callback.sendBridgeResponse(BridgeResponse.newError(code, errorMsg));
                    }
                });
    }

    private void showSelectDialog(final String[] items,final String camera){
        // The dialog items are the localized labels, so the tapped index must be mapped back to a
        // key.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(InternationalUtil.getString(R.string.triver_video_select_video_source));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which indexes items, which is sourceNames here; getSourceType recovers the key
                // from that label.
                String type = getSourceType(items[which]);
                if ("album".equals(type)) {
                    // This album launch does not pass the camera extra, while the single-source
                    // path does.
                    Intent intent = new Intent(activity,SelectVideoActivity.class);
                    String seq = newSequenceId("video_select_");
                    intent.putExtra("VIDEO_SELECT_SEQ_ID",seq);
                    sequenceIds.add(seq);
                    activity.startActivity(intent);
                } else if ("camera".equals(type)){
                    Intent intent = new Intent(activity, RecordVideoActivity.class);
                    intent.putExtra("maxDuration", maxDuration);
                    String seq = newSequenceId("video_record_");
                    intent.putExtra("VIDEO_SEQ_ID", seq);
                    sequenceIds.add(seq);
                    intent.putExtra("camera_type",camera);
                    activity.startActivity(intent);

                } else {
                    // Unsupported sources only show a toast; no reply goes to the page, and the
                    // dialog is already dismissed.
                    TriverToastUtils.showLongToast(activity,
                            InternationalUtil.getString(R.string.triver_video_no_support_source));
                }
            }
        });
        // The positive button acts as cancel, replying with the cancel label as the error and then
        // "complete".
        builder.setPositiveButton(InternationalUtil.getString(R.string.triver_video_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                JSONObject error = new JSONObject();
                JSONObject errorObj = new JSONObject();
                errorObj.put("error", InternationalUtil.getString(R.string.triver_video_cancel));
                error.put("fail", errorObj);
                response_callback.sendJSONResponse(error);
                JSONObject complete = new JSONObject();
                complete.put("complete", "");
                response_callback.sendJSONResponse(complete);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //获取文件名
    private String getFileName(String videoPath){
        // Example: "/a/b/c.mp4" gives "c.mp4"; a path with no separator is returned unchanged.
        int index = videoPath.lastIndexOf(File.separator);
        if (index != -1){
            videoPath = videoPath.substring(index + 1);
        }
        return videoPath;
    }

    private String getRelativePath(String apFilePath){
        return apFilePath;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        // Only unregisters when chooseVideo registered the receiver; clearing the context makes a
        // second call do nothing.
        if (receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            receiverContext = null;
        }
    }

    @Override
    public Permission permit() {
        // Returns null, so the extension supplies no permission object of its own.
        return null;
    }


}
