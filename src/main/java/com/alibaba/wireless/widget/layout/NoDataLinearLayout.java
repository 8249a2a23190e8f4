/*
 * Shows a full-size no-data panel with a retry button and a wider retry area, both wired to the
 * inherited onClick of CommonErrorLinearLayout. Show and hide swap the panel against the inherited
 * hideAllView and showAllView, and the retry button text can be changed after creation.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.R;

public class NoDataLinearLayout extends CommonErrorLinearLayout implements NoDataView {

	public NoDataLinearLayout(Context context) {
		super(context);
	}

	public NoDataLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoDataLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        // Only the three-argument constructor, which the two-argument one also reaches, inflates
        // the panel; it starts GONE and is added with MATCH_PARENT params because the null-root
        // inflate drops the XML ones.
        view = (LinearLayout) inflate(context, R.layout.divine_common_no_data_layout, null);
        view.setVisibility(GONE);
        view.setBackgroundColor(0xfff5f5f5);
        // Both the button and the area pass their clicks to this layout's onClick.
        view.findViewById(R.id.v5_try_btn_nodata).setOnClickListener(this);
        view.findViewById(R.id.v5_no_data_try_all).setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(view, params);
	}

	@Override
	public void showNodataView() {
        hideAllView();
        this.setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNodataView() {

        this.showAllView();
		view.setVisibility(View.GONE);

	}


    @Override
    public void setNoDataRetryBtnTitle(final String txt) {
		// The text is applied when the posted Runnable runs, not during this call; findViewById
		// searches from this layout down into the inflated panel.
		Handler_.getInstance().post(new Runnable(){

			@Override
			public void run() {
				((Button)findViewById(R.id.v5_try_btn_nodata)).setText(txt);
			}
			
		});
    }

    @Override
    public void setOnNoDataRetryBtnClick(OnClickListener listener) {
        setOnBtnClickListener(listener);
    }

}
