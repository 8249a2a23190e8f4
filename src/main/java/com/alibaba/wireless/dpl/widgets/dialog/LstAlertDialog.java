/*
 * Builds and shows a themed alert dialog. Its Builder inflates a shared layout, fills in the
 * title, message, custom view and up to two buttons, and wires the buttons, close icon and a
 * full-screen background to dismiss the dialog. create does all the wiring in one pass; the
 * message, custom view, buttons and divider are made visible only when supplied. The overridden
 * show skips finishing activities and reports show failures to LstTracker instead of letting them
 * propagate. Callers chain the setters, call create, then show.
 */
package com.alibaba.wireless.dpl.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.widget.R;
import com.mikepenz.iconics.utils.Utils;

import rx.functions.Action1;

public class LstAlertDialog extends Dialog implements DialogInterface {
    public static int STYLE_DARK = 0;

    /**
     * Uses the mmc_common_dialog theme; the Builder adds dimming and a transparent window
     * background on top of it.
     */
    public LstAlertDialog(Context context) {
        super(context, R.style.mmc_common_dialog);
    }


    @Override
    public void show() {
        // Returns early only when an activity is found and is finishing; if no activity is found,
        // the dialog is still shown.
        Activity activity = LstViewUtils.getActivityOrNull(getContext());
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // Any exception thrown while showing is caught and sent as a custom tracker event with its
        // stack trace, so the caller never receives it.
        try {
            super.show();
        } catch (Exception e) {
            LstTracker.newCustomEvent("lst_common_ui")
                    .control("LstAlertDialog_showError")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
    }

    /**
     * Holds settings until create. The same Builder can call create again, but mContentView can
     * belong to only one parent.
     */
    public static class Builder {
        private Context mContext;
        private CharSequence mMessage;
        /**
         * Zero until a message overload with gravity sets it. Only Gravity.LEFT changes the
         * message view; other values keep the layout's own gravity.
         */
        private int mMessageGravity;
        private View mContentView;
        private CharSequence mPositiveButtonText;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private CharSequence mNegativeButtonText;
        private boolean mCancelable = true;
        private boolean mHasCloseButton = true;
        private CharSequence mTitle;
        /**
         * Zero unless a two-argument setTitle is used; only Gravity.CENTER is acted on.
         */
        private int mTitleGravity;
        private int mStyleType = STYLE_DARK;
        /**
         * Together with mCancelable, decides whether a tap on the background dismisses the dialog.
         */
        private boolean mOutsideTouchable = true;
        private View.OnClickListener mCloseButtonListener;
        /**
         * Called after the button's text, visibility and click listener are set, so it can restyle
         * or override any of them.
         */
        private Action1<Button> mPositiveButtonStyleFunc;
        private Action1<Button> mNegativeButtonStyleFunc;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Creates the dialog before wiring any view, because every click handler below captures it
         * to call dismiss.
         */
        public LstAlertDialog create() {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dpl_common_dialog, null);
            final View bgView = dialogView.findViewById(R.id.view_background);
            ViewGroup.LayoutParams bgParams = bgView.getLayoutParams();
            // Stretches the background view to the full screen so it sits behind the card and
            // receives taps outside it.
            bgParams.width = UIUtils.screenWidth(mContext);
            bgParams.height = UIUtils.screenHeight(mContext);

            final LstAlertDialog dialog = new LstAlertDialog(mContext);
            // Dims what is behind the window to 0.6; the window's own background is made
            // transparent further down.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.6f;
            dialog.getWindow().setAttributes(lp);
            dialog.setContentView(dialogView);

            if (!TextUtils.isEmpty(mTitle)) {
                TextView titleView = (TextView) dialogView.findViewById(R.id.text_title);
                titleView.setText(mTitle);
                // Centering also sets the left margin to zero (0 dp converts to 0 px), removing
                // the layout's indent so the text is centered across the full width.
                if (mTitleGravity == Gravity.CENTER) {
                    titleView.setGravity(mTitleGravity);
                    ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                    vlp.leftMargin = Utils.convertDpToPx(AppUtil.getApplication(), 0);
                    titleView.setLayoutParams(vlp);
                }
            }

            // When mHasCloseButton is false, the close button is left as the layout defines it and
            // gets no listener.
            if (mHasCloseButton) {
                View closeButton = dialogView.findViewById(R.id.button_close);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener runs before dismissal, so it sees the dialog still
                        // showing.
                        if (mCloseButtonListener != null) {
                            mCloseButtonListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
            }
            if (mContentView != null) {
                ViewGroup customViewContainer = (ViewGroup) dialogView.findViewById(R.id.custom_view_container);
                customViewContainer.setVisibility(View.VISIBLE);
                // Fails if mContentView already has a parent, for example from a dialog created
                // earlier by this Builder.
                customViewContainer.addView(mContentView);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                TextView messageView = (TextView) dialogView.findViewById(R.id.text_content);
                messageView.setText(mMessage);
                messageView.setVisibility(View.VISIBLE);

                // Example: setMessage(text, Gravity.LEFT) left-aligns the text and adds a 5 dp
                // left margin, while setMessage(text) passes CENTER and skips this block.
                if (mMessageGravity == Gravity.LEFT) {
                    messageView.setGravity(mMessageGravity);
                    ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                    vlp.leftMargin = Utils.convertDpToPx(AppUtil.getApplication(), 5);
                    messageView.setLayoutParams(vlp);
                }
            }

            View buttonsLayout = dialogView.findViewById(R.id.layout_buttons);
            // Positive maps to bottom_button2 and negative to bottom_button1. Either button
            // reveals the shared buttons row.
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                buttonsLayout.setVisibility(View.VISIBLE);
                final Button buttonPositive = (Button) dialogView.findViewById(R.id.bottom_button2);

                buttonPositive.setText(mPositiveButtonText);
                buttonPositive.setVisibility(View.VISIBLE);
                // The listener's which argument is the button's view id, not the BUTTON_POSITIVE
                // or BUTTON_NEGATIVE constants. The listener runs first and the dialog then always
                // dismisses, so a listener cannot keep it open.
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
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                buttonsLayout.setVisibility(View.VISIBLE);
                final Button buttonNegative = (Button) dialogView.findViewById(R.id.bottom_button1);

                buttonNegative.setText(mNegativeButtonText);
                buttonNegative.setVisibility(View.VISIBLE);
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

            final View buttonDivider = dialogView.findViewById(R.id.button_divider);
            // The divider appears only when both buttons have text; with a single button it is
            // hidden.
            if (!TextUtils.isEmpty(mPositiveButtonText) && !TextUtils.isEmpty(mNegativeButtonText)) {
                buttonDivider.setVisibility(View.VISIBLE);
            } else {
                buttonDivider.setVisibility(View.GONE);
            }

            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }

            if (null != dialog.getWindow()) {
                // A transparent window background leaves only the inflated layout visible over the
                // dimmed screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }

            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags must be true: setCancelable(false) blocks this path even when
                    // outside taps are allowed.
                    if (mOutsideTouchable && mCancelable) {
                        dialog.dismiss();
                    }
                }
            });

