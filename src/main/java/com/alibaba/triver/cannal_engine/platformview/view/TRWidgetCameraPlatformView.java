/*
 * Camera platform view that hosts the camera view from BaseCameraViewFacade inside an
 * InnerFrameLayout. The constructor builds the facade and wires container size changes to
 * requestRender and visibility changes to resume or pause. It then parses scene options from
 * objectParams and adds the camera view so that it fills the container. The bridge messages
 * takePhoto, frameListenerStart and frameListenerStop drive the facade. Photo results go back
 * through a JS callback, and facade events reach the Weex node through fireEvent. registerSelf
 * installs a factory for the "camera" type on an engine.
 */
package com.alibaba.triver.cannal_engine.platformview.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.platformview.core.WXBasePlatformView;
import com.alibaba.triver.embed.camera.BaseCameraViewFacade;
import com.alibaba.triver.embed.camera.ICameraViewFacade;
import com.taobao.weex.bridge.SimpleJSCallback;

import io.unicorn.adapter.weex.UnicornMultiEngine;
import io.unicorn.plugin.platform.BridgeCallback;
import io.unicorn.plugin.platform.PlatformView;
import io.unicorn.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;

public class TRWidgetCameraPlatformView extends WXBasePlatformView implements BaseCameraViewFacade.JSEventDelegate {
    private static final String ACTION_TAKE_PHOTO = "takePhoto";
    private static final String ACTION_FRAME_BEGIN = "frameListenerStart";
    private static final String ACTION_FRAME_END = "frameListenerStop";
    private static final String TYPE_NAME = "camera";

    /**
     * An instance field; the constructor appends the app id, so with no resolved app the tag ends
     * with the underscore.
     */
    private String TAG = "TRWidgetPlatformView_Camera_";
    private final WXBasePlatformView.InnerFrameLayout mPlatformViewContainer;
    private final ICameraViewFacade.SceneArgs mSceneArgs;
    private final BaseCameraViewFacade mCameraViewFacade;
    private int mWidth;
    private int mHeight;

    public TRWidgetCameraPlatformView( int viewId, Context context, HashMap< String, String > stringParams, HashMap< String, Object > objectParams, HashSet< String > keys ) {
        super( viewId, context, stringParams, objectParams, keys );

        // mAppId was already filled in by the super constructor, so it can be read here.
        TAG = TAG + mAppId;
        //相机
        mCameraViewFacade = new BaseCameraViewFacade( this );

        // mSceneArgs is assigned later in this constructor, so the size listener falls back to
        // SceneArgs.EMPTY() if it fires while mSceneArgs is still null.
        mPlatformViewContainer = new WXBasePlatformView.InnerFrameLayout( context ).whenSizeChanged( new OnSizeChangedListener() {
            @Override
            public void onSizeChanged( int w, int h, int oldw, int oldh ) {
                // The size is cached for later requestRender calls from onUpdateAttrs.
                mWidth = w;
                mHeight = h;
                if ( mPlatformViewContainer != null && mCameraViewFacade != null ) {
                    mCameraViewFacade.requestRender( mWidth, mHeight, mSceneArgs == null ? ICameraViewFacade.SceneArgs.EMPTY() : mSceneArgs );
                }
            }
        } ).whenVisibilityChanged( new OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged( int visibility ) {
                if ( mCameraViewFacade != null ) {
                    // Only VISIBLE resumes; GONE and INVISIBLE both pause, and any other value is
                    // ignored.
                    if ( visibility == View.VISIBLE ) {
                        mCameraViewFacade.onResume();
                    } else if ( visibility == View.GONE || visibility == View.INVISIBLE ) {
                        mCameraViewFacade.onPause();
                    }
                }
            }
        } );

        mSceneArgs = resolveSceneArgs( objectParams );

        mCameraViewFacade.onCreate( context );

        mCameraViewFacade.setOuterPage( mPage );

        // mWidth and mHeight are still 0 here because no layout has run yet; the real size reaches
        // the facade through the size listener's requestRender.
        mPlatformViewContainer.addView( mCameraViewFacade.obtainCameraView( mWidth, mHeight, mSceneArgs ), new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );

