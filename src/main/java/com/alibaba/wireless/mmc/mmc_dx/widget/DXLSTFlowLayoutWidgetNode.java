/*
 * Places visible children left to right in rows, starting a new row when the next child's width
 * plus margins would pass the available width. onMeasure walks the children in order to find the
 * widest row and the summed row heights. When the height is exact, it stops at the first child
 * that no longer fits and sets that child and all later visible ones to GONE. Those children are
 * kept in mHiddenNodes so the next measure shows them again. onLayout breaks rows again from the
 * measured sizes, gathers each row in mLineNodes and hands it to layoutLineViews with the row's
 * top. Padding is not used in measuring or placing.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.List;

public class DXLSTFlowLayoutWidgetNode extends DXLayout {


    /**
     * 流式布局
     */
    public static final long DXLSTFLOWLAYOUT_LSTFLOWLAYOUT = -676474610327601642l;
    /**
     * 设置排列方向
     */
    public static final long DXLSTFLOWLAYOUT_ORIENTATION = -7199229155167727177l;
    /**
     * 横向
     */
    public static final int DXLSTFLOWLAYOUT_ORIENTATION_HORIZONTAL = 0;
    /**
     * 竖向
     */
    public static final int DXLSTFLOWLAYOUT_ORIENTATION_VERTICAL = 1;


    @Override
    public DXWidgetNode build(Object o) {
        return new DXLSTFlowLayoutWidgetNode();
    }

    public DXLSTFlowLayoutWidgetNode() {
    }


    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXLSTFlowLayoutWidgetNode)) {
            return;
        }


        super.onClone(dxWidgetNode, b);
        this.orientation = ((DXLSTFlowLayoutWidgetNode) dxWidgetNode).orientation;
    }


    /**
     * 请返回当前View实例
     *
     * @param context 上下文环境
     * @return 返回当前控件实例
     */
    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }


    /**
     * 步骤3：
     * 初始化和渲染控件
     *
     * @param context Context
     * @param view    View
     */
    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    /**
     * 建议在控件初始化的时候绑定事件
     *
     * @param context 当前上下文环境
     * @param view    当前控件实例
     * @param eventId 触发事件的Id
     */
    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    /**
     * mLineNodes holds the row being built during onLayout; mHiddenNodes holds the children this
     * node itself set to GONE in the last measure.
     */
    private List<DXWidgetNode> mLineNodes = new ArrayList<DXWidgetNode>();
    private List<DXWidgetNode> mHiddenNodes = new ArrayList<DXWidgetNode>();
    /**
     * 步骤1：
     * 计算和调整当前widget、子widget的尺寸，在onMeasure完成后，由父widget调用setMeasuredDimension
     * 子类不可以重写setMeasuredDimension
     * <p>
     * 可用变量：getDefaultMeasuredWidth()、getDefaultMeasuredHeight()、getPaddingLeft()...
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int modeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // 高度固定时，放不下的子控件会被隐藏
        boolean enableHeightWrap = modeHeight == View.MeasureSpec.EXACTLY;
        // Restores hidden children first so every child is measured again; otherwise a taller spec
        // would never bring them back.
        for (DXWidgetNode node : mHiddenNodes) {
            node.setVisibility(View.VISIBLE);
        }
        mHiddenNodes.clear();

        int childCount = this.getChildrenCount();
        int childrenMaxWidth = 0; // 已完成各行的最大宽度
        int currentLineNodeMaxHeigth = 0; // 当前行布局控件的最大高度（包括margin）
        int currentLineNodeAllWidth = 0; // 当前行布局控件的总宽度(包括margin)
        int childrenMaxHeight = 0; // 已完成各行的累加高度
        int lastLineWidth = 0; // 加入当前控件之前的行宽
        // Also serves as the loop index: it walks the children and ends at the first child that
        // did not fit.
        int cut = 0; // 第一个放不下的控件位置，全部放下时为 -1

        //布局顺序计算尺寸
        while (true) {
            if (cut >= childCount) {
                // All children were placed, so the open row's width is kept for maxWidth.
                lastLineWidth = currentLineNodeAllWidth;
                cut = -1;
                break;
            }
            DXWidgetNode child = this.getChildAt(cut);
            if (child.getVisibility() == View.GONE) {
                cut++;
                continue;
            }
            lastLineWidth = currentLineNodeAllWidth;
            this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int width = child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight();
            int height = child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom();
            currentLineNodeAllWidth = lastLineWidth + width;
            // For example, with sizeWidth 100, a row at 70 and a child 40 wide with margins, 110
            // passes 100. The child then opens a new row whose top is the finished rows plus this
            // row's tallest child. A child wider than the whole width on an empty row also lands
            // here, which leaves a first row of height 0.
            if (currentLineNodeAllWidth > sizeWidth) {
                //换行
                int newLineTop = childrenMaxHeight + currentLineNodeMaxHeigth;
                // Breaking leaves cut on this child, which the hiding loop below then hides along
                // with all later ones.
                if (enableHeightWrap && newLineTop + height > sizeHeight) {
                    // 剩余高度无法放下该控件换行后的高度,隐藏剩余子控件
                    break;
                }
                childrenMaxWidth = Math.max(childrenMaxWidth, Math.max(lastLineWidth, width));
                currentLineNodeAllWidth = width;
                childrenMaxHeight = newLineTop;
                currentLineNodeMaxHeigth = height;
            } else {
                //同一行
                int lineHeight = Math.max(currentLineNodeMaxHeigth, height);
                // On the same row, the row may grow taller than the space left, which also stops
                // the walk.
                if (enableHeightWrap && childrenMaxHeight + lineHeight > sizeHeight) {
                    break;
                }
                currentLineNodeMaxHeigth = lineHeight;
            }
            cut++;
        }
        int maxWidth = Math.max(childrenMaxWidth, lastLineWidth);
        int totalHeight = childrenMaxHeight + currentLineNodeMaxHeigth;

        //隐藏剩余子控件
        if (enableHeightWrap && cut != -1) {
            // Hides from the last child down to cut, so the visible children from the first that
            // did not fit on become GONE. The next measure shows them again.
            for (int i = this.getChildrenCount() - 1; i >= cut; i--) {
                // Children that were already GONE are not added, so only the ones hidden here get
                // restored.
                DXWidgetNode child = this.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    child.setVisibility(View.GONE);
                    mHiddenNodes.add(child);
                }
            }
        }
        // An exact spec keeps its size; otherwise the size is the widest row and the summed row
        // heights.
        setMeasuredDimension(modeWidth == View.MeasureSpec.EXACTLY ? sizeWidth : maxWidth,
                modeHeight == View.MeasureSpec.EXACTLY ? sizeHeight : totalHeight);
    }

    /**
     * 步骤2：
     * 布局自己和子view的位置
     * 可用变量：getMeasuredWidth()、getLeft()、getPaddingLeft()、getMarginLeft()...
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width rather than the spec, with the same break rule as onMeasure;
        // children hidden there are GONE and skipped.
        int width = getWidth();//容器宽度
        int totalHeight = 0;//累计高度
        //当前行宽度
        int curLineWidth = 0;
        //当前行最大高度
        int curMaxHeight = 0;

        mLineNodes.clear();
        for (int i = 0; i < this.getChildrenCount(); i++) {
            DXWidgetNode child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (childWidth + child.getMarginLeft() + child.getMarginRight() + curLineWidth > width) {
                // If the first child of a row is already too wide, this lays out an empty row and
                // adds height 0.
                layoutLineViews(totalHeight);
                totalHeight += curMaxHeight;
                curLineWidth = 0;
                curMaxHeight = 0;
                mLineNodes.clear();
            }
            //累加行宽，·比较最大高度
            curLineWidth += childWidth + child.getMarginLeft() + child.getMarginRight();
            curMaxHeight = Math.max(curMaxHeight, childHeight + child.getMarginTop() + child.getMarginBottom());
            mLineNodes.add(child);
        }
        //加上最后一行
        layoutLineViews(totalHeight);
    }

    /**
     * Places each node of the row from left 0, offset by its own margins, at top totalHeight. The
     * right edge is clamped to the container width minus the right margin. For example, a child at
     * left 80 measured 40 wide in a 100-wide container gets right 100.
     */
    private void layoutLineViews(int totalHeight) {
        int left = 0;
        for (int i = 0; i < mLineNodes.size(); i++) {
            DXWidgetNode node = mLineNodes.get(i);
            if(node.getVisibility() == View.GONE){
                continue;
            }
            int curLeft = left + node.getMarginLeft();
            int curTop = totalHeight + node.getMarginTop();
            node.layout(curLeft, curTop,
                    Math.min(curLeft + node.getMeasuredWidth(),getWidth() - node.getMarginRight()),
                    curTop + node.getMeasuredHeight());
            // Advances by the full measured width even when the right edge was clamped.
            left += node.getMeasuredWidth() + node.getMarginLeft() + node.getMarginRight();
        }
    }





    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////// lstFlowLayout
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private int orientation = 0;


    /**
     * 设置int类型属性
     *
     * @param key   属性Id
     * @param value 属性值
     */
    @Override
    public void onSetIntAttribute(long key, int value) {
        // The orientation value is stored and copied by onClone; it defaults to horizontal.
        if (key == DXLSTFLOWLAYOUT_ORIENTATION) {
            orientation = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        if (key == DXLSTFLOWLAYOUT_ORIENTATION) {
            return DXLSTFLOWLAYOUT_ORIENTATION_HORIZONTAL;
        }
        return super.getDefaultValueForIntAttr(key);
    }


    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object returnType) {
            return new DXLSTFlowLayoutWidgetNode();
        }
    }
}
