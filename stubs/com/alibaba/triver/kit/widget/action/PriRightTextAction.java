package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the Triver host's right-hand text button of the title bar (outside host program, not fetched). */
public class PriRightTextAction extends PriAction {
    private TextView mTextView;
    private int mTextRes;
    private View.OnClickListener mListener;

    @Override
    public View getView(Context context) {
        if (mTextView == null) {
            mTextView = new TextView(context);
            apply();
        }
        return mTextView;
    }

    public void setButton(int textRes, View.OnClickListener listener) {
        mTextRes = textRes;
        mListener = listener;
        apply();
    }

    public TextView getTextView() {
        return mTextView;
    }

    private void apply() {
        if (mTextView != null) {
            if (mTextRes != 0) {
                mTextView.setText(mTextRes);
            }
            mTextView.setOnClickListener(mListener);
        }
    }
}
