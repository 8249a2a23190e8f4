/*
 * Select-all checkbox state, published by the dialog and read by the presenter.
 */
package com.alibaba.wireless.lst.page.preset;

public class AllCheckEvent {
    public boolean checkd;
}
