/*
 * Shows an error state with a retry message above a recommendation grid, and hides it again; the
 * root view's visibility doubles as the error flag that isError reads. onError records whether the
 * default retry text was used, which clickRetry reports until the next onError. It then makes the
 * root visible and fills the LoadErrorView.
 */
package com.alibaba.wireless.lst.page.detail.mvvm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.widgets.loading.LoadErrorView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.mvvm.recommend.RecommendGridBinder;

public class DetailErrorBinder {
    private RecommendGridBinder mBinder;
    private final View mView;
    private final LoadErrorView mLoadErrorView;
    private final RecyclerView mRecommendGridView;
    private final View mRecommendHeader;

    private boolean mBinded = false;

    private boolean mClickRetry = false;

    public DetailErrorBinder(View view) {
        mView = view;
        mLoadErrorView = mView.findViewById(R.id.load_error_view);
        mRecommendGridView = mView.findViewById(R.id.recommend_grid);
        mRecommendHeader = mView.findViewById(R.id.recommend_title);

        mBinder = new RecommendGridBinder();
    }

    public void onError(String message) {
        // A null message means no specific reason was given. Only in that case does clickRetry
        // return true, until onError is called again.
        mClickRetry = message == null;

        if (message == null) {
            message = mView.getResources().getString(R.string.common_net_error_retry);
        }

        mView.setVisibility(View.VISIBLE);

        // The recommendation binder is bound to the grid and header views whenever mBinded is
        // false.
        if (!mBinded) {
            mBinder.bind(mRecommendGridView, mRecommendHeader);
        }

        mLoadErrorView.onError(R.drawable.lst_load_error, message, null);
    }

    public void onHide() {
        mView.setVisibility(View.GONE);
    }

    public boolean clickRetry() {
        return mClickRetry;
    }

    /**
     * Reads the root's visibility, which onError sets to VISIBLE and onHide sets to GONE.
     */
    public boolean isError() {
        return mView.getVisibility() == View.VISIBLE;
    }
}
