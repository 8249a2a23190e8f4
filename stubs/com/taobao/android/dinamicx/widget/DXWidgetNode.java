// Stand-in for DinamicX's widget node (outside renderer, not fetched): no template is read or
// laid out by the renderer; a node keeps its size, children and runtime context, makes its native
// view through the subclass hooks, and posts its events (a tap on its view too) to the handler bound
// to each event (none while its view is drawn).
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DXWidgetNode {
    private static final long DX_EVENT_TAP = 18903999933159L;
    private DXRuntimeContext runtimeContext;
    private DXWidgetNode parent;
    private final List<DXWidgetNode> children = new ArrayList<>();
    private final Map<Long, Object[]> eventBindings = new HashMap<>();
    private boolean drawing;
    private int measuredWidth;
    private int measuredHeight;
    private int left;
    private int top;
    private int visibility = View.VISIBLE;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;

    public DXRuntimeContext getDXRuntimeContext() {
        return runtimeContext;
    }

    public void setDXRuntimeContext(DXRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    /** binds an event of this node to a handler id and its template arguments */
    public void bindEvent(long eventId, long handlerId, Object... args) {
        Object[] binding = new Object[args.length + 1];
        binding[0] = handlerId;
        System.arraycopy(args, 0, binding, 1, args.length);
        eventBindings.put(eventId, binding);
    }

    /** hands the event to the handler bound to it, as the renderer does on a user action */
    public void postEvent(DXEvent event) {
        Object[] binding = event == null ? null : eventBindings.get(event.getEventId());
        if (binding == null || runtimeContext == null || drawing) { // a widget drawing its view (a tab bar selecting its tab) is no user action
            return;
        }
        IDXEventHandler handler = runtimeContext.getEventHandlerWithId((Long) binding[0]);
        if (handler != null) {
            Object[] args = new Object[binding.length - 1];
            System.arraycopy(binding, 1, args, 0, args.length);
            handler.prepareBindEventWithArgs(args, runtimeContext);
            handler.handleEvent(event, args, runtimeContext);
        }
    }

    /** makes this node's native view and binds its data and events */
    public View createView(Context context) {
        View view = onCreateView(context);
        if (view != null) {
            drawing = true;
            onRenderView(context, view);
            drawing = false;
            for (Long eventId : eventBindings.keySet()) {
                onBindEvent(context, view, eventId);
            }
        }
        return view;
    }

    protected View onCreateView(Context context) {
        return new View(context);
    }

    protected void onRenderView(Context context, View view) {
    }

    /** a tap on the node's view posts its bound tap event; widgets post their own events */
    protected void onBindEvent(Context context, View view, long eventId) {
        if (eventId == DX_EVENT_TAP) {
            view.setOnClickListener(v -> postEvent(new DXEvent(DX_EVENT_TAP)));
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        left = l;
        top = t;
    }

    /** No renderer lays nodes out here; the native view measures itself again on its own. */
    public void requestLayout() {
    }

    public void layout(int l, int t, int r, int b) {
        onLayout(true, l, t, r, b);
    }

    /** Measures a child within this node's spec, less padding, the child's margins and what is used. */
    protected void measureChildWithMargins(DXWidgetNode child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        child.onMeasure(childSpec(parentWidthMeasureSpec, paddingLeft + paddingRight + child.marginLeft + child.marginRight + widthUsed),
                childSpec(parentHeightMeasureSpec, paddingTop + paddingBottom + child.marginTop + child.marginBottom + heightUsed));
    }

    private static int childSpec(int spec, int used) {
        int mode = View.MeasureSpec.getMode(spec);
        int size = Math.max(0, View.MeasureSpec.getSize(spec) - used);
        return View.MeasureSpec.makeMeasureSpec(size, mode == View.MeasureSpec.UNSPECIFIED ? mode : View.MeasureSpec.AT_MOST);
    }

    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
    }

    public DXWidgetNode build(Object context) {
        return new DXWidgetNode();
    }

    /** sets an attribute the template binds to data, by the type of the value, as the renderer does */
    public void setAttribute(long key, Object value) {
        if (value instanceof JSONArray) {
            onSetListAttribute(key, (JSONArray) value);
        } else if (value instanceof String) {
            onSetStringAttribute(key, (String) value);
            if (((String) value).matches("-?\\d{1,9}")) { // a number kept as text (a chosen quantity); an int attribute takes it too
                onSetIntAttribute(key, Integer.parseInt((String) value));
            }
        } else if (value instanceof Integer) {
            onSetIntAttribute(key, (Integer) value);
        } else if (value instanceof Long) {
            onSetLongAttribute(key, (Long) value);
            onSetIntAttribute(key, ((Long) value).intValue()); // data numbers are longs; an int attribute takes them too
        } else {
            onSetObjAttribute(key, value);
        }
    }

    protected void onSetIntAttribute(long key, int value) {
    }

    protected void onSetLongAttribute(long key, long value) {
    }

    protected void onSetStringAttribute(long key, String value) {
    }

    protected void onSetListAttribute(long key, JSONArray value) {
    }

    protected void onSetMapAttribute(long key, JSONObject value) {
    }

    protected void onSetObjAttribute(long key, Object value) {
    }

    public int getDefaultValueForIntAttr(long key) {
        return 0;
    }

    public long getDefaultValueForLongAttr(long key) {
        return 0;
    }

    public String getDefaultValueForStringAttr(long key) {
        return null;
    }

    protected final void setMeasuredDimension(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getWidth() {
        return measuredWidth;
    }

    public int getHeight() {
        return measuredHeight;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public DXWidgetNode getParentWidget() {
        return parent;
    }

    public void addChild(DXWidgetNode child) {
        child.parent = this;
        child.runtimeContext = child.runtimeContext != null ? child.runtimeContext : runtimeContext; // a node keeps the context it was built in (a list item has its own)
        children.add(child);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public DXWidgetNode getChildAt(int index) {
        return children.get(index);
    }

    public List<DXWidgetNode> getChildren() {
        return children;
    }

    /** DinamicX measure specs, packed as android's */
    public static final class DXMeasureSpec {
        public static final int UNSPECIFIED = View.MeasureSpec.UNSPECIFIED;
        public static final int EXACTLY = View.MeasureSpec.EXACTLY;
        public static final int AT_MOST = View.MeasureSpec.AT_MOST;

        public static int makeMeasureSpec(int size, int mode) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }

        public static int getMode(int spec) {
            return View.MeasureSpec.getMode(spec);
        }

        public static int getSize(int spec) {
            return View.MeasureSpec.getSize(spec);
        }
    }
}
