/*
 * Fills a flexbox with one styled button per extend word and reports the text of a tapped button
 * to a single listener. bindInfo removes every existing child before rebuilding, so each call
 * replaces the whole set. Selected items get red text and the others dark grey, all on the same
 * rounded, bordered background. Taps go through onClick, which drops them silently while no
 * listener is set.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.result.pojo.ExtendResult;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class ExtendBoard extends FlexboxLayout implements View.OnClickListener {

	public interface OnSelectListener {
		void onSelect(CharSequence text);
	}

	private OnSelectListener mOnSelectListener;

	public ExtendBoard(Context context) {
		this(context, null);
	}

	public ExtendBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null list leaves the board empty, because the old views are removed before the null check.
	 */
	public void bindInfo(List<ExtendResult.ExtendItem> items){
		removeAllViews();
		if(items != null){
			for(int i = 0; i < items.size(); i ++){
				AButton button = (AButton) LayoutInflater.from(getContext()).inflate(R.layout.layout_extend_button, this, false);
				String s = items.get(i).getExtendWord();
				// An empty word skips only that item; later items still get buttons.
				if(TextUtils.isEmpty(s)) continue;
				button.setText(s);
				AButton.DrawableBuilder build = new AButton.DrawableBuilder();
				if(items.get(i).isSelected()){
					button.setTextColor(getResources().getColor(R.color.main_color_red));
				}else{
					button.setTextColor(getResources().getColor(R.color.color_333333));
				}
				build.strokeNormalColor(getResources().getColor(R.color.color_cacaca));
				// The radius is 2 dp converted to pixels, and the normal and pressed fills differ
				// so the button shows touch feedback.
				button.setBackgroundDrawable(build.radius(ScreenUtil.dpToPx(2))
						.normalBackgroundColor(getResources().getColor(R.color.white))
						.pressedBackgroundcolor(getResources().getColor(R.color.color_dddddd))
						.strokeWidth(1).stateful(true).build(button.getContext()));
				button.setOnClickListener(this);
				addView(button);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnSelectListener != null) {
			// The cast holds because bindInfo registers this listener only on AButtons.
			AButton button = (AButton) v;
			mOnSelectListener.onSelect(button.getText());
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}
}
