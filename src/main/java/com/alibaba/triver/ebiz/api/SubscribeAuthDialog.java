/*
 * Builds and shows a non-cancelable dialog at the bottom of the screen that asks the user to grant
 * a subscription domain's resource items, each shown as a toggle row that starts accepted. Callers
 * create it with a Context, supply the domain model with setContent and the two click listeners,
 * then call show. The model is the shared state: rows write "accept" or "reject" into each
 * resource item and the keep row flips the domain's keep-selection flag, so the listeners read the
 * user's choices back from that same model. The confirm button is disabled once no item is
 * accepted. Dark mode, a grant background from IAuthUIProxy and a height cap on the item list
 * adjust the layout.
 */
package com.alibaba.triver.ebiz.api;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.kit.api.model.SubscribeDomainItemModel;
import com.alibaba.triver.kit.api.model.SubscribeResouceItemModel;
import com.alibaba.triver.kit.api.proxy.IAuthUIProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

class SubscribeAuthDialog {

    private static final String TAG = "SubscribeAuthDialog";
    private Context mContext;
    /**
     * The caller's model is changed in place by show: item statuses and the keep-selection flag
     * are written directly into it.
     */
    private SubscribeDomainItemModel mDomainItem;
    /**
     * The close listener fires for both cancel controls, and with a null view when show is called
     * without content.
     */
    private View.OnClickListener mOnCloseListener;
    private View.OnClickListener mOnConfirmListener;

    SubscribeAuthDialog(Context context) {
        mContext = context;
    }

    void setContent(SubscribeDomainItemModel domainItem) {
        mDomainItem = domainItem;
    }

    void setOnCloseClickListener(View.OnClickListener listener) {
        mOnCloseListener = listener;
    }

