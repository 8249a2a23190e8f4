/*
 * Hosts a camera preview as a Weex platform view. Component props are gathered into one shared
 * SceneArgs object. onCreated hands that object to the camera facade when it builds the preview
 * view, and each later size change sends it again through requestRender. The container's size and
 * visibility callbacks drive rendering and resume or pause the facade. JS methods start or stop
 * frame capture and take photos, and events the facade raises come back through sendEvent as
 * component events.
 */
package com.alibaba.triver.cannal_engine.platformview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.platformview.core.WXBasePlatformView;
import com.alibaba.triver.cannal_engine.platformview.core.WXBasePlatformViewV3;
import com.alibaba.triver.embed.camera.BaseCameraViewFacade;
import com.alibaba.triver.embed.camera.ICameraViewFacade;
import com.taobao.android.weex_framework.bridge.MUSCallback;
import com.taobao.android.weex_framework.platform.JSMethod;
import com.taobao.android.weex_framework.platform.WXComponentProp;

import java.util.Map;

public class TRWidgetCameraPlatformViewV3 extends WXBasePlatformViewV3 implements BaseCameraViewFacade.JSEventDelegate {
    private String TAG = "TRWidgetPlatformView_Camera_";
    public static final String KEY_FRAME_SIZE = "frame-size";
    public static final String KEY_PARAM_DEVICE_POSITION = "device-position";
    private static final String TYPE_NAME = "camera";
    private WXBasePlatformView.InnerFrameLayout mPlatformViewContainer;
    /**
     * The prop setters below only change this object. Nothing is re-rendered until the container
     * next reports a size change, which passes it to requestRender.
     */
    private ICameraViewFacade.SceneArgs mSceneArgs = new ICameraViewFacade.SceneArgs();
    private BaseCameraViewFacade mCameraViewFacade;
    /**
     * Holds the last size the container reported; both values stay 0 until the first onSizeChanged
     * call.
     */
    private int mWidth;
    private int mHeight;

    public TRWidgetCameraPlatformViewV3(Context context, int id) {
        super(context, id);
    }

    public View getView() {
        return mPlatformViewContainer;
    }

    @Override
    public void sendEvent(String type, JSONObject param) {
        fireEvent(type, param);
    }

    @WXComponentProp(name = "id")
    public void setId(String id){
        mSceneArgs.setId(id);
    }

    @WXComponentProp(name = "mode")
    public void setMode(String mode) {
        mSceneArgs.setMode(mode);
    }

    @WXComponentProp(name = KEY_FRAME_SIZE)
    public void setFrameSize(String frameSize) {
        mSceneArgs.setFrameSize(frameSize);
    }

    @WXComponentProp(name = "flash")
    public void setFlash(String flash) {
        mSceneArgs.setFlash(flash);
    }

    @WXComponentProp(name = KEY_PARAM_DEVICE_POSITION)
    public void setDevicePosition(String devicePosition) {
        mSceneArgs.setDevicePosition(devicePosition);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        TAG += mAppId;
        mCameraViewFacade = new BaseCameraViewFacade( this);

        mPlatformViewContainer = new WXBasePlatformView.InnerFrameLayout(getContext()).whenSizeChanged(new WXBasePlatformView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                mWidth = w;
                mHeight = h;
                // Each size change re-renders with the stored scene args, and falls back to
                // SceneArgs.EMPTY() if they are null.
                if (mPlatformViewContainer != null && mCameraViewFacade != null) {
                    mCameraViewFacade.requestRender(mWidth, mHeight, mSceneArgs == null ? ICameraViewFacade.SceneArgs.EMPTY() : mSceneArgs);
                }
            }
        }).whenVisibilityChanged(new WXBasePlatformView.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (mCameraViewFacade != null) {
                    // Only VISIBLE resumes the facade and only GONE or INVISIBLE pause it; any
                    // other value leaves the camera as it is.
                    if (visibility == View.VISIBLE) {
                        mCameraViewFacade.onResume();
                    } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                        mCameraViewFacade.onPause();
                    }
                }
            }
        });

        // onCreate and setOuterPage are called before obtainCameraView, so the view is requested
        // from a facade that already has its context and page.
        mCameraViewFacade.onCreate(getContext());
        mCameraViewFacade.setOuterPage(mPage);
        // Unless a size change has already arrived, mWidth and mHeight are still 0 here. The view
        // fills the container through MATCH_PARENT, and later sizes arrive through requestRender.
        View view = mCameraViewFacade.obtainCameraView(mWidth, mHeight, mSceneArgs);
        mPlatformViewContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (RVKernelUtils.isDebug()) {
            mPlatformViewContainer.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }
    }

    @Override
    public void onUpdateAttrs(Map<String, String> attrs) {
        super.onUpdateAttrs(attrs);
        if (mCameraViewFacade == null && mPlatformViewContainer == null) {
            return;
        }
        // Unlike the size listener, this passes the raw attribute map rather than mSceneArgs,
        // together with the last stored width and height.
        mCameraViewFacade.requestRender(mWidth, mHeight, attrs);
    }

    @JSMethod
    public void frameListenerStart() {
        if (mCameraViewFacade != null) {
            mCameraViewFacade.beginCaptureFame();
        }
    }

    @JSMethod
    public void frameListenerStop() {
        if (mCameraViewFacade != null) {
            mCameraViewFacade.endCaptureFrame();
        }
    }

    @JSMethod
    public void takePhoto(final JSONObject options, final MUSCallback success, final MUSCallback failure) {
        // Without a facade, neither callback is invoked, so the caller gets no answer.
        if (mCameraViewFacade == null) {
            return;
        }

        // The defaults are quality "normal" and no base64. A present "quality" key replaces the
        // default even when its value is null, and getBooleanValue yields false when
        // "isNeedBase64" is absent.
        String quality = "normal";
        boolean isNeedBase64 = false;
        if (options != null) {
            if (options.containsKey("quality")) {
                quality = options.getString("quality");
            }

            isNeedBase64 = options.getBooleanValue("isNeedBase64");
        }

        mCameraViewFacade.takePicture(quality, isNeedBase64, new ICameraViewFacade.OnTakePictureListener(){
            @Override
            public void onPictureTaken(JSONObject result) {
                // A null result or a missing callback drops the outcome without notice; failures
                // follow the same rule.
                if (result != null && success != null) {
                    success.invoke(result);
                }
            }

            @Override
            public void onPictureError(JSONObject result) {
                if (result != null && failure != null) {
                    failure.invoke(result);
                }
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // Tells the facade to destroy itself after the base class has finished its own disposal.
        mCameraViewFacade.onDestroy();
    }

}
