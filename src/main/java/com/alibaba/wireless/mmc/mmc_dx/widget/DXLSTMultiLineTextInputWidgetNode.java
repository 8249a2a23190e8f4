/*
 * A DinamicX node for an editable multi-line text field built on EditText. Attribute setters fill
 * fields for text, hint, colors, gravity, size and length limit, and onRenderView writes all of
 * them to the EditText on every render. Binding the onChange event attaches an InputTextWatcher
 * that posts a DXTextInputEvent holding the field's whole text on each change. onMeasure sizes the
 * field only from exact specs.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.taobao.android.dinamic.DinamicTagKey;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXTextInputEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

/**
 * 多行输入框
 */
public class DXLSTMultiLineTextInputWidgetNode extends DXWidgetNode {

    /**
     * LSTMultiLineTextInput
     */
    public static final long DXLSTMULTILINETEXTINPUT_LSTMULTILINETEXTINPUT = -4694842846400260528L;
    /**
     * maxLength
     */
    public static final long DXLSTMULTILINETEXTINPUT_MAXLENGTH = -2628107586387168847L;
    /**
     * onChange
     */
    public static final long DXLSTMULTILINETEXTINPUT_ONCHANGE = 5288679823228297259L;
    /**
     * placeholder
     */
    public static final long DXLSTMULTILINETEXTINPUT_PLACEHOLDER = 5980555813819279758L;
    /**
     * placeholderColor
     */
    public static final long DXLSTMULTILINETEXTINPUT_PLACEHOLDERCOLOR = 1205272363096125842L;
    /**
     * text
     */
    public static final long DXLSTMULTILINETEXTINPUT_TEXT = 38178040921L;
    /**
     * textColor
     */
    public static final long DXLSTMULTILINETEXTINPUT_TEXTCOLOR = 5737767606580872653L;
    /**
     * textGravity
     */
    public static final long DXLSTMULTILINETEXTINPUT_TEXTGRAVITY = -1564827143683948874L;

