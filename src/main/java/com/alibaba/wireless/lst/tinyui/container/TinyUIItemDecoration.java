/*
 * Reserves and paints per-item decorations for a RecyclerView: headers are keyed by adapter
 * position and take space above their item, and the optional divider takes space below every item.
 * getItemOffsets makes the room and onDraw paints into it, so both read the same header map and
 * divider; clear empties both.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decorations a script sets on its list: a text header drawn above given items and a divider
 * line between items.
 */
public class TinyUIItemDecoration extends RecyclerView.ItemDecoration {

    /** A header band above one list item; sizes in px, colours as ints. */
    public static class Header {
        public enum Gravity {
            LEFT, CENTER, RIGHT
        }

        public int height;
        public int backgroundColor;
        public String text;
        public int textColor;
        public int textSize;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public Gravity textGravity = Gravity.LEFT;
    }

    /** A line under each item but the last, inset by the paddings. */
    public static class Divider {
        public int height;
        public int color;
        public int paddingLeft;
        public int paddingRight;
    }

    /**
     * Keyed by adapter position; adding a header at a position already used replaces the old one.
     */
    private final SparseArray<Header> mHeaders = new SparseArray<>();
    private Divider mDivider;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void addHeader(int position, Header header) {
        mHeaders.put(position, header);
    }

    public void setDivider(Divider divider) {
        mDivider = divider;
    }

    public void clear() {
        mHeaders.clear();
        mDivider = null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view without an adapter position gives -1, which finds no header unless one was added
        // at -1.
        int position = parent.getChildAdapterPosition(view);
        Header header = mHeaders.get(position);
        outRect.top = header == null ? 0 : header.height;
        // The offset is reserved below every item, while onDraw leaves out the line under the last
        // one.
        outRect.bottom = mDivider == null ? 0 : mDivider.height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Header header = mHeaders.get(parent.getChildAdapterPosition(child));
            if (header != null && header.height > 0) {
                // The band fills the gap getItemOffsets left above the child, between the parent's
                // horizontal paddings.
                int top = child.getTop() - header.height;
                mPaint.setColor(header.backgroundColor);
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), child.getTop(), mPaint);
                if (!TextUtils.isEmpty(header.text)) {
                    mPaint.setColor(header.textColor);
                    mPaint.setTextSize(header.textSize);
                    float width = mPaint.measureText(header.text);
                    float x;
                    if (header.textGravity == Header.Gravity.CENTER) {
                        // Centre uses the whole parent width and ignores the header's paddings.
                        x = (parent.getWidth() - width) / 2;
                    } else if (header.textGravity == Header.Gravity.RIGHT) {
                        x = parent.getWidth() - header.paddingRight - width;
                    } else {
                        x = header.paddingLeft;
                    }
                    Paint.FontMetrics fm = mPaint.getFontMetrics();
                    float inner = header.height - header.paddingTop - header.paddingBottom;
                    // Centres the text box (descent minus ascent) inside the band less its
                    // vertical paddings, then adds -ascent to reach the baseline: height 40,
                    // paddings 4 and 4, ascent -12 and descent 4 give inner 32, box 16, and y =
                    // top + 4 + 8 + 12 = top + 24.
                    float y = top + header.paddingTop + (inner - (fm.descent - fm.ascent)) / 2 - fm.ascent;
                    c.drawText(header.text, x, y, mPaint);
                }
            }
            // Only positions below getItemCount() - 1 get a line, so the last item has none.
            if (mDivider != null && mDivider.height > 0 && parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                mPaint.setColor(mDivider.color);
                c.drawRect(child.getLeft() + mDivider.paddingLeft, child.getBottom(),
                           child.getRight() - mDivider.paddingRight, child.getBottom() + mDivider.height, mPaint);
            }
        }
    }
}
