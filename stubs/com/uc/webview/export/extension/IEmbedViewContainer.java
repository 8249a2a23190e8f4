// Stand-in for the UC web core's host of an embedded view (outside SDK, not fetched).
package com.uc.webview.export.extension;

public interface IEmbedViewContainer {
    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnParamChangedListener(OnParamChangedListener listener);

    void setOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    interface OnStateChangedListener {
        void onAttachedToWebView();

        void onDetachedFromWebView();

        void onDestroy();
    }

    interface OnParamChangedListener {
        void onParamChanged(String[] oldParamValues, String[] newParamValues);
    }

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }
}
