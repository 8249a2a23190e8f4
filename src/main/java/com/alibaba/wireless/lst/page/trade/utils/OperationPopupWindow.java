/*
 * Builds and shows a popup menu of order operations next to an anchor view. Each named operation
 * becomes a centered text row that dispatches its model, together with its optional groupId
 * parameter, through OperationActionsDelegate. Rows are separated by thin dividers. The popup is
 * measured before being shown, so it can open below the anchor or flip above it when there is not
 * enough room under it.
 */
package com.alibaba.wireless.lst.page.trade.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.orderlist.operation.OperationActionsDelegate;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

public class OperationPopupWindow {

    /**
     * Builds a new popup on each call, and nothing here keeps a reference to it. Dismissal is left
     * to outside touches, which `cancelOutSides` configures.
     */
    public static void disPlayOperation(final Context context, View anchor, List<OperationModel> operations) {
        FrameLayout contentView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_more_operation, null, false);
        final LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_more_operation);
        int operaSize = CollectionUtils.sizeOf(operations);
        if (operaSize == 0) {
            // 当操作列表为空的时候，不显示更多操作的入口
            return;
        }

        for (int index = 0; index < operaSize; index++) {
            final OperationModel operationModel = operations.get(index);
            // Null entries and entries without a name produce no row, and they are also ignored
            // when deciding where dividers go.
            if (operationModel == null || TextUtils.isEmpty(operationModel.operationName)) {
                continue;
            }
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setTextColor(context.getResources().getColor(R.color.color_333333));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(operationModel.operationName);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The groupId is read when the row is tapped, and may be null if the operation
                    // has no parameter map or no such key.
                    OperationActionsDelegate.get().dispatch(context, operationModel, getGroupId(operationModel));
                }
            });
            int dpHeight = 9;
            // The 9 dp margin goes above and below every row, so adjacent rows are 18 dp apart
            // around the divider between them.
            textLayoutParams.topMargin = ScreenUtil.dpToPx(dpHeight);
            textLayoutParams.bottomMargin = ScreenUtil.dpToPx(dpHeight);

            layout.addView(textView, textLayoutParams);
            // A 1px divider follows every row except the last one that is shown.
            if (hasNamedOperationAfter(operations, index)) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.color_d8d8d8));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layout.addView(line, params);
            }
        }

        //设置同时屏蔽周围点击
        int popupWidth = ScreenUtil.dpToPx(115);
        PopupWindow popup = PopupWindowBuilder.from(contentView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT)
                .cancelOutSides()
                .dimAmount(0f)
                .build();


        // Passing 0 for both specs means UNSPECIFIED, so the content reports its natural height
        // before the popup exists on screen.
        contentView.measure(0, 0);
        int measuredHeight = contentView.getMeasuredHeight();
        int locationOnScreenY = UIUtils.getLocationOnScreen(anchor)[1];
        int anchorHeight = anchor.getHeight();

        // The popup flips above the anchor when anchor top + anchor height + popup height would
        // pass the screen bottom. For example, with an anchor at y = 1700 and 100 px tall, a 300
        // px popup and a 1920 px screen, 2100 > 1920, so it opens above.
        if (locationOnScreenY + anchorHeight + measuredHeight > ScreenUtil.getScreenHeight(context)) {
            //弹出窗口底部到屏幕底部的距离 不足以完全显示弹出窗口的高度，则将弹出窗口显示在anchor的上面
            popup.showAsDropDown(anchor, 0, -(anchorHeight + measuredHeight - ScreenUtil.dpToPx(5)));
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_operation_bg_up));
        } else {
            // 将弹出窗口的顶部平anchor的底部 否则显示在anchor 底部
            popup.showAsDropDown(anchor, 0, -ScreenUtil.dpToPx(5));
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.more_operation_bg_down));
        }
    }

    /**
     * Scans forward from the row just added for any later operation that would also be drawn. The
     * result is false for the last drawn row even when unnamed entries follow it.
     */
    private static boolean hasNamedOperationAfter(List<OperationModel> operations, int index) {
        for (int i = index + 1; i < operations.size(); i++) {
            OperationModel model = operations.get(i);
            if (model != null && !TextUtils.isEmpty(model.operationName)) {
                return true;
            }
        }
        return false;
    }

    private static String getGroupId(OperationModel operationModel) {
        if (operationModel != null) {
            if (operationModel.operationParam != null) {
                return operationModel.operationParam.get("groupId");
            }
        }
        return null;
    }

}
