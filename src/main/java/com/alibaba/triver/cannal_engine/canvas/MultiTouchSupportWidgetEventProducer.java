/*
 * Converts Android touch input on a view into mini-program style touch, tap and long-tap events. A
 * bind installs one of two listeners. A direct listener is used for mixed rendering or when
 * scrolling is disabled. Otherwise a listener is registered through FCanvasViewTouchManager that
 * hit-tests the canvas container and offsets coordinates by its position. Each event is mapped in
 * dispatchEvent from its masked action to a touch type and also fed to a GestureDetector that
 * reports taps and long presses. buildEventData turns pointer positions into dip coordinates and
 * touch lists, using lastTouchList to find moved points. It returns reused JSONObjects to the
 * handler. In cube mode only types listed in bindEvents are forwarded.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.triver.flutter.canvas.util.FTinyCanvasUtil;
import com.alibaba.triver.flutter.canvas.view.FCanvasViewTouchManager;

import java.util.ArrayList;
import java.util.List;

public class MultiTouchSupportWidgetEventProducer implements IWidgetEventProducer {
    /**
     * touch events
     */
    private final String TYPE_TOUCHMOVE = "touchMove";
    private final String TYPE_TOUCHSTART = "touchStart";
    private final String TYPE_TOUCHEND = "touchEnd";
    private final String TYPE_TOUCHCANCEL = "touchCancel";

    /**
     * tap event
     */
    private final String TYPE_TAP = "tap";

    /**
     * long tap event
     */
    private final String TYPE_LONG_TAP = "longTap";
    private Context mContext;

    /**
     * Reused for every pointer read; the coordinates are copied out right away.
     */
    private MotionEvent.PointerCoords tempPointerCoords = new MotionEvent.PointerCoords();
    /**
     * Used only in cube mode, where a lowercased type such as "touchstart" must be in this list to
     * be forwarded; it is empty until setBindEvents is called.
     */
    private List<String> bindEvents;
    private boolean isForCube = false;

    /**
     * 最后一次touch事件对应的触点信息
     */
    private List<Touch> lastTouchList;

    /**
     * 是否禁用手势滑动，及手势滑动冲突处理
     */
    private boolean disableScroll;

    private View targetView;

    /**
     * 坐标偏移值
     */
    private float curOffsetX;
    private float curOffsetY;

    /**
     * 用于检测当前坐标是否可触发小程序touch事件
     */
    private Rect tempViewHitRect = new Rect();

    /**
     * 当前手势是否在容器内按下
     */
    private boolean isTouchInContainer;

    /**
     * 手势检测
     */
    private GestureDetector gestureDetector;

    private IWidgetEventProducer.WebEventHandler handler;

    /**
     * These two objects are returned on every event and overwritten by the next one, so a receiver
     * that keeps a payload must copy it.
     */
    private JSONObject tapData;
    private JSONObject touchData;

    /**
     * 每次有状态更新时更新value即可
     */
    private TapDetail tapDetail;

    private String client;


    public void setClient(String client) {
        this.client = client;
    }

    /**
     * touch data
     */
    private final class Touch {
        @JSONField(name = "identifier")
        public int identifier;

        @JSONField(name = "x")
        public float x;

        @JSONField(name = "y")
        public float y;

        Touch() {

        }

        Touch(int identifer, float x, float y) {
            this.identifier = identifer;
            this.x = x;
            this.y = y;
        }

        public Touch clone() {
            return new Touch(this.identifier, this.x, this.y);
        }

        @Override
        public boolean equals(Object obj) {
            // Matches only when the id and both coordinates are exactly equal, so in ACTION_MOVE a
            // pointer whose position changed at all counts as changed.
            Touch target = (Touch) obj;
            if (this.identifier != target.identifier) {
                return false;
            }
            if (this.x != target.x) {
                return false;
            }
            if (this.y != target.y) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", this.identifier);
            jsonObject.put("x", this.x);
            jsonObject.put("y", this.y);
            return jsonObject.toJSONString();
        }
    }

    /**
     * tap data
     */
    private final class TapDetail {
        @JSONField(name = "x")
        public float x;

        @JSONField(name = "y")
        public float y;

        public TapDetail(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setPos(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public MultiTouchSupportWidgetEventProducer(Context context, IWidgetEventProducer.WebEventHandler handler) {
        mContext = context;
        this.handler = handler;
        lastTouchList = new ArrayList<>();

        tapData = new JSONObject();
        touchData = new JSONObject();
        tapDetail = new TapDetail(0f, 0f);
        bindEvents = new ArrayList<>();
        // onDown returns true so the detector keeps tracking the gesture and can later report a
        // single tap-up and a long press.
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps go through the three-argument overload, so they use curOffsetX and
                // curOffsetY as last stored by a listener.
                dispatchWebEvent("onTap", TYPE_TAP, e);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dispatchWebEvent("onLongTap", TYPE_LONG_TAP, e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

    }

    @Override
    public void setBindEvents(List<String> bindEvents) {
        this.bindEvents = bindEvents;
    }

    @Override
    public boolean bindTouchEventForCube(View targetView, boolean disableScroll) {
        // isForCube is never reset, so after one cube bind the filter and lowercasing in
        // dispatchWebEvent stay on for this producer.
        isForCube = true;
        return bindTouchEvent(targetView, disableScroll, true);
    }

    @Override
    public boolean bindTouchEvent(View targetView, boolean disableScroll) {
        return bindTouchEvent(targetView, disableScroll, false);
    }

    private boolean bindTouchEvent(View targetView, boolean disableScroll, boolean isForCube) {
        // Stored because the listeners read targetView and disableScroll later, and
        // unbindTouchEvent reads disableScroll.
        this.targetView = targetView;
        this.disableScroll = disableScroll;

        if (FTinyCanvasUtil.isEmbedMixRender(targetView)) {
            targetView.setOnTouchListener(touchListener);
            return true;
        }

        if (disableScroll) {
            targetView.setOnTouchListener(touchListener);
            return true;
        }



        // In scrolling mode the view is registered with the shared touch manager, and its result
        // is returned.
        return FCanvasViewTouchManager.getInstance().bindTouchEvent(targetView, enableScrollTouchListener);
    }

    private View findCanvasViewContainer() {
        if (targetView != null) {
            View view = FTinyCanvasUtil.findCanvasViewContainer(targetView);
            return view;
        }
        return null;
    }

    @Override
    public void unbindTouchEvent(View targetView) {
        // Chooses the unbind path from the disableScroll value of the last bind and the render mode.
        if (disableScroll || FTinyCanvasUtil.isEmbedMixRender(targetView)) {
            targetView.setOnTouchListener(null);
        } else {
            FCanvasViewTouchManager.getInstance().unbindTouchEvent(targetView);
        }

    }

    /**
     * Pointer up and down reuse the end and start types. Actions not listed dispatch no touch
     * event but still go to the detector, whose result is returned.
     */
    private boolean dispatchEvent(MotionEvent event, float curOffsetX, float curOffsetY) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dispatchWebEvent("onTouchStart", TYPE_TOUCHSTART, event, curOffsetX, curOffsetY);
                break;
            case MotionEvent.ACTION_CANCEL:
                dispatchWebEvent("onTouchCancel", TYPE_TOUCHCANCEL, event, curOffsetX, curOffsetY);
                break;
            case MotionEvent.ACTION_UP:
                dispatchWebEvent("onTouchEnd", TYPE_TOUCHEND, event, curOffsetX, curOffsetY);
                break;
            case MotionEvent.ACTION_MOVE:
                dispatchWebEvent("onTouchMove", TYPE_TOUCHMOVE, event, curOffsetX, curOffsetY);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dispatchWebEvent("onTouchEnd", TYPE_TOUCHEND, event, curOffsetX, curOffsetY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dispatchWebEvent("onTouchStart", TYPE_TOUCHSTART, event, curOffsetX, curOffsetY);
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With scrolling disabled, offsets are zeroed and the detector result is returned, so
            // the view takes the gesture. In mixed rendering with scrolling allowed, events are
            // dispatched but false is returned so the view does not consume them.
            if (disableScroll) {
                curOffsetX = 0;
                curOffsetY = 0;
                return dispatchEvent(event, curOffsetX, curOffsetY);
            } else {
                dispatchEvent(event, 0, 0);
                return false;
            }
        }
    };
    private View.OnTouchListener enableScrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Example: a container hit rect with left 100 and top 200, in a view scrolled by (0,
            // 50), gives an offset of (100, 150). A touch at (130, 180) is tested at (130, 230)
            // and reported at (30, 30) px before dip conversion.
            View viewContainer = findCanvasViewContainer();
            if (viewContainer == null) return false;
            viewContainer.getHitRect(tempViewHitRect);
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();

            curOffsetX = tempViewHitRect.left - scrollX;
            curOffsetY = tempViewHitRect.top - scrollY;

            int touchX = (int) event.getX() + scrollX;
            int touchY = (int) event.getY() + scrollY;

            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Decided only on ACTION_DOWN, so a drag that starts inside keeps dispatching
                // after it leaves the container, until UP or CANCEL.
                isTouchInContainer = tempViewHitRect.contains(touchX, touchY);
            }
            if (tempViewHitRect.contains(touchX, touchY) || isTouchInContainer) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    isTouchInContainer = false;
                }
                dispatchEvent(event, curOffsetX, curOffsetY);
                return true;
            }
            // Touches outside the container that did not start inside it are not consumed and
            // produce no event.
            return false;
        }
    };

    private void dispatchWebEvent(String eventType, String type, MotionEvent event) {
        dispatchWebEvent(eventType, type, event, curOffsetX, curOffsetY);
    }

    /**
     * In cube mode the handler gets the lowercased type, such as "touchstart", and only when
     * bindEvents lists it. Otherwise it gets the "on"-prefixed name.
     */
    private void dispatchWebEvent(String eventType, String type, MotionEvent event, float offsetX, float offsetY) {
        if (handler == null) {
            return;
        }


        if (isForCube) {
            if (bindEvents.contains(type.toLowerCase())) {
                JSONObject jsonObject = buildEventData(type, event, offsetX, offsetY);
                handler.dispatchWebEvent(type.toLowerCase(), event, jsonObject);
            }
        } else {
            JSONObject jsonObject = buildEventData(type, event, offsetX, offsetY);
            handler.dispatchWebEvent(eventType, event, jsonObject);
        }

    }

    private JSONObject buildEventData(String type, MotionEvent event, float offsetX, float offsetY) {
        // A tap carries one position, from the event's first pointer, in a detail object.
        if (TextUtils.equals(type, TYPE_LONG_TAP) || TextUtils.equals(type, TYPE_TAP)) {
            return setTapData(type, FTinyCanvasUtil.px2dip(mContext, realPos(event.getX(),offsetX)), FTinyCanvasUtil.px2dip(mContext, realPos(event.getY(),offsetY)));
        } else {
            List<Touch> touchs = new ArrayList<Touch>(2);
            List<Touch> changedTouchs = new ArrayList<Touch>(2);

            // Touches are built in pointer-index order, so list index i matches the event's
            // pointer index i in the cases below.
            int count = event.getPointerCount();
            Touch originTouch = null;
            for (int i = 0; i < count; i++) {
                originTouch = new Touch();
                originTouch.identifier = event.getPointerId(i);
                event.getPointerCoords(i, tempPointerCoords);
                originTouch.x = FTinyCanvasUtil.px2dip(mContext, realPos(tempPointerCoords.x,offsetX));
                originTouch.y = FTinyCanvasUtil.px2dip(mContext, realPos(tempPointerCoords.y,offsetY));
                touchs.add(originTouch);
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    //触点信息中有新增触点，放置到touches和changedTouches
                    cloneTouchList(changedTouchs, touchs);
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (Touch touch : touchs) {
                        if (!lastTouchList.contains(touch)) {
                            //与上次不同的触点，放置到changedTouches
                            changedTouchs.add(cloneTouch(touch));
                        }
                    }
                    //更新持有的最后一次触点信息
                    lastTouchList.clear();
                    lastTouchList.addAll(touchs);
                    break;
                case MotionEvent.ACTION_UP:
                    //弹起时，touches为空，changedTouches为所有触点
                    cloneTouchList(changedTouchs, touchs);
                    touchs.clear();
                    //清空最后一次触点信息
                    lastTouchList.clear();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    //弹起时，touches为除弹起触点的所有触点，changedTouches为弹起触点
                    Touch touch = touchs.remove(event.getActionIndex());
                    if (touch != null) {
                        changedTouchs.add(touch);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    //按下时，touches为包含所有触点，changedTouches为按下的新触点
                    touch = touchs.get(event.getActionIndex());
                    if (touch != null) {
                        changedTouchs.add(cloneTouch(touch));
                    }
                    break;

                //中断触摸
                case MotionEvent.ACTION_CANCEL:
                    //中断时，touches为空，changedTouches为原来的所有触点
                    cloneTouchList(changedTouchs, touchs);
                    touchs.clear();
                    lastTouchList.clear();
                    break;
            }

            // Only ACTION_MOVE refreshes lastTouchList. Down and pointer up or down events leave
            // it as it was.
            return setTouchData(type, touchs, changedTouchs);
        }
    }

    private JSONObject setTouchData(String eventType, List<Touch> touches, List<Touch> changedTouches) {
        touchData.put("eventType", eventType);
        touchData.put("touches", touches);
        touchData.put("changedTouches", changedTouches);
        return touchData;
    }

    private JSONObject setTapData(String eventType, float x, float y) {
        tapDetail.setPos(x, y);
        tapData.put("eventType", eventType);
        tapData.put("detail", tapDetail);
        return tapData;
    }

    private Touch cloneTouch(Touch event) {
        return event.clone();
    }

    private void cloneTouchList(List<Touch> dst, List<Touch> src) {
        if (src == null || src.isEmpty()) {
            return;
        }
        for (Touch touch : src) {
            dst.add(cloneTouch(touch));
        }
    }

    /**
     * Converts a raw event coordinate into one relative to the canvas container by subtracting the
     * offset.
     */
    private float realPos(float realPosition, float viewWindowPosition) {
        return realPosition - viewWindowPosition;
    }
}
