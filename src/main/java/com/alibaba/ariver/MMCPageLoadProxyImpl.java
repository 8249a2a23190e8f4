/*
 * Reuses the default page-load title-bar setup, then removes the share and complaints entries from
 * its menu.
 */
package com.alibaba.ariver;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.impl.PageLoadProxyImpl;

public class MMCPageLoadProxyImpl extends PageLoadProxyImpl {
    @Override
    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        ITitleBar attachedTitleBar = super.attachPage(titleBar, page);
        IMenuAction tbMenuAction = attachedTitleBar.getAction(IMenuAction.class);
        // Title bars without a menu action are returned unchanged.
        if (tbMenuAction != null) {
            tbMenuAction.removeItem(IMenuAction.MENU_TYPE.SHARE);
            tbMenuAction.removeItem(IMenuAction.MENU_TYPE.COMPLAINTS);
        }
        return attachedTitleBar;
    }
}
