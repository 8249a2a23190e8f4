/*
 * CheckBox that replaces the platform button with an icon-font drawable on its left. A
 * StateListDrawable switches between a red checked icon and an unchecked icon in a fixed color
 * according to the checked state.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.widget.R;
import com.mikepenz.iconics.IconicsDrawable;

public class CheckboxLayout extends CheckBox {

    public CheckboxLayout(Context context) {
        this(context, null);
    }

    public CheckboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Removes the default button so that only the compound icon shows.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER_VERTICAL);
        // setCompoundDrawables uses the drawable's existing bounds, which is why createDrawable
        // sets them before returning.
        setCompoundDrawables(createDrawable(), null, null, null);
        setClickable(true);
    }

    private Drawable createDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Each icon is 24dp square with 6dp padding, so both states occupy the same space.
        IconicsDrawable checkedDrawable = new IconicsDrawable(getContext(), LstIconFont.Icon.lst_checkbox_on)
                .sizeDp(24);
        checkedDrawable.color(getResources().getColor(R.color.color_lst_red));
        checkedDrawable.paddingDp(6);

        IconicsDrawable unCheckedDrawable = new IconicsDrawable(getContext(), LstIconFont.Icon.lst_checkbox_off)
                .color(0xFF979797)
                .sizeDp(24)
                .paddingDp(6);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unCheckedDrawable);
        // Bounds are taken from the state list's intrinsic size; without them the icon would have
        // empty bounds when passed to setCompoundDrawables.
        stateListDrawable.setBounds(0, 0, stateListDrawable.getIntrinsicWidth(), stateListDrawable.getIntrinsicHeight());
        return stateListDrawable;
    }
}
