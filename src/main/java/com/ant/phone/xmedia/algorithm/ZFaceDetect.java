/*
 * Wraps a native face-detection engine in an init, run, release lifecycle. init loads the native
 * library, gets an xNN context and stores the native handle in mNativeInstance; run passes a
 * bitmap or float YUV buffer, with rotation and mirror flags, to native code and returns the
 * detected faces; release frees the handle and, if sampled, reports timing. The handle being
 * nonzero is the state that gates run and release, so init must succeed before run does anything.
 * TimeEvent collects costs under initTime, procTime and uninitTime, which tracking later reads.
 */
package com.ant.phone.xmedia.algorithm;

import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.xmedia.common.biz.log.Logger;
import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.api.utils.TimeEvent;
import com.ant.phone.xmedia.api.utils.TrackEvents;
import com.ant.phone.xmedia.config.ConfigManager;

import java.util.Arrays;
import java.util.List;

import xnn.XNNWrapper;

public class ZFaceDetect {

    private static final String TAG = "ZFaceDetect";
    private static final String CASE_ID = "UC-XM-C12-4";

    /**
     * Zero means not initialized; init sets it, release resets it, and run returns null while it
     * is zero.
     */
    private long mNativeInstance;

    private Options mOptions;
    private TimeEvent mTimeEvent;
    private TrackEvents mEvents;
    private Context mContext;

    /**
     * Depends only on the NEON flag from ConfigManager, so it can be checked before any instance
     * is built.
     */
    public static boolean isSupported(){
        if(!ConfigManager.getInstance().supportNeon()){
            Logger.E(TAG, "device not supported. neon check failed.");
            return false;
        }
        return true;
    }

    public ZFaceDetect(Context context){
        this.mContext = context;
    }

    public boolean init(String bizId, String modelId, String model, Options options) {
        Logger.I(TAG, "init, bizId:" + bizId + ", modelId:" + modelId + ", model:" + model);

        // A repeated init returns true and keeps the earlier options and events; the new bizId,
        // modelId and options are ignored.
        if(mNativeInstance != 0){
            Logger.I(TAG, "init done, already init");
            return true;
        }
        long start = System.currentTimeMillis();

        // Null options fall back to empty configs and a sampling value of 1.
        if(options != null){
            mOptions = options;
        }else {
            mOptions = new Options();
        }
        mTimeEvent = new TimeEvent();
        mEvents = new TrackEvents(bizId, CASE_ID, modelId);


        // the xNN context is only queried once the native library has loaded
        if (!OtherUtils.loadNativeLibrary() || XNNWrapper.getxNNContext(mContext) == 0) {
            Logger.E(TAG, "init failed, load library error.");
            mEvents.putResult(1);
            mEvents.track("INIT");
            return false;
        }
        mNativeInstance = nativeInit(model, mOptions.algoConfig, mOptions.xnnConfig,
                XNNWrapper.getxNNContext(mContext));

        long cost = System.currentTimeMillis() - start;
        Logger.I(TAG, "init done, mNativeInstance: " + mNativeInstance + ", took:" + cost + "ms");
        mTimeEvent.setCost("initTime", cost);
        // On native failure mOptions and mEvents stay set, so a later release can still report the
        // recorded initTime.
        if(mNativeInstance == 0){
            Logger.E(TAG, "init failed, native error");
            mEvents.putResult(1);
            mEvents.track("INIT");
            return false;
        }
        mEvents.putResult(0);
        mEvents.track("INIT");
        return true;
    }

    /**
     * Returns null when not initialized or when native returns null; otherwise a fixed-size list
     * backed by the native result array.
     */
    public List<FaceInfo> run(Bitmap bitmap, float[] yuvData, int orientation, boolean mirror){
        if(mNativeInstance == 0){
            Logger.E(TAG, "run failed, not init yet");
            return null;
        }
        long start = System.currentTimeMillis();
        FaceInfo[] result = nativeRun(bitmap, yuvData, orientation, mirror);
        List<FaceInfo> list = null;
        if(result != null){
            long cost = System.currentTimeMillis() - start;
            Logger.I(TAG, "run took:" + cost + "ms");
            // Only runs with a non-null native result record procTime.
            mTimeEvent.setCost("procTime", cost);
            list = Arrays.asList(result);
        }
        return list;
    }

    /**
     * After the first call the handle is zero and mEvents is null, so a second call skips both the
     * native release and the tracking.
     */
    public void release(){
        Logger.I(TAG, "release, mNativeInstance:" + mNativeInstance);
        long start = System.currentTimeMillis();
        if(mNativeInstance != 0){
            nativeRelease();
            long cost = System.currentTimeMillis() - start;
            Logger.I(TAG, "release took:" + cost + "ms");
            mTimeEvent.setCost("uninitTime", cost);
        }
        mNativeInstance = 0;
        // The null check on mEvents comes first, so mOptions is never read when init was never
        // called.
        if(mEvents != null && mEvents.inSampling(mOptions.sampling)){
            tracking();
        }
        mEvents = null;
        mTimeEvent = null;
    }

    private void tracking(){
        // The total covers all three keys, but only initTime and procTime are also sent as extra
        // events.
        mEvents.putCostTime(mTimeEvent.getTotalCost(new String[]{"initTime", "procTime", "uninitTime"}));
        mEvents.putExtraEvent("initTime", String.valueOf(mTimeEvent.getCost("initTime")));
        mEvents.putExtraEvent("procTime", String.valueOf(mTimeEvent.getCost("procTime")));
        mEvents.tracking();
    }

    /**
     * Filled in by nativeRun; hasFace defaults to false.
     */
    public  static class FaceInfo{
        public boolean hasFace = false;
        public int gender ;
        public int age ;
        public int[] rect;
        public float quality;
        public float[] keyPoints;
    }

    private native long nativeInit(String model, String algoConfig, String xnnConfig, long xnnContext);
    private native FaceInfo[] nativeRun(Bitmap bitmap, float[] yuv, int rotation, boolean isMirror);
    private native void nativeRelease();

    /**
     * sampling is passed to inSampling at release to decide whether tracking runs.
     */
    public static class Options{
        public String algoConfig = "";
        public String xnnConfig = "";
        public int sampling = 1;
    }
}
