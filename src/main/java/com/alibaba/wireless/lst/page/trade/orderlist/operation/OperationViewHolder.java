/*
 * Binds one OperationModel to a styled operation button and passes presses to
 * OperationActionsDelegate. getView() inflates the button layout once and must run before bind(),
 * because bind() uses the button found there. bind() applies the OperationStyle and stores the
 * model as the button's tag. onClick() reads that tag back, together with the group id kept in the
 * parent view's tag.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;

public class OperationViewHolder implements LayoutBinder.ViewHolder<OperationModel>, View.OnClickListener {

    private final Context mContext;
    private final ViewGroup mParent;
    private View mView;
    private AButton mButtonOperation;

    public OperationViewHolder(ViewGroup parent) {
        mParent = parent;
        // Taken from the parent at construction and used for inflation and dp conversion.
        mContext = parent.getContext();
    }

    @Override
    public View getView() {
        // Inflated once and reused, so the holder returns the same view and click listener on
        // every call.
        if (mView == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_operation_button, mParent, false);
            mButtonOperation = (AButton) view.findViewById(R.id.button_operation);
            mButtonOperation.setOnClickListener(this);
            mView = view;
        }
        return mView;
    }

    @Override
    public void bind(OperationModel operation, int index) {
        mButtonOperation.setText(operation.operationName);
        OperationStyle operationStyle = OperationStyle.get(operation.operationCode, Boolean.valueOf(operation.available));
        mButtonOperation.setTextColor(operationStyle.textColor);
        // Resource styles replace the background directly. The disabled style has no resource, so
        // it gets a rounded drawable with a 19.5 dp corner radius built from its colors and border
        // width.
        if (operationStyle.backgroundResource != 0) {
            mButtonOperation.setBackgroundResource(operationStyle.backgroundResource);
        } else {
            mButtonOperation.setBackgroundDrawable(new AButton.DrawableBuilder()
                    .normalBackgroundColor(operationStyle.backgroundColor)
                    .strokeNormalColor(operationStyle.borderColor)
                    .strokeWidth(operationStyle.borderWidth)
                    .radius(UIUtils.dp(mContext, 19.5f))
                    .build(mButtonOperation.getContext()));
        }
        // The tag is how onClick() learns which operation was pressed, so it must be set on every
        // bind.
        mButtonOperation.setTag(operation);
    }

    @Override
    public void onClick(View view) {
        // The context passed on is the Activity found from the pressed view, which the actions use
        // for dialogs and routing.
        OperationActionsDelegate.get().dispatch(LstViewUtils.getActivityOrNull(view),
                (OperationModel) view.getTag(), getGroupId());
    }

    private String getGroupId() {
        // The parent view's tag holds the group id and must be a String when it is set; with no
        // tag, null is passed on to go().
        if (mParent.getTag() == null) {
            return null;
        }
        if (mParent.getTag() != null) {
            return (String) mParent.getTag();
        } else {
            OperationModel operationModel = (OperationModel) mButtonOperation.getTag();
            return operationModel != null && operationModel.operationParam != null ?
                    operationModel.operationParam.get("groupId") : null;
        }
    }
}
