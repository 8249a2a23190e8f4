/*
 * Provides a button whose background is a StateListDrawable built from styled attributes. The
 * three-argument constructor reads the AButton styleable and passes it to
 * buildBackgroundDrawableRound, which collects radius, stroke and color values and records a
 * minimum width. DrawableBuilder replaces each color still equal to DEFAULT_COLOR with a resource
 * color, builds disabled, pressed and normal GradientDrawables and stacks them in order. onMeasure
 * then widens the button to the recorded minimum when its natural width is smaller.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import com.alibaba.mmcHmjs.common_ui.R;
import com.alibaba.mmcHmjs.common_ui.utils.ColorUtils;

public class AButton extends AppCompatButton {
    private static final String TAG = "AButton";

    private static final int SIZE_DEFAULT = -1;

    private String type;

    private int mMinButtonWidth;

    public AButton(Context context) {
        this(context, null, 0);
    }

    public AButton(Context context, AttributeSet attrs) {
        // Passing R.attr.aButtonStyle lets the theme attribute of that name supply values that XML
        // does not set.
        this(context, attrs, R.attr.aButtonStyle);
    }

    public AButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AButton, defStyleAttr, 0);
        // The TypedArray must still be open here, so the background is built before recycle.
        setBackgroundDrawable(buildBackgroundDrawableRound(ta));
        ta.recycle();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Drawable buildBackgroundDrawableRound(TypedArray typedArray) {
        // The radius is read as a float dimension and is 0 when absent, which gives square
        // corners.
        float radius = typedArray.getDimension(R.styleable.AButton_radius, 0);
        int strokeWith = typedArray.getDimensionPixelSize(R.styleable.AButton_strokeWidth, 0);
        // Each color falls back to DEFAULT_COLOR when absent, and the builder treats that as
        // unset. Since -1 is also the int of opaque white, an explicit 0xFFFFFFFF counts as unset
        // too.
        int strokeColor = typedArray.getColor(R.styleable.AButton_strokeColor, DrawableBuilder.DEFAULT_COLOR);

        int strokeDisabledWith = typedArray.getDimensionPixelSize(R.styleable.AButton_strokeDisabledWidth, 0);
        int strokeDisabledColor = typedArray.getColor(R.styleable.AButton_strokeDisabledColor, DrawableBuilder.DEFAULT_COLOR);

        int bgDisabled = typedArray.getColor(R.styleable.AButton_backgroundDisabled, DrawableBuilder.DEFAULT_COLOR);
        int bgNormal = typedArray.getColor(R.styleable.AButton_backgroundNormal, DrawableBuilder.DEFAULT_COLOR);

        int bgPresssed = typedArray.getColor(R.styleable.AButton_backgroundPressed, DrawableBuilder.DEFAULT_COLOR);

        typedArray.getColor(R.styleable.AButton_textPressed, DrawableBuilder.DEFAULT_COLOR);
        typedArray.getColor(R.styleable.AButton_textNormal, DrawableBuilder.DEFAULT_COLOR);
        typedArray.getColor(R.styleable.AButton_textDisabled, DrawableBuilder.DEFAULT_COLOR);


        // The attribute defaults to true, so the disabled and pressed layers are added unless XML
        // turns them off.
        boolean stateFul=typedArray.getBoolean(R.styleable.AButton_stateful,true);


        // Recorded as a side effect; it is SIZE_DEFAULT (-1) when absent, and onMeasure ignores
        // that value.
        mMinButtonWidth = typedArray.getDimensionPixelOffset(R.styleable.AButton_minButtonWidth, SIZE_DEFAULT);
        return new DrawableBuilder()
                .radius(radius)
                .normalBackgroundColor(bgNormal)
                .pressedBackgroundcolor(bgPresssed)
                .disableddBackgroundcolor(bgDisabled)
                .strokeWidth(strokeWith)
                .strokeNormalColor(strokeColor)
                .strokeDisabledWidth(strokeDisabledWith)
                .strokeDisabledColor(strokeDisabledColor)
                .stateful(stateFul)
                .build(getContext());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The button is measured normally first, then measured again at an exact width if it came
        // out narrower than the minimum. With a 200 px minimum, a natural 150 px becomes 200 px,
        // while a natural 250 px is kept.
        if (mMinButtonWidth > 0 && mMinButtonWidth > getMeasuredWidth()) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMinButtonWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public static class DrawableBuilder {
        public static final int DEFAULT_COLOR = -1;
        //是否有按压态的反馈
        private boolean mStateful;

        private int mNormalBackgroundColor = DEFAULT_COLOR;
        private int mPressedBackgroundColor = DEFAULT_COLOR;

        private float mRadius;

        private int mStrokeNormalColor = DEFAULT_COLOR;
        private int mStrokeDisabledColor = DEFAULT_COLOR;
        /**
         * Defaults to -1 like the colors. That fails the > 0 test in build, so no disabled stroke
         * is drawn unless a width is set.
         */
        private int mStrokeDisabledWidth = DEFAULT_COLOR;
        private int mStrokeWidth;
        private int mDisabledBackgroundColor = DEFAULT_COLOR;

        public DrawableBuilder normalBackgroundColor(int bgNormal) {
            mNormalBackgroundColor = bgNormal;
            return this;
        }

        public DrawableBuilder pressedBackgroundcolor(int bgPressed) {
            mPressedBackgroundColor = bgPressed;
            return this;
        }

        public DrawableBuilder disableddBackgroundcolor(int bgDisabled) {
            mDisabledBackgroundColor = bgDisabled;
            return this;
        }

        public DrawableBuilder strokeWidth(int width){
            mStrokeWidth=width;
            return this;
        }

        public DrawableBuilder strokeNormalColor(int strokeColor){
            mStrokeNormalColor=strokeColor;
            return this;
        }

        public DrawableBuilder strokeDisabledColor(int strokeColor) {
            mStrokeDisabledColor = strokeColor;
            return this;
        }

        public DrawableBuilder radius(float radius) {
            mRadius = radius;
            return this;
        }


         public DrawableBuilder strokeDisabledWidth(int disabledWidth) {
             mStrokeDisabledWidth = disabledWidth;
             return this;
         }

        /**
         * Returns the fallback r only when colorInt still holds the sentinel; the context is not
         * consulted.
         */
        private int getUsableColor(Context context, int colorInt, int r) {
            return colorInt == DEFAULT_COLOR ? r : colorInt;
        }

        private int getUsableColorFromRes(Context context, int colorInt, @ColorRes int defaultColorRes) {
            // The resource color is looked up on every call, even when colorInt is kept.
            return getUsableColor(context, colorInt, context.getResources().getColor(defaultColorRes));
        }


        /**
         * Resolved colors are written back into the fields, so a second build reuses them instead
         * of the sentinels.
         */
        public Drawable build(Context context) {
            StateListDrawable stateListDrawable = new StateListDrawable();

            GradientDrawable disabledGradientDrawable = new GradientDrawable();

            mDisabledBackgroundColor = getUsableColorFromRes(context, mDisabledBackgroundColor, R.color.color_standard_N1_3);
            disabledGradientDrawable.setColor(mDisabledBackgroundColor);

            disabledGradientDrawable.setCornerRadius(mRadius);
            // The disabled layer's stroke is independent of the normal stroke, with its own width
            // and fallback color.
            if (mStrokeDisabledWidth > 0) {
                mStrokeDisabledColor = getUsableColorFromRes(context, mStrokeDisabledColor, R.color.color_standard_N1_5);
                disabledGradientDrawable.setStroke(mStrokeDisabledWidth, mStrokeDisabledColor);
            }

            // The normal stroke color falls back to the F2_2 resource only when a stroke will
            // actually be drawn.
            if(mStrokeWidth>0){
                mStrokeNormalColor=getUsableColorFromRes(context, mStrokeNormalColor, R.color.color_standard_F2_2);
            }

            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setCornerRadius(mRadius);
            mNormalBackgroundColor = getUsableColorFromRes(context, mNormalBackgroundColor, R.color.color_standard_N1_1);
            normalDrawable.setColor(mNormalBackgroundColor);


            GradientDrawable pressDrawable = new GradientDrawable();
            pressDrawable.setCornerRadius(mRadius);
            // With no pressed color given, a darker shade of the resolved normal color is used. If
            // that result still equals the sentinel, the normal color itself is used.
            mPressedBackgroundColor = mPressedBackgroundColor == DEFAULT_COLOR ? ColorUtils.generateDarkerColor(mNormalBackgroundColor) : mPressedBackgroundColor;
            mPressedBackgroundColor = getUsableColor(context, mPressedBackgroundColor, mNormalBackgroundColor);
            pressDrawable.setColor(mPressedBackgroundColor);

            // The pressed and normal layers share one stroke, so the outline does not change on
            // press.
            if (mStrokeWidth > 0) {
                pressDrawable.setStroke(mStrokeWidth, mStrokeNormalColor);
                normalDrawable.setStroke(mStrokeWidth, mStrokeNormalColor);
            }

            // StateListDrawable picks the first matching entry, so disabled is listed before
            // pressed and a pressed disabled button still shows the disabled layer.
            if (mStateful) {
                stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledGradientDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            }

            // The empty state set matches anything, so it must come last; with stateful false it
            // is the only layer.
            stateListDrawable.addState(new int[]{}, normalDrawable);

            return stateListDrawable;
        }

        public DrawableBuilder stateful(boolean stateFul) {
            mStateful=stateFul;
            return this;
        }
    }

}
