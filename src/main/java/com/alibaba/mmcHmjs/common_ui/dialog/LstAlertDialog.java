/*
 * Defines a full-screen custom alert dialog and a Builder that collects its options and applies
 * them in create(). create() inflates one layout, sizes its background to the screen, and reveals
 * only the parts that were given: title, close button, custom view, message and up to two buttons.
 * It then wires the handlers that dismiss the dialog. show() is overridden so a finishing activity
 * or a failing window call does not crash the caller.
 */
package com.alibaba.mmcHmjs.common_ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.R;
import com.alibaba.mmcHmjs.common_ui.utils.LstViewUtils;
import com.alibaba.mmcHmjs.common_ui.utils.UIUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.mikepenz.iconics.utils.Utils;

import rx.functions.Action1;

public class LstAlertDialog extends Dialog implements DialogInterface {

    /**
     * Values accepted by Builder.setStyle; STYLE_LIGHT only changes how the positive button is
     * drawn.
     */
    public static int STYLE_DARK = 0;
    public static int STYLE_LIGHT = 1;

    public LstAlertDialog(@NonNull Context context) {
        super(context, R.style.mmc_common_dialog);
    }

    @Override
    public void show() {
        // A dialog shown over a finishing activity has no usable window, so showing is skipped
        // there. A context that does not resolve to an activity still goes on to show.
        Activity activity = LstViewUtils.getActivityOrNull(getContext());
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // Any exception from the window call is caught and reported as a tracker custom event with
        // its stack trace, so show() never throws to the caller.
        try {
            super.show();
        } catch (Exception e) {
            LstTracker.newCustomEvent("lst_common_ui").control("LstAlertDialog_showError")
                    .property("stacktrace", Log.getStackTraceString(e)).send();
        }
    }

    /**
     * Every setter returns this, so calls can be chained. Nothing is inflated until create(), and
     * each create() call builds a new dialog from the values held at that moment.
     */
    public static class Builder {
        private Context mContext;

        private CharSequence mPositiveButtonText;

        private CharSequence mNegativeButtonText;

        private int mStyleType = STYLE_DARK;

        private CharSequence mMessage;

        /**
         * Defaults to 0, which matches neither Gravity.LEFT nor Gravity.CENTER. The message then
         * keeps the layout's own gravity unless setMessage(CharSequence, int) or
         * setMessage(CharSequence) sets one.
         */
        private int mMessageGravity;

        private CharSequence mTitle;

        /**
         * Only Gravity.CENTER changes anything in create(); any other value, including the default
         * 0, leaves the layout's title alignment.
         */
        private int mTitleGravity;

        private DialogInterface.OnClickListener mPositiveButtonListener;

        private DialogInterface.OnClickListener mNegativeButtonListener;

        /**
         * Also passed to Dialog.setCancelable, so it governs the back key as well as taps on the
         * background.
         */
        private boolean mCancelable = true;

        private boolean mHasCloseButton = true;

        private boolean mOutsideTouchable = true;

        /**
         * Called after the default text and style are applied, so these callbacks can override
         * colours or backgrounds set by STYLE_LIGHT.
         */
        private Action1<Button> mNegativeButtonStyleFunc;
        private Action1<Button> mPositiveButtonStyleFunc;

        private DialogInterface.OnDismissListener mOnDismissListener;

        private View mContentView;

