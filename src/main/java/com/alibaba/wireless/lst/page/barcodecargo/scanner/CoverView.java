/*
 * Draws the dimmed frame around a scan window: four background strips and four corner marks from
 * layout_barcode_scanner_cover, resized on every measure pass. Side strips get a fixed width from
 * barcode_cargo_corner_margin_x; top and bottom strips get barcode_cargo_corner_margin_y, except
 * when the view is no wider than tall, where their height makes the window between them a square
 * as wide as the gap between the side strips. Each corner mark sits at the window's edges, offset
 * by the same strip sizes.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.wireless.lst.page.barcodecargo.R;

public class CoverView extends RelativeLayout {
    private View mViewBkLeft;
    private View mViewBkRight;
    private View mViewBkTop;
    private View mViewBkBottom;
    private View mViewCornerLeftTop;
    private View mViewCornerRightTop;
    private View mViewCornerLeftBottom;
    private View mViewCornerRightBottom;

    public CoverView(Context context) {
        super(context);
        init(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attached to this view, so the cover's children are direct children of this
        // RelativeLayout and carry the RelativeLayout.LayoutParams that onMeasure casts to.
        LayoutInflater.from(context).inflate(R.layout.layout_barcode_scanner_cover, this, true);
    }

    @Override
    protected void onFinishInflate() {
        // The framework calls this only when the view itself is inflated from XML; when it is
        // created in code the fields stay null and onMeasure falls back to plain measuring.
        super.onFinishInflate();
        mViewBkLeft = findViewById(R.id.v_left);
        mViewBkRight = findViewById(R.id.v_right);
        mViewBkTop = findViewById(R.id.v_top);
        mViewBkBottom = findViewById(R.id.v_bottom);
        mViewCornerLeftTop = findViewById(R.id.iv_corner_left_top);
        mViewCornerRightTop = findViewById(R.id.iv_corner_right_top);
        mViewCornerLeftBottom = findViewById(R.id.iv_corner_left_bottom);
        mViewCornerRightBottom = findViewById(R.id.iv_corner_right_bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mViewBkLeft == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int leftWidth = getResources().getDimensionPixelSize(R.dimen.barcode_cargo_corner_margin_x);
        int topHeight = getResources().getDimensionPixelSize(R.dimen.barcode_cargo_corner_margin_y);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1080, height 1920 and a 90 px side margin give scanSize 900 and topHeight
        // (1920 - 900) / 2 = 510, a 900x900 window.
        if(widthSize <= heightSize){
            int scanSize = widthSize - 2 * leftWidth;
            topHeight = (heightSize - scanSize) / 2;
        }

        LayoutParams paramsLeft = (LayoutParams) mViewBkLeft.getLayoutParams();
        LayoutParams paramsTop = (LayoutParams) mViewBkTop.getLayoutParams();
        LayoutParams paramsRight = (LayoutParams) mViewBkRight.getLayoutParams();
        LayoutParams paramsBottom = (LayoutParams) mViewBkBottom.getLayoutParams();

        LayoutParams paramsLeftTop = (LayoutParams) mViewCornerLeftTop.getLayoutParams();
        LayoutParams paramsRightTop = (LayoutParams) mViewCornerRightTop.getLayoutParams();
        LayoutParams paramsLeftBottom = (LayoutParams) mViewCornerLeftBottom.getLayoutParams();
        LayoutParams paramsRightBottom = (LayoutParams) mViewCornerRightBottom.getLayoutParams();

        // Params are written before super.onMeasure, so this same RelativeLayout pass measures and
        // places the children with the new sizes.
        paramsLeft.width = leftWidth;
        paramsRight.width = leftWidth;

        paramsTop.height = topHeight;
        paramsTop.leftMargin = leftWidth;
        paramsTop.rightMargin = leftWidth;

        paramsBottom.height = topHeight;
        paramsBottom.leftMargin = leftWidth;
        paramsBottom.rightMargin = leftWidth;

        paramsLeftTop.leftMargin = leftWidth;
        paramsLeftTop.topMargin = topHeight;

        paramsRightTop.rightMargin = leftWidth;
        paramsRightTop.topMargin = topHeight;

        paramsLeftBottom.leftMargin = leftWidth;
        paramsLeftBottom.bottomMargin = topHeight;

        paramsRightBottom.rightMargin = leftWidth;
        paramsRightBottom.bottomMargin = topHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
