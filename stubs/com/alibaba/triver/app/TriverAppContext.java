package com.alibaba.triver.app;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.triver.TriverActivity;

/**
 * Stand-in for the Triver host's app context (outside host program, not fetched): the container activity an
 * app runs in, its loading view, the view its pages are shown in, its view sizes (plain: no title or tab bar height)
 * and its page stack manager, made once by {@link #createFragmentManager()}.
 */
public class TriverAppContext extends AppContext {
    protected final App mApp;
    protected final FragmentActivity mActivity;
    private final SplashView mSplashView;
    private final ViewGroup mContentView;
    private IFragmentManager mFragmentManager;
    private final ViewSpecProvider mViewSpecProvider = new ViewSpecProvider() { };

    public TriverAppContext(App app, TriverLoadingController loadingController, ViewGroup contentView, ViewGroup tabView, TriverActivity activity) {
        this(app, (SplashView) loadingController, contentView, tabView, activity);
    }

    public TriverAppContext(App app, SplashView splashView, ViewGroup contentView, ViewGroup tabView, FragmentActivity activity) {
        mApp = app;
        mSplashView = splashView;
        mContentView = contentView;
        mActivity = activity;
    }

    /** The view the app's pages are shown in. */
    public ViewGroup getContentView() { return mContentView; }

    protected IFragmentManager createFragmentManager() { return null; }
    protected void onDestroy() { }

    public synchronized IFragmentManager getFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = createFragmentManager();
        }
        return mFragmentManager;
    }

    @Override
    public ViewSpecProvider getViewSpecProvider() { return mViewSpecProvider; }

    @Override
    public SplashView getSplashView() { return mSplashView; }

    @Override
    public Context getContext() { return mActivity; }

    @Override
    public Context getApplicationContext() { return mActivity == null ? null : mActivity.getApplicationContext(); }
}