            dialogView.findViewById(R.id.dialog_main_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 不要往上传递，交由dialog自己处理事件，避免bgView监听的onClick被触发
                }
            });

            // Applied last. It governs the back key and other system cancels, while background
            // taps go through the bgView listener above.
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        public Builder setContentView(View view) {
            this.mContentView = view;
            return this;
        }

        /**
         * Resolves the string immediately with mContext. Gravity is not touched, so it keeps any
         * earlier value or zero.
         */
        public Builder setMessage(int messageId) {
            mMessage = mContext.getResources().getString(messageId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonStyleFunc(Action1<Button> func) {
            this.mNegativeButtonStyleFunc = func;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButtonStyleFunc(Action1<Button> func) {
            this.mPositiveButtonStyleFunc = func;
            return this;
        }

        public Builder setHasCloseButton(boolean has) {
            mHasCloseButton = has;
            return this;
        }

        public Builder setStyle(int style) {
            this.mStyleType = style;
            return this;
        }

        /**
         * Forces center gravity, replacing any gravity set earlier.
         */
        public Builder setMessage(CharSequence message) {
            setMessage(message, Gravity.CENTER);
            return this;
        }

        public Builder setMessage(CharSequence message, int gravity) {
            this.mMessage = message;
            this.mMessageGravity = gravity;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        /**
         * Leaves any title gravity set earlier unchanged.
         */
        public Builder setTitle(int textId) {
            mTitle = mContext.getText(textId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int textId, int gravity) {
            mTitle = mContext.getText(textId);
            this.mTitleGravity = gravity;
            return this;
        }

        public Builder setTitle(CharSequence title, int gravity) {
            mTitle = title;
            this.mTitleGravity = gravity;
            return this;
        }

        /**
         * Affects only taps on the background view, and dismissal there also requires the dialog
         * to be cancelable.
         */
        public Builder setOutsideTouchable(boolean touchable) {
            this.mOutsideTouchable = touchable;
            return this;
        }

        /**
         * Runs before the dialog dismisses on a close-button tap; it is never called when the
         * close button is disabled.
         */
        public Builder setCloseButtonListener(View.OnClickListener listener) {
            this.mCloseButtonListener = listener;
            return this;
        }
    }
}
