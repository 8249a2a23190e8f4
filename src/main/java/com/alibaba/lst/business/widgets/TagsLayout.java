/*
 * Arranges tag chips in rows, either on one line or wrapping onto several, and builds those chips
 * from a list of tag descriptors. bind clears the children and inflates or constructs one view per
 * recognised tag type, each carrying its descriptor as the view tag. onMeasure measures every
 * child at a fixed 16dp height, hides any child wider than the layout, and sums the row heights.
 * onLayout walks the same children left to right with the same gaps. Both passes read mMultiline
 * and the two gap fields; in single-line mode layout stops at the first tag that does not fit and
 * notifies the CutOffListener.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.mmcHmjs.common_ui.widget.TagView;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

public class TagsLayout extends ViewGroup {

    /**
     * 标签水平间距
     */
    private int mHorizontalGap;
    /**
     * 标签行间距
     */
    private int mVerticalGap;

    /**
     * 是否多行显示
     */
    private boolean mMultiline = false;

    /**
     * 如果超出宽度
     */
    private CutOffListener mCutOffListener;

    /**
     * When true, onMeasure shrinks the measured width to the widest row of tags instead of the
     * full width it was offered; it is set by setWidthWrapContent and read on the next measure.
     */
    private boolean mWidthWrapContent;

    public TagsLayout(Context context) {
        this(context, null);
    }

    public TagsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagsLayout);
        int hGap = R.styleable.TagsLayout_horizontalGap;
        int vGap = R.styleable.TagsLayout_verticalGap;
        // Both gaps fall back to the dp6 dimension, in pixels, when the XML attribute is absent.
        mHorizontalGap = a.getDimensionPixelSize(hGap, context.getResources().getDimensionPixelOffset(R.dimen.dp6));
        mVerticalGap = a.getDimensionPixelSize(vGap, context.getResources().getDimensionPixelOffset(R.dimen.dp6));
        a.recycle();
    }

    public void setHorizontalGap(int gap) {
        // Takes effect on the next measure and layout pass; unlike setMultiline, no relayout is
        // requested here.
        this.mHorizontalGap = gap;
    }

    public void setVerticalGap(int gap) {
        this.mVerticalGap = gap;
    }

    public void setMultiline(boolean multiline) {
        this.mMultiline = multiline;
        requestLayout();
    }

    public void setCutOffListener(CutOffListener cutOffListener) {
        this.mCutOffListener = cutOffListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec's size is used, whatever its mode; a zero width collapses the view to 0x0
        // before any child is measured, so the children keep their older measurements.
        int thisWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (thisWidth <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        int x = 0;
        int maxX = 0;
        /**
         * 存的是行总高度
         */
        int thisHeight = 0;

        for (int idx = 0; idx < getChildCount(); idx++) {
            View childView = getChildAt(idx);
            if (null == childView) {
                continue;
            }
            // Visibility is reset on every pass, so a tag hidden for being too wide in an earlier,
            // narrower measure gets another chance.
            childView.setVisibility(View.VISIBLE);
            // Width is unconstrained so each tag reports its natural width; height is forced to
            // 16dp, so every row has the same height.
            childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(UIUtils.dp(getContext(), 16), MeasureSpec.EXACTLY));
            /**
             * 如果宽度超过一个布局了，就隐藏掉
             */
            if (childView.getMeasuredWidth() > thisWidth) {
                Log.e("TagsLayout", "tag size too big");
                childView.setVisibility(View.GONE);
                // Forcing a 0x0 size is what makes onLayout skip this child, since it ignores
                // children with zero width or height.
                childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                continue;
            }
            /**
             * 一行能放得下
             */
            if (x + childView.getMeasuredWidth() <= thisWidth) {
                x += childView.getMeasuredWidth();
                x += mHorizontalGap;
                // True only when x was 0 before this tag, that is for the first tag kept on the
                // first row; later rows add their height in the wrap branch. Example with width
                // 100, gap 6 and tag height h: tags 40 and 30 fit on row one (x becomes 46, then
                // 82), a tag of 50 fails 82 + 50 <= 100 and wraps, so height becomes 2h + 12,
                // trimmed to 2h + 6 after the loop.
                if (x - mHorizontalGap == childView.getMeasuredWidth()) {
                    thisHeight += childView.getMeasuredHeight();
                    thisHeight += mVerticalGap;
                }
                continue;
            }
            /**
             * 只能放在下一行
             */
            else {
                /**
                 * 多行显示，
                 */
                if (mMultiline) {
                    // The wrapped tag starts a new row: its height plus one vertical gap is added,
                    // the finished row's width is kept in maxX, and x restarts at this tag's width
                    // plus gap.
                    thisHeight += childView.getMeasuredHeight();
                    thisHeight += mVerticalGap;
                    maxX = Math.max(maxX, x);
                    x = childView.getMeasuredWidth();
                    x += mHorizontalGap;
                }
                /**
                 * 单行显示 只显示第一行就行了，其它的都隐藏掉
                 *
                 */
                else {
                    // Single-line mode stops measuring at the first tag that overflows, so the
                    // tags after it get no new measurement in this pass.
                    break;
                }
            }
        }

        /**
         * 父布局宽度自适应时按内容宽度计算
         */
        if (thisWidth > 0 && x > 0 && mWidthWrapContent) {
            // Drops the trailing gap. With several rows the widest row is used. Tags 40 and 30
            // with gap 6 give x = 82 and width 76.
            thisWidth = Math.max(x, maxX) - mHorizontalGap;
        }
        // Removes the gap added after the last row; when no row was placed the height stays 0.
        if (thisHeight > 0) {
            thisHeight -= mVerticalGap;
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(thisWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(thisHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        int idx;
        int childCount = getChildCount();
        for (idx = 0; idx < childCount; idx++) {
            final View child = getChildAt(idx);
            if (null == child) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            /**
             * 无效或被隐藏的标签
             */
            if (width == 0 || height == 0) {
                continue;
            }
            /**
             * 插入的标签放不下了
             */
            if (x + width > getMeasuredWidth()) {
                /**
                 * 不允许换行显示，直接return，少了一个布局
                 */
                if (!mMultiline) {
                    if (null != mCutOffListener) {
                        mCutOffListener.onCutOff();
                    }
                    return;
                } else {
                    // The wrapped tag starts at x 0 on a new row, one child height plus one
                    // vertical gap lower.
                    y += child.getMeasuredHeight();
                    y += mVerticalGap;
                    x = 0;
                    child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                    x += child.getMeasuredWidth();
                    x += mHorizontalGap;
                }
            } else {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth();
                x += mHorizontalGap;
            }
        }

    }

    /**
     * Replaces all children with views for the given tags; the layout is shown whenever the list
     * is non-empty, even if every entry turns out to be null or of an unknown type.
     */
    public void bind(List<? extends ITagType> tags) {
        removeAllViews();
        if (null != tags && !tags.isEmpty()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        for (int idx = 0; idx < CollectionUtils.sizeOf(tags); idx++) {
            ITagType type = tags.get(idx);
            if (type == null) {
                continue;
            }

            TagView labelView = null;

            // Type strings are matched exactly and case-sensitively; the first four kinds only
            // pick a preset layout, and their text and tag are set after the chain.
            if (TextUtils.equals("normal", type.getTagType())) {
                labelView = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_normal, this, false);
            } else if (TextUtils.equals("coupon", type.getTagType())) {
                labelView = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_coupon, this, false);
            } else if (TextUtils.equals("lstdszk", type.getTagType()) ||
                    TextUtils.equals("promotion", type.getTagType())) {
                labelView = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_promotion, this, false);
            } else if (TextUtils.equals("highlight", type.getTagType())) {
                labelView = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_highlight, this, false);
            } else if (TextUtils.equals("custom", type.getTagType()) || TextUtils.equals("TEXT", type.getTagType())) {
                // custom and TEXT tags are drawn from their TagStyle; with no style the tag is
                // skipped entirely.
                TagStyle style = type.getStyle();
                if (style == null) {
                    continue;
                }
                labelView = new TagView(getContext());
                AButton.DrawableBuilder builder = new AButton.DrawableBuilder();
                // A coupon shape uses the view's own coupon background and ignores the colours,
                // radius, size and padding below.
                if ("coupon".equals(style.shape)) {
                    labelView.setCouponBackground();
                } else {
                    // Colours go through Color.parseColor, so a malformed colour string throws
                    // IllegalArgumentException out of bind.
                    if (style.bgColor != null) {
                        builder.normalBackgroundColor(Color.parseColor(style.bgColor));
                    }
                    if (style.textColor != null) {
                        labelView.setTextColor(Color.parseColor(style.textColor));
                    }
                    if (style.borderColor != null) {
                        builder.strokeWidth(ScreenUtil.dpToPx(0.5f));
                        builder.strokeNormalColor(Color.parseColor(style.borderColor));
                        // The radius, parsed as a float, applies only when a border colour is
                        // given; a radius without a border is ignored.
                        if (style.radius != null) {
                            float radius = Float.parseFloat(style.radius);
                            builder.radius(radius);
                        }
                    }
                    builder.stateful(false);
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    labelView.setPadding(ScreenUtil.dpToPx(3), 0, ScreenUtil.dpToPx(3), 0);
                    labelView.setBackgroundDrawable((builder.build(getContext())));
                }
            } else if (TextUtils.equals("predict_activity", type.getTagType())) {
                // Both predict kinds share one layout and differ only in whether the coupon hint
                // and divider are shown; they are added here and skip the common text setting
                // below.
                View predictView = LayoutInflater.from(getContext()).inflate(R.layout.label_predict, this, false);
                predictView.setTag(type);
                View hint = predictView.findViewById(R.id.label_predict_coupon_hint);
                hint.setVisibility(View.GONE);
                predictView.findViewById(R.id.label_predict_coupon_divider).setVisibility(View.GONE);
                TextView text = predictView.findViewById(R.id.label_predict_text);
                text.setText(type.getTagName());
                addView(predictView);
                continue;
            } else if (TextUtils.equals("predict_coupon", type.getTagType())
                    || TextUtils.equals("CUSTOM_COUPON", type.getTagType())) {
                View predictView = LayoutInflater.from(getContext()).inflate(R.layout.label_predict, this, false);
                predictView.setTag(type);
                View hint = predictView.findViewById(R.id.label_predict_coupon_hint);
                hint.setVisibility(View.VISIBLE);
                predictView.findViewById(R.id.label_predict_coupon_divider).setVisibility(View.VISIBLE);
                TextView text = predictView.findViewById(R.id.label_predict_text);
                text.setText(type.getTagName());
                addView(predictView);
                continue;
            }

            // Null here only for an unrecognised type, which adds nothing.
            if (labelView == null) {
                continue;
            }
            addView(labelView);
            labelView.setTag(type);
            labelView.setText(type.getTagName());
        }
    }

    public void setWidthWrapContent(boolean wrapContent) {
        this.mWidthWrapContent = wrapContent;
    }

    /**
     * Describes one tag for bind: getTagType selects how it is drawn, getTagName gives its text,
     * and getStyle is read only for custom and TEXT types.
     */
    public interface ITagType {
        public String NORMAL = "normal";
        public String getTagName();
        public TagStyle getStyle();
        /**
         * 标签类型
         */
        public String getTagType();
    }

    public abstract static class AbstractTagType implements ITagType {
        /**
         * With this default, custom and TEXT tags from subclasses that do not override it are
         * skipped by bind.
         */
        public TagStyle getStyle() {
            return null;
        }
        protected void setTagType(String type) {

        }
    }

    public interface CutOffListener {
        void onCutOff();
    }

    /**
     * All values are strings parsed in bind: colours by Color.parseColor, radius by
     * Float.parseFloat, and shape compared against coupon.
     */
    public static class TagStyle {
        public String borderColor;
        public String bgColor;
        public String textColor;
        public String radius;
        public String shape;
    }
}
