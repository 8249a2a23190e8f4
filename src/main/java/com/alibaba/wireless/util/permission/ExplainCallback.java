package com.alibaba.wireless.util.permission;

/**
 * Answer to the dialog that explains a denied permission.
 */
public interface ExplainCallback {
    void onCancel();

    void onConfirm();
}
