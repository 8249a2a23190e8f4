/*
 * Embeds a short-video player in a web page as a native view and posts analytics page events over
 * a broadcast message channel. onCreate finds the hosting FragmentActivity, starts the video SDK
 * and opens the channel. getView then reads the url and visible params, fills a ValueSpace with
 * player settings, builds the VideoController and puts its view in a dark root layout. Later
 * render and message calls run the same parsing again, and visibility switches the controller
 * between start/resume and pause/stop. Either onDestroy or onAppDestroy releases the controller,
 * and each one handles a controller that is already null.
 */
package com.alibaba.triver.triver_shop.tvideo;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.taobao.android.interactive_common.video.TBVideoInitHelper;
import com.taobao.contentbase.ValueSpace;
import com.taobao.video.Constants;
import com.taobao.video.VideoController;
import com.taobao.video.adapterimpl.TBVideoInit;
import com.taobao.weaver.broadcast.MessageChannel;

import java.util.Map;

public class EmbedTVideo extends BaseEmbedView implements AppStartPoint, AppDestroyPoint {

    public static final String TYPE = "tb-video";

    private static final String TAG = "EmbedTVideo";

    private static final String URL = "url";

    private static final String PAGE_NAME = "Page_videointeract";

    private App app;
    private VideoController mVideoController;
    private Map utProperties;
    private FragmentActivity mActivity;
    private FrameLayout mRootView;
    private String mUrl;
    /**
     * Last visibility taken from params; onWebViewResume and onWebViewPause act only while it is
     * true, so a hidden player is not restarted.
     */
    private boolean mIsVisible = false;
    private boolean mAppear = false;
    private MessageChannel messageChannel;

