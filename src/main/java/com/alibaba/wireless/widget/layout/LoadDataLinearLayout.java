/*
 * Toggles a full-size loading panel against the inherited hideAllView and showAllView calls of
 * CommonErrorLinearLayout; the three-argument constructor inflates the panel hidden, and the show
 * and hide methods swap it in and out.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.R;

public class LoadDataLinearLayout extends CommonErrorLinearLayout implements LoadDataView {

	public LoadDataLinearLayout(Context context) {
		super(context);
	}

	public LoadDataLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadDataLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflated with a null root, so the XML root's layout params are not applied and the
		// MATCH_PARENT params below size it instead; the one-argument constructor skips this,
		// leaving view as the superclass sets it.
		view = (LinearLayout) inflate(context, R.layout.divine_common_loading_layout, null);
		view.setVisibility(GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.addView(view, params);
	}

	@Override
	public void showLoadingView() {
		hideAllView();
        this.setVisibility(View.VISIBLE);
		// Set after hideAllView so that call cannot leave the panel hidden; the layout itself is
		// made visible too, since a hidden parent would hide the panel.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoadingView() {
        this.showAllView();
		// Runs after showAllView so the panel ends up GONE whatever that call did to children.
		view.setVisibility(View.GONE);
	}

}
