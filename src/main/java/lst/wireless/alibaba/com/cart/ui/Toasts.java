/*
 * Shows short messages in one fixed background colour with white text, either as custom Toasts or
 * as Snackbars attached to a view. The Context-based helpers all go through show, which builds a
 * padded vertical LinearLayout with an optional icon above the label, a coloured background and a
 * gravity chosen from the position code. The View-based helpers restyle the Snackbar's own view
 * instead, and tapping it dismisses it.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.content.Context;
import android.content.res.Resources;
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
import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.iconics.view.IconicsTextView;

public class Toasts {

    /**
     * Position codes for show(). TOP places the toast at the top; any other value leaves the
     * toast's gravity at the system default.
     */
    public static final int BOTTOM = -1;
    public static final int CENTER = 0;
    public static final int TOP =  1;

    /**
     * Looks up the string resource and shows it as a short centred tip.
     */
    public static Toast showTip(Context context, int stringResID){
        Resources resources = context.getResources();
        return showTip(context, resources.getString(stringResID));
    }

    /**
     * 中间级别告警
     * @param context
     * @param object
     * @return
     */
    public static Toast showTip(Context context, CharSequence object) {
        // Centred toast in the big style with rounded corners, no icon, content width and no
        // offset.
        return show(context, null, object, CENTER, 0, 0xEC525252, Color.WHITE, 0,true, Toast.LENGTH_SHORT);
    }

    /**
     * Same as showTip but with the long duration.
     */
    public static Toast showLongTip(Context context, CharSequence object) {
        return show(context, null, object, CENTER, 0, 0xEC525252, Color.WHITE, 0,true, Toast.LENGTH_LONG);
    }

    /**
     * 底部级别告警
     * @param context
     * @param object
     */
    public static void showError(Context context, String object, int spaceBetween) {
        // Width -1 equals LayoutParams.MATCH_PARENT, so this toast spans the full width at the
        // bottom with square corners, raised by spaceBetween pixels.
        show(context, null, object, BOTTOM, -1, 0xEC525252, Color.WHITE, spaceBetween,false, Toast.LENGTH_SHORT);
    }

    /**
     * 居中提示
     * @param baseView
     * @param message
     */
    public static void showTip(View baseView, String message) {
        // Nothing is shown when the view or its context is null.
        if (baseView != null && baseView.getContext() != null) {
            final Snackbar snackbar = Snackbar.make(baseView, message, Snackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            view.setBackgroundColor(0xEC525252);
            // Finds the Material Snackbar's own text view by its library id so it can be
            // recoloured.
            TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            // New wrap-content params with centre gravity replace the Snackbar's own params,
            // asking for a centred box instead of the default full-width bar.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);

            // The rounded drawable replaces the flat colour set above, giving the box 3 dp
            // corners.
            GradientDrawable radiusDrawable = new GradientDrawable();
            radiusDrawable.setColor(0xEC525252);
            radiusDrawable.setCornerRadius(ScreenUtil.dpToPx(3));
            view.setBackgroundDrawable(radiusDrawable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }

    /**
     * 底部级别告警
     * @param baseView
     * @param message
     */
    public static void showError(View baseView, String message, int spaceBetween) {
        // baseView must be non-null; unlike the View-based showTip, this method does not check it.
        final Snackbar snackbar = Snackbar.make(baseView, message, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Keeps the Snackbar's existing margins and only adds spaceBetween to the bottom one; for
        // example, a bottom margin of 0 with spaceBetween 120 becomes 120.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + spaceBetween);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * 底部级别告警
     * @param context
     * @param object
     */
    public static void showError(Context context, String object, int width, int spaceBetween) {
        // Bottom toast with an explicit width, which show reads as 0 for content width, -1 for
        // full width, or otherwise a fixed pixel width.
        show(context, null, object, BOTTOM, width, 0xEC525252, Color.WHITE, spaceBetween, false, Toast.LENGTH_SHORT);
    }

    /**
     * Builds, shows and returns a custom toast. iconName, when non-null, is drawn as an icon glyph
     * above the label in the warning colour, and isBig adds rounded corners to the background.
     */
    public static Toast show(Context context, String iconName, CharSequence label, final int gravity
            , int layoutWidth, int backGroundColor, int textColor, int spaceBetween, boolean isBig, int duration) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams;
        // MATCH_PARENT (-1) spans the width, 0 wraps the content, and any other value is a fixed
        // width in pixels; the height always wraps.
        if (layoutWidth == LinearLayout.LayoutParams.MATCH_PARENT) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if (layoutWidth == 0) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Adds 21 dp of padding left and right and 10 dp top and bottom around the content.
        linearLayout.setPadding(ScreenUtil.dpToPx(21), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(21), ScreenUtil.dpToPx(10));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        GradientDrawable radiusDrawable = new GradientDrawable();
        radiusDrawable.setColor(backGroundColor);
        // Without isBig the background keeps square corners.
        if (isBig) {
            radiusDrawable.setCornerRadius(ScreenUtil.dpToPx(3));
        }
        linearLayout.setBackgroundDrawable(radiusDrawable);
        if (iconName != null) {
            IconicsTextView iconsTextView = new IconicsTextView(context);
            iconsTextView.setText(iconName);
            iconsTextView.setTextColor(context.getResources().getColor(lst.wireless.alibaba.com.cart.R.color.toast_warn));
            // Icon text is 24 sp, with 10 dp of space below it before the label.
            iconsTextView.setTextSize(24);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParams.setMargins(0, 0, 0, ScreenUtil.dpToPx(10));
            iconsTextView.setLayoutParams(iconParams);
            linearLayout.addView(iconsTextView);
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(label);
        textView.setTextSize(14);
        // Clears the label's own background so only the container's drawable shows.
        textView.setBackgroundDrawable(null);
        textView.setTextColor(textColor);
        linearLayout.addView(textView);
        Toast toast = new Toast(context);
        // BOTTOM spans the width at the bottom, raised by spaceBetween; CENTER centres the toast;
        // TOP pins it to the top centre; any other code keeps the system default gravity.
        if (gravity == BOTTOM) {
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, spaceBetween);
        } else if(gravity == CENTER ) {
            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0,0);
        } else if (gravity == TOP) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.setView(linearLayout);
        toast.setDuration(duration);
        // The toast is already showing when it is returned.
        toast.show();
        return toast;
    }
}