    /**
     * left
     */
    public static final int DXLSTMULTILINETEXTINPUT_TEXTGRAVITY_LEFT = 0;
    /**
     * center
     */
    public static final int DXLSTMULTILINETEXTINPUT_TEXTGRAVITY_CENTER = 1;
    /**
     * right
     */
    public static final int DXLSTMULTILINETEXTINPUT_TEXTGRAVITY_RIGHT = 2;
    /**
     * textSize
     */
    public static final long DXLSTMULTILINETEXTINPUT_TEXTSIZE = 6751005219504497256L;


    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object returnType) {
            return new DXLSTMultiLineTextInputWidgetNode();
        }

    }

    /**
     * 默认文本颜色 - 黑色
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFF000000;
    /**
     * 默认文字字号
     */
    public static int DEFAULT_TEXT_SIZE = 0;


    /**
     * 最大长度(LIMIT LENGTH)
     */
    private int maxLength = 0;


    /**
     * 占位文本
     */
    private String placeholder = "";
    
    /**
     * 占位文本颜色
     */
    private int placeholderColor;


    /**
     * 文本
     */
    private String text ="";

    /**
     * 文本颜色
     */
    private int textColor;

    /**
     * 文本相对的位置
     */
    private int textGravity = 0;

    /**
     * 文本尺寸
     */
    private int textSize;




    public DXLSTMultiLineTextInputWidgetNode() {
        this.text = "";
        this.textColor = DEFAULT_TEXT_COLOR;

        // Checked in every constructor, so the default is filled as soon as a construction finds
        // the context present.
        if(DEFAULT_TEXT_SIZE == 0 && DinamicXEngine.getApplicationContext() !=null ){
            DEFAULT_TEXT_SIZE= DXScreenTool.dip2px(DinamicXEngine.getApplicationContext(),12);
        }
        this.textSize = DEFAULT_TEXT_SIZE;

        this.textGravity = 0;
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXLSTMultiLineTextInputWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // Other node types are ignored, base attributes included.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXLSTMultiLineTextInputWidgetNode)) {
            return;
        }

        super.onClone(dxWidgetNode, b);
        DXLSTMultiLineTextInputWidgetNode oldW = (DXLSTMultiLineTextInputWidgetNode) dxWidgetNode;

        // Copies every field that the attribute setters fill.
        this.maxLength = oldW.maxLength;
        this.placeholder = oldW.placeholder;
        this.placeholderColor = oldW.placeholderColor;
        this.text = oldW.text;
        this.textColor = oldW.textColor;
        this.textGravity = oldW.textGravity;
        this.textSize = oldW.textSize;

    }


    /**
     * 请返回当前View实例
     *
     * @param context 上下文环境
     * @return 返回当前控件实例
     */
    @Override
    protected View onCreateView(Context context) {
        EditText text = new EditText(context);
        // Turns off ellipsizing so long input is not cut short with an ellipsis.
        text.setEllipsize(null);
        return text;
    }

    /**
     * 步骤3：
     * 初始化和渲染控件
     *
     * @param context Context
     * @param view    View
     */
    @Override
    protected void onRenderView(Context context, View view) {

        if (view == null || !(view instanceof EditText)) {
            return;
        }

        final EditText tv = (EditText) view;
        // When the placeholder attribute is never set, no hint is shown.
        tv.setHint(placeholder);
        tv.setHintTextColor(placeholderColor);
        // Replaces whatever the user typed with the text attribute on each render. setText also
        // notifies any TextWatcher already attached, which can post an onChange.
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTextColor(textColor);
        tv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        tv.setLines(Integer.MAX_VALUE);
        tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Value 1 maps to center and 2 to right; 0 and every other value fall back to left. Text
        // is always top aligned.
        int horizontalGravity = textGravity == DXLSTMULTILINETEXTINPUT_TEXTGRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL
                : (textGravity == DXLSTMULTILINETEXTINPUT_TEXTGRAVITY_RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        tv.setGravity(Gravity.TOP | horizontalGravity);
        tv.setSingleLine(false);
        // The cursor stays hidden until the first touch on the field is released.
        tv.setCursorVisible(false);
        // Set again on each render, replacing the earlier touch listener.
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    tv.setCursorVisible(true);
                }
                // Returning false leaves the touch to the EditText, so focus and the keyboard
                // still work.
                return false;
            }
        });
        //最大长度
        if (maxLength <= 0) {
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        } else {
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

    }

    /**
     * 建议在控件初始化的时候绑定事件
     *
     * @param context 当前上下文环境
     * @param view    当前控件实例
     * @param eventId 触发事件的Id
     */
    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        if (eventId == DXLSTMULTILINETEXTINPUT_ONCHANGE) {

            // The watcher from an earlier bind, kept in the view tag, is removed first so that
            // binding again does not stack watchers and post each change twice.
            InputTextWatcher objTextWatcher = (InputTextWatcher) view.getTag(DinamicTagKey.TEXT_WATCHER);
            if (objTextWatcher != null) {
                ((EditText) view).removeTextChangedListener(objTextWatcher);
            }

            InputTextWatcher textWatcher = new InputTextWatcher(this, view);
            view.setTag(DinamicTagKey.TEXT_WATCHER, textWatcher);
            ((EditText) view).addTextChangedListener(textWatcher);

        } else {
            // Other event ids go to the base class.
            super.onBindEvent(context, view, eventId);
        }
    }

    /**
     * 步骤1：
     * 计算和调整当前widget、子widget的尺寸，在onMeasure完成后，由父widget调用setMeasuredDimension
     * 子类不可以重写setMeasuredDimension
     * <p>
     * 可用变量：getDefaultMeasuredWidth()、getDefaultMeasuredHeight()、getPaddingLeft()...
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A dimension without an EXACTLY spec measures 0. For example, an exact width of 300 with
        // height AT_MOST 500 gives 300 by 0.
        int iMeasuredWidth = 0;
        int iMeasuredHeight = 0;

        //edittext直接占满父容器即可，并不需要通过文本大小计算
        //如果父容器也为0，由于edittext不应该这么小，因此我们针对
        //text undefined 的情况 宽高直接给0

        boolean isWidthDefine = DXMeasureSpec.getMode(widthMeasureSpec) == DXMeasureSpec.EXACTLY;
        boolean isHeightDefine = DXMeasureSpec.getMode(heightMeasureSpec) == DXMeasureSpec.EXACTLY;

        if (isWidthDefine) {
            iMeasuredWidth = DXMeasureSpec.getSize(widthMeasureSpec);
        }

        if (isHeightDefine) {
            iMeasuredHeight = DXMeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(iMeasuredWidth, iMeasuredHeight);
    }

    /**
     * 步骤2：
     * 布局自己和子view的位置
     * 可用变量：getMeasuredWidth()、getLeft()、getPaddingLeft()、getMarginLeft()...
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * 设置String类型属性
     *
     * @param key   属性Id
     * @param value 属性值
     */
    @Override
    protected void onSetStringAttribute(long key, String value) {
        // Only placeholder and text are handled here; any other string key goes to the base class.
        if (key == DXLSTMULTILINETEXTINPUT_PLACEHOLDER) {
            this.placeholder = value;
        } else if (key == DXLSTMULTILINETEXTINPUT_TEXT) {
            this.text = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }


    /**
     * 设置int类型属性
     *
     * @param key   属性Id
     * @param value 属性值
     */
    @Override
    protected void onSetIntAttribute(long key, int value) {

        // Colors and textSize are taken as given, textSize in pixels; keys not listed here go to
        // the base class.
        if (key == DXLSTMULTILINETEXTINPUT_MAXLENGTH) {
            this.maxLength = value;
        } else if (key == DXLSTMULTILINETEXTINPUT_PLACEHOLDERCOLOR) {
            this.placeholderColor = value;
        } else if (key == DXLSTMULTILINETEXTINPUT_TEXTCOLOR) {
            this.textColor = value;
        } else if (key == DXLSTMULTILINETEXTINPUT_TEXTGRAVITY) {
            this.textGravity = value;
        }else if (key == DXLSTMULTILINETEXTINPUT_TEXTSIZE) {
            this.textSize =value;
        }else {
            super.onSetIntAttribute(key, value);
        }

    }

    @Override
    public String getDefaultValueForStringAttr(long key) {
        // Both string attributes default to empty, matching the field initializers.
        if (key == DXLSTMULTILINETEXTINPUT_PLACEHOLDER) {
            return "";
        }
        if (key == DXLSTMULTILINETEXTINPUT_TEXT) {
            return "";
        }
        return super.getDefaultValueForStringAttr(key);
    }


    @Override
    public int getDefaultValueForIntAttr(long key) {
        // maxLength defaults to 0, which means no limit, and gravity defaults to left.
        if (key == DXLSTMULTILINETEXTINPUT_MAXLENGTH) {
            return 0;
        }
        if (key == DXLSTMULTILINETEXTINPUT_TEXTGRAVITY) {
            return DXLSTMULTILINETEXTINPUT_TEXTGRAVITY_LEFT;
        }
        return super.getDefaultValueForIntAttr(key);
    }


    /**
     * One watcher exists per bound view. It holds the node to post through and the view to read
     * the text from.
     */
    public static class InputTextWatcher implements TextWatcher {

        DXTextInputEvent dxTextInputEvent;
        private DXLSTMultiLineTextInputWidgetNode textInputWidgetNode;
        private View view;

        public InputTextWatcher(DXLSTMultiLineTextInputWidgetNode widgetNode, View aView) {
            // The literal is the same id as DXLSTMULTILINETEXTINPUT_ONCHANGE. One event object is
            // made here and reused for every change, with only its text replaced.
            this.dxTextInputEvent = new DXTextInputEvent(5288679823228297259L);
            this.textInputWidgetNode = widgetNode;
            this.view = aView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the view's whole current text, not the changed range given in the parameters.
            dxTextInputEvent.setText(((EditText) view).getText());
            textInputWidgetNode.postEvent(dxTextInputEvent);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
