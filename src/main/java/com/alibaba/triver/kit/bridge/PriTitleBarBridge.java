/*
 * Provides showMenuTip, a UI-thread bridge call that shows a popup bubble with an optional icon
 * and a description under the page's custom right-text title-bar button. It checks, in order, the
 * page context, the TriverTitleBar, its inner title bar, desc, the PriRightTextAction, the
 * one-tip-per-page flag and the icon domain, then inflates the layout and shows a PopupWindow.
 * After layout, posted tasks align the arrow and widen the close button's touch area. The tip
 * closes when exit is tapped or after 4 seconds, and SHOW_MENU_TIP in the scene params makes a
 * later call on the same page fail with 102.
 */
package com.alibaba.triver.kit.bridge;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.common.DomainNameController;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.action.PriRightTextAction;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

public class PriTitleBarBridge implements BridgeExtension {

    /**
     * Scene-param key that marks a page as having already shown its tip.
     */
    public static final String SHOW_MENU_TIP = "showMenuTip";


    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.UI)
    public BridgeResponse showMenuTip(@BindingParam(value = "icon") String icon,
                                      @BindingParam(value = "desc") final String desc,
                                      @BindingNode(Page.class) Page page,
                                      @BindingNode(App.class) App app,
                                      @BindingApiContext final ApiContext apiContext) {
        if (page == null || page.getPageContext() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        if (!(page.getPageContext().getTitleBar() instanceof TriverTitleBar)) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        TriverTitleBar triverTitleBar = (TriverTitleBar) page.getPageContext().getTitleBar();
        final ITitleBar titleBar = triverTitleBar.getTitleBar();
        // A TriverTitleBar with no inner title bar returns SUCCESS without showing anything.
        if (titleBar == null) {
            return BridgeResponse.SUCCESS;
        }
        if (TextUtils.isEmpty(desc)) {
            return BridgeResponse.newError(2, "参数错误：缺少desc");
        }
        if (titleBar.getAction(PriRightTextAction.class) == null) {
            return BridgeResponse.newError(101, "当前页面没有设置自定义按钮");
        }
        // Limits the tip to once per page: the flag is only set after a successful show, so a
        // second call on the same page returns error 102.
        if (page.getSceneParams() != null && page.getSceneParams().getBoolean(SHOW_MENU_TIP)) {
            return BridgeResponse.newError(102, "当前页面仅能显示一次Tip");
        }
        // The icon URL is checked against the allowed domains only when the app requires
        // authentication; a blank icon skips the check and loads no image.
        if (!TextUtils.isEmpty(icon) && TRiverUtils.needAuthentication(app)) {
            if (!DomainNameController.checkResourceUrlValid(icon, app, apiContext.getPluginId())) {
                return BridgeResponse.newError(4, "无权调用该接口：icon url 需使用可信域名");
            }
        }
        View view = View.inflate(apiContext.getActivity(), R.layout.triver_pri_show_menu_tip, null);
        final View triangle = view.findViewById(R.id.triangle);
        final View container = view.findViewById(R.id.container);
        TUrlImageView iconView = (TUrlImageView) view.findViewById(R.id.icon);
        TextView descView = (TextView) view.findViewById(R.id.desc);
        final View exit = view.findViewById(R.id.exit);
        if (!TextUtils.isEmpty(icon)) {
            iconView.setImageUrl(icon);
            iconView.addFeature(new RoundFeature());
        }
        descView.setText(desc);
        final PopupWindow mPopWindow = new PopupWindow(apiContext.getActivity());

        mPopWindow.setContentView(view);
        mPopWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setFocusable(true);
        mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        final View parent = titleBar.getAction(PriRightTextAction.class).getTextView();
        // Measures the content with UNSPECIFIED specs so its natural size is known before the
        // WRAP_CONTENT popup is shown.
        mPopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Rect rect = new Rect();
        parent.getGlobalVisibleRect(rect);
        // The popup's top is the bottom of the button's visible on-screen rect plus 9dp; for
        // example, a bottom of 200px at density 3 gives 227px. With TOP|RIGHT gravity, the 9dp x
        // offset places the popup 9dp from the right edge.
        int poptop = rect.bottom + CommonUtils.dip2px(apiContext.getAppContext(), 9);
        // If there is no activity or it is finishing, this returns error 5 without showing the
        // popup, and the once-per-page flag stays unset.
        if (apiContext.getActivity() != null && !apiContext.getActivity().isFinishing()) {
            mPopWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, CommonUtils.dip2px(apiContext.getAppContext(), 9), poptop);
        } else {
            return BridgeResponse.newError(5, "no Activity Context");
        }

        // Align the triangle with the center of the custom button once laid out
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] parentLocation = new int[2];
                parent.getLocationOnScreen(parentLocation);
                int[] triangleLocation = new int[2];
                triangle.getLocationOnScreen(triangleLocation);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) triangle.getLayoutParams();
                // Sets the margin to the gap between the button's centre and the triangle's
                // centre, both measured on screen after layout. For example, a button at x=900 and
                // 100 wide (centre 950) and a triangle at 930 and 20 wide (centre 940) give
                // leftMargin 10.
                param.leftMargin = parentLocation[0] + parent.getWidth() / 2 - (triangleLocation[0] + triangle.getWidth() / 2);
                triangle.setLayoutParams(param);
                addGaussianBlur(apiContext.getActivity(), container);
            }
        });

        // Enlarge the touch area of the exit button once laid out
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect hitRect = new Rect();
                exit.getHitRect(hitRect);
                // Grows the exit button's hit rectangle by 3dp on every side, and the
                // TouchDelegate sends touches in that larger area of container to exit.
                hitRect.bottom += com.alibaba.triver.utils.CommonUtils.dp2px(3);
                hitRect.right += com.alibaba.triver.utils.CommonUtils.dp2px(3);
                hitRect.left -= com.alibaba.triver.utils.CommonUtils.dp2px(3);
                hitRect.top -= com.alibaba.triver.utils.CommonUtils.dp2px(3);
                container.setTouchDelegate(new TouchDelegate(hitRect, exit));
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apiContext == null || !apiContext.getActivity().isFinishing()) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            }
        });
        // Dismisses the tip after 4000 ms if it is still showing and the activity is not
        // finishing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (apiContext == null || !apiContext.getActivity().isFinishing()) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            }
        }, 4000);
        // Marks the page only after a successful show; if the page has no scene params, nothing is
        // stored and the once-per-page limit does not apply.
        if (page.getSceneParams() != null) {
            page.getSceneParams().putBoolean(SHOW_MENU_TIP, true);
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * Called on the UI thread after the triangle has been aligned; it does nothing in this class.
     */
    protected void addGaussianBlur(Context context, View container) {
        //高斯模糊等特效
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }


}
