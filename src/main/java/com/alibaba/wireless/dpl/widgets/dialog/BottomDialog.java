/*
 * Shows a bottom sheet built on a PopupWindow. The static factories inflate a layout with a top
 * bar, a middle area and a bottom button, configure it from a BottomDialogPramas, and pass the
 * PopupWindow to the constructor, which looks up the title, subtitle and button views once. The
 * Builder and the convenience overloads all end in createDialog(Context, BottomDialogPramas);
 * createDialog2 repeats the same steps over another layout. After creation, the instance setters
 * adjust the cached views and return this for chaining. showAbove displays the popup, and dismiss
 * or the close icon hides it.
 */
package com.alibaba.wireless.dpl.widgets.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.widget.R;

/**
 * Implements View.OnClickListener only so it can act as the close icon's handler.
 */
public class BottomDialog implements View.OnClickListener {
    private PopupWindow mPopupWindow;
    private View mContentView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private View mSubTitleJumpView;
    private TextView mTvBottom;
    private View mBottomDivider;
    /**
     * Set by the factories right after construction, so it stays null for a dialog built directly
     * through the constructor.
     */
    private BottomDialogPramas mParams;

    /**
     * The content view must contain icon_close, because its listener is set without a null check.
     * The other views are cached here so the setters don't look them up again; of these, only
     * mBottomDivider is null-checked before use, so only it may be missing from a layout.
     */
    public BottomDialog(PopupWindow popupWindow) {
        this.mPopupWindow = popupWindow;
        mContentView = popupWindow.getContentView();
        View iconClose = mContentView.findViewById(R.id.icon_close);
        mTitleView = (TextView) mContentView.findViewById(R.id.title);
        mSubTitleView = (TextView) mContentView.findViewById(R.id.sub_title);
        mSubTitleJumpView = mContentView.findViewById(R.id.sub_title_jump);
        mTvBottom = (TextView) mContentView.findViewById(R.id.tv_bottom);
        mBottomDivider = mContentView.findViewById(R.id.bottom_divider);
        iconClose.setOnClickListener(this);
    }

