package com.alibaba.wireless.widget.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.wireless.widget.view.BaseCommonView;
import com.alibaba.wireless.widget.view.ICommonView;

/**
 * A RelativeLayout that can show a state view (loading, no data, no network) in place of its content.
 */
public class CommonRelativeLayout extends RelativeLayout implements ICommonView {

    private final CommonViewHelper helper = new CommonViewHelper(this);

    public CommonRelativeLayout(Context context) {
        super(context);
    }

    public CommonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseCommonView show(String type) {
        return helper.show(type);
    }

    @Override
    public void dismiss(String type) {
        helper.dismiss(type);
    }

    @Override
    public void dismiss() {
        helper.dismiss();
    }
}
