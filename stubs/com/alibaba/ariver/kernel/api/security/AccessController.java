package com.alibaba.ariver.kernel.api.security;


/** HAND-WRITTEN stand-in for the Ariver kernel's access controller (outside host program, not fetched): asks its access-control management whether a JS API may be called. */
public class AccessController {
    private com.alibaba.ariver.permission.DefaultAccessControlManagement mManagement;

    public void setAccessControlManagement(com.alibaba.ariver.permission.DefaultAccessControlManagement management) { mManagement = management; }

    /** Whether the action may run; a refused action is answered forbidden to its caller. */
    public boolean checkPermission(com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta actionMeta) {
        if (mManagement == null || mManagement.isPermitted(String.valueOf(actionMeta.actionName))) {
            return true;
        }
        mManagement.refuse();
        return false;
    }
}
