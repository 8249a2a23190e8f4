/*
 * Lets a view switch its look by an integer style code.
 */
package com.alibaba.wireless.widget.view;

public interface IViewStyle {
    void setViewStyle(int code);
}
