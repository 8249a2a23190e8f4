/*
 * A form row for the receive-address screen. It inflates a layout holding a name label and an
 * editable value field. It then sets up the field from XML attributes: an optional right arrow, a
 * hint, numeric input and a line limit. Only the two-argument constructor reads those attributes,
 * but every constructor ends in init, which applies whatever the fields hold. Setting a click
 * listener makes the row act as a button: the field can no longer take focus, and the row catches
 * every touch from then on.
 */
package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.mikepenz.iconics.utils.Utils;

public class ReceiveItemView extends RelativeLayout {
	private String itemName;
	private String itemValue;
	private String itemHint;
	private boolean arrowRightShow;
	private boolean inputNum;
	private int maxInputLineNum = -1;
	
	/**
	 * Once true it is never cleared, so after setOnClickListener the value field can no longer be
	 * edited by touch.
	 */
	private boolean intercepter;/*用于标记文本输入区域不能获取焦点*/

	private EditText itemValueText;
	
	public ReceiveItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ReceiveItemView);

		itemName = a.getString(R.styleable.ReceiveItemView_item_name);
		itemValue = a.getString(R.styleable.ReceiveItemView_item_value);
		arrowRightShow = a.getBoolean(
				R.styleable.ReceiveItemView_arrow_right_show, false);
		itemHint = a.getString(R.styleable.ReceiveItemView_item_hint);
		inputNum = a.getBoolean(R.styleable.ReceiveItemView_input_num, false);
		// Defaults to -1 when the attribute is unset; init applies a line limit only for values
		// above zero.
		maxInputLineNum = a.getInt(R.styleable.ReceiveItemView_input_multiple_line, -1);
		a.recycle();
		// Must run after the attributes are read, because init copies these fields into the
		// inflated views.
		init(context);
	}

	public ReceiveItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ReceiveItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public ReceiveItemView(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public CharSequence getText() {
		// Looks the field up by id on each call instead of using itemValueText; both refer to the
		// same inflated view.
		TextView itemValue = (TextView) findViewById(R.id.item_value);
		return itemValue.getText();
	}
	
	public void setText(String text) {
		itemValueText.setText(text);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		intercepter = true;
		// Without focus the keyboard does not open, and with intercepter set, touches reach this
		// row's own click handling.
		itemValueText.setFocusable(false);
		
		super.setOnClickListener(l);
	}

	private void init(Context context) {
		this.inflate(context, R.layout.receive_address_item, this);
		setBackgroundColor(Color.parseColor("#ffffff"));
		setPadding(convertDpToPx(context, 14), 0, convertDpToPx(context, 14),
				0);

		TextView itemName = (TextView) findViewById(R.id.item_name);
		TextView itemValue = (TextView) findViewById(R.id.item_value);
		itemValueText = (EditText) itemValue;
		itemName.setText(this.itemName);
		itemValue.setText(this.itemValue);

		if (arrowRightShow) {
			itemValue.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources().getDrawable(
							R.drawable.arrow_right),
							null);

			// Converts 10dp to pixels by hand; at density 3.0 the padding is 30 px.
			itemValue.setCompoundDrawablePadding((int) (10 * getResources()
					.getDisplayMetrics().density));
		}

		if (!TextUtils.isEmpty(itemHint)) {
			itemValue.setHint(itemHint);
		}
		if (inputNum) {
			itemValue.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		if (maxInputLineNum > 0) {
			itemValue.setMaxLines(maxInputLineNum);
		}

	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true routes the whole gesture to this layout, so the children never see taps
		// once a click listener is set.
		if (intercepter) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private int convertDpToPx(Context context, int dp) {
		return Utils.convertDpToPx(context, dp);
	}
}
