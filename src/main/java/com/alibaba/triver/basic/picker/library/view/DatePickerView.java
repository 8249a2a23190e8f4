/*
 * Vertical picker list that sizes itself to a whole number of rows, paints a band behind the
 * selected row and snaps to row boundaries after the user lifts a finger. Band position, visible
 * row count and band color come from the adapter, which must implement IPickerViewOperation. Each
 * scroll re-checks which child's center lies inside the band and forwards the result to the
 * adapter. A delayed task polls the scroll offset until it settles, then scrolls by the remainder
 * to align a row.
 */
package com.alibaba.triver.basic.picker.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.library.IPickerViewOperation;
import com.alibaba.triver.basic.picker.library.util.ScreenUtil;
import com.alibaba.triver.basic.picker.tb.TBPickerData;

public class DatePickerView extends RecyclerView {
    private boolean mFirstAmend;
    //选中区域边界线
    private int mFirstLineY;
    private int mSecondLineY;
    //线框间背景色
    private Paint mBgPaint;
    //初始滚动距离
    private int mInitialY;
    private Runnable mSmoothScrollTask;

    private int mItemHeight;
    private int mItemWidth;
    private boolean isTbPicker = false;
    private int dateDumber = 1;

    private boolean isScrolledByUser = false;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTask();
    }


    public void doDraw(Canvas canvas) {
        // Skipped until the first measure has found a row height; the band spans the full width
        // between the two cached lines.
        if (mItemHeight > 0) {
            canvas.drawRect(0, mFirstLineY, getWidth(), mSecondLineY, mBgPaint);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // onDraw runs before the children are drawn, so the band appears behind the rows.
        doDraw(c);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        freshItemView();
    }

    private void initPaint() {
        if (mBgPaint == null) {
            mBgPaint = new Paint();
            // The color is read only once, when the view is attached, so an adapter set later does
            // not change it.
            mBgPaint.setColor(getLineColor());
            mBgPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
        }
    }

    /**
     * 获取滚动距离
     */
    private int getScrollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        if (firstVisibleChildView == null) {
            return 0;
        }
        int itemHeight = firstVisibleChildView.getHeight();
        // Assumes equal row heights: with first visible position 2, height 40 and top -15, this
        // gives 80 + 15 = 95 pixels scrolled.
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        //ActionUp时处理滚动位置
        if (e.getAction() == MotionEvent.ACTION_UP) {
            processItemOffset();
        }
        // Any touch marks later selection updates as user-driven; the flag is forwarded to the
        // adapter with each update.
        isScrolledByUser = true;
        return super.onTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        //取第一个子项的高度并计算选中区域边界
        measureSize();
        //设置控件总高度=ChildView 中单项高度*可见item 数目
        setMeasuredDimension(getMeasuredWidth(), mItemHeight * getVisibleItemNumber());
    }

    private void measureSize() {
        if (getChildCount() > 0) {
            // Row height is taken from the first child once and then kept; with no children
            // nothing is cached and the measured height stays 0.
            if (mItemHeight == 0) {
                mItemHeight = getChildAt(0).getMeasuredHeight();
            }

            if (mFirstLineY == 0 || mSecondLineY == 0) {
                // With height 40 and offset 1, the band spans y 40 to 80.
                mFirstLineY = mItemHeight * getItemSelectedOffset();
                mSecondLineY = mItemHeight * (getItemSelectedOffset() + 1);
            }
        }
    }

    //处理选中项
    private void processItemOffset() {
        mInitialY = getScrollYDistance();
        // 30 ms later the task compares the offset with this one to tell whether a fling is still
        // moving.
        postDelayed(mSmoothScrollTask, 30);
    }

    private void initTask() {
        mSmoothScrollTask = new Runnable() {
            @Override
            public void run() {
                int newY = getScrollYDistance();
                //不相等说明仍在滑动，稍后再检查；相等则开始处理滚动位置
                if (mInitialY != newY) {
                    mInitialY = getScrollYDistance();
                    postDelayed(mSmoothScrollTask, 30);
                    return;
                }
                //如果item高度大于0,才进行scrollBy
                if (mItemHeight > 0) {
                    // Remainder past the last row boundary: height 40 and offset 95 give 15, which
                    // is under half, so the list scrolls back 15 to 80; offset 110 gives 30 and
                    // scrolls forward 10 to 120.
                    int position = mInitialY % mItemHeight;
                    //如果刚好对齐，说明不需要处理位置偏移
                    if (position == 0) {
                        return;
                    }
                    if (position >= mItemHeight / 2) {
                        //往下滚动
                        smoothScrollBy(0, mItemHeight - position);
                    } else if (position < mItemHeight / 2) {
                        //往上滚动
                        smoothScrollBy(0, -position);
                    }
                }
            }
        };
    }


    /**
     * 获取可见 item 数目
     */
    private int getVisibleItemNumber() {
        IPickerViewOperation operation = (IPickerViewOperation) getAdapter();
        // The defaults of 3 rows and offset 1 apply only while no adapter is set.
        return operation == null ? 3 : operation.getVisibleItemNumber();
    }

    private int getItemSelectedOffset() {
        IPickerViewOperation operation = (IPickerViewOperation) getAdapter();
        return operation == null ? 1 : operation.getSelectedItemOffset();
    }

    private int getLineColor() {
        IPickerViewOperation operation = (IPickerViewOperation) getAdapter();
        return operation == null || operation.getLineColor() == 0 ? getResources().getColor(R.color.colorPrimary) : operation.getLineColor();
    }

    private void updateView(View view, boolean isSelected) {
        IPickerViewOperation operation = (IPickerViewOperation) getAdapter();
        if (operation != null) {
            operation.updateDatePickerView(view, isSelected, isScrolledByUser);
        }
    }

    private void freshItemView() {
        for (int i = 0; i < getChildCount(); i++) {
            // mItemHeight / 2 is integer division; with height 40 and a band from 40 to 80, a
            // child at top 40 has center 60 and is selected, while one at top 70 has center 90 and
            // is not.
            float childCenterY = getChildAt(i).getTop() + mItemHeight / 2;
            //如果Child View 中心落在选中区域中则认为是选中的
            boolean isSelected = mFirstLineY < childCenterY && childCenterY < mSecondLineY;
            updateView(getChildAt(i), isSelected);
        }
    }

    public TBPickerData getSelectedData() {
        for (int i = 0; i < getChildCount(); i++) {
            float childCenterY = getChildAt(i).getTop() + mItemHeight / 2;
            //如果Child View 中心落在选中区域中则认为是选中的
            boolean isSelected = mFirstLineY < childCenterY && childCenterY < mSecondLineY;
            if (isSelected) {
                // The bound view's tag must be a TBPickerData for this cast; null is returned when
                // no child center lies inside the band.
                return (TBPickerData) getChildAt(i).getTag();
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPaint();
    }

    public boolean isTbPicker() {
        return isTbPicker;
    }

    public void setTbPicker(boolean tbPicker) {
        isTbPicker = tbPicker;
    }

}
