/*
 * Contract for one order operation: go() receives the host context, the pressed operation and its
 * group id, which may be null.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import android.content.Context;

import com.alibaba.wireless.lst.page.trade.model.OperationModel;

/**
 * <blockquote><pre>
 *     - 为了分层，并支持特殊处理，提供OperationAction接口类，让各个OperationAction生成自己的处理行为
 *     - OperationAction做了时间埋点的统一化，不要去修改例如track方法的逻辑
 * </pre></blockquote>
 */
public interface OperationAction {
    void go(Context context, OperationModel model, String groupId);
}
