/*
 * Wraps a NewSkuNumPicker as a DinamicX quantity input. Integer attributes set the maximum, the
 * minimum, the step multiple and the starting quantity. On each picker change, onRenderView
 * computes the value to show: stepped, clamped and aligned to the multiple. It posts that value in
 * a NewNumChangeEvent, then a separate plus, minus or end-of-input event, and for plus and minus
 * it re-shows the picker with the new value.
 */
package com.alibaba.lst.components.common;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXLSTQuantityInputViewWidgetNode extends DXWidgetNode {

    /**
     * Carries only an event id; it is used for the plus, minus and end-of-input notifications
     * posted after the change event.
     */
    public static class AddDxCartEvent extends DXEvent {
        public AddDxCartEvent(long eventId) {
            super(eventId);
        }
    }



    public static final long DXLSTQUANTITYINPUTVIEW_LSTQUANTITYINPUTVIEW = -962067920592343791L;
    public static final long DXLSTQUANTITYINPUTVIEW_ONCHANGE = 5288679823228297259L;
    public static final long DXLSTQUANTITYINPUTVIEW_DATA = 33556442494L;
    public static final long DXLSTQUANTITYINPUTVIEW_MAXCOUNT = 4685059058088862807L;
    public static final long DXLSTQUANTITYINPUTVIEW_MINCOUNT = 4694181174831931477L;
    public static final long DXLSTQUANTITYINPUTVIEW_MULTIPLE = 4707923134416872308L;
    public static final long DXLSTQUANTITYINPUTVIEW_QUANTITY = 5885795224709947015L;
    public static final long	DXLSTQUANTITYINPUTVIEW_ONMINUS = 5176475171480513520L;
    public static final long	DXLSTQUANTITYINPUTVIEW_ONPLUS = 9859232857319495L;
    public static final long	DXLSTQUANTITYINPUTVIEW_ONDIDENDINPUT = -4172542290325961950L;


    private Object data;
    /**
     * These starting values match the defaults that getDefaultValueForIntAttr reports for max and
     * min.
     */
    private int maxCount = 1;
    private int minCount = 0;
    private int multiple = 1;
    private int quantity;

    @Override
    public DXWidgetNode build(Object obj) {
        return new DXLSTQuantityInputViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXLSTQuantityInputViewWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, b);
        DXLSTQuantityInputViewWidgetNode w = (DXLSTQuantityInputViewWidgetNode) dxWidgetNode;

        data = w.data;
        maxCount = w.maxCount;
        minCount = w.minCount;
        multiple = w.multiple;
        quantity = w.quantity;
    }

    @Override
    protected View onCreateView(Context context) {
        return new NewSkuNumPicker(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // 类似于 onCreateView，根据目前的属性，在上面的 view 上进行赋值等相关处理
        if (view == null) {
            return;
        }
        final NewSkuNumPicker newSkuNumPicker = (NewSkuNumPicker) view;
        newSkuNumPicker.setOnNumChanged(new NewSkuNumPicker.OnNumChanged() {
            @Override
            public void onChanged(int num, int type) {
                NewNumChangeEvent event = new NewNumChangeEvent(DXLSTQuantityInputViewWidgetNode.DXLSTQUANTITYINPUTVIEW_ONCHANGE);
                // 最大的选择数，按倍数取整
                int moldMaxCount = maxCount - (maxCount % multiple);

                event.currentShowNum = num;
                event.prepareShowNum = num;
                // Type 1 adds one multiple and -1 subtracts one; type 2 (input finished) keeps the
                // typed number. Example: num 12, multiple 6, type -1 gives 6.
                if (type < 2) {
                    event.prepareShowNum = num + type * multiple;
                }

                // Clamps the value to the range from min up to the rounded max; the min check runs
                // only when the value is not above the max.
                if (event.prepareShowNum > moldMaxCount) {
                    event.prepareShowNum = moldMaxCount;
                }else if (event.prepareShowNum < minCount) {
                    event.prepareShowNum = minCount;
                }
                // 倍数处理
                if (multiple > 1) {
                    // Rounds up to the next multiple and steps back one multiple if that passes
                    // the max while staying positive. Example: 13 with multiple 6 and max 18
                    // becomes 18.
                    int numTmp = event.prepareShowNum % multiple;
                    if (0 != numTmp) {
                        event.prepareShowNum = event.prepareShowNum + multiple - numTmp;
                        if (event.prepareShowNum > moldMaxCount && event.prepareShowNum - multiple > 0) {
                            event.prepareShowNum -= multiple;
                        }
                    }
                }
                event.type = type;
                event.max = moldMaxCount;
                event.min = minCount;

                // The change event is posted first, then the type-specific event.
                postEvent(event);

                AddDxCartEvent dxCartEvent = null;
                if (type == 1) {
                    dxCartEvent = new AddDxCartEvent(DXLSTQUANTITYINPUTVIEW_ONPLUS);
                } else if (type == -1) {
                    dxCartEvent = new AddDxCartEvent(DXLSTQUANTITYINPUTVIEW_ONMINUS);
                }else if (type == 2) {
                    dxCartEvent = new AddDxCartEvent(DXLSTQUANTITYINPUTVIEW_ONDIDENDINPUT);
                }
                if (dxCartEvent != null) {
                    postEvent(dxCartEvent);
                }
                // Types below 2 re-show the picker with the computed value; after input ends the
                // picker keeps what was typed.
                if(type < 2)
                    newSkuNumPicker.show(event.prepareShowNum, moldMaxCount, minCount,false);
            }
        });

        // The first display uses the raw maxCount; after a change the picker gets the max rounded
        // down to the multiple.
        newSkuNumPicker.show(quantity, maxCount, minCount, false);
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetObjAttribute(long index, Object obj) {
        if (index == DXLSTQUANTITYINPUTVIEW_DATA) {
            this.data = obj;
        } else {
            super.onSetObjAttribute(index, obj);
        }
    }

    @Override
    protected void onSetIntAttribute(long index, int value) {
        if (index == DXLSTQUANTITYINPUTVIEW_MAXCOUNT) {
            this.maxCount = value;
            // -1 means no upper limit.
            if (value == -1) {
                maxCount = Integer.MAX_VALUE;
            }
        }else if(index == DXLSTQUANTITYINPUTVIEW_MINCOUNT){
            this.minCount = value;
            // A minimum of 0 is stored as 1, so the picker cannot go below 1.
            if (value == 0) {
                minCount = 1;
            }
        }else if(index == DXLSTQUANTITYINPUTVIEW_MULTIPLE){
            this.multiple = value;
            // 0 becomes 1, so the modulo steps in the change handler never divide by zero.
            if (value == 0) {
                multiple = 1;
            }
        }else if(index == DXLSTQUANTITYINPUTVIEW_QUANTITY){
            this.quantity = value;
        } else {
            super.onSetIntAttribute(index, value);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        if (key == DXLSTQUANTITYINPUTVIEW_MAXCOUNT) {
            return 1;
        } else if (key==DXLSTQUANTITYINPUTVIEW_MINCOUNT) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(key);
    }



    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object obj) {
            return new DXLSTQuantityInputViewWidgetNode();
        }
    }
}
