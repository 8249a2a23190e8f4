package com.alibaba.wireless.lst.turbox.core;

/** Asks every live DataSourceRender to fetch its page data again. */
public class RefreshDataSourceEvent {
    public final Object data;

    public RefreshDataSourceEvent(Object data) {
        this.data = data;
    }
}
