/*
 * ViewBinder's contract for LayoutBinderCompat holders: bind one item at its index.
 */
package com.alibaba.lst.business;

public interface ViewBinderCompat<T> {
    void bind(T data, int position);
}
