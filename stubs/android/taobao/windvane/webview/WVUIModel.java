// Stand-in for WindVane's loading/error view holder (outside SDK, not fetched): shows and hides
// the views the page container hands it over the web view.
package android.taobao.windvane.webview;

import android.view.View;
import android.view.ViewGroup;

public class WVUIModel {
    private final View webView;
    private View loadingView;
    private View errorView;
    private boolean showLoading;

    public WVUIModel(View webView) {
        this.webView = webView;
    }

    public void enableShowLoading() {
        showLoading = true;
    }

    public void disableShowLoading() {
        showLoading = false;
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    public void showLoadingView() {
        if (showLoading && loadingView != null) {
            attach(loadingView);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setErrorView(View view) {
        errorView = view;
    }

    public View getErrorView() {
        return errorView;
    }

    public void loadErrorPage() {
        if (errorView != null) {
            attach(errorView);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void attach(View view) {
        if (view.getParent() == null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
