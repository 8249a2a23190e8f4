/*
 * Fills one view from a data item and its index; LayoutBinder holders implement it.
 */
package com.alibaba.lst.business;

public interface ViewBinder<T> {
    void bind(T data, int position);
}
