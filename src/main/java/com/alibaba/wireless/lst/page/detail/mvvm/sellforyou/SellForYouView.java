/*
 * A RelativeLayout that inflates a name, a description and a "more" view, configured through
 * chained setters and applied by bind. bind only replaces text when the values are non-empty, so
 * the layout's own text stays otherwise. The click listener reads mUrl and mSpmAB when clicked, so
 * setting those after bind still takes effect. Clicking "more" opens the URL through the router
 * and adds an spm query parameter when spmAB is set.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.sellforyou;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.service.Services;

public class SellForYouView extends RelativeLayout {

	private String mName;
	private TextView mNameView;

	private String mDesc;
	private TextView mDescView;

	private View mMoreView;
	private String mSpmAB = null;
	private String mUrl;

	public SellForYouView(Context context) {
		super(context);
		initViews();
	}

	public SellForYouView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SellForYouView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.detail_layout_dialog_sell_for_you, this);

		mNameView = (TextView) findViewById(R.id.sell_for_you_name);
		mDescView = (TextView) findViewById(R.id.sell_for_you_desc);
		mMoreView = findViewById(R.id.sell_for_you_more);

	}

	public SellForYouView spmAB(String spm) {
		mSpmAB = spm;
		return this;
	}

	public SellForYouView activityName(String name) {
		mName = name;
		return this;
	}

	public SellForYouView activityDesc(String desc) {
		mDesc = desc;
		return this;
	}

	public SellForYouView jumpUrl(String url) {
		mUrl = url;
		return this;
	}

	/**
	 * Call after the setters; name and description are copied into the views only at this point.
	 */
	public void bind() {
		if (!TextUtils.isEmpty(mName)) {
			mNameView.setText(mName);
		}

		if (!TextUtils.isEmpty(mDesc)) {
			mDescView.setText(mDesc);
		}

		mMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no URL set, the click does nothing.
				if (TextUtils.isEmpty(mUrl)) {
					return;
				}

				Uri uri = Uri.parse(mUrl);
				if (!TextUtils.isEmpty(mSpmAB)) {
					// For example, spmAB "a.b" adds spm=a.b.BNM.1 to the query string.
					uri = uri.buildUpon().appendQueryParameter("spm", mSpmAB + ".BNM.1").build();
				}

				Services.router().to(getContext(), uri);
			}
		});

	}
}
