package com.alibaba.wireless.widget.view;

/**
 * A state view (loading, no data, no network...) shown by an ICommonView container.
 */
public interface BaseCommonView {
    void showView();

    void dismissView();

    /**
     * Hands the view its data (a text, or a callback); returns the view for chaining.
     */
    BaseCommonView handler(Object data);
}
