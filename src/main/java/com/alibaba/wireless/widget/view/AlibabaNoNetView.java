/*
 * Offline page with an image, a content text, a retry button and a button that opens the system
 * settings. Retry calls tryAgainHandler on mOnNoViewCallBack when one is set. The settings button
 * starts the Settings screen in a new task, and it can be shown or hidden on demand. Dismissing
 * also sets the page GONE.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.widget.R;
import com.taobao.phenix.request.SchemeInfo;

/**
 * 无网络的提示界面<br />
 * 包含重试按钮和打开系统设置的按钮
 */
public class AlibabaNoNetView extends AlibabaNoView {

    private LstImageView mIcon;
    protected View mTryAgainButton;

    /**
     * 设置网络的按钮
     */
    protected View mSettingNetButton;

    /**
     * 内容和重试按钮的文字
     */
    protected TextView mContentText, mTryAgainText;

    public AlibabaNoNetView(Context context) {
        super(context);
    }

    public AlibabaNoNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaNoNetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        return R.layout.divine_common_no_net_layout;
    }

    /**
     * 显示设置网络按钮
     */
    public void showSettingButton() {
        // Needs onFinishChildInflate to have run first, since the button is found there.
        mSettingNetButton.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏设置网络按钮
     */
    public void hiddenSettingButton() {
        mSettingNetButton.setVisibility(View.GONE);
    }

    /**
     * 设置描述信息
     *
     * @param content 描述信息
     */
    public void setContentText(String content) {
        // Throws if the layout has no view with the content id, because mContentText would then be
        // null.
        mContentText.setText(content);
    }

    public void setBtnText(String text) {
        mTryAgainText.setText(text);
    }

    @Override
    protected void onFinishChildInflate() {
        // Base setup runs before this page's children are looked up.
        super.onFinishChildInflate();
        mIcon = (LstImageView) findViewById(R.id.v5_no_data_icon);
        // The click target and its label are separate views: the listener goes on mTryAgainButton,
        // and text changes go to mTryAgainText.
        mTryAgainButton = findViewById(R.id.v5_try_btn_nonet);
        mSettingNetButton = findViewById(R.id.v5_no_net_set_button);
        mContentText = (TextView) findViewById(R.id.v5_no_data_content_txt);
        mTryAgainText = (TextView) findViewById(R.id.v5_no_net_try_txt);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnNoViewCallBack != null) {
                    mOnNoViewCallBack.tryAgainHandler();
                }
            }
        });

        mSettingNetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(Settings.ACTION_SETTINGS);
                // Starting an activity from a context that is not an Activity requires a new task,
                // and mContext is not guaranteed to be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        });

        mIcon.setSkipAutoSize(true);
        // Auto sizing is skipped, and the bundled drawable is wrapped by SchemeInfo.wrapRes into a
        // form that setImageUrl accepts.
        mIcon.setImageUrl(SchemeInfo.wrapRes(R.drawable.lst_dataerror));
    }

    @Override
    public void dismissView() {
        super.dismissView();
        // Hides the whole page after the base dismissal.
        setVisibility(View.GONE);
    }

    public void setTryAgainButtonText(String btnText) {
        // Looks the label up again by the id already held in mTryAgainText, so this has the same
        // effect as setBtnText.
        TextView tryAgainButton = (TextView) findViewById(R.id.v5_no_net_try_txt);
        tryAgainButton.setText(btnText);
    }
}
