/*
 * Wraps one boolean result, set once through the constructor.
 */
package com.alibaba.lst.business.events;

public class VerifyMemberUpgradeDialogEvent { //会员升级弹层验证结果 false-验证失败 true-验证成功

    public boolean mVerify;

    public VerifyMemberUpgradeDialogEvent(boolean verify){
        this.mVerify = verify;
    }
}
