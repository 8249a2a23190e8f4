/*
 * Shows a page-level loading overlay supplied by IPageLoadProxy, optionally after a delay, and
 * decides whether a back press dismisses it. The overlay is created on the first show and added
 * full-size to the page container. After that, show, dismiss, the delayed runnable and backPressed
 * only switch it between visible and gone.
 */
package com.alibaba.triver.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.ILoadingView;

/**
 * page loading view
 */
public class TriverPageLoadingView implements LoadingView {
    private ILoadingView mLoadingView;
    private boolean isCancelable;
    private Context mContext;
    private Page mPage;

    public TriverPageLoadingView(Context context, Page page) {
        mContext = context;
        mPage = page;
    }

    /**
     * Posted for a delayed show, it reveals the overlay only if it is still gone; dismiss removes
     * it, so dismissing before the delay keeps the overlay hidden.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoadingView.getContentView().getVisibility() == View.GONE) {
                mLoadingView.getContentView().setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void show(String message, int delayTime, boolean cancelable, boolean modal) {
        this.isCancelable = cancelable;
        // Created lazily and never removed from the container; later calls reuse the same view and
        // only refresh modality and message.
        if (mLoadingView == null) {
            mLoadingView = RVProxy.get(IPageLoadProxy.class).getLoadingView(mContext,
                new TriverPageWrapper(mPage, new TriverAppWrapper(mPage.getApp())));
            mPage.getPageContext().getPageContainer().getView().addView(mLoadingView.getContentView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mLoadingView != null) {
            mLoadingView.setModal(modal);
            mLoadingView.update(message);
            // A positive delay hides the overlay first and shows it after delayTime ms, so quick
            // loads never flash it; zero or a negative value shows it at once.
            if (delayTime > 0) {
                mLoadingView.getContentView().setVisibility(View.GONE);
                mLoadingView.getContentView().postDelayed(mRunnable, delayTime);
            } else {
                if (mLoadingView.getContentView().getVisibility() == View.GONE) {
                    mLoadingView.getContentView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.getContentView().removeCallbacks(mRunnable);
        if (mLoadingView.getContentView().getVisibility() == View.VISIBLE) {
            mLoadingView.getContentView().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean backPressed() {
        if (mLoadingView != null) {
            if (mLoadingView.getContentView().getVisibility() == View.VISIBLE) {
                // While the overlay is visible the back press is always consumed; it hides the
                // overlay only if show was called with cancelable true.
                if (isCancelable) {
                    mLoadingView.getContentView().setVisibility(View.GONE);
                }
                return true;
            }
        }
        return false;
    }
}
