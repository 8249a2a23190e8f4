package com.alibaba.wireless.lst.page.trade.orderlist.operation;

/**
 * <blockquote><pre>
 *     - 未作任何处理的OperationAction，像刷新等不需要行为的Operation
 * </pre></blockquote>
 */
public class CommonRefreshOperationAction extends DefaultOperationAction {
}
