/*
 * Hosts a mini app inside an Android Fragment instead of an Activity. onCreate starts the runtime,
 * reads the StartClientBundle from the fragment arguments and records the app id, original URL and
 * loading type. onCreateView then builds an ActivityHelper whose createAppContext override binds a
 * loading controller and this fragment's view containers into a FragmentAppContext. Lifecycle
 * events are forwarded to that helper and to a TriverContainerHelper; both stay null when startup
 * fails, so each forwarding method checks for null. The nested FragmentManager puts the first page
 * fragment into the main container and later ones into a sub-page container taken from the start
 * params.
 */
package com.alibaba.triver.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.activity.AnimUtils;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.ipc.ClientMsgReceiver;
import com.alibaba.ariver.app.ipc.IpcClientUtils;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.R;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.app.TriverLoadingController;
import com.alibaba.triver.kit.api.proxy.IReloadable;
import com.alibaba.triver.kit.api.proxy.impl.DefaultPermissionRequestProxyImpl;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.logger.InitializerPrinter;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.point.TriverLifecyclePoint;

import java.util.List;
import java.util.Map;

/**
 * Mini app container hosted in a Fragment instead of an Activity.
 */

public class TriverFragment extends Fragment {

    /**
     * Log tag used by this class and by the nested FragmentManager.
     */
    private static final String TAG = "TriverActivity";
    /**
     * Set only at the end of onCreate after the start bundle is read without error; onCreateView
     * uses null here to skip building the app.
     */
    protected TriverContainerHelper containerHelper;
    protected ActivityHelper activityHelper;
    private String mAppId;
    private String mOrgUrl;
    /**
     * 1 when start param "_loading_type" equals "1", otherwise 0; passed to the loading controller
     * in onCreateView.
     */
    private int mLoadingType;
    /**
     * Monotonic timestamp taken in onCreate, before the start bundle is parsed.
     */
    private long onCreateElapsedRealtime;
    /**
     * Monotonic timestamp taken when the fragment is attached to its context.
     */
    private long attachElapsedRealtime;
    /**
     * Optional host listener for loading errors; may be null, and it is checked before each call.
     */
    private ShowErrorCallback showErrorCallback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachElapsedRealtime = SystemClock.elapsedRealtime();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The printer is installed before init, and both run before any RVProxy lookup in this
        // method.
        RVInitializer.setPrinter(new InitializerPrinter());
        RVInitializer.init(getContext().getApplicationContext());

        Bundle startBundle = getArguments();
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        // The storage proxy is reloaded only if its implementation supports IReloadable.
        if (kvStorageProxy instanceof IReloadable) {
            ((IReloadable) kvStorageProxy).reload();
        }
        onCreateElapsedRealtime = SystemClock.elapsedRealtime();
        try {
            // A missing arguments bundle or a missing "ariverStartBundle" entry shows a
            // system-error toast and returns early, so containerHelper stays null and the fragment
            // shows only its bare layout.
            if (startBundle == null) {
                TriverToastUtils.showToast(getActivity(), getString(R.string.triver_system_error));
                return;
            }
            // The parcelable StartClientBundle is unmarshalled with the host activity's class
            // loader.
            startBundle.setClassLoader(getActivity().getClassLoader());
            StartClientBundle clientBundle = (StartClientBundle) BundleUtils.getParcelable(startBundle, "ariverStartBundle");
            if (clientBundle == null) {
                TriverToastUtils.showToast(getActivity(), getString(R.string.triver_system_error));
                return;
            }
            Bundle startParams = clientBundle.startParams;
            if (startParams != null) {
                // Title and icon come from "_name" and "_logo" and are stored as "entryInfo" in
                // sceneParams, which is created first if absent.
                EntryInfo entryInfo = new EntryInfo();
                entryInfo.title = startParams.getString("_name");
                entryInfo.iconUrl = startParams.getString("_logo");
                if (clientBundle.sceneParams == null) {
                    clientBundle.sceneParams = new Bundle();
                }
                clientBundle.sceneParams.putParcelable("entryInfo", entryInfo);
                String loadingType = startParams.getString("_loading_type");
                // For example "1" gives 1, while null, "0" or any other string gives 0.
                mLoadingType = "1".equals(loadingType) ? 1 : 0;
                mAppId = startParams.getString("_ariver_appid");

                mOrgUrl = startParams.getString("ori_url");
                RVMonitor monitor = RVProxy.get(RVMonitor.class);
                // Logged only when startParams is present, so a bundle without start params still
                // continues but records no start flow.
                monitor.flowLog("START_APP_SUCCESS", null, "AppStart", mAppId, null, null);
            }

        } catch (Exception e) {
            // Any exception while reading the bundle shows the same error toast and also leaves
            // containerHelper null.
            RVLogger.e(TAG, "onAppStart fail:", e);
            TriverToastUtils.showToast(getActivity(), getString(R.string.triver_system_error));
            return;
        }

