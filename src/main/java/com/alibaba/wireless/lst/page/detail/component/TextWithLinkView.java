/*
 * A horizontal row that inflates a title, a description and a navigation icon into itself, with
 * fixed padding. When fill gets a non-empty url, the whole row becomes clickable: a tap routes to
 * that url and then runs an optional callback. The three child views are looked up once, in the
 * three-argument constructor. The one- and two-argument constructors chain into it.
 */
package com.alibaba.wireless.lst.page.detail.component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import rx.functions.Action0;

public class TextWithLinkView extends LinearLayout {

    private TextView mTitleTv;
    private TextView mDescTv;
    private ImageView mLinkTv;

    public TextWithLinkView(Context context) {
        this(context, null);
    }

    public TextWithLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWithLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_text_with_link, this);
        // Padding is 12dp at the sides and 14dp at the top and bottom, converted to pixels for the
        // current screen.
        setPadding(ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(14), ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(14));

        mTitleTv = (TextView)findViewById(R.id.text_with_link_title);
        mDescTv = (TextView)findViewById(R.id.text_with_link_desc);
        mLinkTv = (ImageView)findViewById(R.id.text_with_link_nav);
    }

    public TextWithLinkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void fill(String title, String desc, final String url, final Action0 clickAction) {
        mTitleTv.setText(title);
        mDescTv.setText(desc);

        // With a null or empty url no listener is set, and one set by an earlier fill call with a
        // url is neither replaced nor removed.
        if(!TextUtils.isEmpty(url)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routing is requested first, so clickAction runs only after the navigation
                    // call has returned.
                    Services.router().to(getContext(), Uri.parse(url));

                    if(clickAction != null) {
                        clickAction.call();
                    }
                }
            });
        }
    }

}
