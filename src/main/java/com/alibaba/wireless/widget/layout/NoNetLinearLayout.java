/*
 * Shows a full-size no-network panel with a retry button, a wider retry area and a settings
 * button. Show and hide swap the panel against the inherited hideAllView and showAllView in the
 * same order as the other error layouts. onClick sends the settings button to the system Settings
 * screen and passes every other click to the inherited handler.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.R;

public class NoNetLinearLayout extends CommonErrorLinearLayout implements NoNetView {

    public NoNetLinearLayout(Context context) {
        super(context);
    }

    public NoNetLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with a null root, kept GONE until showNoNetView, and given MATCH_PARENT params;
        // the one-argument constructor skips this step.
        view = (LinearLayout) inflate(context, R.layout.divine_common_no_net_layout, null);
        view.setVisibility(GONE);
        view.setBackgroundColor(0xfff5f5f5);
        view.findViewById(R.id.v5_try_btn_nonet).setOnClickListener(this);
        view.findViewById(R.id.v5_no_net_try_all).setOnClickListener(this);
        view.findViewById(R.id.v5_no_net_set_button).setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(view, params);
    }

    @Override
    public void showNoNetView() {
        hideAllView();
        this.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoNetView() {
        this.showAllView();
        view.setVisibility(View.GONE);
    }

    @Override
    public void setOnNoNetRetryBtnClick(OnClickListener listener) {
        setOnBtnClickListener(listener);
    }

    @Override
    public void setNoNetRetryBtnTitle(final String txt) {
    	// Posts the change, so the text appears only when the Runnable runs; it targets the
    	// TextView v5_no_net_try_txt, not the retry button that the no-data layout relabels.
    	Handler_.getInstance().post(new Runnable(){

			@Override
			public void run() {
				 ((TextView)findViewById(R.id.v5_no_net_try_txt)).setText(txt);
			}
			
		});
       
    }


    @Override
    public void onClick(View view) {
        // Only the settings button is handled here; the retry button and retry area ids fall
        // through to the superclass, so an override of this method must keep that super call.
        if(view.getId() == R.id.v5_no_net_set_button) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            ((Context)getContext()).startActivity(intent);
        }else{
            super.onClick(view);
        }
    }
}