    /**
     * One settings store shared with the controller: getView writes the view size, and
     * initVideoController adds the rest just before it passes the store to the VideoController
     * constructor.
     */
    private final ValueSpace mRootValueSpace = new ValueSpace(null,
            "tbshop-EmbedTVideo");

    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        // Any exception here is swallowed and leaves messageChannel null; every analytics post
        // checks for null and is then skipped.
        try {
            prepareContext();
            Application applicationContext = RVProxy.get(
                    RVEnvironmentService.class).getApplicationContext();
            messageChannel = new MessageChannel(applicationContext,
                    "mashop_broadcast", null);
        } catch (Exception e) {

        }

    }

    private void prepareContext() {
        // Without a page or page context, mActivity stays null and getView returns no view.
        if (mOuterPage == null || mOuterPage.getPageContext() == null) {
            return;
        }
        Activity activity = mOuterPage.getPageContext().getActivity();
        // Only a FragmentActivity is kept, because the controller needs its support fragment
        // manager; any other activity type leaves mActivity null.
        mActivity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
        if (mActivity != null) {
            TBVideoInit.init(mActivity.getApplicationContext());
            TBVideoInitHelper.ensureVideoSDKInitialized(mActivity.getApplicationContext());
        }
    }

    /**
     * Each key is applied only when present, so a message without url keeps the earlier mUrl.
     */
    private void parseParams(Map<String, String> params) {
        try {
            if (params.containsKey(URL)) {
                mUrl = params.get(URL);
            }
            if (params.containsKey("visible")) {
                // Only a case-insensitive "true" means visible; "1", "yes" or a null value all
                // count as hidden.
                boolean temp = "true".equalsIgnoreCase(params.get("visible"));
                // On the first getView this runs before the controller exists, so it only records
                // mIsVisible and starts nothing.
                visibilityChanged(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseParams(JSONObject params) {
        try {
            if (params.containsKey(URL)) {
                mUrl = params.getString(URL);
            }
            if (params.containsKey("visible")) {
                // Unlike the map variant, fastjson's getBooleanValue converts the value itself,
                // and a null value gives false.
                boolean temp = params.getBooleanValue("visible");
                visibilityChanged(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Token and tab id come from the page url. utProperties is still null here on the first
     * getView, because the controller's callback has not supplied any yet.
     */
    private void utPageEnter(String stringUrl) {
        String token = TRiverUrlUtils.getWeexShopToken(stringUrl);
        String tabId = TRiverUrlUtils.getWeexShopTabId(stringUrl);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("_msg_type", "aplus.enter");
        jsonObj.put("_msg_token", token);
        jsonObj.put("_msg_source", tabId);
        jsonObj.put("_msg_target", "parent");
        JSONObject configObj = new JSONObject();
        configObj.put("pageName", PAGE_NAME);
        configObj.put("pageUrl", stringUrl);
        configObj.put("isonepage", true);
        jsonObj.put("pageConfig", configObj);
        jsonObj.put("params", utProperties);
        if (messageChannel != null) {
            messageChannel.postMessage(jsonObj);
        }
    }

    /**
     * Same message shape as the enter event, sent again each time the controller reports new
     * analytics properties.
     */
    private void utUpdatePageProperties(String pageUrl) {
        String token = TRiverUrlUtils.getWeexShopToken(pageUrl);
        String tabId = TRiverUrlUtils.getWeexShopTabId(pageUrl);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("_msg_type", "aplus.updatePageProperties");
        jsonObj.put("_msg_token", token);
        jsonObj.put("_msg_source", tabId);
        jsonObj.put("_msg_target", "parent");
        JSONObject configObj = new JSONObject();
        configObj.put("pageName", PAGE_NAME);
        configObj.put("pageUrl", pageUrl);
        configObj.put("isonepage", true);
        jsonObj.put("pageConfig", configObj);
        jsonObj.put("params", utProperties);
        if (messageChannel != null) {
            messageChannel.postMessage(jsonObj);
        }
    }

    private void utUpdateNextPageProperties(String pageUrl) {
        String token = TRiverUrlUtils.getWeexShopToken(pageUrl);
        String tabId = TRiverUrlUtils.getWeexShopTabId(pageUrl);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("_msg_type", "aplus.updateNextPageProperties");
        jsonObj.put("_msg_token", token);
        jsonObj.put("_msg_source", tabId);
        jsonObj.put("_msg_target", "parent");
        jsonObj.put("pageConfig", null);
        jsonObj.put("params", null);
        if (messageChannel != null) {
            messageChannel.postMessage(jsonObj);
        }
    }

    private void initVideoController(FragmentActivity activity, int wndWidth, int wndHeight) {
        // mUrl must already be parsed, because PAGE_URL is read from it once here; a url that
        // arrives later through messages does not reach the store.
        mRootValueSpace.put(Constants.CONTENT_KEY.BIZ_GROUP_NAME, "shortvideo_shop");
        mRootValueSpace.put(Constants.CONTENT_KEY.VIDEO_PLAY_SCENES, "videoFullScreen");
        mRootValueSpace.put(Constants.CONTENT_KEY.PAGE_URL, mUrl);
        mRootValueSpace.put(Constants.CONTENT_KEY.HIDE_HIS_WORKS_TIP, true);
        mRootValueSpace.put(Constants.MORE_ACTION_PANEL.POPUP_TYPE, "from-bottom");
        mRootValueSpace.put(Constants.SLIDE_PAGE.SLIDE_PAGE_DISABLED_FLAG, "disable");
        // 207 units of a 750-wide design, scaled to the window width
        int mImageHeight = wndWidth * 207 / 750;
        // For a 1080-wide view, 1080 * 207 / 750 = 298.08, which integer division truncates to 298
        // pixels of top offset.
        mRootValueSpace.put(Constants.CONTENT_KEY.CONTENT_OFFSET_TOP, mImageHeight);
        mVideoController = new VideoController(activity, this, activity.getSupportFragmentManager(), mRootValueSpace);
    }

    private void addVideoController(ViewGroup parent) {
        if (mVideoController != null) {
            // onCreate is called before the view is read, and the callback is set on the live
            // controller so later property reports reach it.
            mVideoController.onCreate();
            mVideoController.setUTDelegateCallback(new VideoController.UTDelegateCallback() {
                @Override
                public void onGetProperties(Map properties) {
                    if (properties != null) {
                        // The properties are stored first so that this update and any later event
                        // carry them, tagged with the current mUrl.
                        utProperties = properties;
                        utUpdatePageProperties(mUrl);
                    }
                }
            });
            if (mVideoController.getView() != null) {
                // Android throws if a view that already has a parent is added again, so the view
                // is attached only when it is unparented.
                if (mVideoController.getView().getParent() == null) {
                    parent.addView(mVideoController.getView(), new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * The flag is stored even when there is no controller yet. Start comes before resume, and
     * pause before stop, to follow the normal lifecycle order.
     */
    private void visibilityChanged(boolean visibility) {
        mIsVisible = visibility;
        if (mVideoController == null) return;
        if (visibility) {
            mVideoController.onStart();
            mVideoController.onResume();
        } else {
            mVideoController.onPause();
            mVideoController.onStop();
        }

    }

    @Override
    public View getView(final int viewWidth, final int viewHeight, String tag, String tag1, Map<String, String> params) {
        if (mActivity == null) {
            return null;
        }

        // The size goes in before the controller is built, because the constructor receives the
        // filled store.
        mRootValueSpace.put(Constants.CONTENT_KEY.I_WND_WIDTH, viewWidth);
        mRootValueSpace.put(Constants.CONTENT_KEY.I_WND_HEIGHT, viewHeight);
        parseParams(params);
        initVideoController(mActivity, viewWidth, viewHeight);
        // The enter event is posted before the root view exists, with whatever url the params
        // supplied, which may be null.
        utPageEnter(mUrl);
        if (mVideoController == null) return null;
        mRootView = new DisableSlideFrameLayout(mActivity);
        // Dark backdrop shown around and behind the player's view.
        mRootView.setBackgroundColor(Color.parseColor("#21292D"));
        addVideoController(mRootView);

        return mRootView;
    }

    @Override
    public void onReceivedMessage(String type, JSONObject data, final BridgeCallback responseCallback) {
        // Messages that arrive before getView has built the controller are dropped; afterwards
        // they can only change mUrl and visibility.
        if (mVideoController == null) return;
        parseParams(data);
    }

    @Override
    public void onDestroy() {
        // The controller may already be gone, for example after onAppDestroy has released it.
        if (mVideoController != null) {
            mVideoController.onDestroy();
            mVideoController = null;
        }
        // Dropping the channel makes any later analytics call skip its post.
        messageChannel = null;
        super.onDestroy();
    }

    @Override
    public void onReceivedRender(JSONObject data, final BridgeCallback responseCallback) {
        // Render updates follow the same rule as messages: ignored until a controller exists, then
        // parsed for url and visibility.
        if (mVideoController == null) return;
        parseParams(data);

    }

    @Override
    public Bitmap getSnapshot() {
        // No snapshot is given for this view.
        return null;
    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {
        // do nothing
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        // do nothing
    }

    @Override
    public void onWebViewResume() {
        // Resumes only a player that params last marked visible, so a page resume does not start a
        // hidden video.
        if (null != mVideoController && mIsVisible) {
            mVideoController.onStart();
            mVideoController.onResume();
        }
    }

    @Override
    public void onWebViewPause() {
        if (null != mVideoController && mIsVisible) {
            mVideoController.onPause();
            mVideoController.onStop();
        }
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedToWebView() {

    }

    @Override
    public String getType() {
        // The type reported here is "TVideo", which differs from the TYPE constant "tb-video".
        return "TVideo";
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onAppStart(App app) {

    }

    @Override
    public void onAppDestroy(App app) {
        // Releasing and clearing the controller here makes a later onDestroy skip the release.
        if (mVideoController == null) return;
        mVideoController.onDestroy();
        mVideoController = null;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
