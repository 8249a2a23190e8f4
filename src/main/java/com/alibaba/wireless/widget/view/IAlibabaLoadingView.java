/*
 * Lets a loading view be told its current progress as an integer.
 */
package com.alibaba.wireless.widget.view;

public interface IAlibabaLoadingView {
    void setProgress(int progress);
}
