/*
 * Picks and runs the OperationAction for an operation. A lazily created singleton holds a map from
 * operationCode to a shared action instance. dispatch() looks up the code, falls back to the
 * default action, logs the model and calls go().
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import android.content.Context;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;

import java.util.HashMap;

/**
 * <blockquote><pre>
 *     - 寻路动作集合器，根据{@code operationCode}，寻找对应的OperationAction
 * </pre></blockquote>
 */
public class OperationActionsDelegate {

    /**
     * Filled by the private constructor, so it is populated on the first get() call. Its instances
     * stay for the life of the process and are reused for every press.
     */
    private static HashMap<String, OperationAction> sOperationActionMap;

    private static OperationActionsDelegate sInstance;

    public static OperationActionsDelegate get() {
        if (sInstance == null) {
            sInstance = new OperationActionsDelegate();
        }
        return sInstance;
    }

    private OperationActionsDelegate() {
        sOperationActionMap = new HashMap<>();
        sOperationActionMap.put("default", new DefaultOperationAction());
        sOperationActionMap.put("apply-service", new ApplyServiceOperationAction());
        sOperationActionMap.put("cancel-order", new GroupCloseOrderOperationAction());
        sOperationActionMap.put("common-refresh", new CommonRefreshOperationAction());
        sOperationActionMap.put("cancel-order-fast-refund", new GroupCloseOrderOperationAction());
        sOperationActionMap.put("rebuy", new RebuyOperationAction());
    }

    public void dispatch(Context context, OperationModel operationModel, String groupId) {
        OperationAction operationAction = sOperationActionMap.get(operationModel.operationCode);
        // Unmapped or null codes, such as "confirm-detail", use DefaultOperationAction, which
        // opens operationWapUrl.
        if (operationAction == null) {
            operationAction = sOperationActionMap.get("default");
        }
        // String.valueOf keeps the log line from failing on a null model, though the lookup above
        // has already read operationCode.
        String text = String.valueOf(operationModel);
        Log.d(OperationActionsDelegate.class, "goto " + text);
        operationAction.go(context, operationModel, groupId);
    }
}
