package com.alibaba.wireless.lst.wc.handler;

/**
 * A view whose key presses a page can ask for: a registered key fires the named event to JS.
 */
public interface IRegisterKeyEventHandler {
    void registerKeyEvent(int keyCode, String event);

    void unRegisterKeyEvent(int keyCode);
}
