/*
 * Exposes an object's bound presenter, with its type given by T.
 */
package com.alibaba.wireless;

public interface IBindPresenter<T> {
    T getBindPresenter();
}
