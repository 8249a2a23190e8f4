/*
 * Builds a title bar from three text views in a FrameLayout: a back button at the start, the title
 * in the centre, and a right button at the end that stays hidden until it is given text. A back
 * tap first goes to the OnBackPressedListener. The screen is finished only when no listener
 * consumed the tap and the context is an Activity. The right button's text and click listener are
 * set separately.
 */
package com.alibaba.wireless.lst.tinyui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.tinyui.container.OnBackPressedListener;

/**
 * The script page's title bar: a back button (asks the listener, else closes the screen), the
 * title and one text button on the right.
 */
public class TitleBar extends FrameLayout {
    private final TextView mTitle;
    private final TextView mRight;
    private OnBackPressedListener mOnBackPressedListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp converted to pixels for the current display density, used as horizontal padding
        // for the back and right buttons.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        TextView back = text(context, "‹", 24);
        back.setPadding(pad, 0, pad, 0);
        back.setContentDescription("back");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener returning true consumes the tap. Otherwise the screen finishes only
                // if getContext() is itself an Activity; a wrapped context does not pass the
                // instanceof check.
                if ((mOnBackPressedListener == null || !mOnBackPressedListener.onBackPressed())
                        && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = text(context, null, 17);
        // The title is centred on the whole bar rather than on the space between the two buttons.
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mRight = text(context, null, 15);
        mRight.setPadding(pad, 0, pad, 0);
        // Hidden until setRightButtonText gives it non-empty text.
        mRight.setVisibility(GONE);
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Shared style for all three views: a fixed text colour, a size in sp, centred and single-line
     * text.
     */
    private static TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        return view;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public String getTitle() {
        // Returns an empty string when no title was set, since TextView keeps null text as empty.
        return mTitle.getText().toString();
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    public void setRightButtonText(String text) {
        mRight.setText(text);
        // Null or empty text hides the button, so no blank tappable area is left.
        mRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
