/*
 * A full-area overlay for network results that shows one of three faces: a spinner with text, a
 * message with an optional icon, sub line and button, or nothing. Its children are built on demand
 * by createView. Each path that touches them first checks isInit, or relies on the state already
 * set. mState records the face shown: onLoading, onError, onResult and onSuccess set it.
 * clickRetry combines the error state with whether the default reload message was used.
 * onThrowable turns an MtopError into the message and icon it carries.
 */
package com.alibaba.wireless.dpl.widgets.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.widget.R;
import com.taobao.phenix.request.SchemeInfo;

/**
 * 联网结果页面
 */
public class NetResultView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_GONE = 2;
    public static final int STATE_ERROR = 3;

    private int mState = STATE_IDLE;

    protected TextView button;
    protected LoadingView loadingView;
    protected LstImageView icon;
    protected TextView textView;
    protected TextView textViewSub;
    /**
     * False until createView has run; the children are null before then.
     */
    boolean isInit;

    private boolean mClickRetry;

    public NetResultView(Context context) {
        super(context);
    }

    public NetResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    /**
     * 展示结果文本
     */
    public void setResult(String text, int resId) {
        if (!isInit) {
            createView();
            isInit = true;
        }
        loadingView.setVisibility(GONE);
        loadingView.stop();

        // With an icon, the text sits 50dp below center under the raised icon; without one, the
        // text is centered.
        LayoutParams textViewParam = (LayoutParams) textView.getLayoutParams();
        if (resId > 0) {
            textViewParam.setMargins(0, ScreenUtil.dpToPx(50), 0, 0);
        } else {
            textViewParam.setMargins(0, 0, 0, 0);
        }
        textView.setLayoutParams(textViewParam);

        setText(text);
        setIcon(resId);
    }

    public void setResult(String text, String subText, int resId) {
        if (!isInit) {
            createView();
            isInit = true;
        }
        loadingView.setVisibility(GONE);
        loadingView.stop();

        LayoutParams textViewParam = (LayoutParams) textView.getLayoutParams();
        if (resId > 0) {
            textViewParam.setMargins(0, ScreenUtil.dpToPx(50), 0, 0);
        } else {
            textViewParam.setMargins(0, 0, 0, 0);
        }
        textView.setLayoutParams(textViewParam);

        // Null clears the sub line.
        textViewSub.setText(subText);
        setText(text);
        setIcon(resId);
    }

    public void onResult(String text, int resId) {
        // Unlike the three-argument overload, this leaves the view's visibility as it is.
        setResult(text, null, resId);
        mState = STATE_IDLE;
    }

    public void onResult(String text, String subText, int resId) {
        setResult(text, subText, resId);
        setVisibility(VISIBLE);
        mState = STATE_IDLE;
    }

    private void setText(String text) {
        textView.setText(text);
    }

    private void setIcon(int resId) {
        if (resId <= 0) {
            icon.setImageUrl(null);
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setSkipAutoSize(true);
            icon.setImageUrl(SchemeInfo.wrapRes(resId));
        }
    }

    /**
     * 正在加载中
     */
    public void onLoading() {
        // A repeat call while the spinner is showing returns early, so the animation does not
        // restart. The state can only be loading after loading() has built the children, so
        // loadingView is not null here.
        if (mState == STATE_LOADING && loadingView.getVisibility() == VISIBLE) {
            return;
        }
        loading("");
        setVisibility(VISIBLE);
        // Removes the white cover an earlier onError may have set.
        setBackgroundDrawable(null);
        mState = STATE_LOADING;
    }

    /**
     * 展示错误结果
     */
    public void onError(String msg, int drawable, boolean cover) {
        // Only a null message gets the default reload text and marks the error as retryable. Any
        // caller text, even an empty one, turns retry off.
        if (null == msg) {
            msg = getResources().getString(R.string.common_error_click_to_reload);
            mClickRetry = true;
        } else {
            mClickRetry = false;
        }
        // The two-argument setResult leaves the sub line alone, so it is cleared next.
        setResult(msg, drawable);
        textViewSub.setText(null);
        setVisibility(VISIBLE);
        // With cover false, the background stays as it was: white from an earlier covered error,
        // or cleared by onLoading.
        if (cover) {
            setBackgroundColor(0xffffffff);
        }
        mState = STATE_ERROR;
    }

    public void onError(String msg, int drawable) {
        onError(msg, drawable, true);
    }

    public void onError(String msg) {
        onError(msg, R.drawable.lst_load_error);
    }

    public void onError() {
        onError(null);
    }

    /**
     * 展示加载成功结果
     */
    public void onSuccess() {
        // Only hides the view; the children stay built for later calls.
        setVisibility(GONE);
        mState = STATE_GONE;
        if (null != loadingView) {
            loadingView.stop();
        }
    }

    /**
     * 设置按钮点击事件
     */
    public void setButton(String text, OnClickListener onClickListener) {
        if (!isInit) {
            createView();
            isInit = true;
        }
        // Stays visible across later setResult calls; only loading() hides it again.
        button.setText(text);
        button.setOnClickListener(onClickListener);
        button.setVisibility(VISIBLE);
    }

    public void loading(String text) {
        if (!isInit) {
            createView();
            isInit = true;
        }
        icon.setVisibility(GONE);
        button.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        // One full turn of the ring per 1000 ms.
        loadingView.start(1000);
        textViewSub.setText(null);
        LayoutParams textViewParam = (LayoutParams) textView.getLayoutParams();
        textViewParam.setMargins(0, ScreenUtil.dpToPx(50), 0, 0);
        textView.setLayoutParams(textViewParam);
        setText(text);
    }

    /**
     * 只创建视图，需要时再展现
     */
    private void createView() {
        // All children are centered in the frame and stacked by top margin. The 180dp icon is
        // raised 50dp, the text sits at +50dp, the sub line at +70dp and the button at +90dp. The
        // 30dp spinner stays at dead center.
        icon = new LstImageView(getContext());
        LayoutParams iconParam = new LayoutParams(ScreenUtil.dpToPx(180),
                ScreenUtil.dpToPx(180));
        iconParam.gravity = Gravity.CENTER;
        iconParam.setMargins(0, -ScreenUtil.dpToPx(50), 0, 0);
        icon.setLayoutParams(iconParam);

        textView = new TextView(getContext());
        LayoutParams textViewParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(32));
        textViewParam.gravity = Gravity.CENTER;
        textViewParam.setMargins(0, ScreenUtil.dpToPx(50), 0, 0);
        textView.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dpToPx(2);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(textViewParam);
        textView.setTextSize(14);
        textView.setTextColor(0xff666666);

        textViewSub = new TextView(getContext());
        LayoutParams textViewParamSub = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(32));
        textViewParamSub.gravity = Gravity.CENTER;
        textViewParamSub.setMargins(0, ScreenUtil.dpToPx(50 + 20), 0, 0);
        textViewSub.setGravity(Gravity.CENTER);
        int paddingSub = ScreenUtil.dpToPx(2);
        textViewSub.setPadding(paddingSub, paddingSub, paddingSub, paddingSub);
        textViewSub.setLayoutParams(textViewParamSub);
        textViewSub.setTextSize(12);
        textViewSub.setTextColor(0xff999999);

        loadingView = new LoadingView(getContext());
        // Set before the spinner is measured or drawn, so its paints and arc bounds use the 1dp
        // stroke.
        loadingView.circleWidth = ScreenUtil.dpToPx(1);
        LayoutParams bottomParam = new LayoutParams(ScreenUtil.dpToPx(30),
                ScreenUtil.dpToPx(30));
        bottomParam.gravity = Gravity.CENTER;
        bottomParam.setMargins(0, 0, 0, 0);
        loadingView.setLayoutParams(bottomParam);
        loadingView.setVisibility(GONE);

        button = new TextView(getContext());
        LayoutParams buttonParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(40));
        buttonParam.gravity = Gravity.CENTER;
        buttonParam.setMargins(0, ScreenUtil.dpToPx(50 + 40), 0, 0);
        button.setTextColor(0xffffffff);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(0),
                ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(0));
        button.setBackgroundResource(R.drawable.common_confirm_btn);
        button.setLayoutParams(buttonParam);
        button.setVisibility(GONE);

        // The add order is the draw order, so later children are drawn over earlier ones.
        addView(loadingView);
        addView(icon);
        addView(textView);
        addView(textViewSub);
        addView(button);
    }

    public boolean isStateError() {
        return mState == STATE_ERROR;
    }

    public void stop() {
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spinner's endless animator once the view leaves the window.
        stop();
    }

    /**
     * 点击后是否重试
     */
    public boolean clickRetry() {
        // True only after onError with a null message: onError(), onError(null) and onThrowable
        // without a description all lead there.
        return isStateError() && mClickRetry;
    }

    public void onThrowable(Throwable throwable) {
        String error = null;
        int drawable = 0;
        // Any other throwable leaves error null and drawable 0, which shows the default reload
        // text with no icon and allows retry.
        if (throwable instanceof MtopError.Error) {
            MtopError.Error mtopError = (MtopError.Error) throwable;
            error = mtopError.getErrorDesc().desc;
            drawable = mtopError.getErrorDesc().icon;
        }
        onError(error, drawable);
    }
}
