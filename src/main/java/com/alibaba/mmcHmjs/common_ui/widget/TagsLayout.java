/*
 * Arranges tag views left to right with fixed gaps, either on one row that drops whatever does not
 * fit or wrapped onto several rows. bind turns a list of ITagType items into child views, choosing
 * an inflated layout or a styled TagView by tag type. onMeasure measures each child at one fixed
 * height, hides any child wider than the offered width, and adds up row heights. onLayout then
 * walks the children in the same order with the same overflow test to place them. The gap sizes
 * and the mMultiline and mWidthWrapContent flags are read by both passes, and in single-line mode
 * the cut-off callback fires from onLayout.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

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

import com.alibaba.mmcHmjs.common_ui.R;
import com.alibaba.mmcHmjs.common_ui.utils.UIUtils;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

public class TagsLayout extends ViewGroup {
    /**
     * Pixel spacing added after every tag in a row and after every row. Both gaps start from the
     * XML attributes or the dp6 dimension.
     */
    private int mHorizontalGap;
    private int mVerticalGap;
    /**
     * When false, tags that do not fit on the first row are dropped and the CutOffListener is
     * told. When true, they wrap onto new rows.
     */
    private boolean mMultiline = false;
    private CutOffListener mCutOffListener;
    /**
     * When true, onMeasure reports the widest row's width instead of the full width it was
     * offered.
     */
    private boolean mWidthWrapContent;

    public TagsLayout(Context context) {
        this(context, null);
    }

    public TagsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Gaps come from the TagsLayout styleable attributes and default to the dp6 dimension
        // resource. recycle returns the TypedArray to its pool and must come after the reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagsLayout);
        int horizontalIndex = R.styleable.TagsLayout_horizontalGap;
        int verticalIndex = R.styleable.TagsLayout_verticalGap;
        mHorizontalGap = ta.getDimensionPixelSize(horizontalIndex, context.getResources().getDimensionPixelOffset(R.dimen.dp6));
        mVerticalGap = ta.getDimensionPixelSize(verticalIndex, context.getResources().getDimensionPixelOffset(R.dimen.dp6));
        ta.recycle();
    }

    /**
     * Like setVerticalGap, this only stores the value. It is applied on the next measure and
     * layout pass, and no relayout is requested here.
     */
    public void setHorizontalGap(int horizontalGap) {
        mHorizontalGap = horizontalGap;
    }

    public void setVerticalGap(int verticalGap) {
        mVerticalGap = verticalGap;
    }

    /**
     * Requests layout because the row-breaking rule in both onMeasure and onLayout depends on this
     * flag.
     */
    public void setMultiline(boolean mMultiline) {
        this.mMultiline = mMultiline;
        requestLayout();
    }

    public void setCutOffListener(CutOffListener mCutOffListener) {
        this.mCutOffListener = mCutOffListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int tempW = 0;
        int maxRowW = 0;
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width spec makes the view 0x0 without measuring any child.
        if (maxWidth <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Every pass makes each child visible again, so a tag hidden as too wide on an
                // earlier pass is tested again.
                child.setVisibility(VISIBLE);
                // An unspecified width lets each tag report its natural width. An exact height
                // gives every tag the same measured height.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(UIUtils.dp(getContext(), 16), MeasureSpec.EXACTLY));
                if (child.getMeasuredWidth() > maxWidth) {
                    Log.e("TagsLayout", "tag size too big");
                    // A tag wider than the whole layout is hidden and remeasured to 0x0. onLayout
                    // skips zero-size children, so this tag takes no space.
                    child.setVisibility(GONE);
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                    continue;
                }
                // In single-line mode the first tag that overflows ends measurement, so later tags
                // add no height or width. With multiline, the finished row's width, trailing gap
                // included, is kept and a new row starts.
                if (child.getMeasuredWidth() + tempW > maxWidth) {
                    if (!mMultiline) {
                        // 截断回调在 onLayout 中触发
                        break;
                    }
                    // 换行
                    maxRowW = Math.max(maxRowW, tempW);
                    tempW = 0;
                }
                // Height grows only on the first tag of each row, by that tag's height plus the
                // vertical gap. For example, two rows of height 48 with gap 6 give 108, which is
                // trimmed to 102 below.
                if (tempW == 0) {
                    height += child.getMeasuredHeight() + mVerticalGap;
                }
                tempW += child.getMeasuredWidth() + mHorizontalGap;
            }
        }
        // The wrap-content width is the widest row minus its trailing gap. For example, tags of 40
        // and 30 with gap 6 give tempW 82 and width 76.
        if (maxWidth > 0 && tempW > 0 && mWidthWrapContent) {
            // Both maxRowW and tempW carry one trailing gap, so a single subtraction is right
            // whichever row is wider.
            width = Math.max(maxRowW, tempW) - mHorizontalGap;
        } else {
            // Otherwise the full offered width is used, whatever the spec mode.
            width = maxWidth;
        }
        // Removes the trailing vertical gap. With no visible tags, height stays 0.
        if (height > 0) {
            height = height - mVerticalGap;
        }
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are relative to this view, starting at its top-left corner.
        int left = 0;
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // Skips tags that onMeasure hid as too wide, since they were measured to 0x0.
                if (width == 0 || height == 0) {
                    continue;
                }
                // Uses the same overflow test as onMeasure, against the width measured there, so
                // rows break at the same tags.
                if (width + left > getMeasuredWidth()) {
                    if (!mMultiline) {
                        // In single-line mode the first tag that does not fit fires the callback
                        // and stops the loop, so it and all later children are not positioned in
                        // this pass. This can happen on every layout pass.
                        if (mCutOffListener != null) {
                            mCutOffListener.onCutOff();
                        }
                        return;
                    } else {
                        left = 0;
                        // The next row starts below the current one by this tag's height plus the
                        // vertical gap. onMeasure asks every tag for the same exact height, so
                        // this matches the row height.
                        top = top + child.getMeasuredHeight() + mVerticalGap;
                        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                        left = left + child.getMeasuredWidth() + mHorizontalGap;
                    }
                } else {
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    left = left + child.getMeasuredWidth() + mHorizontalGap;
                }
            }

        }
    }

    /**
     * Rebuilds every child from tags and hides the layout when tags is null or empty. Each item's
     * type string picks the view: normal, coupon, promotion and highlight inflate fixed layouts.
     * custom and TEXT build a TagView from getStyle, and predict_activity, predict_coupon and
     * CUSTOM_COUPON inflate label_predict. Null items, unknown types and custom items without a
     * style add nothing.
     */
    public void bind(List<? extends ITagType> tags) {
        removeAllViews();
        if (tags == null || tags.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        for (int index = 0; index < CollectionUtils.sizeOf(tags); index++) {
            ITagType tagType = tags.get(index);
            if (null == tagType) {
                continue;
            }
            TagView view = null;
            if (TextUtils.equals(ITagType.NORMAL, tagType.getTagType())) {
                view = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_normal, this, false);
            } else if (TextUtils.equals("coupon", tagType.getTagType())) {//优惠券
                view = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_coupon, this, false);
            } else if (TextUtils.equals("lstdszk", tagType.getTagType()) || TextUtils.equals("promotion", tagType.getTagType())) {//促销
                view = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_promotion, this, false);
            } else if (TextUtils.equals("highlight", tagType.getTagType())) {//超爆
                view = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.label_view_highlight, this, false);
            } else if (TextUtils.equals("custom", tagType.getTagType()) || TextUtils.equals("TEXT", tagType.getTagType())) {
                TagStyle style = tagType.getStyle();
                if (style == null) {
                    continue;
                }
                view = new TagView(getContext());
                AButton.DrawableBuilder builder = new AButton.DrawableBuilder();
                // A coupon shape uses TagView's coupon background. It ignores the color, border
                // and radius fields and skips the text size and padding below.
                if ("coupon".equals(style.shape)) {
                    view.setCouponBackground();
                } else {
                    //背景色
                    if (style.bgColor != null) {
                        // Color.parseColor throws IllegalArgumentException on a malformed string.
                        // That aborts bind, and the tags already added stay.
                        builder.normalBackgroundColor(Color.parseColor(style.bgColor));
                    }
                    //文本颜色
                    if (style.textColor != null) {
                        view.setTextColor(Color.parseColor(style.textColor));
                    }
                    //边框颜色
                    if (style.borderColor != null) {
                        builder.strokeWidth(ScreenUtil.dpToPx(0.5f));
                        builder.strokeNormalColor(Color.parseColor(style.borderColor));
                        //描边半径
                        if (style.radius != null) {
                            builder.radius(Float.parseFloat(style.radius));
                        }
                    }
                    builder.stateful(false);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    view.setPadding(ScreenUtil.dpToPx(3), 0, ScreenUtil.dpToPx(3), 0);
                    view.setBackgroundDrawable(builder.build(getContext()));
                }

            } else if (TextUtils.equals("predict_activity", tagType.getTagType())) {
                // Predict tags add their container here and leave view null, so the shared addView
                // below is skipped. The item is stored as the container's tag.
                View container = LayoutInflater.from(getContext()).inflate(R.layout.label_predict, this, false);
                container.setTag(tagType);
                // predict_activity hides the coupon hint and divider that predict_coupon and
                // CUSTOM_COUPON show.
                container.findViewById(R.id.label_predict_coupon_hint).setVisibility(GONE);
                container.findViewById(R.id.label_predict_coupon_divider).setVisibility(GONE);
                TextView textView = container.findViewById(R.id.label_predict_text);
                textView.setText(tagType.getTagName());
                addView(container);
            } else if (TextUtils.equals("predict_coupon", tagType.getTagType()) || TextUtils.equals("CUSTOM_COUPON", tagType.getTagType())) {//预测券
                View container = LayoutInflater.from(getContext()).inflate(R.layout.label_predict, this, false);
                container.setTag(tagType);
                container.findViewById(R.id.label_predict_coupon_hint).setVisibility(VISIBLE);
                container.findViewById(R.id.label_predict_coupon_divider).setVisibility(VISIBLE);
                TextView textView = container.findViewById(R.id.label_predict_text);
                textView.setText(tagType.getTagName());
                addView(container);
            }
            // Stores the item on the view, as with the predict containers, and shows getTagName as
            // its text.
            if (view != null) {
                addView(view);
                view.setTag(tagType);
                view.setText(tagType.getTagName());
            }
        }
    }

    public void setWidthWrapContent(boolean widthWrapContent) {
        this.mWidthWrapContent = widthWrapContent;
    }

    /**
     * Called from onLayout in single-line mode whenever a tag is dropped for lack of width.
     */
    public interface CutOffListener {
        // 被截断
        void onCutOff();
    }

    /**
     * A tag's data. getTagType selects the view kind in bind, getTagName is the shown text, and
     * getStyle is read only for the custom and TEXT types.
     */
    public interface ITagType {
        String NORMAL = "normal";

        String getTagType();

        String getTagName();

        TagStyle getStyle();
    }

    /**
     * String values parsed in bind: colors by Color.parseColor and radius as a float. A shape of
     * coupon overrides the rest.
     */
    public static class TagStyle {
        //背景色
        public String bgColor;
        //标版外圆角大小
        public String radius;
        //字体颜色
        public String textColor;
        //边框颜色
        public String borderColor;

        public String shape;
    }

    /**
     * Since getStyle returns null here, a subclass reporting custom or TEXT adds no tag unless it
     * overrides getStyle.
     */
    public static abstract class AbstractTagType implements ITagType {

        protected void setTagType(String tagType) {

        }

        @Override
        public TagStyle getStyle() {
            return null;
        }
    }
}
