// Stand-in for WindVane's pull-to-refresh UC web view (outside SDK, not fetched): the UC web view
// with the core touch/scroll hooks a subclass may override.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WVPTRUCWebView extends WVUCWebView {
    public WVPTRUCWebView(Context context) {
        super(context);
    }

    public WVPTRUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WVPTRUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean coreDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    public void OnScrollChanged(int l, int t, int oldl, int oldt) {
    }
}
