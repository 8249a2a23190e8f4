/*
 * Builds and shows short on-screen messages, either as custom-styled Toasts or as Snackbars
 * attached to a view. Every Context-based method ends in show, which stacks an optional icon line
 * and a text line in a padded vertical LinearLayout over a coloured GradientDrawable, positions
 * the Toast by the y code, and shows it at once. The View-based methods restyle a Snackbar's own
 * view instead and let a tap dismiss it. No state is kept between calls; each call creates new
 * views and a new Toast or Snackbar.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.R;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.iconics.view.IconicsTextView;

public class Toasts {

    /**
     * Position codes for the y argument of show; any other value leaves the Toast's default
     * gravity.
     */
    public static final int BOTTOM = -1;
    public static final int TOP = 1;
    public static final int CENTER = 0;

    public static Toast showTip(final Context c, int res) {
        // res must be a string resource id, otherwise getString throws
        // Resources.NotFoundException.
        String description = c.getResources().getString(res);
        return showTip(c, description);
    }

    public static Toast showTip(final Context c, CharSequence text) {
        // y 0 is CENTER, width 0 wraps the text, textColor -1 is opaque white, and the corners are
        // rounded.
        return show(c, null, text, 0, 0, 0xec525252, -1, 0, true, Toast.LENGTH_SHORT);
    }

    public static Toast showLongTip(final Context c, CharSequence text) {
        return show(c, null, text, 0, 0, 0xec525252, -1, 0, true, Toast.LENGTH_LONG);
    }

    public static void showError(final Context c, String text, int y) {
        // y -1 is BOTTOM and width -1 fills the parent, so the caller's y becomes the upward
        // offset from the bottom edge, with square corners.
        show(c, null, text, -1, -1, 0xec525252,-1, y, false, Toast.LENGTH_SHORT);
    }

    public static void showError(final Context c, String text, int y, int mode) {
        // mode is passed as the width, so -1 fills, 0 wraps and any other value is a pixel width.
        show(c, null, text, -1, mode, 0xec525252,-1, y, false, Toast.LENGTH_SHORT);
    }

    /**
     * Builds and shows a custom Toast at once. width: -1 fills the parent, 0 wraps the content,
     * any other value is a width in pixels. y: BOTTOM pins the toast to the bottom, stretched
     * across, raised by offsetY. CENTER centres it and ignores offsetY. TOP places it at the
     * top. Any other value keeps the Toast's default position.
     */
    public static Toast show(final Context c, String icon, CharSequence text, int y, int width, int bgcolor, int textColor, int offsetY, boolean round, int duration) {
        LinearLayout linearLayout = new LinearLayout(c);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params;
        if (width == -1) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (width == 0) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Padding is 21dp left and right and 10dp top and bottom, converted to pixels for the
        // current screen.
        linearLayout.setPadding(ScreenUtil.dpToPx(21), ScreenUtil.dpToPx(10),
                ScreenUtil.dpToPx(21), ScreenUtil.dpToPx(10));
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgcolor);
        if (round) {
            gradientDrawable.setCornerRadius(ScreenUtil.dpToPx(3));
        }

        linearLayout.setBackgroundDrawable(gradientDrawable);
        // When an icon is given, it sits above the text at 24sp in the toast_warn colour, with a
        // 10dp gap below it.
        if (icon != null) {
            IconicsTextView drawableTextView = new IconicsTextView(c);
            drawableTextView.setText(icon);
            drawableTextView.setTextColor(c.getResources().getColor(R.color.toast_warn));
            drawableTextView.setTextSize(24);
            LinearLayout.LayoutParams drawableParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            drawableParas.setMargins(0, 0, 0, ScreenUtil.dpToPx(10));
            drawableTextView.setLayoutParams(drawableParas);
            linearLayout.addView(drawableTextView);
        }
        TextView textView = new TextView(c);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        textView.setTextSize(14);
        // Clearing the TextView's own background lets the container's coloured drawable show
        // behind the text.
        textView.setBackgroundDrawable(null);
        textView.setTextColor(textColor);
        linearLayout.addView(textView);
        Toast toastStart = new Toast(c);
        if (y == BOTTOM) {
            // offsetY is a pixel offset upward from the bottom edge, e.g. 120 lifts the toast
            // 120px.
            toastStart.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, offsetY);
        } else if (y == CENTER) {
            toastStart.setGravity(Gravity.CENTER, 0, 0);
        } else if (y == TOP) {
            // TOP and CENTER both ignore offsetY and pass 0.
            toastStart.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toastStart.setView(linearLayout);
        // duration is handed straight to the Toast, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toastStart.setDuration(duration);
        toastStart.show();
        return toastStart;
    }

    public static void showTip(final View view, String text) {
        // A null view or context returns without showing anything.
        if (view == null || view.getContext() == null) {
            return;
        }
        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
        View v = snackbar.getView();
        v.setBackgroundColor(0xec525252);
        ((TextView) v.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        // Replaced params centre the Snackbar and let it wrap its text instead of spanning the
        // parent.
        v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xec525252);
        drawable.setCornerRadius(ScreenUtil.dpToPx(3));
        // The rounded drawable replaces the flat colour set above, keeping the same colour with
        // 3dp corners.
        v.setBackgroundDrawable(drawable);
        // A tap dismisses the Snackbar before its short duration runs out.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public static void showError(final View view, String text, int y) {
        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
        View v = snackbar.getView();
        TextView textView = (TextView) v.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The Snackbar view's params are read as margin params, whichever parent holds it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // y is added to the existing bottom margin, e.g. a margin of 16 with y 100 becomes 116px,
        // lifting the bar.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + y);
        v.setLayoutParams(layoutParams);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public static void showWarn(final Context c, String text, int y) {
        // Warnings use a pale background with red text, full width at the bottom and raised by y.
        int color = 0xfffff1d0;
        show(c, null, text, -1, -1, color, 0xffff3333, y, false, Toast.LENGTH_SHORT);
    }

    public static Toasts makeText(final Context activity, int res, int time) {
        // time is used as the Toast duration, and the toast is already showing when the new Toasts
        // instance is returned.
        show(activity, null, activity.getResources().getString(res), 0, 0, 0xec525252, -1, 0, true, time);
        return new Toasts();
    }

    public static Toasts makeText(final Context activity, String res, int time) {
        show(activity, null, res, 0, 0, 0xec525252, -1, 0, true, time);
        return new Toasts();
    }

    /**
     * Does nothing, since makeText has already shown the toast.
     */
    public void show() {
    }
}
