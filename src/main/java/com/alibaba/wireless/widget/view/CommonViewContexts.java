package com.alibaba.wireless.widget.view;

/**
 * Types of the state views an ICommonView container shows.
 */
public class CommonViewContexts {
    public static final String LOADING = "loading";
    public static final String NO_DATA = "no_data";
    public static final String NO_NET = "no_net";
    public static final String ERROR_404 = "404";
}
