/*
 * Quantity change event from the quantity input widget: the shown and proposed values, the allowed
 * range and the change type.
 */
package com.alibaba.lst.components.common;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class NewNumChangeEvent extends DXEvent {

    public int min;

    public int max;

    public int prepareShowNum;

    public int currentShowNum;

    //1,加；-1减；2输入结束；
    public int type;

    public String code;

    public NewNumChangeEvent(long eventId) {
        super(eventId);
    }
}
