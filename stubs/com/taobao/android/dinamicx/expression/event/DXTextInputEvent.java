// Stand-in for DinamicX's text input event (outside renderer, not fetched).
package com.taobao.android.dinamicx.expression.event;

public class DXTextInputEvent extends DXEvent {
    private CharSequence text;

    public DXTextInputEvent(long eventId) {
        super(eventId);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