    void setOnConfirmClickListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * setContent must come before show; without it no dialog appears and only the close listener
     * is called.
     */
    void show() {
        if (mDomainItem == null) {
            if (mOnCloseListener != null) {
                mOnCloseListener.onClick(null);
            }
            return;
        }
        final AlertDialog authDialog = new AlertDialog.Builder(mContext, R.style.triver_wopc_dialog).create();
        View view = View.inflate(mContext, R.layout.triver_dialog_auth_new, null);
        // Each button dismisses the dialog first and then notifies its listener; the isShowing
        // check avoids a second dismiss on a repeated tap.
        view.findViewById(R.id.open_auth_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authDialog.isShowing()) {
                    authDialog.dismiss();
                }
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClick(v);
                }
            }
        });
        final View authBtn = view.findViewById(R.id.layout_auth_positive);
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authDialog.isShowing()) {
                    authDialog.dismiss();
                }
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onClick(v);
                }
            }
        });
        if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext)) {
            RVProxy.get(IDarkModeProxy.class).enableAutoDark(authDialog);
        }
        // The default grant background is replaced by the proxy's drawable when one is given, and
        // it is kept so that re-enabling the button restores the same background.
        Drawable authBackgroundDrawable = mContext.getResources().getDrawable(R.drawable.triver_auth_grant_bg);
        IAuthUIProxy authUIProxy = RVProxy.get(IAuthUIProxy.class);
        if (authUIProxy != null) {
            Drawable bgDrawable = authUIProxy.getAuthGrantBgDrawable(mContext);
            if (bgDrawable != null) {
                authBtn.setBackgroundDrawable(bgDrawable);
                authBackgroundDrawable = bgDrawable;
            }
        }

        final TUrlImageView appIcon = (TUrlImageView) view.findViewById(R.id.open_auth_app_icon);
        RoundFeature roundFeature = new RoundFeature();
        appIcon.addFeature(roundFeature);
        appIcon.setImageUrl(mDomainItem.getAppLogo());
        final TextView grantTitle = (TextView) view.findViewById(R.id.open_auth_grant_title);
        grantTitle.setText(mDomainItem.getAppName());
        ((TextView) view.findViewById(R.id.tv_domainHint)).setText(mDomainItem.getDomainName());
        final TextView mTvCancel = (TextView) view.findViewById(R.id.open_auth_btn_grant_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authDialog.isShowing()) {
                    authDialog.dismiss();
                }
                if (mOnCloseListener != null) {
                    // The cancel text view itself is passed, which is the view the user clicked.
                    mOnCloseListener.onClick(mTvCancel);
                }
            }
        });
        // INVISIBLE hides the see-more button while keeping its space in the layout, unlike GONE.
        view.findViewById(R.id.open_auth_see_more_btn).setVisibility(View.INVISIBLE);

        final ViewGroup descLayout = (ViewGroup) view.findViewById(R.id.open_auth_desc_layout);
        // A null item list adds no rows and leaves the confirm button enabled.
        if (mDomainItem.getResourceItems() != null) {
            for (final SubscribeResouceItemModel resourceInfo : mDomainItem.getResourceItems()) {
                final ViewGroup itemView = (ViewGroup) View.inflate(mContext, R.layout.triver_subscribe_authorize_item, null);
                TextView scopeName = (TextView) itemView.findViewById(R.id.triver_scope_name);
                scopeName.setText(resourceInfo.getName());
                final ImageView checkView = (ImageView) itemView.findViewById(R.id.triver_switch_view);
                final View finalAuthBtn = authBtn;
                final Drawable finalBgDrawable = authBackgroundDrawable;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With two accepted items, tapping the first sets it to reject, the loop
                        // finds the second still accepted and returns with the button enabled;
                        // tapping the second as well finds none, so the button is dimmed to half
                        // alpha and disabled.
                        if ("accept".equalsIgnoreCase(resourceInfo.getStatus())) {
                            checkView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                            resourceInfo.setStatus("reject");
                            // 复查组件状态，若有一个组件状态为accept，则授权按钮可点击
                            for (SubscribeResouceItemModel resourceInfo : mDomainItem.getResourceItems()) {
                                if ("accept".equalsIgnoreCase(resourceInfo.getStatus())) {
                                    return;
                                }
                            }
                            // 禁用授权按钮
                            finalAuthBtn.setAlpha(0.5f);
                            finalAuthBtn.setEnabled(false);
                        } else {
                            checkView.setImageResource(R.drawable.triver_subscribe_auth_check);
                            resourceInfo.setStatus("accept");
                            // 可点击授权按钮
                            authBtn.setBackgroundDrawable(finalBgDrawable);
                            finalAuthBtn.setAlpha(1f);
                            finalAuthBtn.setEnabled(true);
                        }
                    }
                });
                // 默认选中
                checkView.setImageResource(R.drawable.triver_subscribe_auth_check);
                resourceInfo.setStatus("accept");
                // Each row is added at full width and a fixed height of 54dp.
                descLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(54));
            }
        }

        final ViewGroup keepLayout = (ViewGroup) view.findViewById(R.id.open_auth_keep);
        // The keep area is made visible, but it gets a row only when isShowKeepSelection is true;
        // otherwise its height is set to zero.
        keepLayout.setVisibility(View.VISIBLE);
        // 添加授权记忆按钮
        if (mDomainItem.isShowKeepSelection()) {
            final ViewGroup hintView = (ViewGroup) View.inflate(mContext, R.layout.triver_subscribe_authorize_hint, null);
            TextView hintName = (TextView) hintView.findViewById(R.id.triver_scope_name);
            hintName.setText(R.string.triver_subscribe_keep);
            final ImageView checkView = (ImageView) hintView.findViewById(R.id.triver_switch_view);

            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the domain's keep-selection flag, and the check icon follows
                    // the new value.
                    if (mDomainItem.isKeepSelection()) {
                        checkView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                        mDomainItem.setKeepSelection(false);
                    } else {
                        checkView.setImageResource(R.drawable.triver_subscribe_auth_check);
                        mDomainItem.setKeepSelection(true);
                    }
                }
            });

            keepLayout.addView(hintView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            keepLayout.getLayoutParams().height = 0;
        }

        try {
            ScrollView scrollView = (ScrollView) view.findViewById(com.alibaba.triver.R.id.scrollView);
            // measure(0, 0) uses an UNSPECIFIED spec in both directions, which yields the list's
            // natural content height.
            scrollView.measure(0, 0);
            int viewHeight = scrollView.getMeasuredHeight();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);

            // The cap is 60% of the screen height minus 52dp. For a 2000px screen at density 3,
            // this gives 1200 - 156 = 1044, so 1300px of content is limited to 1044px while 900px
            // is left as it is.
            int maxHeight = (int) (dm.heightPixels * 0.6
                    - com.alibaba.triver.kit.api.utils.CommonUtils.dip2px(mContext, 52.0f));
            if (viewHeight > maxHeight) {
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                params.height = maxHeight;
                scrollView.setLayoutParams(params);
            }
        } catch (Exception e) {
            // If measuring fails, the error is only logged and the dialog is shown without a
            // height cap.
            RVLogger.e(TAG, e);
        }

        final TextView mTvHint = (TextView) view.findViewById(com.alibaba.triver.support.ui.R.id.tv_text_hint);
        final LinearLayout grantLayout = (LinearLayout) view.findViewById(com.alibaba.triver.support.ui.R.id.grant_layout);
        // The work is posted so it runs after layout, when the measured widths are available. The
        // title's width is the grant row's width minus the icon, the hint and 45dp; for example,
        // 1080 - 135 - 200 - 135 leaves 610px.
        grantTitle.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = grantLayout.getMeasuredWidth()
                        - appIcon.getMeasuredWidth()
                        - mTvHint.getMeasuredWidth();
                // A zero width means the hint has not been measured yet, so it is measured once
                // here and the width is computed again.
                if (mTvHint.getMeasuredWidth() == 0) {
                    // 没有测量过，重新测量一次
                    mTvHint.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    maxWidth = grantLayout.getMeasuredWidth()
                            - appIcon.getMeasuredWidth()
                            - mTvHint.getMeasuredWidth();
                }
                int iconWidth = com.alibaba.triver.kit.api.utils.CommonUtils.dip2px(mContext, 45.0f);
                maxWidth -= iconWidth;
                grantTitle.setMaxWidth(maxWidth);
            }
        });


        // The dialog cannot be cancelled, so the back key and outside touches do not close it;
        // only the buttons do, which makes sure one of the listeners is notified.
        authDialog.setCancelable(false);
        authDialog.show();
        if (authDialog.getWindow() != null) {
            // The content view is set after show, once the dialog has installed its own layout, so
            // the inflated view replaces that layout; the window then spans the full width with
            // wrapped height at the bottom of the screen.
            authDialog.getWindow().setContentView(view);
            authDialog.getWindow().setGravity(Gravity.BOTTOM);
            authDialog.getWindow().setWindowAnimations(com.alibaba.triver.R.style.triver_wopc_dialog_anim);
            authDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