        private View.OnClickListener mCloseButtonListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public LstAlertDialog create() {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // inflate and set the layout for the dialog
            // pass null as the parent view because its going in the dialog layout
            final View root = inflater.inflate(R.layout.dpl_common_dialog, null);
            // The background view is sized to the full screen so that a tap anywhere outside the
            // main frame lands on it and can dismiss the dialog.
            final View background = root.findViewById(R.id.view_background);
            ViewGroup.LayoutParams params = background.getLayoutParams();
            params.width = UIUtils.screenWidth(mContext);
            params.height = UIUtils.screenHeight(mContext);

            final LstAlertDialog dialog = new LstAlertDialog(mContext);
            // FLAG_DIM_BEHIND with dimAmount 0.6 darkens what lies behind the window to 60%. The
            // window background is made transparent further down, so the dim and the layout's own
            // background are what the user sees.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount=0.6f;
            dialog.getWindow().setAttributes(lp);

            dialog.setContentView(root);

            if (!TextUtils.isEmpty(mTitle)) {
                TextView titleTextView = root.findViewById(R.id.text_title);
                titleTextView.setText(mTitle);
                // Centering also forces the title's left margin to 0 px (0 dp converted), removing
                // any inset the layout gives a left-aligned title.
                if (mTitleGravity == Gravity.CENTER){
                    titleTextView.setGravity(Gravity.CENTER);
                    ViewGroup.MarginLayoutParams lpTitle = (ViewGroup.MarginLayoutParams)titleTextView.getLayoutParams();
                    lpTitle.leftMargin =  (int) Utils.convertDpToPx(AppInfo.INSTANCE.application(),0);
                    titleTextView.setLayoutParams(lpTitle);
                }
            }

            // The close button dismisses the dialog after the optional listener runs, so the
            // listener cannot keep the dialog open.
            if (mHasCloseButton) {
                View closeButton = root.findViewById(R.id.button_close);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCloseButtonListener != null) {
                            mCloseButtonListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
            }

            // The custom view is appended to the container, not put in place of the message. With
            // both set, both are shown, container first in code order.
            if (mContentView != null) {
                ViewGroup containerView = root.findViewById(R.id.custom_view_container);
                containerView.setVisibility(View.VISIBLE);
                containerView.addView(mContentView);
            }

            if (!TextUtils.isEmpty(mMessage)) {
                TextView textView = (android.widget.TextView) root.findViewById(R.id.text_content);
                textView.setText(mMessage);
                textView.setVisibility(View.VISIBLE);

                // Left alignment adds a 5 dp left margin, converted to pixels with the
                // application's display metrics rather than mContext's.
                if (mMessageGravity == Gravity.LEFT) {
                    textView.setGravity(Gravity.LEFT);
                    ViewGroup.MarginLayoutParams lpText = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                    lpText.leftMargin = (int) Utils.convertDpToPx(AppInfo.INSTANCE.application(), 5);
                    textView.setLayoutParams(lpText);
                }

            }

            // The button bar becomes visible if either button text is non-empty. With both texts
            // empty, its visibility is left as the layout defines it.
            View view = root.findViewById(R.id.layout_buttons);
            // set the confirm button
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                view.setVisibility(View.VISIBLE);
                // The positive action uses bottom_button2 and the negative action uses
                // bottom_button1.
                final Button buttonPositive = (Button) root.findViewById(R.id.bottom_button2);
                buttonPositive.setText(mPositiveButtonText);
                buttonPositive.setVisibility(View.VISIBLE);

                if (mStyleType == STYLE_LIGHT) {
                    buttonPositive.setBackgroundColor(Color.WHITE);
                    buttonPositive.setTextColor(mContext.getResources().getColor(R.color.color_lst_red));
                }

                // The which argument passed to the listener is the button's view id, not
                // DialogInterface.BUTTON_POSITIVE. The dialog is dismissed after the listener
                // whether or not one was set.
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPositiveButtonListener != null) {
                            mPositiveButtonListener.onClick(dialog, buttonPositive.getId());
                        }
                        dialog.dismiss();
                    }
                });
                if (mPositiveButtonStyleFunc != null) {
                    mPositiveButtonStyleFunc.call(buttonPositive);
                }
            }

            // set the cancel button
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                view.setVisibility(View.VISIBLE);
                final Button buttonNegative = (Button) root.findViewById(R.id.bottom_button1);
                buttonNegative.setText(mNegativeButtonText);
                buttonNegative.setVisibility(View.VISIBLE);
                // Like the positive button, this passes the button's view id as which and always
                // dismisses afterwards.
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNegativeButtonListener != null) {
                            mNegativeButtonListener.onClick(dialog, buttonNegative.getId());
                        }
                        dialog.dismiss();
                    }
                });
                if (mNegativeButtonStyleFunc != null) {
                    mNegativeButtonStyleFunc.call(buttonNegative);
                }
            }
            // 处理一个顶部分割线的显示问题
            View positiveButtonDivider = root.findViewById(R.id.button_divider);
            // The divider only makes sense between two buttons, so it is shown only when both
            // texts are non-empty.
            if (!TextUtils.isEmpty(mPositiveButtonText) && !TextUtils.isEmpty(mNegativeButtonText)) {
                positiveButtonDivider.setVisibility(View.VISIBLE);
            } else {
                positiveButtonDivider.setVisibility(View.GONE);
            }

            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }
            // 把窗口背景设置为透明
            if(dialog.getWindow()!=null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Both flags must be true. For example, setOutsideTouchable(true) with
            // setCancelable(false) leaves background taps with no effect.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOutsideTouchable && mCancelable) {
                        dialog.dismiss();
                    }
                }
            });
            // A no-op listener makes the main frame clickable, so taps on the dialog body are
            // consumed there and are not treated as outside taps.
            root.findViewById(R.id.dialog_main_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setCancelable(mCancelable);

            return dialog;
        }

        public Builder setContentView(View view) {
            this.mContentView = view;
            return this;
        }

        /**
         * Resolved at once with getString, which returns plain text without styling spans. It does
         * not set a gravity, so the message keeps whatever gravity was set before (0 by default).
         */
        public Builder setMessage(@StringRes int message) {
            this.mMessage = mContext.getResources().getString(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        /**
         * Uses getText, so styled string resources keep their spans, unlike setMessage(int).
         */
        public Builder setNegativeButton(@StringRes int negativeButtonText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(negativeButtonText), listener);
        }

        public Builder setNegativeButton(CharSequence negativeButtonText, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = negativeButtonText;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonStyleFunc(Action1<Button> func){
            this.mNegativeButtonStyleFunc = func;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = positiveButtonText;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveButtonText, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(positiveButtonText), listener);
        }

        public Builder setPositiveButtonStyleFunc(Action1<Button> func){
            this.mPositiveButtonStyleFunc = func;
            return this;
        }

        public Builder setHasCloseButton(boolean hasCloseButton) {
            this.mHasCloseButton = hasCloseButton;
            return this;
        }

        public Builder setStyle(int styleType) {
            this.mStyleType = styleType;
            return this;
        }

        /**
         * Defaults to Gravity.CENTER, which create() treats the same as the layout's own
         * alignment; only Gravity.LEFT triggers extra layout changes.
         */
        public Builder setMessage(CharSequence message) {
            return setMessage(message, Gravity.CENTER);
        }


        /**
         * 设置text的 gravity,并进行兼容处理。
         * <p>
         * 原样式的 message 布局有点简陋，要么居中 要么居左。
         * 原样式居中的情况下，居左的使用代码动态修改了布局属性(
         * 某些场景不通用，有时可能不居中)。
         *
         * @param message     消息
         * @param messageGravity Gravity 居左 或 者 居中
         */
        public Builder setMessage(CharSequence message, int messageGravity) {
            this.mMessage = message;
            this.mMessageGravity = messageGravity;
            return this;
        }

        /**
         * 设置消失监听事件
         *
         * @param onDismissListener
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * 设置标题
         *
         * @param title
         */
        public Builder setTitle(@StringRes int title) {
            this.mTitle = mContext.getText(title);
            return this;
        }

        /**
         * 设置标题
         *
         * @param title
         */
        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        /**
         * 设置标题
         *
         * @param title
         */
        public Builder setTitle(@StringRes int title, int gravity) {
            // Overwrites both title and gravity. The gravity-less setTitle overloads leave any
            // earlier gravity in place.
            this.mTitle = mContext.getText(title);
            this.mTitleGravity = gravity;
            return this;
        }

        /**
         * 设置标题
         *
         * @param title
         */
        public Builder setTitle(CharSequence title, int gravity) {
            this.mTitle = title;
            this.mTitleGravity = gravity;
            return this;
        }

        /**
         * 设置是否响应点击区域以外的事件
         */
        public Builder setOutsideTouchable(boolean outsideTouchable){
            this.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setCloseButtonListener(View.OnClickListener listener){
            this.mCloseButtonListener = listener;
            return this;
        }
    }
}