        // In debug builds a grey background shows the container's bounds.
        if ( RVKernelUtils.isDebug() ) {
            mPlatformViewContainer.setBackgroundColor( Color.parseColor( "#e0e0e0" ) );
        }
    }

    /**
     * Only the factory overload that receives the parameter maps builds a view; the other create
     * returns null.
     */
    public static void registerSelf( UnicornMultiEngine engine, String type ) {
        engine.registerPlatformView( type, TYPE_NAME, new PlatformViewFactory() {
            public PlatformView create( Context context, int viewId, String s, HashMap< String, String > hashMap, HashMap< String, Object > hashMap1, HashSet< String > hashSet ) {
                return new TRWidgetCameraPlatformView( viewId, context, hashMap, hashMap1, hashSet );
            }

            public PlatformView create( Context context, int viewId, String s ) {
                return null;
            }

        } );
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onUpdateAttrs( Map< String, String > attrs ) {
        if ( attrs != null && !attrs.isEmpty() ) {
            // Passes the raw attribute map rather than SceneArgs; a null or empty map changes
            // nothing.
            mCameraViewFacade.requestRender( mWidth, mHeight, attrs );
        }
    }

    public View getView() {
        return mPlatformViewContainer;
    }

    /**
     * arguments[0] is a JSON object string with the options and arguments[1] is the JS callback
     * id. If parsing fails, the error is logged, data stays an empty object and callbackId stays
     * "".
     */
    @Override
    public void onReceivedMessage( String action, JSONArray arguments, BridgeCallback bridgeCallback ) {
            if ( TextUtils.isEmpty( action ) ) {
                RVLogger.e( getLogTag(), "miss action..." );
                 return;
         }
        JSONObject data = new JSONObject();
        String callbackId = "";
        try {
            if ( arguments != null && arguments.length() > 0 ) {
                data = JSONObject.parseObject( arguments.getString( 0 ) );
                if ( data == null ) {
                    data = new JSONObject();
                }
                // With only one argument this throws and is caught, leaving callbackId empty while
                // data keeps the parsed options.
                callbackId = arguments.getString( 1 );
            }
        } catch ( Exception e ) {
            RVLogger.e( getLogTag(), e.getMessage() );
        }

        switch ( action ) {
            case ACTION_TAKE_PHOTO:
                // quality is null when absent, and getBooleanValue turns a missing isNeedBase64
                // into false.
                String quality = data.getString( "quality" );
                boolean isNeedBase64 = data.getBooleanValue( "isNeedBase64" );
                final SimpleJSCallback jsCallback = new SimpleJSCallback( mUnicornInstanceId, callbackId );
                // Without both ids no result could be delivered, so no picture is taken at all.
                if ( !TextUtils.isEmpty( mUnicornInstanceId ) && !TextUtils.isEmpty( callbackId ) ) {
                    mCameraViewFacade.takePicture( quality, isNeedBase64, new ICameraViewFacade.OnTakePictureListener() {
                        @Override
                        public void onPictureTaken( JSONObject data ) {
                            // Success and error report through the same callback; a null payload
                            // sends nothing, so the JS side gets no reply.
                            if ( data != null ) {
                                jsCallback.invoke( data );
                            }
                        }

                        @Override
                        public void onPictureError( JSONObject data ) {
                            if ( data != null ) {
                                jsCallback.invoke( data );
                            }
                        }
                    } );
                } else {
                    RVLogger.e( getLogTag(), "unicornInstanceId or callbackId is invalid" );
                }
                break;
            case ACTION_FRAME_BEGIN:
                mCameraViewFacade.beginCaptureFame();
                break;
            case ACTION_FRAME_END:
                mCameraViewFacade.endCaptureFrame();
                break;
            default:
                break;
        }
    }

    @Override
    public void dispose() {
        // super.dispose runs first, so pending event posts are cleared before the facade is
        // destroyed.
        super.dispose();
        mCameraViewFacade.onDestroy();
    }

    @Override
    public void sendEvent( String event, JSONObject data ) {
        fireEvent( event, data );
    }

    /**
     * Maps the objectParams keys id, mode, frameSize, flash and devicePosition onto a new
     * SceneArgs, setting only non-empty values and leaving the rest unset; a null map yields
     * SceneArgs.EMPTY().
     */
    private ICameraViewFacade.SceneArgs resolveSceneArgs( HashMap< String, Object > params ) {
        if ( params == null ) {
            return ICameraViewFacade.SceneArgs.EMPTY();
        }
        ICameraViewFacade.SceneArgs sceneArgs = new ICameraViewFacade.SceneArgs();

        String id = getStringOrNull( params, "id" );
        if ( !TextUtils.isEmpty( id ) ) {
            sceneArgs.setId( id );
        }
        String scene = getStringOrNull( params, "mode" );
        if ( !TextUtils.isEmpty( scene ) ) {
            sceneArgs.setMode( scene );
        }
        String resolution = getStringOrNull( params, "frameSize" );
        if ( !TextUtils.isEmpty( resolution ) ) {
            sceneArgs.setFrameSize( resolution );
        }
        String flash = getStringOrNull( params, "flash" );
        if ( !TextUtils.isEmpty( flash ) ) {
            sceneArgs.setFlash( flash );
        }

        String devicePosition = getStringOrNull( params, "devicePosition" );
        if ( !TextUtils.isEmpty( devicePosition ) ) {
            sceneArgs.setDevicePosition( devicePosition );
        }

        return sceneArgs;
    }
}
