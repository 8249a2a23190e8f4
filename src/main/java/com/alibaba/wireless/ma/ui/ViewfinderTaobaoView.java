/*
 * Draws a translucent mask and an orange outline around a centred square in onDraw, recomputing
 * the square from the view's size on every draw. Three text buttons are added as children and
 * placed by FrameLayout gravity. Each button's click goes through one shared listener, chosen by
 * an index fixed when the button is added. With no listener set, clicks do nothing.
 */
package com.alibaba.wireless.ma.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The scanner's overlay: the preview dimmed outside a square frame in the middle, a back button,
 * a button to switch the torch and one to read a code from a saved picture instead.
 */
public class ViewfinderTaobaoView extends FrameLayout {

    public interface BtnClickListener {
        void onLocalPhotoBtn();

        void onLedBtn();

        void onBackBtn();
    }

    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private BtnClickListener mBtnClickListener;

    public ViewfinderTaobaoView(Context context) {
        this(context, null);
    }

    public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the mask and frame would never be
        // drawn.
        setWillNotDraw(false);
        // The 0x99 alpha keeps the mask translucent, so the camera preview stays visible behind
        // it.
        mMaskPaint.setColor(Color.parseColor("#99000000"));
        mFramePaint.setColor(Color.parseColor("#FF6A00"));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(dp(2));

        addButton(context, "返回", Gravity.TOP | Gravity.START, 0);
        addButton(context, "相册", Gravity.TOP | Gravity.END, 1);
        addButton(context, "灯光", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 2);
    }

    private void addButton(Context context, String text, int gravity, final int which) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The 12dp padding on every side enlarges the tap area around the short labels.
        int pad = (int) dp(12);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClickListener == null) {
                    return;
                }
                // Index 0 is back, 1 is the picture button, and any other value goes to the torch.
                if (which == 0) {
                    mBtnClickListener.onBackBtn();
                } else if (which == 1) {
                    mBtnClickListener.onLocalPhotoBtn();
                } else {
                    mBtnClickListener.onLedBtn();
                }
            }
        });
        // The gravity in the layout params pins each button to its edge or the bottom centre of
        // the frame.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mBtnClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The side is two thirds of the shorter dimension; a 1080×1920 view gives 720, with left
        // 180 and top 600.
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        mFrame.set(left, top, left + size, top + size);
        // Top and bottom bands span the full width, and the left and right strips fill only the
        // frame's height, so the four never overlap and the square stays undimmed.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
        // The 2dp stroke is centred on the frame edge, half inside the square and half over the
        // mask.
        canvas.drawRect(mFrame, mFramePaint);
    }
}
