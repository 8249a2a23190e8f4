/*
 * Shows a horizontal strip of page titles, one TextView per Pager, with one index marked as
 * selected. setPagerList and onPageSelected store the list or the index and rebind every title
 * through a LayoutBinder, which builds TextViewHolders on demand. Tapping a title selects it,
 * rebinds the strip and notifies the listener. mPosition is shared by the holders' bind and by the
 * add and remove callbacks, which reset it when the strip gains its first title or loses its last.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.pagemanager.pagermanager.Pager;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.page.detail.R;

import java.util.List;

import rx.functions.Func0;

public class TitlesLayout extends LinearLayout implements View.OnClickListener {
    private List<Pager> mTitles;
    /**
     * Index of the selected title; -1 means no titles are shown.
     */
    private int mPosition = -1;
    private SelectionChangedListener mSelectionChangedListener;
    private LayoutBinder<TextViewHolder, Pager> mLayoutBinder;
    /**
     * Gap in pixels between titles, read from the dividerMargin attribute; 0 means no gap.
     */
    private int mDidivderMargin;

    public TitlesLayout(Context context) {
        this(context, null);
    }

    public TitlesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitlesLayout);
        mDidivderMargin = typedArray.getDimensionPixelSize(R.styleable.TitlesLayout_dividerMargin, 0);
        typedArray.recycle();
        mLayoutBinder = new LayoutBinder<>(this);

        // With a non-zero margin, an invisible divider whose intrinsic width equals the margin is
        // placed only between children, so it works as spacing. For example, 8px gives 8px gaps
        // between titles and none at the ends.
        if (0 != mDidivderMargin) {
            setShowDividers(SHOW_DIVIDER_MIDDLE);
            setDividerDrawable(new Drawable() {
                @Override
                public void draw(@NonNull Canvas canvas) {

                }

                @Override
                public void setAlpha(int i) {

                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return PixelFormat.OPAQUE;
                }

                @Override
                public int getIntrinsicWidth() {
                    return mDidivderMargin;
                }
            });
        }
    }

    public void onPageSelected(int position) {
        mPosition = position;
        rebind();
    }

    public void setOnSelectionChangedListener(SelectionChangedListener listener) {
        mSelectionChangedListener = listener;
    }

    public void setPagerList(List<Pager> pagers) {
        mTitles = pagers;
        rebind();
    }

    @Override
    public void onClick(View view) {
        if (null != view.getTag()) {
            // The tag is the index stored by TextViewHolder.bind, and it indexes mTitles directly.
            int position = ((int) view.getTag());
            mPosition = position;
            rebind();

            if (null != mSelectionChangedListener) {
                mSelectionChangedListener.onSelectionChanged(mTitles.get(position), position);
            }
        }
    }

    private void rebind() {
        mLayoutBinder.bind(new Func0<TextViewHolder>() {
            @Override
            public TextViewHolder call() {
                return new TextViewHolder(getContext());
            }
        }, mTitles);
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(Pager pager, int position);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Going from zero children to one selects the first title, replacing any index set
        // earlier.
        if (getChildCount() == 1) {
            mPosition = 0;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        if (getChildCount() == 0) {
            mPosition = -1;
        }
    }

    /**
     * getView must be called before bind, because getView creates the TextView that bind fills.
     */
    public class TextViewHolder implements LayoutBinder.ViewHolder<Pager> {
        TextView textView;
        Context context;


        public TextViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public void bind(Pager pager, int index) {
            textView.setText(pager.getTitle());
            // Only the title at mPosition gets the selected colour and bold face. All others are
            // reset to normal, so a rebind clears the old selection.
            textView.setTextColor(index == mPosition ? getResources().getColor(R.color.detail_top_title_selected) : getResources().getColor(R.color.color_333333));
            textView.setTypeface(null, index == mPosition ? Typeface.BOLD : Typeface.NORMAL);
            textView.setTag(index);
            textView.setOnClickListener(TitlesLayout.this);
        }

        @Override
        public View getView() {
            // Text size 16 is in sp, the default unit of setTextSize, with 4dp of padding on every
            // side.
            textView = new TextView(context);
            int padding = UIUtils.dp(getContext(), 4);

            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(16);
            return textView;
        }
    }
}
