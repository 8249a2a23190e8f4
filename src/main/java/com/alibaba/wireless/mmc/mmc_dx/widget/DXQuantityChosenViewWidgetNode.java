/*
 * Wraps a SkuNumPicker and reports quantity changes as NumChangeEvents checked against min, max
 * and multiple. The limits and starting quantity come in through onSetIntAttribute and the data
 * object through onSetObjAttribute. onClone copies all of them to new instances. Each onRenderView
 * installs a fresh change listener and then hands quantity and limits to the picker. The listener
 * tells button steps from edits by the type argument and attaches a result code from the CODE_
 * constants; it never alters the number.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.turbox.ext.dinamic.event.NumChangeEvent;
import com.alibaba.wireless.widget.SkuNumPicker;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

public class DXQuantityChosenViewWidgetNode extends DXWidgetNode {

    /**
     * These defaults match getDefaultValueForIntAttr, so both start from the same numbers.
     */
    private int maxCount = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
    private int minCount = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
    /**
     * Step for the plus and minus buttons and the divisor that typed values must meet; 1 accepts
     * any integer.
     */
    private int multiple = 1;
    private int quantity = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
    private Object data;

    //数量选择器扩展点
    public static final long DXQUANTITYCHOSENVIEW_QUANTITYCHOSENVIEW = -6858840903790594708L;

    public static final long DXQUANTITYCHOSENVIEW_MAXCOUNT = 4685059058088862807L;
    public static final long DXQUANTITYCHOSENVIEW_MINCOUNT = 4694181174831931477L;
    public static final long DXQUANTITYCHOSENVIEW_MULTIPLE = 4707923134416872308L;
    public static final long DXQUANTITYCHOSENVIEW_QUANTITY = 5885795224709947015L;
    public static final long DXQUANTITYCHOSENVIEW_DATA = 33556442494L;


    public static final long DXQUANTITYCHOSENVIEW_ONCHANGE = 5288679823228297259L;

    /**
     * Each event gets exactly one code. The checks run max first, then min, then multiple, so the
     * first failing check decides the code.
     */
    public static final int CODE_SUCCESS = 0; //数量正常，可以正常显示
    public static final int CODE_ADD_MORE_THAN_MAX = 1; //增加超过最大值
    public static final int CODE_SUB_LESS_THAN_MIN = 2; //减少超过最小值
    public static final int CODE_EDIT_MORE_THAN_MAX = 3; //编辑超过最大值
    public static final int CODE_EDIT_LESS_THAN_MIN = 4; //编辑低于最小值
    public static final int CODE_EDIT_WRONG_MULTIPLE = 5; //编辑没有满足倍数值

    @Override
    public DXWidgetNode build(Object o) {

        return new DXQuantityChosenViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        if (widgetNode == null || !(widgetNode instanceof DXQuantityChosenViewWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, isClone);

        DXQuantityChosenViewWidgetNode child = (DXQuantityChosenViewWidgetNode) widgetNode;
        this.data = child.data;
        this.maxCount = child.maxCount;
        this.minCount = child.minCount;
        this.multiple = child.multiple;
        this.quantity = child.quantity;
    }

    @Override
    protected View onCreateView(Context context) {
        return new SkuNumPicker(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view != null) {
            SkuNumPicker picker = (SkuNumPicker) view;

            // The listener is replaced on each render and reads maxCount, minCount and multiple
            // from the node when it fires, so attribute changes apply to the next event.
            picker.setOnNumChanged(new SkuNumPicker.OnNumChanged() {
                @Override
                public void onChanged(int num, int type) {
                    NumChangeEvent numChangeEvent = new NumChangeEvent(DXQUANTITYCHOSENVIEW_ONCHANGE);
                    if (type < 2) { //加减按钮的逻辑
                        // A type below 2 acts as a step count: the result is num plus type
                        // multiples. Example: num 4, multiple 2 and type 1 give 6. With maxCount 5
                        // the code is CODE_ADD_MORE_THAN_MAX, and the event still carries 6.
                        numChangeEvent.quantity = num + multiple * type; //有越界的可能
                        if (numChangeEvent.quantity > maxCount) {
                            numChangeEvent.code = CODE_ADD_MORE_THAN_MAX; //加的时候超过最大值
                        } else if (numChangeEvent.quantity < minCount) {
                            numChangeEvent.code = CODE_SUB_LESS_THAN_MIN; //减的时候低于最小值
                        } else {
                            numChangeEvent.code = CODE_SUCCESS; //逻辑是正常的
                        }
                    } else { //编辑时候的逻辑处理
                        // Example: num 7 with minCount 2, maxCount 10 and multiple 3 passes both
                        // limits. But 7 % 3 is 1, so the code is CODE_EDIT_WRONG_MULTIPLE.
                        numChangeEvent.quantity = num;
                        if (numChangeEvent.quantity > maxCount) {
                            numChangeEvent.code = CODE_EDIT_MORE_THAN_MAX; //编辑的时候超过最大值
                        } else if (numChangeEvent.quantity < minCount) {
                            numChangeEvent.code = CODE_EDIT_LESS_THAN_MIN; //编辑的时候低于最小值
                        } else if (multiple > 0 && numChangeEvent.quantity % multiple != 0) {
                            numChangeEvent.code = CODE_EDIT_WRONG_MULTIPLE; //编辑的时候，不满足整数倍
                        } else {
                            numChangeEvent.code = CODE_SUCCESS; //逻辑是正常的
                        }
                    }

                    // The event also carries type, max and min, so a handler gets every input used
                    // to choose the code.
                    numChangeEvent.type = type;
                    numChangeEvent.max = maxCount;
                    numChangeEvent.min = minCount;
                    postEvent(numChangeEvent);

                }
            });

            // The listener is installed before show, so it is in place when the picker receives
            // the new quantity and limits.
            picker.show(quantity, maxCount, minCount, false);

        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(width, height);
    }


    @Override
    protected void onSetObjAttribute(long attributeId, Object value) {
        if (attributeId == DXQUANTITYCHOSENVIEW_DATA) {
            data = value;
        } else {
            super.onSetObjAttribute(attributeId, value);
        }
    }

    @Override
    protected void onSetIntAttribute(long attributeId, int value) {
        if (attributeId == DXQUANTITYCHOSENVIEW_MAXCOUNT) {
            maxCount = value;
        } else if (attributeId == DXQUANTITYCHOSENVIEW_MINCOUNT) {
            minCount = value;
        } else if (attributeId == DXQUANTITYCHOSENVIEW_MULTIPLE) {
            // Taken without checks. A value of 0 makes button steps leave the number unchanged,
            // and 0 or a negative value turns off the edit multiple check.
            multiple = value;
        } else if (attributeId == DXQUANTITYCHOSENVIEW_QUANTITY) {
            quantity = value;
        } else {
            super.onSetIntAttribute(attributeId, value);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        if (attrId == DXQUANTITYCHOSENVIEW_MAXCOUNT) {
            return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
        } else if (attrId == DXQUANTITYCHOSENVIEW_MINCOUNT) {
            return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
        } else if (attrId == DXQUANTITYCHOSENVIEW_MULTIPLE) {
            return 1;
        } else if (attrId == DXQUANTITYCHOSENVIEW_QUANTITY) {
            return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
        }
        return super.getDefaultValueForIntAttr(attrId);
    }

    /**
     * 构建器
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            // Builds a bare node whose fields start from their initializers until attributes or
            // onClone fill them.
            return new DXQuantityChosenViewWidgetNode();

        }
    }


}
