/*
 * Layout holding a description and a "more offers" entry. Values are set through chained setters,
 * and bind() then applies the text and installs the click handler.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.carefreebuy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.service.Services;

public class CareFreeBuyView extends LinearLayout {

    private String mDesc;
    private String mMoreOffersUrl;
    private String mSpmAB;

    private TextView mDescView;
    private View mMoreOffersView;

    public CareFreeBuyView(Context context) {
        super(context);
        initViews();
    }

    public CareFreeBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CareFreeBuyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        setOrientation(LinearLayout.VERTICAL);

        // Inflates the layout into this vertical LinearLayout, so the child lookups below only
        // work after this call.
        inflate(getContext(), R.layout.detail_layout_dialog_care_free_buy, this);

        mDescView = (TextView) findViewById(R.id.worry_free_purchase_desc);
        mMoreOffersView = findViewById(R.id.worry_free_purchase_more);
    }

    /**
     * Setters only store values and return this for chaining; nothing shows until bind() runs.
     */
    public CareFreeBuyView desc(String desc) {
        mDesc = desc;

        return this;
    }

    public CareFreeBuyView moreOffersUrl(String url) {
        mMoreOffersUrl = url;

        return this;
    }

    public CareFreeBuyView spmAB(String spmAB) {
        mSpmAB = spmAB;

        return this;
    }

    public void bind() {
        // An empty description leaves whatever text the view already has.
        if (!TextUtils.isEmpty(mDesc)) {
            mDescView.setText(mDesc);
        }

        mMoreOffersView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL and spm are read when the view is clicked, so setters called after
                // bind() still take effect. An empty URL makes the click do nothing.
                if (!TextUtils.isEmpty(mMoreOffersUrl)) {
                    Uri uri = Uri.parse(mMoreOffersUrl);
                    // Adds spm as the given value plus ".wyg.1", e.g. "a.b" becomes "a.b.wyg.1";
                    // with no spm the URL is routed unchanged.
                    if (!TextUtils.isEmpty(mSpmAB)) {
                        //添加spm锚点
                        uri = uri.buildUpon().appendQueryParameter("spm", mSpmAB + ".wyg.1").build();
                    }
                    Services.router().to(getContext(), uri);
                }
            }
        });
    }
}
