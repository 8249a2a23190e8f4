/*
 * Shows short messages either as a custom-built Toast or as a Snackbar attached to a view. Every
 * Toast helper goes through show, which builds a vertical LinearLayout with an optional icon-font
 * line and a message line on a colored, optionally rounded background, then positions the toast
 * and shows it at once. The tip, error and warn helpers differ only in the colors, width,
 * position, rounding and duration they pass. The Snackbar helpers restyle the Snackbar's own view
 * and dismiss it when tapped.
 */
package com.alibaba.wireless.mmc.mmc_dx.utils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.Toast.LENGTH_LONG;
import static android.widget.Toast.LENGTH_SHORT;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import com.google.android.material.snackbar.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.mmc.mmc_dx.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Vertical positions for show(). TOP places the toast at the top of the screen.
 */
public class Toasts {
    /**
     * Any other verticalGravity value leaves the toast at the platform's default position.
     */
    public static final int TOP    =  1;
    public static final int CENTER =  0;
    public static final int BOTTOM = -1;

    /**
     * 弹出提示
     */
    public static Toast showTip(Context context, int resId) {
        // The resource id is resolved to a string first, so an unknown id fails before anything is
        // shown.
        return showTip(context, context.getResources().getString(resId));
    }

    public static Toast showTip(Context context, CharSequence message) {
        // Centered, content-wrapped and rounded; bottomMargin is 0 because CENTER gravity ignores
        // it.
        return show(context, null, message, CENTER, 0, 0xEC525252, 0xFFFFFFFF, 0, true, LENGTH_SHORT);
    }

    public static Toast showLongTip(Context context, CharSequence message) {
        return show(context, null, message, CENTER, 0, 0xEC525252, 0xFFFFFFFF, 0, true, LENGTH_LONG);
    }

    public static void showError(Context context, String message, int bottomMargin) {
        // Full width at the bottom with square corners; bottomMargin becomes the toast's y offset
        // from the bottom edge.
        show(context, null, message, BOTTOM, MATCH_PARENT, 0xEC525252, 0xFFFFFFFF, bottomMargin, false
                , LENGTH_SHORT);
    }

    /**
     * maxWidth is used as a fixed pixel width unless it equals MATCH_PARENT or 0.
     */
    public static void showError(Context context, String message, int maxWidth, int bottomMargin) {
        show(context, null, message, BOTTOM, maxWidth, 0xEC525252, 0xFFFFFFFF, bottomMargin, false, LENGTH_SHORT);
    }

    public static void showTip(View view, final String message) {
        // Without a view, Snackbar.make has no parent to attach to, so nothing is shown.
        if (view == null || view.getContext() == null) {
            return;
        }

        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View rootView = snackbar.getView();
        rootView.setBackgroundColor(0xEC525252);
        // Looks up the Snackbar's message TextView by the material library id so that its color
        // can be changed.
        TextView textView = (TextView)rootView.findViewById(R.id.snackbar_text);
        textView.setTextColor(0xFFFFFFFF);

        // Replacing the layout params with centered wrap-content params makes the Snackbar float
        // in the middle instead of spanning the bottom.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);

        // This rounded drawable replaces the plain color set above, giving 3 dp corners in the
        // same color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xEC525252);
        gradientDrawable.setCornerRadius(ScreenUtil.dpToPx(view.getContext(), 3));
        rootView.setBackgroundDrawable(gradientDrawable);

        // A tap dismisses the Snackbar before LENGTH_SHORT runs out.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Keeps the Snackbar's default background and position and only lifts it by bottomMargin.
     */
    public static void showError(View view, String message, int bottomMargin) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View rootView = snackbar.getView();
        TextView textView = (TextView)rootView.findViewById(R.id.snackbar_text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // The extra margin is added to the existing bottom margin, so the default spacing is kept.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams)rootView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                layoutParams.bottomMargin + bottomMargin);
        rootView.setLayoutParams(layoutParams);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Same layout as showError(Context, ...) but with its own background and text colors.
     */
    public static void showWarn(Context context, String message, int bottomMargin) {
        show(context, null, message, BOTTOM, MATCH_PARENT, 0xFFFFF1D0, 0xFFFF3333, bottomMargin, false
                , LENGTH_SHORT);
    }

    /**
     * iconFont adds a line above the message when it is not null; maxWidth picks the width mode;
     * bottomMargin applies only with BOTTOM; bgRadius adds 3 dp corners; duration is passed to
     * Toast.setDuration.
     */
    public static Toast show(Context context, String iconFont, CharSequence message,
                              int verticalGravity, int maxWidth, int background, int textColor,
                              int bottomMargin, boolean bgRadius, int duration) {
        // initialize views
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // maxWidth: MATCH_PARENT fills the width, 0 wraps the content, anything else is a fixed width
        LinearLayout.LayoutParams layoutParams;
        if (maxWidth == MATCH_PARENT) {
            layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        } else if (maxWidth == 0) {
            layoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(maxWidth, WRAP_CONTENT);
        }

        // Padding is 21 horizontally and 10 vertically, each converted through ScreenUtil.dpToPx.
        linearLayout.setPadding(ScreenUtil.dpToPx(context, 21), ScreenUtil.dpToPx(context, 10), ScreenUtil.dpToPx(context, 21), ScreenUtil.dpToPx(context, 10));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(background);
        if (bgRadius) {
            gradientDrawable.setCornerRadius(ScreenUtil.dpToPx(context, 3));
        }
        linearLayout.setBackgroundDrawable(gradientDrawable);
        // The icon comes first in the vertical layout, so it sits above the message, with a 10 dp
        // gap below it and the toast_warn color.
        if (iconFont != null) {
            TextView iconTextView = new IconicsTextView(context);
            iconTextView.setText(iconFont);
            iconTextView.setTextColor(context.getResources().getColor(R.color.toast_warn));
            iconTextView.setTextSize(24);
            LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLayoutParam.setMargins(0, 0, 0, ScreenUtil.dpToPx(context, 10));
            iconTextView.setLayoutParams(iconLayoutParam);
            linearLayout.addView(iconTextView);
        }
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textViewLayoutParam);
        textView.setText(message);
        // The message text is 14 sp with no background of its own, so the container's drawable
        // shows through.
        textView.setTextSize(14);
        textView.setBackgroundDrawable(null);
        textView.setTextColor(textColor);
        linearLayout.addView(textView);

        // create toast
        Toast toast = new Toast(context);
        // Only BOTTOM uses bottomMargin, as the y offset, and also stretches the toast
        // horizontally.
        if (verticalGravity == BOTTOM) {
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, bottomMargin);
        } else if (verticalGravity == CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else if (verticalGravity == TOP) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.setView(linearLayout);
        toast.setDuration(duration);
        toast.show();
        return toast;
    }
    /**
     * tid is a string resource id and toast is the duration; the toast is shown immediately, and
     * the returned Toasts does nothing on show(), so a chained show() call does not show it twice.
     */
    public static Toasts makeText(final Context context, int tid, final int toast) {
        show(context, null, context.getResources().getString(tid), CENTER, 0, 0xEC525252, 0xFFFFFFFF, 0, true, toast);
        return new Toasts();
    }
    /**
     * Same as the resource version, but the text is passed directly.
     */
    public static Toasts makeText(final Context context, String tid, final int toast) {
        show(context, null, tid, CENTER, 0, 0xEC525252, 0xFFFFFFFF, 0, true, toast);
        return new Toasts();
    }
    public void show() {

    }
}
