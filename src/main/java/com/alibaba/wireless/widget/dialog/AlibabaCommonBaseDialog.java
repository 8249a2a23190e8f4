/*
 * A popup-window alert that inflates one layout and fills in the title, message, detail, icon, up
 * to two buttons and an optional custom view. It is shown full-screen over the activity's decor
 * view. The AlibabaAlertDialog given to the constructor is passed as the DialogInterface in every
 * listener callback. Taps on the close button, the background and the two buttons all go through
 * onClick, which runs the matching listener and then dismisses. The back key dismisses only when
 * the dialog is cancelable, and it is then offered to an optional key listener. onDestroy drops
 * the held references, after which show and dismiss do nothing.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.widget.R;

import java.lang.ref.SoftReference;

public class AlibabaCommonBaseDialog implements View.OnClickListener {

    private DialogInterface.OnDismissListener dismissListener = null;
    /**
     * Held softly so the dialog does not keep the activity alive; show checks it before
     * displaying.
     */
    private SoftReference<Activity> mActivity;
    private LinearLayout mButtonsLayout;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mDetailView;
    private Button mFirstButton;
    private Button mSecondButton;

    private DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;

    private ImageView closeButton;
    private ImageView mIconView;

    /**
     * Defaults: the back key does not dismiss unless setCancelable(true) is called, while a tap on
     * the background dismisses unless setOutsideTouchable(false) is called.
     */
    private boolean isCancelable = false;
    private boolean isOutsideTouchable = true;
    private View mDialogBG;

    private PopupWindow mPopUpWindow;

    private AlibabaAlertDialog mDialog;
    private View view;

    private ViewGroup mCustomView;

    protected AlibabaCommonBaseDialog(Activity context, AlibabaAlertDialog dialog, int animationResId) {
        this.mDialog = dialog;
        mActivity = new SoftReference<Activity>(context);
        view = LayoutInflater.from(context).inflate(R.layout.divine_common_dialog, null);
        // The root must be focusable in touch mode, or the key listener would never receive the
        // back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // With no external key listener every key is consumed by returning true; with one, its
        // return value decides. The back-key dismissal does not call dismissListener.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isCancelable && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopUpWindow != null) {
                        mPopUpWindow.dismiss();
                    }
                }

                if(mOnKeyListener != null){
                    return mOnKeyListener.onKey(mDialog,keyCode,event);
                }

                return true;
            }
        });

        mButtonsLayout = (LinearLayout) view.findViewById(R.id.v5_dialog_buttons);
        mDialogBG = view.findViewById(R.id.v5_dialog_bg);
        mCustomView = (ViewGroup) view.findViewById(R.id.v5_dialog_custom_view);
        mTitleView = (TextView) view.findViewById(R.id.v5_dialog_title);
        mContentView = (TextView) view.findViewById(R.id.v5_button_content);
        mDetailView = (TextView) view.findViewById(R.id.v5_button_detail);
        mFirstButton = (Button) view.findViewById(R.id.v5_dialog_button1);
        mSecondButton = (Button) view.findViewById(R.id.v5_dialog_button2);
        mIconView = (ImageView) view.findViewById(R.id.v5_dialog_icon);
        closeButton = (ImageView) view.findViewById(R.id.v5_dialog_close);

        mDialogBG.setOnClickListener(this);
        mFirstButton.setOnClickListener(this);
        mSecondButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (mPopUpWindow == null) {
            // MATCH_PARENT in both directions makes the background view cover the whole screen, so
            // taps outside the card reach onClick. The message view passed here is replaced by the
            // full layout through setContentView below.
            mPopUpWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // An animationResId of -1 keeps the popup's default animation.
            if (animationResId != -1) {
                mPopUpWindow.setAnimationStyle(animationResId);
            }

            mPopUpWindow.setBackgroundDrawable(null);
            mPopUpWindow.setOutsideTouchable(true);
            // A focusable popup takes window focus, which is what lets the back key reach the
            // view's key listener.
            mPopUpWindow.setFocusable(true);
        }
        mPopUpWindow.setContentView(view);
    }

    protected void setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
    }

    protected void setCloseButtonSrc(int resource) {
        closeButton.setImageResource(resource);
    }

    protected void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    /**
     * Null or empty text is ignored and leaves whatever the layout shows; setMessage and setDetail
     * follow the same rule, and the detail view only becomes visible when it gets text.
     */
    protected void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title) && mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message) && mContentView != null) {
            mContentView.setText(message);
        }
    }

    protected void setDetail(CharSequence detail) {
        if (!TextUtils.isEmpty(detail) && mDetailView != null) {
            mDetailView.setVisibility(View.VISIBLE);
            mDetailView.setText(detail);
        }
    }

    /**
     * Resource ids of zero or below are ignored.
     */
    protected void setIcon(int resId) {
        if (resId > 0) {
            mIconView.setImageResource(resId);
        }
    }

    protected void setBackGround(Drawable drawable) {
        if (drawable != null) {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * A zero id leaves that attribute unchanged; the text color is loaded as a color state list
     * from the activity's resources.
     */
    public void setPositiveButtonStyle(int backgroundId,int textColorId){
        if(mFirstButton != null){
            if(backgroundId != 0){
                mFirstButton.setBackgroundResource(backgroundId);
            }

            if(textColorId != 0){
                mFirstButton.setTextColor(mActivity.get().getResources().getColorStateList(textColorId));
            }
        }
    }

    /**
     * With empty text the call is ignored entirely, including the listener, so a button gets no
     * listener unless it also gets a label.
     */
    protected void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text) && mFirstButton != null) {
            mFirstButton.setVisibility(View.VISIBLE);
            mFirstButton.setText(text);
            mPositiveButtonListener = listener;
        }
    }

    protected void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text) && mSecondButton != null) {
            mSecondButton.setVisibility(View.VISIBLE);
            mSecondButton.setText(text);
            mNegativeButtonListener = listener;
        }
    }

    protected void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    protected void show() {
        if (mActivity != null && mActivity.get() != null) {
            // Anchored at the top-left with offset (0,0), which, together with the MATCH_PARENT
            // size, fills the window.
            mPopUpWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);

        }

    }

    protected boolean isShowing() {
        return mPopUpWindow != null ? mPopUpWindow.isShowing() : false;
    }

    /**
     * Hides the message and detail views, and replaces any custom view added earlier with the
     * given one.
     */
    protected void setView(View view) {
        if (mCustomView != null) {
            mContentView.setVisibility(View.GONE);
            mDetailView.setVisibility(View.GONE);
            mCustomView.setVisibility(View.VISIBLE);
            mCustomView.removeAllViews();
            mCustomView.addView(view);
        }
    }

    protected void showContentIcon() {
        if (mContentView != null) {
            mContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v5_icon_wron, 0, 0, 0);
        }
    }

    protected void setContentLayoutParams(int topMargin, int bottomMargin) {
        if (mContentView != null) {
            // Assumes the message view sits in a LinearLayout; other parent params would throw
            // ClassCastException on this cast.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            params.topMargin = topMargin;
            params.bottomMargin = bottomMargin;
            mContentView.setLayoutParams(params);
        }
    }

    protected void setOutsideTouchable(boolean isTouchable) {
        this.isOutsideTouchable = isTouchable;
    }

    /**
     * Only hides the popup; dismissListener is notified by the click paths in onClick, not here.
     */
    protected void dismiss() {

        if (mPopUpWindow != null) {
            mPopUpWindow.dismiss();

        }
    }

    protected void hiddenButtons() {
        mButtonsLayout.setVisibility(View.GONE);
    }

    /**
     * After this, isShowing returns false and show and dismiss do nothing because the activity and
     * popup references are null.
     */
    protected void onDestroy() {
        if (mActivity != null) {
            mActivity.clear();
        }
        mActivity = null;
        mTitleView = null;
        mContentView = null;
        mFirstButton = null;
        mSecondButton = null;
        mPopUpWindow = null;
        mDialog = null;
    }

    private DialogInterface.OnKeyListener mOnKeyListener;
    protected void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.mOnKeyListener = listener;
    }

    /**
     * Close, and background taps while outside-touchable, call dismissListener and then dismiss.
     * The positive button calls only its own listener before dismissing. The negative button calls
     * its listener and then dismissListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v5_dialog_close) {
            if (dismissListener != null) {
                dismissListener.onDismiss(mDialog);
            }

            dismiss();
        } else if (id == R.id.v5_dialog_bg) {
            // When outside touch is off, the background tap is swallowed and the dialog stays
            // open.
            if (isOutsideTouchable) {
                if (dismissListener != null){
                    dismissListener.onDismiss(mDialog);
                }
                dismiss();
            }
        } else if (id == R.id.v5_dialog_button1) {
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        } else  if (id == R.id.v5_dialog_button2) {
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
            }

            if (dismissListener != null) {
                dismissListener.onDismiss(mDialog);
            }

            dismiss();
        }
    }
}
