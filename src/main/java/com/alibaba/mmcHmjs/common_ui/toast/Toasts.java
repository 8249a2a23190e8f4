/*
 * Shows short styled messages, either as custom-view Toasts or as restyled Snackbars. The Context
 * overloads all end in show(). It builds a padded vertical LinearLayout with an optional icon line
 * above the text on a colored, optionally rounded background, places the Toast by the TOP, CENTER
 * or BOTTOM constant, shows it and returns it. The View overloads build a Snackbar on the given
 * view instead, recolor its text, adjust its layout params and dismiss it when tapped. makeText
 * shows a centered tip at once and returns a new Toasts instance.
 */
package com.alibaba.mmcHmjs.common_ui.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.mikepenz.iconics.view.IconicsTextView;

public class Toasts {

    /**
     * 显示到顶部
     */
    public static final int TOP = 1;
    /**
     * 显示到中间
     */
    public static final int CENTER = 0;
    /**
     * 显示到底部
     */
    public static final int BOTTOM = -1;

    /**
     * 在屏幕底部弹出一个错误
     *
     * @param bottomOffset 与屏幕底部的距离
     */
    public static void showError(Context context, String text, int bottomOffset) {
        // Full-width bottom banner; the offset becomes the Toast's y offset from the bottom edge,
        // and the corners stay square.
        show(context, null, text, BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                0xec525252, Color.WHITE, bottomOffset, false, Toast.LENGTH_SHORT);
    }

    /**
     * 在屏幕底部弹出一个错误
     *
     * @param bottomOffset 与屏幕底部的距离
     */
    public static void showError(Context context, String text, int width, int bottomOffset) {
        show(context, null, text, BOTTOM, width, 0xec525252, Color.WHITE, bottomOffset, false, Toast.LENGTH_SHORT);
    }

    /**
     * 在屏幕底部弹出一个错误
     *
     * @param bottomMargin 与底部增加的距离
     */
    public static void showError(View view, String text, int bottomMargin) {
        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        // R here is the Material library's, so snackbar_text is the message TextView inside the
        // Snackbar layout.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The snackbar view's params are read as margin params, whichever parent holds it. bottomMargin
        // is added to the existing margin rather than replacing it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) snackbarView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                layoutParams.bottomMargin + bottomMargin);
        snackbarView.setLayoutParams(layoutParams);

        // Tapping anywhere on the bar closes it before its short timeout.
        snackbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        snackbar.show();
    }

    /**
     * 在屏幕底部弹出一个提示
     *
     * @param bottomOffset 与屏幕底部的距离
     */
    public static void showWarn(Context context, String text, int bottomOffset) {
        // Same bottom placement as showError, but with its own background and text colors.
        show(context, null, text, BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                0xfffff1d0, 0xffff3333, bottomOffset, false, Toast.LENGTH_SHORT);
    }

    /**
     * 在屏幕中间弹出一个提示
     */
    public static Toast showTip(Context context, CharSequence txt) {
        // Width 0 lets the bubble wrap its text, and addRadius rounds its corners.
        return show(context, null, txt, CENTER, 0, 0xec525252, Color.WHITE, 0, true, Toast.LENGTH_SHORT);
    }

    /**
     * 在屏幕中间弹出一个长时间的提示
     */
    public static Toast showLongTip(Context context, CharSequence txt) {
        return show(context, null, txt, CENTER, 0, 0xec525252, Color.WHITE, 0, true, Toast.LENGTH_LONG);
    }


    public static Toast showTip(Context context, @StringRes int res) {
        // The string resource is resolved first, so an unknown id makes Resources throw before any
        // toast is built.
        String txt = context.getResources().getString(res);
        return showTip(context, txt);
    }

    public static void showTip(android.view.View view, String title) {
        // Returns without showing anything when there is no view or the view has no context.
        if(view == null || view.getContext() == null) {
            return;
        }
        final Snackbar snackbar = Snackbar.make(view, title, Snackbar.LENGTH_SHORT);
        android.view.View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(0xec525252);
        ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        // New FrameLayout params replace the bar's own, wrapping its content and asking for
        // centered gravity instead of the usual bottom placement.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        snackbarView.setLayoutParams(layoutParams);

        // This drawable replaces the plain color set above, adding small rounded corners in the
        // same color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xec525252);
        drawable.setCornerRadius(ScreenUtil.dpToPx(3));
        snackbarView.setBackgroundDrawable(drawable);

        snackbarView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                snackbar.dismiss();
            }
        });

        snackbar.show();
    }

    /**
     * @param width   -1 撑满, 0 自适应, 其它为具体宽度
     * @param bgcolor 背景色
     * @param fgcolor 文字颜色
     */
    public static Toast show(@NonNull Context context, String icon, CharSequence txt, int gravity, int width, int bgcolor, int fgcolor, int bottomOffset, boolean addRadius, int duration) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams;
        // Only the width varies and the height always wraps content; for example, a width of 300
        // gives a fixed 300 px container.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        else if (width == 0)
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Padding is applied at every width, so even a wrapped bubble keeps space around the text.
        linearLayout.setPadding(ScreenUtil.dpToPx(21), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(21), ScreenUtil.dpToPx(10));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgcolor);
        if (addRadius)
            drawable.setCornerRadius(ScreenUtil.dpToPx(3));
        linearLayout.setBackgroundDrawable(drawable);
        // When an icon string is given, it sits above the text in its own IconicsTextView, colored
        // from the toast_warn resource and followed by a bottom margin.
        if (icon != null) {
            IconicsTextView tv = new IconicsTextView(context);
            tv.setText(icon);
            tv.setTextColor(context.getResources().getColor(com.alibaba.mmcHmjs.common_ui.R.color.toast_warn));
            tv.setTextSize(24);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, ScreenUtil.dpToPx(10));
            tv.setLayoutParams(lp);
            linearLayout.addView(tv);
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(txt);
        textView.setTextSize(14);
        // Clearing the TextView background leaves the container's drawable as the only visible
        // fill.
        textView.setBackgroundDrawable(null);
        textView.setTextColor(fgcolor);
        linearLayout.addView(textView);

        // A gravity value other than the three constants skips setGravity, leaving the Toast at
        // its default position.
        Toast toast = new Toast(context);
        // bottomOffset is only used with BOTTOM. TOP places the toast at the top of the screen.
        if (gravity == BOTTOM)
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, bottomOffset);
        else if (gravity == CENTER)
            toast.setGravity(Gravity.CENTER, 0, 0);
        else if (gravity == TOP)
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        toast.setView(linearLayout);
        toast.setDuration(duration);
        toast.show();
        // The Toast is returned already shown, so a caller can keep it and cancel it early.
        return toast;
    }

    public static Toasts makeText(Context context, int resId, int duration) {
        // Shows a short centered tip immediately through the resource overload of showTip; the
        // returned Toasts holds no state.
        showTip(context, resId);
        return new Toasts();
    }

    public static Toasts makeText(Context context, String text, int duration) {
        // Same as above for plain text, going through the CharSequence overload.
        showTip(context, text);
        return new Toasts();
    }

    public void show() {

    }
}
