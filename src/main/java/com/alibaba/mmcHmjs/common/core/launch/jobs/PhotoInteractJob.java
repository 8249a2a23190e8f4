/*
 * Adds a photo capture and upload flow for web pages. start points the Pissarro image loader at
 * Phenix, then registers PhotoPlugin as the WindVane bridge WVInteractsdkCamera. A
 * takePhotoInteract call turns its JSON params into a Pissarro Config and opens the camera, the
 * album or both. When picking completes, each image is scaled and written into the WindVane cache,
 * a takePhotoSuccess event lists the cache URLs, and the uploads are merged. Each upload result
 * fires uploadPhotoSuccess; when all end, the callback gets success with the images that got a CDN
 * URL, or error if any upload fails.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.cache.WVFileInfo;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.util.DigestUtils;
import android.taobao.windvane.util.ImageTool;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mmcHmjs.R;
import com.alibaba.wireless.lst.common.uploader.UploaderApi;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Environment;
import com.taobao.android.pissarro.external.IService;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.PissarroService;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PhotoInteractJob implements IJob {

    @Override
    public void start(Application app) {
        init();
        registerPlugin();
    }

    private void init() {
        // The first overload loads straight into an ImageView; the second fetches without a view
        // and reports to the listener. Both wrap the given path with SchemeInfo.wrapFile and use
        // the default error drawable on failure.
        Environment.instance().setImageLoader(new ImageLoader() {
            @Override
            public void display(String url, ImageOptions imageOptions, ImageView imageView) {
                Phenix.instance()
                         .load(SchemeInfo.wrapFile(url))
                        .error(R.drawable.image_browser_wave_default_error)
                        .into(imageView,3f);
            }

            @Override
            public void display(final String path, ImageOptions imageOptions, final ImageLoaderListener imageLoaderListener) {
                Phenix.instance()
                        .load(SchemeInfo.wrapFile(path))
                        .error(R.drawable.image_browser_wave_default_error)
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                // Intermediate frames and null drawables are skipped, so only
                                // final drawables reach the listener.
                                if(null != event.getDrawable() && !event.isIntermediate()) {
                                    BitmapDrawable drawable = event.getDrawable();
                                    ImageResult result = new ImageResult();
                                    result.setDrawable(drawable);
                                    result.setUrl(path);
                                    imageLoaderListener.onSuccess(result);
                                }
                                return false;
                            }
                        })
                        .fetch();
            }
        });
    }

    private void registerPlugin() {
        WVPluginManager.registerPlugin("WVInteractsdkCamera", PhotoPlugin.class);
    }

    public static class PhotoPlugin extends BaseWvPlugin {

        /**
         * execute maps the page's mode strings onto these values: camera to camera, photo to
         * album, and both to camera_or_album.
         */
        enum Mode {
            //仅照相
            camera,
            //仅相册
            album,
            //照相或相册
            camera_or_album
        }

        /**
         * Crop aspect ratios as width:height pairs; the free ratio is encoded as 0:0. parseRatio
         * wraps a pair into a Pissarro AspectRatio.
         */
        public enum Ratio {
            //自由比例
            CROP_RATIO_FREE(0, 0),
            //1:1
            CROP_RATIO_1x1(1, 1),
            //3:4
            CROP_RATIO_3x4(3, 4),
            //4:3
            CROP_RATIO_4x3(4, 3),
            //16:9
            CROP_RATIO_16x9(16, 9),
            //9:16
            CROP_RATIO_9x16(9, 16);

            private int ratioX;
            private int ratioY;

            Ratio(int x, int y) {
                ratioX = x;
                ratioY = y;
            }

            public static AspectRatio parseRatio(Ratio s) {
                return new AspectRatio(s.ratioX, s.ratioY);
            }
        }

        /**
         * Size limit passed to ImageTool.readZoomImage when a picked image is scaled before it is
         * cached.
         */
        private final static int DEFAULT_WRITE_WV_IMAGE_MAX = 640;
        private final static String METHOD_TAKE_PHOTO_INTERACT = "takePhotoInteract";
        private final static String TAKE_PHOTO_EVENT_NAME = "WVPhoto.Event.takePhotoSuccess";
        private final static String UPLOAD_PHOTO_EVENT_NAME = "WVPhoto.Event.uploadPhotoSuccess";

        @Override
        public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
            // With no context the call is rejected with false before the action is even looked at.
            final Context context = getContext(wvCallBackContext);
            if (null == context) {
                return false;
            }
            // Only takePhotoInteract is handled. The case breaks out of the switch only when
            // action equals that name exactly; any other string falls through to default and
            // returns false.
            switch (action.hashCode()) {
                case 159888705:
                    if (action.equals(METHOD_TAKE_PHOTO_INTERACT)) {
                        break;
                    }
                default:
                    return false;
            }
            try {
                // Params must be a JSON object with a "mode" key. Malformed JSON or a missing mode
                // is logged and reported to the page through the error callback.
                JSONObject object = new JSONObject(params);
                Config paramConfig = getConfig(object);
                if (null == paramConfig)
                    return false;
                // A mode other than camera, photo or both matches no branch: nothing opens and no
                // callback fires, yet execute still returns true.
                String workMode = object.getString("mode");
                if ("camera".equals(workMode)) {
                    open(context, getConfig(object), Mode.camera, wvCallBackContext);
                } else if ("photo".equals(workMode)) {
                    open(context, getConfig(object), Mode.album, wvCallBackContext);
                } else if ("both".equals(workMode)) {
                    open(context, getConfig(object), Mode.camera_or_album, wvCallBackContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                wvCallBackContext.error();
            }

            return true;
        }

        private Config getConfig(JSONObject param) {
            //是否裁剪
            String enableClip = param.optString("crop");
            //选择比例
            String ratio = param.optString("crop");
            //场景码
            String bizCode = param.optString("bizCode");

            // Clipping is on unless crop is "0" or "false" (any case). A missing key gives "" from
            // optString, so clipping defaults to on. filter must be "true" and mutipleSelection
            // must be "1" to turn those options on.
            boolean enableClipB = !"0".equalsIgnoreCase(enableClip) && !"false".equalsIgnoreCase(enableClip);
            boolean enableFilterB = "true".equalsIgnoreCase(param.optString("filter"));
            boolean mutipleSelection = "1".equalsIgnoreCase(param.optString("mutipleSelection"));
            // When absent, up to 6 images can be selected and 5 stickers placed.
            int maxSelect = param.optInt("maxSelect", 6);
            int waterMarkCount = param.optInt("waterMarkCount", 5);

            BitmapSize bitmapSize = null;
            // A bitmap size is set only when both dimensions are positive. For example,
            // {"width":800,"height":0} leaves the builder's own default.
            JSONObject maxsize = param.optJSONObject("maxsize");
            if (null != maxsize) {
                int width = maxsize.optInt("width", 0);
                int height = maxsize.optInt("height", 0);
                if (width > 0 && height > 0) {
                    bitmapSize = new BitmapSize(width, height);
                }
            }
            // Defaults to 0 when absent and is passed through unchanged as the camera facing.
            int facing = param.optInt("orientation");

            Config.Builder builder = new Config.Builder()
                                             .setMultiple(mutipleSelection)
                                             .setMaxSelectCount(maxSelect)
                                             .setEnableClip(enableClipB)
                                             .setEnableFilter(enableFilterB)
                                             .setBizCode(bizCode)
                                             .setMaxStickerCount(waterMarkCount)
                                             .setFacing(facing)
                                             .setAspectRatio(Ratio.parseRatio(stringParseRatio(ratio)));

            if (null != bitmapSize) {
                builder.setBitmapSize(bitmapSize);
            }

            return builder.build();
        }

        private void open(Context context, Config config, Mode mode, final WVCallBackContext wvCallBackContext) {
            // A new picker service is created on each call, and the callback below captures
            // wvCallBackContext to report back to the page.
            IService iService = new PissarroService(context);
            Callback callback = new Callback() {
                @Override
                public void onComplete(List<Image> images) {
                    // A null or empty result list sends the page no event and no callback.
                    if (null != images && !images.isEmpty()) {
                        List<Observable<ImageParam>> observables = new ArrayList<>();
                        JSONArray wramimages = new JSONArray();
                        for (int i = 0; i < images.size(); i++) {
                            String localPath = images.get(i).getPath();
                            // Images with an empty path are skipped, so they appear neither in the
                            // event nor among the uploads.
                            if (!TextUtils.isEmpty(localPath)) {
                                // Virtual cache URL for the page. The millisecond timestamp varies
                                // it between calls, and its MD5 becomes the cache file name.
                                String wvlocalUrl = "//127.0.0.1/wvcache/photo.jpg?_wvcrc=1&t=" + System.currentTimeMillis();
                                // Returns "" when the image cannot be read or encoded.
                                String wvcacheLocalPath = writeFile2WVCache(localPath, wvlocalUrl);

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("url", wvlocalUrl);
                                    jsonObject.put("wvcachepath", wvcacheLocalPath);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                wramimages.put(jsonObject);

                                // The upload reads the scaled JPEG in the cache, not the original
                                // picked file.
                                Observable<ImageParam> observable = upload(new ImageParam(wvcacheLocalPath, wvlocalUrl, null));
                                observables.add(observable);
                            }
                        }

                        WVResult res = new WVResult();
                        res.setSuccess();
                        res.addData("images", wramimages);
                        // Fired before merge below subscribes to the uploads, so the page gets the
                        // cache URLs first.
                        wvCallBackContext.fireEvent(TAKE_PHOTO_EVENT_NAME, res.toJsonString());

                        // merge emits results as uploads finish. The filter fires
                        // uploadPhotoSuccess for every result, even one with an empty CDN URL, but
                        // keeps only those with a URL. toList waits for all uploads; an error in
                        // any upload skips the list and reaches the error action instead.
                        Observable.merge(observables)
                                .filter(new Func1<ImageParam, Boolean>() {
                                    @Override
                                    public Boolean call(ImageParam uploadImageParam) {
                                        WVResult result = new WVResult();
                                        result.addData("resourceURL", uploadImageParam.cdnUrl);
                                        result.addData("localPath", uploadImageParam.path);
                                        result.addData("url", uploadImageParam.localUrl);
                                        wvCallBackContext.fireEvent(UPLOAD_PHOTO_EVENT_NAME, result.toJsonString());
                                        return !TextUtils.isEmpty(uploadImageParam.cdnUrl);
                                    }
                                })
                                .toList()
                                .subscribe(new Action1<List<ImageParam>>() {
                                    @Override
                                    public void call(List<ImageParam> uploadImageParams) {
                                        if (uploadImageParams == null) {
                                            wvCallBackContext.error();
                                        }
                                        WVResult result = new WVResult();
                                        result.setSuccess();
                                        JSONArray carrays = new JSONArray();
                                        for (int i = 0; i < uploadImageParams.size(); i++) {
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                ImageParam imageParam = uploadImageParams.get(i);
                                                jsonObject.put("resourceURL", imageParam.cdnUrl);
                                                jsonObject.put("localPath", imageParam.path);
                                                jsonObject.put("url", imageParam.localUrl);
                                                carrays.put(jsonObject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        result.addData("images", carrays);
                                        wvCallBackContext.success(result);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        wvCallBackContext.error();
                                    }
                                });
                    }
                }

                // Cancelling the picker sends the page nothing.
                @Override
                public void onCancel() {
                }
            };

            switch (mode) {
                case camera:
                    iService.openCamera(config, callback);
                    break;
                case album:
                    iService.openAlbum(config, callback);
                    break;
                case camera_or_album:
                    iService.openCameraOrAlbum(config, callback);
                    break;
            }
        }

        private Observable<ImageParam> upload(final ImageParam param) {
            // The result sets the CDN URL on the same ImageParam instance and emits it, so the
            // caller's object carries the URL afterwards.
            return UploaderApi.asyncUpload(param.path, "jgp")
                           .map(new Func1<String, ImageParam>() {
                               @Override
                               public ImageParam call(String cdnUrl) {
                                   param.cdnUrl = cdnUrl;
                                   return param;
                               }
                           });
        }

        /**
         * Scales the image through readZoomImage with the 640 limit and encodes it as JPEG. It
         * recycles the bitmap once encoded, then stores the bytes in the WindVane cache under the
         * MD5 of url. Returns the full cache file path, or "" when path is empty or encoding gave
         * no bytes.
         */
        private String writeFile2WVCache(String path, String url) {
            if (TextUtils.isEmpty(path)) {
                return "";
            }

            Bitmap result = ImageTool.readZoomImage(path, DEFAULT_WRITE_WV_IMAGE_MAX);
            byte[] bytes = ImageTool.bitmapToBytes(result, Bitmap.CompressFormat.JPEG);

            if (result != null && !result.isRecycled()) {
                result.recycle();
            }

            if(null == bytes || bytes.length == 0) {
                return "";
            }

            WVFileInfo fileInfo = new WVFileInfo();
            fileInfo.fileName = DigestUtils.md5ToHex(url);
            fileInfo.mimeType = "image/jpeg";
            // Expires in 30 days: 1000L*60*60*24*30 = 2,592,000,000 ms. The computation is done in
            // long because that value is beyond int range.
            fileInfo.expireTime = System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 30;
            WVCacheManager.getInstance().writeToFile(fileInfo, bytes);
            return WVCacheManager.getInstance().getCacheDir(true) + File.separator + DigestUtils.md5ToHex(url);
        }

        private Ratio stringParseRatio(String ratio) {
            // Crop codes map as follows: "1" is free, "2" 3:4, "3" 4:3, "4" 9:16, "5" 16:9 and "6"
            // 1:1. Any other value, including "" and "0", also gives 1:1.
            if ("1".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_FREE;
            } else if ("2".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_3x4;
            } else if ("3".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_4x3;
            } else if ("4".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_9x16;
            } else if ("5".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_16x9;
            } else if ("6".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_1x1;
            }
            return Ratio.CROP_RATIO_1x1;
        }

        /**
         * Carries one image through the upload chain. path is the cache file, localUrl the virtual
         * cache URL shown to the page, and cdnUrl is filled in by upload.
         */
        public class ImageParam {
            public String path;
            public String localUrl;
            public String cdnUrl;

            public ImageParam (String path,String localUrl, String cdnUrl) {
                this.path = path;
                this.localUrl = localUrl;
                this.cdnUrl = cdnUrl;
            }
        }
    }
}
