/*
 * Button whose background is a rounded StateListDrawable built from styled attributes, with an
 * optional minimum width. The constructor reads the AButton attributes and passes them to
 * buildBackgroundDrawableRound. That method either returns a supplied drawable or feeds colors,
 * strokes, radius and the stateful flag into DrawableBuilder. DrawableBuilder.build resolves unset
 * colors against standard color resources, derives a pressed color from the normal one when none
 * is given, and orders the disabled, pressed and default states. onMeasure enforces the minimum
 * width read during that same attribute pass.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.mmcHmjs.common_ui.utils.ColorUtils;
import com.alibaba.wireless.widget.R;

public class AButton extends AppCompatButton {

    private static final String TAG = "AButton";
    private static final int SIZE_DEFAULT = -1;
    private String type;
    /**
     * Minimum width in pixels; SIZE_DEFAULT (-1) or 0 disables the minimum in onMeasure.
     */
    private int mMinButtonWidth;

    public AButton(Context context) {
        this(context, null, 0);
    }

    public AButton(Context context, AttributeSet attrs) {
        // The default style comes from the theme attribute aButtonStyle, so a theme can style
        // every AButton.
        this(context, attrs, R.attr.aButtonStyle);
    }

    public AButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are resolved against the default style attribute, and the array is recycled
        // only after the drawable has been built from it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AButton, defStyle, 0);

        setBackgroundDrawable(buildBackgroundDrawableRound(typedArray));

        typedArray.recycle();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Every color attribute defaults to Color.WHITE, whose int value is -1, the same as
     * DrawableBuilder.DEFAULT_COLOR. So an unset color, or one explicitly set to opaque white, is
     * treated by the builder as unset and replaced by a standard resource color. The typed array
     * is only read here; the caller recycles it.
     */
    public Drawable buildBackgroundDrawableRound(TypedArray typedArray) {
        float radius = typedArray.getDimension(R.styleable.AButton_radius, 0.f);

        // whether stateful
        boolean stateful = typedArray.getBoolean(R.styleable.AButton_stateful, true);

        // default stroke Width and stroke color
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AButton_strokeWidth, 0);
        int strokeColor = typedArray.getColor(R.styleable.AButton_strokeColor, Color.WHITE);
        // disabled state stroke color and stroke width
        int strokeDisabledWidth = typedArray.getDimensionPixelSize(R.styleable.AButton_strokeDisabledWidth, 0);
        int strokeDisabledColor = typedArray.getColor(R.styleable.AButton_strokeDisabledColor, Color.WHITE);

        // background color: normal/pressed/disabled
        int disabledbackgroundColor = typedArray.getColor(R.styleable.AButton_backgroundDisabled,
                Color.WHITE);
        int normalBackgroundColor = typedArray.getColor(R.styleable.AButton_backgroundNormal, Color.WHITE);
        int pressedBackgroundColor = typedArray.getColor(R.styleable.AButton_backgroundPressed, Color.WHITE);
        Drawable extraDrawable = typedArray.getDrawable(R.styleable.AButton_backgroundDrawable);
        int textColorPressed = typedArray.getColor(R.styleable.AButton_textPressed, Color.WHITE);
        int textColorNormal = typedArray.getColor(R.styleable.AButton_textNormal, Color.WHITE);
        int textColorDisabled = typedArray.getColor(R.styleable.AButton_textDisabled, Color.WHITE);

        // Read before the early return below, so the minimum width also applies when a custom
        // background drawable is supplied.
        mMinButtonWidth = typedArray.getDimensionPixelOffset(R.styleable.AButton_minButtonWidth, SIZE_DEFAULT);
        // A backgroundDrawable attribute replaces the built state list entirely, and the radius,
        // stroke and color values read above then have no effect.
        if (extraDrawable != null) {
            return extraDrawable;
        }

        DrawableBuilder builder = new DrawableBuilder() //
                .radius(radius) //
                .normalBackgroundColor(normalBackgroundColor) //
                .pressedBackgroundcolor(pressedBackgroundColor) //
                .disableddBackgroundcolor(disabledbackgroundColor) //
                .strokeWidth(strokeWidth) //
                .strokeNormalColor(strokeColor) //
                .strokeDisabledWidth(strokeDisabledWidth) //
                .strokeDisabledColor(strokeDisabledColor) //
                .stateful(stateful);
        return builder.build(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measures normally first, and remeasures with an exact width only if the result is
        // narrower than the minimum. For example, with a 200px minimum, a 150px measurement gets a
        // second pass at exactly 200px, while a 250px measurement is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // set size if minButtonWidth is set and the measure width is less
        if (mMinButtonWidth > 0)
        {
            if (mMinButtonWidth > getMeasuredWidth())
            {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMinButtonWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Fluent builder in which every setter returns this. Color fields start at DEFAULT_COLOR (-1),
     * meaning unset, and build() overwrites them with their resolved values, so a second build
     * reuses those values.
     */
    public static class DrawableBuilder {
        public static final int DEFAULT_COLOR = -1;

        private int mNormalBackgroundColor = DEFAULT_COLOR;
        private int mPressedBackgroundColor = DEFAULT_COLOR;
        private int mStrokeNormalColor = DEFAULT_COLOR;
        private int mStrokeDisabledColor = DEFAULT_COLOR;
        /**
         * Starts at -1, which build treats as no disabled stroke, because a disabled stroke is
         * drawn only for widths above 0.
         */
        private int mStrokeDisabledWidth = DEFAULT_COLOR;

        private int mDisabledBackgroundColor = DEFAULT_COLOR;
        private int mStrokeWidth;
        private float mRadius;
        private boolean mStateful;

        public DrawableBuilder pressedBackgroundcolor(int colorRes) {
            mPressedBackgroundColor = colorRes;
            return this;
        }

        public DrawableBuilder normalBackgroundColor(int colorRes) {
            mNormalBackgroundColor = colorRes;
            return this;
        }

        public DrawableBuilder disableddBackgroundcolor(int colorRes) {
            mDisabledBackgroundColor = colorRes;
            return this;
        }

        public DrawableBuilder strokeNormalColor(int colorRes) {
            mStrokeNormalColor = colorRes;
            return this;
        }

        public DrawableBuilder strokeDisabledColor(int colorRes) {
            mStrokeDisabledColor = colorRes;
            return this;
        }

        public DrawableBuilder strokeWidth(int width) {
            mStrokeWidth = width;
            return this;
        }

        public DrawableBuilder strokeDisabledWidth(int width) {
            mStrokeDisabledWidth = width;
            return this;
        }

        public DrawableBuilder radius(float radius) {
            mRadius = radius;
            return this;
        }

        public DrawableBuilder stateful(boolean stateful) {
            mStateful = stateful;
            return this;
        }

        /**
         * Returns colorRes unless it is the -1 sentinel, in which case defaultColorRes is
         * returned; when both are -1 the result is -1. Both arguments are already color ints here,
         * not resource ids.
         */
        private int getUsableColor(Context context, int colorRes, int defaultColorRes) {
            if (colorRes == DEFAULT_COLOR) {
                if (defaultColorRes == -1) {
                    return defaultColorRes;
                }
                colorRes = defaultColorRes;
            }

            return colorRes;
        }

        /**
         * First resolves defaultColorRes as a resource id to a color int, then applies the
         * sentinel rule; for example, an unset normal background becomes the color of
         * color_standard_N1_1.
         */
        private int getUsableColorFromRes(Context context, int colorRes, int defaultColorRes) {
            int defaultColor = context.getResources().getColor(defaultColorRes);
            return getUsableColor(context, colorRes, defaultColor);
        }

        public Drawable build(Context context) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // Disabled
            GradientDrawable disabledGradientDrawable = new GradientDrawable();
            // The disabled background always gets a color, falling back to color_standard_N1_3
            // when unset.
            mDisabledBackgroundColor = getUsableColorFromRes(context, mDisabledBackgroundColor, R.color.color_standard_N1_3);
            disabledGradientDrawable.setColor(mDisabledBackgroundColor);
            disabledGradientDrawable.setCornerRadius(mRadius);
            // A disabled stroke is drawn only when the disabled width is positive, independent of
            // the normal stroke.
            if (mStrokeDisabledWidth > 0) {
                mStrokeDisabledColor = getUsableColorFromRes(context,
                        mStrokeDisabledColor, R.color.color_standard_N1_5);
                disabledGradientDrawable.setStroke(mStrokeDisabledWidth, mStrokeDisabledColor);
            }

            // Normal
            if (mStrokeWidth > 0) {
                mStrokeNormalColor = getUsableColorFromRes(context, mStrokeNormalColor, R.color.color_standard_F2_2);
            }
            GradientDrawable normalGradientDrawable = new GradientDrawable();
            normalGradientDrawable.setCornerRadius(mRadius);
            mNormalBackgroundColor = getUsableColorFromRes(context, mNormalBackgroundColor, R.color.color_standard_N1_1);
            normalGradientDrawable.setColor(mNormalBackgroundColor);

            // Pressed
            GradientDrawable pressedGradientDrawable = new GradientDrawable();
            pressedGradientDrawable.setCornerRadius(mRadius);
            // 如果没有手动设置pressed的颜色
            if (mPressedBackgroundColor == DEFAULT_COLOR) {
                mPressedBackgroundColor = ColorUtils.generateDarkerColor(mNormalBackgroundColor);
            }
            // Falls back to the normal color if the pressed color is still -1 after derivation.
            mPressedBackgroundColor = getUsableColor(context, mPressedBackgroundColor, mNormalBackgroundColor);
            pressedGradientDrawable.setColor(mPressedBackgroundColor);

            // Pressed and normal share one stroke, while the disabled drawable keeps its own.
            if (mStrokeWidth > 0) {
                pressedGradientDrawable.setStroke(mStrokeWidth, mStrokeNormalColor);
                normalGradientDrawable.setStroke(mStrokeWidth, mStrokeNormalColor);
            }

            // StateListDrawable uses the first matching entry, so disabled is listed before
            // pressed (a disabled, pressed button shows the disabled look), and the empty
            // catch-all state goes last. When not stateful, only the normal drawable is added, so
            // every state looks the same.
            if (mStateful) {
                stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledGradientDrawable);
                stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedGradientDrawable);
            }
            stateListDrawable.addState(new int[] {}, normalGradientDrawable);
            return stateListDrawable;
        }
    }

}
