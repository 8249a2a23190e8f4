/*
 * Extends the stock text input node with a debounced editing-end event and an optional multi-line
 * mode. onCreateView attaches a TextWatcher that reschedules a single delayed Runnable on the main
 * thread after each change that alters the text. As a result, onInputEditingEnd is posted only
 * once typing pauses. The singleLine flag comes in through onSetIntAttribute and is copied by
 * onClone. onRenderView applies it after the parent has rendered.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.taobao.android.dinamicx.expression.event.DXTextInputEvent;
import com.taobao.android.dinamicx.widget.DXTextInputWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXLSTTextInputWidgetNode extends DXTextInputWidgetNode {


    private boolean singleLine=true; //默认单行

    /**
     *扩展点的转化widget
     *
     */
    public static final long DXLSTTEXTINPUT_LSTTEXTINPUT = 444773404280587444L;

    /**
     * 支援文字输入事件
     */
    public static final long DXLSTTEXTINPUT_ONINPUTEDITINGEND = 7606813805496697561L;

    /**
     * 是否单行
     */
    public static final long DXLSTTEXTINPUT_SINGLELINE = 3638360716678482708L;



    @Override
    public DXWidgetNode build(Object o) {
        return new DXLSTTextInputWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {

        if(widgetNode==null||!(widgetNode instanceof DXLSTTextInputWidgetNode)){
            return;
        }
        super.onClone(widgetNode, isClone);

        this.singleLine=((DXLSTTextInputWidgetNode)widgetNode).singleLine;

    }

    @Override
    protected View onCreateView(Context context) {
        View view= super.onCreateView(context);
        if(view instanceof  EditText){
            EditText editText=(EditText)view;
            editText.addTextChangedListener(new TextWatcher() {
                // Bound to the main looper, so the Runnable runs on the UI thread, where reading
                // the EditText is allowed.
                private Handler handler=new Handler(Looper.getMainLooper());

                private String text;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Snapshot of the text before each change, compared in afterTextChanged to
                    // skip changes that leave the text identical.
                    text=s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().equals(text)){ //和原先的值相同,阻止事件传递，延迟0.5
                        return;
                    }
                    //延迟
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable,500);
                }

                private Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        DXTextInputEvent event=new DXTextInputEvent(DXLSTTEXTINPUT_ONINPUTEDITINGEND);
                        // The text is read when the Runnable runs, so the event carries the latest
                        // content, not the content at scheduling time.
                        event.setText(editText.getText());
                        DXLSTTextInputWidgetNode.this.postEvent(event);
                    }
                };
            });
        }
        return view ;
    }

    @Override
    protected void onRenderView(Context context, View view) {


        // super runs first, so the settings below are applied last and decide the final input
        // type, gravity and line mode.
        super.onRenderView(context, view);

        //设置textInput可以多行
        if(view==null||!(view instanceof EditText)){
            return;
        }
        // With singleLine true this method changes nothing, and the view keeps what the parent
        // render set.
        if(!singleLine){ //非单行
            EditText editText=(EditText)view;

            // A multi-line input type, top-left gravity and unlimited max lines let the text wrap
            // and grow downward from the top.
            editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setGravity(Gravity.LEFT|Gravity.TOP);
            editText.setSingleLine(false);
            editText.setMaxLines(Integer.MAX_VALUE); //设置最大行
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
    public void onSetIntAttribute(long attributeId, int value) {

        if(attributeId==DXLSTTEXTINPUT_SINGLELINE){
            // Any nonzero value means single line; 0 turns on multi-line mode.
            singleLine=(value!=0);
        }else{
            super.onSetIntAttribute(attributeId, value);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        if (attrId == DXLSTTEXTINPUT_SINGLELINE) {
            return 1; //默认单行
        }
        return super.getDefaultValueForIntAttr(attrId);
    }

    /**
     * 构建器
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXLSTTextInputWidgetNode();
        }
    }
}