        containerHelper = new TriverContainerHelper(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is always inflated, so the fragment returns a view even when startup failed.
        View view = inflater.inflate(R.layout.triver_activity_main, container, false);
        if (containerHelper == null) {
            return view;
        }
        // Anonymous ActivityHelper reuses the activity-style app lifecycle but builds the app
        // context inside this fragment's view.
        activityHelper = new ActivityHelper(getActivity()) {

            @Override
            protected AppContext createAppContext(App app, FragmentActivity activity) {
                // The controller is bound to this fragment's loading container;
                // TRiverUtils.disableLoadingView(app) is passed through to decide whether the
                // loading view is disabled.
                TriverLoadingController loadingController = new TriverLoadingController(TriverFragment.this.getActivity(), app, TRiverUtils.disableLoadingView(app)) {
                    @Override
                    public void showError(final String errorCode, final String errorMessage, final Map<String, String> extendParams) {
                        // The default error display runs first; any throwable from the host
                        // callback is logged and swallowed so it cannot break the loading
                        // controller.
                        super.showError(errorCode, errorMessage, extendParams);
                        try {
                            if (TriverFragment.this.showErrorCallback != null) {
                                TriverFragment.this.showErrorCallback.onMiniAppLoadingError(errorCode, errorMessage, extendParams);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            RVLogger.e(TAG, throwable);
                        }
                    }
                };
                loadingController.setLoadingType(TriverFragment.this.mLoadingType);
                loadingController.bindView(view.findViewById(R.id.triver_loading_container));
                // Goes through the public createAppContext, so a subclass can supply its own
                // context with these containers.
                return TriverFragment.this.createAppContext(app, loadingController, (ViewGroup) view.findViewById(R.id.trv_fragment_container), (ViewGroup) view.findViewById(R.id.trv_tab_container));
            }
        };
        // ActivityHelper reads its parameters from an Intent, so the fragment arguments are copied
        // into a new one.
        Intent intent = new Intent();
        intent.putExtras(getArguments());
        activityHelper.setupParams(intent);
        // setupParams must come before onCreate, and containerHelper.onCreate must come after it,
        // because it takes the app that onCreate produced.
        activityHelper.onCreate();

        containerHelper.onCreate(activityHelper.getApp());

        return view;
    }


    /**
     * Fragment has no key callback, so the host activity must forward key events here; returning
     * false leaves the event to the host.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (activityHelper != null) {
            if (activityHelper.getApp() != null) {
                // For any key code, false is returned when the app is on its first page, has no
                // alive pages, or the active page sits at child index zero or below.
                if (activityHelper.getApp().isFirstPage()) {
                    return false;
                }
                if (activityHelper.getApp().getAlivePageCount() <= 0) {
                    return false;
                }
                if (activityHelper.getApp().getActivePage() != null && activityHelper.getApp().getIndexOfChild(activityHelper.getApp().getActivePage()) <= 0) {
                    return false;
                }
            }
            return activityHelper.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Order: common destroy, then exit the app if it is not yet destroyed, then container
        // helper teardown and data cleanup, then super.
        if (activityHelper != null) {
            App app = activityHelper.getApp();
            activityHelper.doCommonDestroy();
            if (app != null && !app.isDestroyed()) {
                app.exit();
            }
            if (containerHelper != null) {
                containerHelper.onDestroy();
                containerHelper.cleanData();
            }
            super.onDestroy();
        } else {
            super.onDestroy();
        }

        // getApp re-reads the helper after teardown; the lifecycle and preload extension points
        // are notified only while it still returns an app.
        if (getApp() != null) {
            ExtensionPoint.as(TriverLifecyclePoint.class).node(getApp()).create().onDestroy(null);
            ExtensionPoint.as(OnPreloadPoint.class).create().closeAppPointPreload(getApp());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded after super to the activity helper first, then to the container
        // helper; onResume uses the same order.
        if (activityHelper != null) {
            activityHelper.onPause();
        }
        if (containerHelper != null) {
            containerHelper.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (activityHelper != null) {
            activityHelper.onResume();
        }
        if (containerHelper != null) {
            containerHelper.onResume();
        }

    }

    /**
     * Not a Fragment callback; the host activity must call this for the app to see the hint.
     */
    public void onUserLeaveHint() {
        if (activityHelper != null) {
            activityHelper.onUserLeaveHint();
        }
    }

    /**
     * Likewise only reaches the app when the host activity forwards its user interaction events.
     */
    public void onUserInteraction() {
        if (activityHelper != null) {
            activityHelper.onUserInteraction();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (containerHelper != null) {
            // Only containerHelper receives activity results; activityHelper is not involved.
            containerHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Send broadcast
        DefaultPermissionRequestProxyImpl.dispatchPermissionBroadcast(getContext(), requestCode, permissions, grantResults);
    }

    /**
     * The tabBarContainer argument is accepted, but FragmentAppContext receives null as its action
     * bar container.
     */
    public AppContext createAppContext(App app, SplashView loadingView, ViewGroup fragmentContainer, ViewGroup tabBarContainer) {
        return new FragmentAppContext(app, loadingView, fragmentContainer, null);
    }

    /**
     * Inner, non-static class so it can reach the enclosing fragment's activity and instance.
     */
    public class FragmentAppContext extends TriverAppContext {

        public FragmentAppContext(App app, SplashView loadingView, ViewGroup fragmentContainer, ViewGroup actionBarContainer) {
            super(app, loadingView, fragmentContainer, actionBarContainer, TriverFragment.this.getActivity());
        }

        @Override
        protected IFragmentManager createFragmentManager() {
            // Page fragments go into trv_fragment_container through a manager tied to this
            // enclosing fragment.
            return new FragmentManager(getApp(), R.id.trv_fragment_container, TriverFragment.this);
        }

        @Override
        protected void onDestroy() {
            // Tells the server process (message type 2) which appId and nodeId ended, releases the
            // fragment manager, then removes the IPC handler registered under the app's start
            // token.
            Bundle data = new Bundle();
            data.putString("appId", getApp().getAppId());
            data.putLong("nodeId", getApp().getNodeId());
            IpcClientUtils.sendMsgToServerByApp(getApp(), 2, data);

            IFragmentManager ifm = getFragmentManager();
            if (ifm != null) {
                ifm.release();
            }
            ClientMsgReceiver.getInstance().unRegisterAppHandler(getApp().getStartToken());
        }
    }

    /**
     * Stack-based page manager that adds page fragments through the host activity's support
     * fragment manager.
     */
    public static class FragmentManager extends DefaultFragmentManager {
        private int mSubPageContainerId;
        private Fragment mFragment;

        public FragmentManager(App app, int contentId, Fragment activity) {
            super(app, contentId, activity);
            // Bundle.getInt yields 0 when "subPageContainerId" is absent.
            this.mSubPageContainerId = app.getStartParams().getInt("subPageContainerId");
            this.mFragment = activity;
            // Replaces the inherited mFragmentManager with the host activity's support fragment
            // manager.
            this.mFragmentManager = activity.getActivity().getSupportFragmentManager();
        }

        @Override
        public synchronized void pushPage(Page page, RVFragment fragment, boolean animate) {
            // No push when there is no app context, the activity is finishing, the fragment is
            // null or the fragment is already on the stack.
            if (mApp.getAppContext() == null || mActivity.isFinishing() || fragment == null || mFragmentStack.contains(fragment)) {
                RVLogger.e(TAG, "pushPage with illegal state!!!");
                return;
            }
            // The container fragment must still be added and not be detached or removing, or the
            // page is silently dropped.
            if (!mFragment.isAdded() || mFragment.isDetached() || mFragment.isRemoving()) {
                RVLogger.d(TAG, "pushPage when container fragment state goes wrong! isDetached:" + mFragment.isDetached()+" isAdded: "+mFragment.isAdded() + " isRemoving: "+mFragment.isRemoving());
                return;
            }
            RVLogger.d(TAG, "pushPage: " + page + " " + fragment);
            mPageFragmentMap.put(page, fragment);
            // The top fragment is paused and detached only when the stack already holds more than
            // one, so the root stays attached: pushing B onto [A] keeps A, while pushing C onto
            // [A, B] detaches B.
            if (mFragmentStack.size() > 1) {
                RVFragment lastFragment = mFragmentStack.peek();
                lastFragment.pauseRender();
                detachFragment(lastFragment, animate);
            }

            if (!mFragmentStack.contains(fragment)) {
                mFragmentStack.push(fragment);
            }

            if (mActivity.isFinishing()) {
                return;
            }
            // After the push, a stack of two or more uses the manager set in the constructor; a
            // single root fragment uses the activity's manager.
            androidx.fragment.app.FragmentManager fragmentManager = mFragmentStack.size() > 1 ? this.mFragmentManager : mActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            RVLogger.d(TAG, "add fragment");
            try {
                if (animate) {
                    RVLogger.d(TAG, "fragment use translate anim.");
                    fragment.setShouldResumeWebView(true);
                    int enterAnimRes = AnimUtils.getAnimResId(mActivity, "ariver_fragment_translate_in_left");
                    fragmentTransaction.setCustomAnimations(enterAnimRes == 0 ? R.anim.ariver_fragment_translate_in_left_default : enterAnimRes, 0);
                }
                if (!fragment.isAdded() && !fragment.isAlreadyScheduleAdded()) {
                    // The root fragment goes into mContentId and later fragments into
                    // mSubPageContainerId; a fragment already added or scheduled for adding is
                    // only shown.
                    fragmentTransaction.add(mFragmentStack.size() > 1 ? mSubPageContainerId : mContentId, fragment);
                } else {
                    fragmentTransaction.show(fragment);
                }

                // State loss is allowed so a commit after state saving does not throw; other
                // failures are logged and the push is abandoned.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Throwable t) {
                RVLogger.e(TAG, "catch fragment exception ", t);
            }

        }

        @Override
        public synchronized boolean exitPage(Page page, boolean animate, boolean autoPush) {
            // Returns false when the app context is gone, the activity is finishing or the
            // fragment manager is destroyed.
            if (mApp.getAppContext() == null || mActivity.isFinishing() || mFragmentManager.isDestroyed()) {
                RVLogger.d(TAG, "activity is finishing");
                return false;
            }
            // The page mapping is removed before the checks below, so it is gone even when the
            // autoPush case returns false.
            RVFragment fragment = mPageFragmentMap.remove(page);
            if (fragment == null) {
                return false;
            }
            // With autoPush, the last remaining fragment is never removed.
            if (mFragmentStack.size() <= 1 && autoPush) {
                return false;
            }
            if (mActivity != null && mActivity.isFinishing()) {
                return true;
            }

            RVLogger.d(TAG, "exitPage: " + page + " " + fragment + " fragmentStack: " + mFragmentStack.size());

            // Whether the page was on top is read before removal, because removal changes what
            // peek returns.
            boolean isTopPage = fragment == mFragmentStack.peek();
            mFragmentStack.remove(fragment);
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

            if (animate) {
                int exitAnimRes = AnimUtils.getAnimResId(mActivity, "ariver_fragment_translate_out_right");
                exitAnimRes = exitAnimRes == 0 ? R.anim.ariver_fragment_translate_out_right_default : exitAnimRes;

                int enterAnimRes = AnimUtils.getAnimResId(mActivity, "ariver_fragment_translate_in_right");
                enterAnimRes = enterAnimRes == 0 ? R.anim.ariver_fragment_translate_in_right_default : enterAnimRes;
                fragmentTransaction.setCustomAnimations(enterAnimRes, exitAnimRes);
            }

            // Only stacks still holding more than one fragment reattach the new top, mirroring
            // pushPage: exiting C from [A, B, C] attaches B, while exiting B from [A, B] attaches
            // nothing because A was never detached.
            if (mFragmentStack.size() > 1) {
                RVFragment nextFragment = mFragmentStack.peek();
                if (animate) {
                    nextFragment.setShouldResumeWebView(true);
                }
                fragmentTransaction.attach(nextFragment);
            }

            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();

            Page activePage = mApp.getActivePage();
            // The tab bar is rechecked only when the top page was removed and fragments remain.
            if (activePage != null && isTopPage && !mFragmentStack.isEmpty()) {
                checkTabBar(activePage);
            }

            return true;
        }
    }


    /**
     * Null before onCreateView builds the helper, and always null when startup failed.
     */
    public App getApp() {
        return activityHelper != null ? activityHelper.getApp() : null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden change on only to child fragments that are both user-visible and
        // currently visible.
        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment.getUserVisibleHint() && fragment.isVisible()) {
                        fragment.onHiddenChanged(hidden);
                    }
                }
            }
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        // ANDs this fragment's hint with its parent's, so a hidden parent makes this fragment
        // report false.
        boolean retValue = super.getUserVisibleHint();
        if (getParentFragment() != null) {
            retValue = getParentFragment().getUserVisibleHint() && retValue;
        }
        return retValue;
    }


    /**
     * Replaces any earlier callback; passing null turns error notification off.
     */
    public void setShowErrorCallback(ShowErrorCallback showErrorCallback) {
        this.showErrorCallback = showErrorCallback;
    }

    /**
     * Called after the default error display, with the same code, message and extra parameters.
     */
    public interface ShowErrorCallback {
        void onMiniAppLoadingError(String errorCode, String errorMessage, Map<String, String> extendParams);
    }
}
