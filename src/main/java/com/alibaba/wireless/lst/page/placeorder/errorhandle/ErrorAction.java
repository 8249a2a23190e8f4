package com.alibaba.wireless.lst.page.placeorder.errorhandle;

/**
 * 错误处理后的动作
 */
public class ErrorAction {
    /**
     * 重新加载
     */
    public static final String ACTION_RELOAD = "reload";
    /**
     * 确认
     */
    public static final String ACTION_CONFIRM = "confirm";
    /**
     * 禁用
     */
    public static final String ACTION_DISABLE = "disable";
    /**
     * 错误
     */
    public static final String ACTION_ERROR = "error";
    /**
     * Toast提示
     */
    public static final String ACTION_TOAST = "toast";
}