    /**
     * Looks up view_line on every call instead of caching it; the layout must contain that id.
     */
    public void setPartLineVisible(boolean visible) {
        if (visible) {
            mContentView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        } else {
            mContentView.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
    }

    /**
     * Gravity.BOTTOM with zero offsets places the popup flush with the bottom of the anchor's
     * window. The anchor only supplies the window, not a position next to itself.
     */
    public BottomDialog showAbove(View anchor) {
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    public void setBackgroundDrawable(ColorDrawable colorDrawable){
        mPopupWindow.setBackgroundDrawable(colorDrawable);
    }
    /**
     * Replaces any listener installed from params.bottomClickListener and shows the divider when
     * the layout has one.
     */
    public BottomDialog showBottomButton(String text, View.OnClickListener clickListener) {
        mTvBottom.setText(text);
        mTvBottom.setOnClickListener(clickListener);
        mTvBottom.setVisibility(View.VISIBLE);
        if (mBottomDivider != null) {
            mBottomDivider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Hides the button and divider but keeps their text and listener, so a later showBottomButton
     * overwrites them.
     */
    public BottomDialog hideBottomButton() {
        mTvBottom.setVisibility(View.GONE);
        if (mBottomDivider != null) {
            mBottomDivider.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 可滚动
     */
    public static BottomDialog createDialog(Context context, View middleView) {
        // Delegates with middleScroll set to true; every other setting keeps the
        // BottomDialogPramas defaults.
        return createDialog(context, middleView, true);
    }

    public static BottomDialog createDialog(Context context, View middleView, boolean middleScroll) {
        // Goes through a fresh Builder, so the title is empty, the bottom button is hidden, the
        // close icon is shown and the height stays HEIGHT_NOT_SET.
        return new Builder().setMiddleView(middleView).setMiddleScroll(middleScroll).build(context);
    }

    /**
     * Builds everything in one pass: inflate, toggle sections from params, place middleView, size
     * the container, wrap it in a PopupWindow, and finally wire the listeners that need the
     * finished BottomDialog.
     */
    public static BottomDialog createDialog(Context context, final BottomDialogPramas params) {
        //按照底线创建整个对话框
        LinearLayout containerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null, false);
        View topLayout = containerLayout.findViewById(R.id.top_layout);
        ScrollView scrollView = (ScrollView) containerLayout.findViewById(R.id.scroll_container);
        LinearLayout linearContainer = (LinearLayout) containerLayout.findViewById(R.id.layout_container);
        TextView title = (TextView) containerLayout.findViewById(R.id.title);
        TextView bottomButton = (TextView) containerLayout.findViewById(R.id.tv_bottom);
        View iconClose = containerLayout.findViewById(R.id.icon_close);
        if (params.topBarVisible) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        // The title is set even when the top bar is hidden; a null title leaves the view empty.
        title.setText(params.title);
        if (params.iconCloseVisible) {
            iconClose.setVisibility(View.VISIBLE);
        } else {
            iconClose.setVisibility(View.GONE);
        }
        //中间可活动区域
        if (params.middleScroll) {
            // Only one of the two containers is used. In scroll mode the linear container is
            // hidden, and the view goes into the ScrollView with wrapped height so its content can
            // extend past the visible area and scroll.
            linearContainer.setVisibility(View.GONE);
            // A view can have only one parent, so middleView must not already be attached, for
            // example to a dialog built earlier from the same params.
            if (params.middleView != null) {
                scrollView.addView(params.middleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            scrollView.setVisibility(View.GONE);
            // Non-scroll mode fills the linear container in both directions. A null middleView
            // leaves the chosen container empty but still visible.
            if (params.middleView != null) {
                linearContainer.addView(params.middleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        //底部按钮
        if (params.bottomButtonVisible) {
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
        }
        // The text is applied whether or not the button is visible, so a later showBottomButton
        // can replace it.
        bottomButton.setText(params.bottomText);

        //弹窗高度
        int height = (params.popHeight == params.HEIGHT_NOT_SET ? (int) (UIUtils.screenHeight(context) * 0.6f) : params.popHeight);
        // The height is 60% of the screen unless popHeight was set. Example: with popHeight left
        // at -1000 on a 2000 px screen, (int)(2000 * 0.6f) = 1200 px; any other value is used as
        // is. Inflating without a parent gives the root no layout params, so they are set here to
        // match the popup.
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The popup takes full width and the same height as the container; outside taps and the
        // 0.5 dim are configured through PopupWindowBuilder.
        PopupWindow popupWindow = PopupWindowBuilder.from(containerLayout, ViewGroup.LayoutParams.MATCH_PARENT, height).cancelOutSides().dimAmount(0.5f).build();
        popupWindow.setAnimationStyle(R.style.Bottom_Window_Animation);
        // Must come after the layout is built, since the constructor reads views from the popup's
        // content view. It must also come before the listener below, which captures this instance.
        final BottomDialog bottomDialog = new BottomDialog(popupWindow);
        bottomDialog.mParams = params;
        // A null dismissListener is passed through unchanged.
        bottomDialog.setDismissListener(params.dismissListener);
        // Without a bottomClickListener the button gets no listener here; with one, the callback
        // receives the dialog so it can dismiss or update it.
        if (params.bottomClickListener != null) {
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // params.bottomClickListener is read again on each tap, not captured once, so
                    // later changes to that field take effect.
                    params.bottomClickListener.onBottomButtonClicked(bottomDialog);
                }
            });
        }

        return bottomDialog;
    }
    /**
     * Same steps as createDialog(Context, BottomDialogPramas) but inflates bottom_dialog2, which
     * must provide the same view ids. The Builder never reaches this method, and an edit to one
     * method does not carry over to the other.
     */
    public static BottomDialog createDialog2(Context context, final BottomDialogPramas params) {
        //按照底线创建整个对话框
        LinearLayout containerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_dialog2, null, false);
        View topLayout = containerLayout.findViewById(R.id.top_layout);
        ScrollView scrollView = (ScrollView) containerLayout.findViewById(R.id.scroll_container);
        LinearLayout linearContainer = (LinearLayout) containerLayout.findViewById(R.id.layout_container);
        TextView title = (TextView) containerLayout.findViewById(R.id.title);
        TextView bottomButton = (TextView) containerLayout.findViewById(R.id.tv_bottom);
        View iconClose = containerLayout.findViewById(R.id.icon_close);
        if (params.topBarVisible) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        title.setText(params.title);
        if (params.iconCloseVisible) {
            iconClose.setVisibility(View.VISIBLE);
        } else {
            iconClose.setVisibility(View.GONE);
        }
        //中间可活动区域
        if (params.middleScroll) {
            linearContainer.setVisibility(View.GONE);
            if (params.middleView != null) {
                scrollView.addView(params.middleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            scrollView.setVisibility(View.GONE);
            if (params.middleView != null) {
                linearContainer.addView(params.middleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        //底部按钮
        if (params.bottomButtonVisible) {
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
        }
        bottomButton.setText(params.bottomText);

        //弹窗高度
        int height = (params.popHeight == params.HEIGHT_NOT_SET ? (int) (UIUtils.screenHeight(context) * 0.6f) : params.popHeight);
        // Same height rule as createDialog: HEIGHT_NOT_SET becomes 60% of the screen height.
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        PopupWindow popupWindow = PopupWindowBuilder.from(containerLayout, ViewGroup.LayoutParams.MATCH_PARENT, height).cancelOutSides().dimAmount(0.5f).build();
        popupWindow.setAnimationStyle(R.style.Bottom_Window_Animation);
        final BottomDialog bottomDialog = new BottomDialog(popupWindow);
        bottomDialog.mParams = params;
        bottomDialog.setDismissListener(params.dismissListener);
        if (params.bottomClickListener != null) {
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    params.bottomClickListener.onBottomButtonClicked(bottomDialog);
                }
            });
        }

        return bottomDialog;
    }
    /**
     * Callback for a bottom button configured through params; it receives the dialog whose button
     * was tapped.
     */
    public interface BottomClickListener {
        void onBottomButtonClicked(BottomDialog dialog);
    }

    /**
     * Mutable settings read during creation. bottomClickListener is also read on each tap, so it
     * must stay non-null if it was non-null when the dialog was created.
     */
    public static class BottomDialogPramas {
        /**
         * Sentinel compared by value, so passing -1000 as popHeight counts as unset.
         */
        public final static int HEIGHT_NOT_SET = -1000;
        public View middleView;
        public boolean bottomButtonVisible = false;
        public boolean topBarVisible = true;
        public boolean middleScroll = true;
        public PopupWindow.OnDismissListener dismissListener = null;
        public String title = "";
        public String bottomText = "关闭";
        public boolean iconCloseVisible = true;
        public BottomClickListener bottomClickListener = null;
        public int popHeight = HEIGHT_NOT_SET;
    }

    /**
     * Owns a single params object, and build hands that same object over each time, so setters
     * called after build also change the params an earlier dialog holds.
     */
    public static class Builder {

        private BottomDialogPramas params = new BottomDialogPramas();

        public Builder() {
        }


        /**
         * Always goes through createDialog and its bottom_dialog layout.
         */
        public BottomDialog build(Context context) {
            return BottomDialog.createDialog(context, params);
        }

        public Builder setMiddleView(View middleView) {
            this.params.middleView = middleView;
            return this;
        }

        public Builder setBottomButtonVisible(boolean bottomButtonVisible) {
            this.params.bottomButtonVisible = bottomButtonVisible;
            return this;
        }

        public Builder setTopBarVisible(boolean topBarVisible) {
            this.params.topBarVisible = topBarVisible;
            return this;
        }

        public Builder setMiddleScroll(boolean middleScroll) {
            this.params.middleScroll = middleScroll;
            return this;
        }

        public Builder setDismissListener(PopupWindow.OnDismissListener dismissListener) {
            this.params.dismissListener = dismissListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.params.title = title;
            return this;
        }

        public Builder setBottomText(String bottomText) {
            this.params.bottomText = bottomText;
            return this;
        }

        public Builder setIconCloseVisible(boolean iconCloseVisible) {
            this.params.iconCloseVisible = iconCloseVisible;
            return this;
        }

        public Builder setBottomClickListener(BottomClickListener listener) {
            this.params.bottomClickListener = listener;
            return this;
        }

        /**
         * Height in pixels, passed straight to the layout params and the popup; leaving it unset
         * means 60% of the screen.
         */
        public Builder setPopHeight(int height) {
            this.params.popHeight = height;
            return this;
        }
    }

    /**
     * Replaces the popup's single dismiss listener, including one installed from params.
     */
    public BottomDialog setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mPopupWindow.setOnDismissListener(dismissListener);
        return this;
    }

    public BottomDialog setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public BottomDialog setTitle(int titleResId) {
        mTitleView.setText(titleResId);
        return this;
    }

    /**
     * Empty or null text is ignored and leaves the subtitle's current text and visibility as they
     * were; the resource overload below shows the subtitle every time.
     */
    public BottomDialog setSubTitle(CharSequence subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setText(subTitle);
            mSubTitleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BottomDialog setSubTitle(int subTitleResId) {
        mSubTitleView.setText(subTitleResId);
        mSubTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Taps on the subtitle text, not on the jump view, open the URL through Services.router. An
     * empty URL changes nothing, so an earlier click listener stays in place.
     */
    public BottomDialog setSubTitleUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            mSubTitleJumpView.setVisibility(View.VISIBLE);
            mSubTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.router().to(v.getContext(), Uri.parse(url));
                }
            });
        }
        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Only the close icon registers this handler, so any click that arrives here dismisses the
     * popup.
     */
    @Override
    public void onClick(View view) {
        mPopupWindow.dismiss();
    }

}
