/*
 * Builds one white, horizontal popup-menu row entirely in code, with an icon followed by a text
 * label. MenuView creates one row for each menu model and calls setMenuRelativeDatas to fill in
 * the label and icon. That call also sets the click handler, which dismisses the owning MenuView
 * and passes the model to its item-click callback.
 */
package com.alibaba.wireless.windvane.forwing.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.windvane.forwing.model.MenuModle;
import com.alibaba.wireless.windvane.forwing.util.ConvertHelper;

public class MenuItemView extends LinearLayout {
    private LstImageView mIcon;
    private TextView mLable;

    public MenuItemView(Context context) {
        super(context);
        initViews(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every constructor runs this. The row's own height is 51dp, the same per-row height MenuView
     * uses when it sizes the popup as 51dp times the item count.
     */
    private void initViews(Context context) {
        removeAllViews();

        setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ConvertHelper.dpToPx(context, 51));
        params.gravity = Gravity.CENTER_VERTICAL;
        setOrientation(HORIZONTAL);
        setLayoutParams(params);

        // The icon is a fixed 18dp square with a 14dp left margin, and FIT_CENTER scales any image
        // to fit inside it.
        params = new LinearLayout.LayoutParams(ConvertHelper.dpToPx(context, 18), ConvertHelper.dpToPx(context, 18));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(ConvertHelper.dpToPx(context, 14), 0, 0, 0);
        mIcon = new LstImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIcon, params);

        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(ConvertHelper.dpToPx(context, 10), 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        mLable = new TextView(context);
        // Opaque dark grey in ARGB; setTextSize(16) is interpreted as 16sp.
        mLable.setTextColor(0xff333333);
        mLable.setTextSize(16);
        addView(mLable, params);
    }

    /**
     * A null model throws. An icon resource of Integer.MIN_VALUE means none is set. With no
     * resource and a non-empty icon string, the string is bound through ImageService. With a
     * resource and an empty string, the resource is shown. If both are set, or neither, the icon
     * is left unchanged.
     */
    public void setMenuRelativeDatas(final MenuModle menuModle, final MenuView menuView) {
        if (menuModle == null) {
            throw new NullPointerException("menuModle is null");
        }

        mLable.setText(menuModle.getLabel());
        if (menuModle.getIconRes() == Integer.MIN_VALUE && !TextUtils.isEmpty(menuModle.getIcon())) {
            ImageService imageService = (ImageService) ServiceManager.get(ImageService.class);
            if (imageService != null) {
                imageService.bindImage(mIcon, menuModle.getIcon());
            }
        } else if (menuModle.getIconRes() != Integer.MIN_VALUE && TextUtils.isEmpty(menuModle.getIcon())) {
            mIcon.setImageResource(menuModle.getIconRes());
        }

        // Dismissal comes before the callback; when menuView is null, the click does nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuView != null) {
                    menuView.dismiss();

                    if (menuView.getMenuItemClick() != null) {
                        menuView.getMenuItemClick().OnMenuItemClick(menuModle);
                    }
                }
            }
        });
    }
}
