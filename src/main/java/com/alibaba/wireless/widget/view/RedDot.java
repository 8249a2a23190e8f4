package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.widget.R;

/**
 * Badge built from three background images and one number label; setNum shows at most one image at
 * a time.
 */
public class RedDot extends FrameLayout {
	private ImageView redDotSmall;
	private ImageView redDotBig1;
	private ImageView redDotBig2;
	private TextView redDotNum;

	@SuppressWarnings("unused")
	public RedDot(Context context) {
		super(context);
		initView(context);
	}

	@SuppressWarnings("unused")
	public RedDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

    @SuppressWarnings("unused")
    public RedDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only this constructor skips inflation in the layout editor, which leaves every field
        // null, so the setters must not run there.
        if (isInEditMode()) {
            return;
        }

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_red_dot, this);
		redDotSmall = (ImageView) view.findViewById(R.id.red_dot_small);
		redDotBig1 = (ImageView) view.findViewById(R.id.red_dot_big1);
		redDotBig2 = (ImageView) view.findViewById(R.id.red_dot_big2);
		redDotNum = (TextView) view.findViewById(R.id.red_dot_num);
	}

    @SuppressWarnings("unused")
    public void setNum(int num, boolean showText) {
		// Everything is hidden first, so a count of zero or less leaves the badge fully blank.
		redDotSmall.setVisibility(View.GONE);
        redDotBig1.setVisibility(View.GONE);
        redDotBig2.setVisibility(View.GONE);
        redDotNum.setVisibility(View.GONE);
		if (showText && num > 0) {
			// 1–9 uses the narrow background, 10–99 the wide one, and 100 or more shows "99+" on
			// the wide one.
			if (num < 10) {
				redDotBig1.setVisibility(View.VISIBLE);
				redDotNum.setVisibility(View.VISIBLE);
				redDotNum.setText(num + "");
			} else {
				if (num < 100) {
					redDotBig2.setVisibility(View.VISIBLE);
					redDotNum.setVisibility(View.VISIBLE);
					redDotNum.setText(num + "");
				} else {
					redDotBig2.setVisibility(View.VISIBLE);
					redDotNum.setVisibility(View.VISIBLE);
					redDotNum.setText("99+");
				}
			}
		} else {
			// Without text, any positive count shows only the small dot.
			if (num > 0) {
				redDotSmall.setVisibility(View.VISIBLE);
			}
		}
	}

    @SuppressWarnings("unused")
    public void setWhiteBackground() {
		redDotSmall.setImageResource(R.drawable.wave_dot_notext_white);
		redDotBig1.setImageResource(R.drawable.wave_dot_text1_white);
		redDotBig2.setImageResource(R.drawable.wave_dot_text2_white);
	}

    @SuppressWarnings("unused")
    public void setRedBackground() {
		redDotSmall.setImageResource(R.drawable.wave_dot_notext);
		redDotBig1.setImageResource(R.drawable.wave_dot_text1);
		redDotBig2.setImageResource(R.drawable.wave_dot_text2);
	}

    @SuppressWarnings("unused")
    public void setNumColor(int color){
	    redDotNum.setTextColor(color);
    }
}
