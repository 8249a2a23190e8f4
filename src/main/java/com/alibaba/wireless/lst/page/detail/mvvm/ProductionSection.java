/*
 * A RelativeLayout that inflates a section title layout into itself. It shows the title given by
 * the ProductSection title attribute in XML, or one set later through setTitle.
 */
package com.alibaba.wireless.lst.page.detail.mvvm;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.detail.R;

public class ProductionSection extends RelativeLayout {
    private final TextView mTitleView;

    public ProductionSection(Context context) {
        this(context, null);
    }

    public ProductionSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title is read before recycle because the TypedArray must not be touched after it is
        // recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProductSection);
        CharSequence title = array.getString(R.styleable.ProductSection_title);
        array.recycle();

        inflate(context, R.layout.product_section_title, this);

        mTitleView = findViewById(R.id.section_title);

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }


    public void setTitle(CharSequence title) {
        // Empty or null titles are ignored, so the text already shown stays; this method cannot
        // clear the title.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }

    }
}
