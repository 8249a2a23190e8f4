/*
 * Hosts a mini app as a Fragment whose content is run by an AppController, and answers the
 * container's questions about layout, navigation and URLs through IFragmentHost. onCreate copies
 * the manifest URL, its hash code, the navigation start time, the navigation bar height and the
 * online host from the arguments. onViewCreated then builds the controller once, handing it the
 * method channel and event listener set earlier. Start, resume, pause, stop and destroy are passed
 * on to the controller only after it exists.
 */
package com.alibaba.triver.pha_engine.mix.pha.v2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.pha_engine.R;
import com.taobao.pha.core.v2.EventTarget;
import com.taobao.pha.core.v2.IExternalMethodChannel;
import com.taobao.pha.core.v2.PHAContainerType;
import com.taobao.pha.core.v2.controller.AppController;
import com.taobao.pha.core.v2.controller.IFragmentHost;
import com.taobao.pha.core.v2.utils.CommonUtils;

public class PHAFragmentHostNew extends Fragment implements IFragmentHost {

    private static final String TAG = PHAFragmentHostNew.class.getSimpleName();
    private String mManifestUrl;
    private String mOnlineHost;
    private EventTarget.IEventListener mEventListener;
    private long mNavStartTime;
    private IExternalMethodChannel mExternalMethodChannel;
    private AppController mAppController;
    private View mView;
    // 小程序URL hashCode
    private int mManifestUrlHashCode;
    private int mNavigationBarHeight;

    public void setEventListener(EventTarget.IEventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setExternalMethodChannel(IExternalMethodChannel channel) {
        mExternalMethodChannel = channel;
    }

    public AppController getAppController() {
        return mAppController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // Arguments are read before super.onCreate; with no bundle every field keeps its default
        // (0 or null), and a null manifest URL later stops the controller from being built.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mManifestUrlHashCode = arguments.getInt("manifest_uri_hashcode");
            mNavStartTime = arguments.getLong("pha_timestamp", 0);
            mNavigationBarHeight = arguments.getInt("navigationBarHeight", 0);
            mManifestUrl = arguments.getString("manifestUrl");
            mOnlineHost = arguments.getString("onlineHost");
        }

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // The inflated view is kept and returned again on later calls, so attachToHost can rely on
        // its id as the container for child fragments.
        if (mView == null) {
            mView = inflater.inflate(R.layout.pha_fragment_layout, container, false);
        }

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The controller is built only once and only with a manifest URL; the channel and listener
        // reach it only if their setters ran before this point, and setting them later does not
        // pass them on.
        if (mAppController == null && !TextUtils.isEmpty(mManifestUrl)) {
            try {
                mAppController = new AppController(getContext(), mManifestUrl, PHAContainerType.MINIAPP, this, mManifestUrlHashCode);
                if (mAppController != null) {
                    if (mExternalMethodChannel != null) {
                        mAppController.setExternalMethodChannel(mExternalMethodChannel);
                    }
                    if (mEventListener != null) {
                        mAppController.addEventListener(mEventListener);
                    }
                    mAppController.onCreate(savedInstanceState);
                }
            } catch (Exception e) {
                // If the constructor throws, mAppController stays null and every lifecycle forward
                // below is skipped.
                Log.e(TAG, "create AppController error:" + e.toString());
            }
        }
    }

    public boolean attachToHost(Fragment appFragment) {
        // Adds the fragment into mView's id at once, allowing state loss; mView must already
        // exist, so this needs onCreateView to have run first.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            fragmentManager
                    .beginTransaction()
                    .add(mView.getId(), appFragment, TAG)
                    .commitNowAllowingStateLoss();
            return true;
        }

        return false;
    }

    @Override
    public boolean isFragment() {
        return true;
    }

    @Override
    public long getNavStartTime() {
        return mNavStartTime;
    }

    @Override
    public int getStatusBarHeight() {
        // Unlike the navigation bar height, which comes from arguments, this is looked up from
        // system resources on every call.
        return CommonUtils.getSystemHeight("status_bar_height");
    }

    @Override
    public int getNotchHeight() {
        return CommonUtils.getSystemHeight("notch_height");
    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    @Override
    public boolean downgrade(Uri downgradeURL, Boolean exit) {
        // Only logs the target, or an empty string for null, and reports success whatever the URL
        // or exit flag.
        RVLogger.e("downgrade to :"+ (downgradeURL != null ? downgradeURL.toString() : ""));
        return true;
    }

    @Override
    public boolean back() {
        // Finishes the whole hosting activity; returns false when the fragment is detached (null
        // context) or the context is not an Activity.
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
            return true;
        }

        return false;
    }

    /// 判断是否开启安全区域，默认总是开启
    @Override
    public boolean isImmersiveStatus() {
        return true;
    }

    /// 判断是否隐藏应用自带的NavigationBar，默认总是隐藏
    @Override
    public boolean isNavigationBarHidden() {
        return true;
    }

    @Override
    public boolean isTrustedUrl(String url) {
        // The app's own pages are served from its online host, the manifest from its start url.
        return isSameOrigin(url, mManifestUrl) || isSameOrigin(url, mOnlineHost);
    }

    private static boolean isSameOrigin(String url, String originUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(originUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(originUrl);
        return target.getHost() != null
                && TextUtils.equals(target.getScheme(), origin.getScheme())
                && target.getHost().equalsIgnoreCase(origin.getHost())
                && target.getPort() == origin.getPort();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super runs first in each lifecycle method, and the call is forwarded only when the
        // controller was built in onViewCreated.
        if (mAppController != null) {
            mAppController.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAppController != null) {
            mAppController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAppController != null) {
            mAppController.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAppController != null) {
            mAppController.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAppController != null) {
            mAppController.onDestroy();
        }
    }

}
