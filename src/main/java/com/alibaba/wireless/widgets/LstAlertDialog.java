/*
 * Centred alert dialog built from a shared layout. The Builder collects a title, message, custom
 * content view, up to two buttons, a close button and dismiss rules. create inflates the layout,
 * fills in only the parts that were set, wires the click handlers and returns the dialog without
 * showing it. A full-screen background view inside the layout, over a transparent window dimmed to
 * 0.6, acts as the outside area whose taps may dismiss. Every button handler first calls its
 * listener and then dismisses, and show does nothing when the context resolves to a finishing
 * activity.
 */
package com.alibaba.wireless.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.lst.wireless.core.ApplicationProvider;
import com.alibaba.lst.wireless.core.R;
import com.alibaba.wireless.dpl.utils.LstViewUtils;

import rx.functions.Action1;

public class LstAlertDialog extends Dialog implements DialogInterface {
    /**
     * Style constants for Builder.setStyle; STYLE_DARK is the Builder default.
     */
    public static int STYLE_DARK = 0;
    public static int STYLE_LIGHT = 1;

    public LstAlertDialog(Context context) {
        // Every instance uses the dialog theme from the core resources.
        super(context, R.style.dialog);
    }

    @Override
    public void show() {
        Activity activity = LstViewUtils.getActivityOrNull(getContext());
        // Shows unless the context resolves to an activity that is already finishing; when no
        // activity is found the dialog is still shown. Any exception from the platform show is
        // caught and dropped, so this method never throws and the dialog simply stays hidden.
        if (activity == null || !activity.isFinishing()) {
            try {
                super.show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Fluent builder: each setter stores one value and returns this, and no view is touched until
     * create. Title, message and button texts count as unset when null or empty.
     */
    public static class Builder {
        private Context mContext;
        private View mContentView;
        private CharSequence mTitle;
        private Action1<Button> mPositiveButtonStyleFunc;
        private Action1<Button> mNegativeButtonStyleFunc;
        private CharSequence mPositiveButtonText;
        private OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private OnClickListener mNegativeButtonListener;
        private CharSequence mMessage;
        private OnDismissListener mOnDismissListener;
        /**
         * Cancelable and outside-touchable both default to true; taps outside dismiss only when
         * both are true, while the back key follows cancelable alone.
         */
        private boolean mCancelable = true;
        private boolean mHasCloseButton = true;
        private int mStyleType = STYLE_DARK;
        private boolean mOutsideTouchable = true;
        private View.OnClickListener mCloseButtonListener;
        /**
         * Gravity defaults of 0 match neither Gravity.CENTER nor Gravity.LEFT, so create keeps the
         * layout's own alignment and margins until a setter passes one of those.
         */
        private int mMessageGravity;
        private int mTitleGravity;

        public Builder(Context context) {
            mContext = context;
        }

        public LstAlertDialog create() {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dpl_common_dialog, null);
            View view_background = layout.findViewById(R.id.view_background);
            ViewGroup.LayoutParams layoutParams = view_background.getLayoutParams();
            // The background view is stretched to the full display size so it covers everything
            // around the dialog frame and can catch outside taps.
            layoutParams.width = screenWidth(mContext);
            layoutParams.height = screenHeight(mContext);
            final LstAlertDialog dialog = new LstAlertDialog(mContext);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.6f;
            dialog.getWindow().setAttributes(lp);
            dialog.setContentView(layout);
            if (!TextUtils.isEmpty(mTitle)) {
                final TextView text_title = ((TextView) layout.findViewById(R.id.text_title));
                text_title.setText(mTitle);
                // Only an exact Gravity.CENTER centres the title and zeroes its left margin,
                // dropping any indent the layout gives it; other gravity values leave the title as
                // laid out.
                if (mTitleGravity == Gravity.CENTER) {
                    text_title.setGravity(Gravity.CENTER);
                    ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) text_title.getLayoutParams();
                    titleParams.leftMargin = convertDpToPx(ApplicationProvider.get(), 0f);
                    text_title.setLayoutParams(titleParams);
                }
            }
            if (mHasCloseButton) {
                View button_close = layout.findViewById(R.id.button_close);
                button_close.setVisibility(View.VISIBLE);
                button_close.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's close listener runs before the dismiss and cannot stop it.
                        if (mCloseButtonListener != null) {
                            mCloseButtonListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
            }
            if (mContentView != null) {
                ViewGroup custom_view_container = (ViewGroup) layout.findViewById(R.id.custom_view_container);
                custom_view_container.setVisibility(View.VISIBLE);
                // The custom view is added as given, so it must not already have a parent, which
                // ViewGroup.addView rejects.
                custom_view_container.addView(mContentView);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                TextView text_message = ((TextView) layout.findViewById(R.id.text_content));
                text_message.setText(mMessage);
                text_message.setVisibility(View.VISIBLE);
                // A left-aligned message gets a 5 dp left margin; on a display with density 2.0
                // convertDpToPx gives 10 px, at 3.0 it gives 15 px.
                if (mMessageGravity == Gravity.LEFT) {
                    text_message.setGravity(Gravity.LEFT);
                    ViewGroup.MarginLayoutParams messageParams = (ViewGroup.MarginLayoutParams) text_message.getLayoutParams();
                    messageParams.leftMargin = convertDpToPx(ApplicationProvider.get(), 5f);
                    text_message.setLayoutParams(messageParams);
                }
            }
            View layout_buttons = layout.findViewById(R.id.layout_buttons);
            // The positive button is bottom_button2 and the negative one bottom_button1; the
            // shared button row becomes visible as soon as either text is set.
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                layout_buttons.setVisibility(View.VISIBLE);
                final Button button_positive = ((Button) layout.findViewById(R.id.bottom_button2));
                button_positive.setText(mPositiveButtonText);
                button_positive.setVisibility(View.VISIBLE);
                button_positive.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPositiveButtonListener != null) {
                            // The second argument is the button's view id, not one of the
                            // DialogInterface.BUTTON_ constants, so listeners must compare against
                            // the layout id.
                            mPositiveButtonListener.onClick(dialog, button_positive.getId());
                        }
                        dialog.dismiss();
                    }
                });
                // The style function runs after text, visibility and click handler are set, so it
                // can override any of them.
                if (mPositiveButtonStyleFunc != null) {
                    mPositiveButtonStyleFunc.call(button_positive);
                }
            }
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                layout_buttons.setVisibility(View.VISIBLE);
                final Button button_negative = ((Button) layout.findViewById(R.id.bottom_button1));
                button_negative.setText(mNegativeButtonText);
                button_negative.setVisibility(View.VISIBLE);
                button_negative.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNegativeButtonListener != null) {
                            mNegativeButtonListener.onClick(dialog, button_negative.getId());
                        }
                        dialog.dismiss();
                    }
                });
                if (mNegativeButtonStyleFunc != null) {
                    mNegativeButtonStyleFunc.call(button_negative);
                }
            }
            View button_divider = layout.findViewById(R.id.button_divider);
            // The divider between the buttons shows only when both texts are non-empty; with a
            // single button it stays hidden.
            if (TextUtils.isEmpty(mPositiveButtonText) || TextUtils.isEmpty(mNegativeButtonText)) {
                button_divider.setVisibility(View.GONE);
            } else {
                button_divider.setVisibility(View.VISIBLE);
            }
            if (null != mOnDismissListener) {
                dialog.setOnDismissListener(mOnDismissListener);
            }
            // A transparent window background leaves only the inflated layout visible, so the
            // dialog's look comes from dpl_common_dialog.
            if (null != dialog.getWindow()) {
                Drawable dr = new ColorDrawable(Color.TRANSPARENT);
                dialog.getWindow().setBackgroundDrawable(dr);
            }

            //点击空白区dismiss

            view_background.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOutsideTouchable && mCancelable) {
                        dialog.dismiss();
                    }
                }
            });
            // An empty listener makes the main frame clickable, so taps inside it are consumed
            // there and never reach the outside-tap dismiss on view_background.
            layout.findViewById(R.id.dialog_main_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Sets the platform cancel flag, which governs the back key; the dialog is returned
            // unshown, so the caller still has to call show.
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        /**
         * Resolves the string now with getString, which drops styling, and leaves the message
         * gravity unchanged, unlike setMessage(CharSequence), which sets it to Gravity.CENTER.
         */
        public Builder setMessage(int messageId) {
            this.mMessage = mContext.getResources().getString(messageId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Resolves the text with getText, keeping any styled spans.
         */
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonStyleFunc(Action1<Button> func) {
            mNegativeButtonStyleFunc = func;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButtonStyleFunc(Action1<Button> func) {
            mPositiveButtonStyleFunc = func;
            return this;
        }

        public Builder setHasCloseButton(boolean isHasCloseButton) {
            this.mHasCloseButton = isHasCloseButton;
            return this;
        }

        public Builder setStyle(int style) {
            mStyleType = style;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            // Passes Gravity.CENTER, which create leaves as laid out; only Gravity.LEFT changes
            // the message alignment.
            setMessage(message, Gravity.CENTER);
            return this;
        }

        public Builder setMessage(CharSequence message, int gravity) {
            this.mMessage = message;
            this.mMessageGravity = gravity;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setTitle(int textId) {
            this.mTitle = mContext.getText(textId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public Builder setTitle(int textId, int gravity) {
            this.mTitle = mContext.getText(textId);
            this.mTitleGravity = gravity;
            return this;
        }

        public Builder setTitle(CharSequence title, int gravity) {
            this.mTitle = title;
            this.mTitleGravity = gravity;
            return this;
        }

        /**
         * Has effect only while cancelable is true, since the background tap checks both flags.
         */
        public Builder setOutsideTouchable(boolean mOutsideTouchable) {
            this.mOutsideTouchable = mOutsideTouchable;
            return this;
        }

        /**
         * Called with the close button view just before the dialog dismisses; never called after
         * setHasCloseButton(false), since the button then gets no click handler.
         */
        public Builder setCloseButtonListener(View.OnClickListener mCloseButtonListener) {
            this.mCloseButtonListener = mCloseButtonListener;
            return this;
        }


        /**
         * Both size helpers read the default display in pixels through the WindowManager of the
         * given context.
         */
        @SuppressWarnings("deprecation")
        private static int screenWidth(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getWidth();
        }

        @SuppressWarnings("deprecation")
        private static int screenHeight(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getHeight();
        }

        /**
         * Converts dp to whole pixels by truncating the scaled value; for example 5 dp at density
         * 1.5 gives 7.5 and returns 7.
         */
        private static int convertDpToPx(Context context, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }

}
