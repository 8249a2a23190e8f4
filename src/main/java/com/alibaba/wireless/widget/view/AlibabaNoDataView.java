/*
 * Empty-result page, showing a fixed no-data image, a content text and a retry button from its own
 * layout. A retry click calls tryAgainHandler on mOnNoViewCallBack when one is set. Dismissing the
 * page also sets it GONE.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.widget.R;
import com.taobao.phenix.request.SchemeInfo;

/**
 * 暂无数据的提示
 */
public class AlibabaNoDataView extends AlibabaNoView {

    private LstImageView mIcon;
    protected View mTryAgainButton;

    /**
     * 内容
     */
    protected TextView mContentText, mNoticeText;

    public AlibabaNoDataView(Context context) {
        super(context);
    }

    public AlibabaNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaNoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        return R.layout.divine_common_no_data_layout;
    }

    @Override
    protected void onFinishChildInflate() {
        // These ids must exist in the inflated layout, since the listener and image calls below
        // would fail on a null view.
        mIcon = (LstImageView) findViewById(R.id.v5_no_data_icon);
        mTryAgainButton = findViewById(R.id.v5_try_btn_nodata);
        mContentText = (TextView) findViewById(R.id.v5_no_data_content_txt);
        mNoticeText = (TextView) findViewById(R.id.comm_error_reason);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnNoViewCallBack != null) {
                    mOnNoViewCallBack.tryAgainHandler();
                }
            }
        });

        // Auto sizing is skipped, and the bundled drawable is wrapped by SchemeInfo.wrapRes into a
        // form that setImageUrl accepts.
        mIcon.setSkipAutoSize(true);
        mIcon.setImageUrl(SchemeInfo.wrapRes(R.drawable.lst_nodata));
    }

    @Override
    public void dismissView() {
        super.dismissView();
        // Hides the whole page after the base dismissal.
        setVisibility(View.GONE);
    }

    @Override
    public boolean handleData(Object data) {
        if (data instanceof Integer) {

        }

        return super.handleData(data);
    }

    /**
     * 设置描述信息
     *
     * @param content 描述信息
     */
    @Override
    protected void setContentString(String content) {
        mContentText.setText(content);
    }

    public void setBtnText(String text) {
        // The view with the retry id must be a Button, or this cast throws ClassCastException;
        // getTryAgainButton has the same rule.
        Button mTryAgainText = (Button) mTryAgainButton;
        mTryAgainText.setText(text);
    }

    public Button getTryAgainButton() {
        return (Button) mTryAgainButton;
    }

    public void hideButton() {
        // Hides only the retry button; the icon and texts stay visible.
        mTryAgainButton.setVisibility(View.GONE);
    }

}
