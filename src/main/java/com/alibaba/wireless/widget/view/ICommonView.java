package com.alibaba.wireless.widget.view;

/**
 * A container that can show one state view (by CommonViewContexts type) over its content.
 */
public interface ICommonView {
    BaseCommonView show(String type);

    void dismiss(String type);

    void dismiss();
}
