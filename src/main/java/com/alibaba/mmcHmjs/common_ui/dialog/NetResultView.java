/*
 * Provides a centered status panel that switches between a spinner, an error or result message
 * with an optional icon and subtitle, an optional action button, and hidden. Child views are
 * created lazily on the first call that needs them. All children share one FrameLayout centre and
 * are told apart only by their top margins. mState records the last transition, so repeated
 * loading calls are ignored, and clickRetry reports whether the current error is the default retry
 * prompt.
 */
package com.alibaba.mmcHmjs.common_ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.R;
import com.alibaba.mmcHmjs.common_ui.loading.LoadingView;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.mmcHmjs.common_ui.widget.MtopError;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.taobao.phenix.request.SchemeInfo;

public class NetResultView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_GONE = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Guards the lazy createView call. Every public entry that touches children checks it first,
     * except onSuccess and stop, which null-check loadingView instead.
     */
    boolean isInit;

    protected LstImageView icon;
    protected TextView textView;
    protected TextView textViewSub;
    protected LoadingView loadingView;
    protected TextView button;
    /**
     * True only when onError received a null reason and substituted the default reload text.
     */
    private boolean mClickRetry;
    private int mState = STATE_IDLE;

    public NetResultView(Context context) {
        super(context);
    }

    public NetResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }


    /**
     * Hides and stops the spinner, then places the text. With a positive icon id, the text sits 50
     * dp below the centre so the icon, lifted 50 dp above it, fits. With an id of 0 or less, the
     * text is centred and the icon is hidden. The subtitle and button are not touched.
     */
    public void setResult(String text, int iconId) {
        if (!isInit) {
            createView();
            isInit = true;
        }
        loadingView.setVisibility(GONE);
        loadingView.stop();
        FrameLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        if(iconId>0) {
            layoutParams.setMargins(0, ScreenUtil.dpToPx(50), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        textView.setLayoutParams(layoutParams);
        setText(text);
        setIcon(iconId);
    }

    public void setResult(String text,String subTitle,int iconId) {
        if (!isInit) {
            createView();
            isInit = true;
        }
        loadingView.setVisibility(GONE);
        loadingView.stop();
        FrameLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        if(iconId>0) {
            layoutParams.setMargins(0, ScreenUtil.dpToPx(50), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        textView.setLayoutParams(layoutParams);
        textViewSub.setText(subTitle);
        setText(text);
        setIcon(iconId);
    }

    /**
     * Passes a null subtitle, which clears it, and marks the view idle. Unlike the three-argument
     * form, it does not change visibility.
     */
    public void onResult(String reason,int errorImage) {
        setResult(reason,null, errorImage);
        mState = STATE_IDLE;
    }

    public void onResult(String reason,String subTitle,int errorImage) {
        setResult(reason,subTitle, errorImage);
        setVisibility(VISIBLE);
        mState = STATE_IDLE;
    }

    private void setText(String text) {
        textView.setText(text);
    }

    private void setIcon(int iconId) {
        if(iconId<=0){
            icon.setImageUrl(null);
            icon.setVisibility(GONE);
        }else {
            icon.setVisibility(VISIBLE);
            icon.setSkipAutoSize(true);
            icon.setImageUrl(SchemeInfo.wrapRes(iconId));
        }
    }

    /**
     * Returning while already loading avoids restarting the spinner animation on repeated calls.
     * The background is cleared so an earlier white error background does not remain.
     */
    public void onLoading() {
        if (mState == STATE_LOADING) {
            return;
        }
        loading("");
        setVisibility(VISIBLE);
        setBackgroundDrawable(null);
        mState = STATE_LOADING;
    }

    public void onError(String reason,int errorImage,boolean background) {
        // A null reason becomes the default click-to-reload text and arms clickRetry; any supplied
        // text disarms it.
        if (reason == null) {
            reason = getResources().getString(R.string.common_error_click_to_reload);
            mClickRetry = true;
        } else {
            mClickRetry = false;
        }
        setResult(reason, errorImage);
        // The subtitle is cleared after setResult so that text from an earlier onResult does not
        // appear under the error.
        textViewSub.setText(null);
        setVisibility(VISIBLE);
        // The two-argument and shorter overloads pass true, so they fill the panel with white. The
        // background is not cleared here when false is passed.
        if(background) {
            setBackgroundColor(Color.WHITE);
        }
        mState = STATE_ERROR;
    }

    public void onError(String reason,int errorImage) {
        onError(reason,errorImage,true);
    }

    public void onError(String reason) {
        onError(reason, R.drawable.lst_load_error);
    }

    /**
     * Equivalent to onError(null, R.drawable.lst_load_error, true): default retry text, the
     * default error image and a white background.
     */
    public void onError() {
        onError(null);
    }

    /**
     * Hides the whole panel and stops the spinner. It is safe before createView because
     * loadingView is null-checked.
     */
    public void onSuccess() {
        setVisibility(GONE);
        mState = STATE_GONE;
        if(loadingView!=null){
            loadingView.stop();
        }
    }

    public void setButton(String title, OnClickListener listener) {
        if (!isInit) {
            createView();
            isInit = true;
        }
        button.setText(title);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    /**
     * Shows the spinner with text 50 dp below the centre, hiding the icon, the button and the
     * subtitle.
     */
    public void loading(String reason) {
        if (!isInit) {
            createView();
            isInit = true;
        }
        icon.setVisibility(GONE);
        button.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        // Passes 1000 to the LoadingView.
        loadingView.start(1000);
        textViewSub.setText(null);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(0,  ScreenUtil.dpToPx(50), 0, 0);
        textView.setLayoutParams(layoutParams);
        setText(reason);
    }

    /**
     * Builds every child with centre gravity and separates them vertically by top margins. The
     * icon is 180 dp and lifted by -50 dp, the text is at +50 dp, the subtitle at +70 dp and the
     * button at +90 dp, while the 30 dp spinner sits at the centre. Adding the children in this
     * order draws later ones, such as the button, on top of earlier ones.
     */
    private void createView() {
        // 图片
        icon = new LstImageView(getContext());
        FrameLayout.LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(180), ScreenUtil.dpToPx(180));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, -ScreenUtil.dpToPx(50), 0, 0);
        icon.setLayoutParams(params);

        // 文字
        textView = new TextView(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(32));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, ScreenUtil.dpToPx(50), 0, 0);
        textView.setGravity(Gravity.CENTER);
        int pad = ScreenUtil.dpToPx(2);
        textView.setPadding(pad, pad, pad, pad);
        textView.setLayoutParams(params);
        textView.setTextSize(14);
        textView.setTextColor(0xff666666);

        // subTitle
        textViewSub = new TextView(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(32));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, ScreenUtil.dpToPx(70), 0, 0);
        textViewSub.setGravity(Gravity.CENTER);
        pad = ScreenUtil.dpToPx(2);
        textViewSub.setPadding(pad, pad, pad, pad);
        textViewSub.setLayoutParams(params);
        textViewSub.setTextSize(12);
        textViewSub.setTextColor(0xff999999);

        // loadingView
        loadingView = new LoadingView(getContext());
        loadingView.circleWidth = ScreenUtil.dpToPx(1);
        params = new LayoutParams(ScreenUtil.dpToPx(30), ScreenUtil.dpToPx(30));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(GONE);
        // button
        button = new TextView(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(40));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, ScreenUtil.dpToPx(90), 0, 0);
        button.setTextColor(0xffffffff);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        pad = ScreenUtil.dpToPx(20);
        button.setPadding(pad, ScreenUtil.dpToPx(0), pad, ScreenUtil.dpToPx(0));
        button.setBackgroundResource(R.drawable.common_confirm_btn);
        button.setLayoutParams(params);
        button.setVisibility(GONE);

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

    /**
     * Stops the spinner when the view leaves the window so its animation does not keep running
     * while detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }


    /**
     * True only in the error state reached through a null reason, that is, the view is showing the
     * default reload prompt.
     */
    public boolean clickRetry() {
        return isStateError() && mClickRetry;
    }

    /**
     * 根据异常显示错误信息
     * @param throwable
     */
    public void onThrowable(Throwable throwable){
        // Only MtopError.Error supplies text and an icon. Any other throwable leaves reason null
        // and image 0, so onError shows the default retry text with no icon, since 0 hides the
        // icon. A null desc from an MtopError also falls back to that retry text.
        String reason = null;
        int errorImg = 0;
        if (throwable instanceof MtopError.Error) {
            MtopError.Error mtopError = (MtopError.Error) throwable;
            reason = mtopError.getErrorDesc().desc;
            errorImg = mtopError.getErrorDesc().icon;
        }
        onError(reason, errorImg);
    }

}
