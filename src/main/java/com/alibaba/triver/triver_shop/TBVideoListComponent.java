/*
 * Wraps MultiTabVideoController as a single-tab, full-screen short-video list whose lifecycle
 * mirrors the host's. onCreate sets up the video SDK and adapter config in the shared ValueSpace.
 * onCreateView builds the controller once from that config and the URL set through setUrl.
 * onResume and onStop enter/resume and pause/stop the controller, doing nothing while it is
 * absent. onDestroyed tears it down, so a later onCreateView builds a new one. Video switches
 * arrive as page property updates whose "id" is forwarded to the listener.
 */
package com.alibaba.triver.triver_shop;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.taobao.android.interactive_common.video.TBVideoInitHelper;
import com.taobao.contentbase.ValueSpace;
import com.taobao.fscrmid.track.UTCallback;
import com.taobao.video.Configs;
import com.taobao.video.Constants;
import com.taobao.video.MultiTabVideoController;
import com.taobao.video.adapterimpl.TBVideoInit;

import java.util.Map;

/**
 * 显示视频列表的组件
 *
 */
public class TBVideoListComponent {

    /**
     * Null before onCreateView and after onDestroyed; every lifecycle method checks for it.
     */
    private MultiTabVideoController mMultiTabVideoController;
    /**
     * Holds config written by onCreate's adapter setup and by initVideoController, then handed to
     * the controller.
     */
    private ValueSpace mValueSpace;
    private Context mContext;
    private String url;

    private OnVideoChangeListener videoChangeListener;

    public TBVideoListComponent() {
        mValueSpace = new ValueSpace(null, "TBVideoListComponent");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    private void initVideoController(Context context) {
        // Only the first call builds the controller. A later call with another context reuses the
        // existing controller, so that context is ignored.
        if (mMultiTabVideoController != null) {
            return;
        }
        this.mContext = context;
        mValueSpace.put(Constants.CONTENT_KEY.BIZ_GROUP_NAME, "shortvideo");
        mValueSpace.put(Constants.CONTENT_KEY.VIDEO_PLAY_SCENES, "videoFullScreen");
        mValueSpace.put(Configs.CONTEXT, context);
        mValueSpace.put(Configs.TOP_LAYOUT_HIDE, true);
        mValueSpace.put(Configs.ONLY_SINGLE_TAB, true);
        mValueSpace.put(Constants.CONTENT_KEY.MUTE_BY_DEFAULT_FLAG, "mute");
        mValueSpace.put(Constants.CONTENT_KEY.SHOW_MUTE_BUTTON, true);
        // The URL is read here, once; calling setUrl after the controller exists does not change
        // it.
        mValueSpace.put(Configs.PAGE_URL, Uri.parse(url));
        mMultiTabVideoController = new MultiTabVideoController(context, mValueSpace, new UTCallback() {
            @Override
            public void onPageUTPropertiesUpdate(Map map) {
                if(map == null) {
                    return;
                }
                // For example, {"id": 123} gives onVideoChange("123"). A null map or missing id is
                // ignored.
                Object id = map.get("id");
                if(id == null) {
                    return;
                }
                // The listener field is read on every update, so a listener set after creation
                // still receives changes.
                if (TBVideoListComponent.this.videoChangeListener != null) {
                    TBVideoListComponent.this.videoChangeListener.onVideoChange(id.toString());
                }
            }
        });

    }

    /**
     * 返回视频列表的内容视图
     * @param context 创建视图所用的 Context
     * @param <V> 视图类型
     * @return 视频列表的内容视图
     */
    public <V extends View> V onCreateView(Context context) {
        initVideoController(context);
        // Unchecked cast: if the caller's V does not match the real view type, the error shows up
        // at the call site.
        return (V)mMultiTabVideoController.getContentView();
    }

    /**
     * 初始化视频 SDK 及适配配置
     * @param context 组件创建时所在的 Context
     */
    public void onCreate(Context context) {
        // Uses the application context so the SDK does not hold the creating component.
        TBVideoInit.init(context.getApplicationContext());
        TBVideoInitHelper.ensureVideoSDKInitialized(context.getApplicationContext());
        TBVideoInitHelper.initAdapterConfig(mValueSpace);
    }

    /**
     * 销毁掉视频相关的插件
     */
    public void onDestroyed() {
        if(mMultiTabVideoController != null) {
            mMultiTabVideoController.destroy();
            // Nulling here lets a later onCreateView construct a fresh controller.
            mMultiTabVideoController = null;
        }
    }

    /**
     * 标记视频界面进入，复原视频播放
     */
    public void onResume() {
        if (mMultiTabVideoController == null) {
            return;
        }
        mMultiTabVideoController.enter();
        mMultiTabVideoController.resume();
    }

    /**
     * 标记视频界面退出，暂停视频播放
     */
    public void onStop() {
        if (mMultiTabVideoController == null) {
            return;
        }
        mMultiTabVideoController.pause();
        mMultiTabVideoController.stop();
    }

    public void updatePageProperties() {
        if (mMultiTabVideoController != null) {
            mMultiTabVideoController.updatePageProperties();
        }
    }

    /**
     * 视频切换的事件观测接口
     */
    public interface OnVideoChangeListener {
        /**
         * 此接口会在视频切换时给出{@param id} 作为接口标识
         * @param id 当前的视频对象 id
         */
        void onVideoChange(String id);
    }

    /**
     * Can be set before or after the view exists, and null stops notifications.
     */
    public void setVideoChangeListener(OnVideoChangeListener listener) {
        this.videoChangeListener = listener;
    }
}
