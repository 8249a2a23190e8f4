/*
 * Holds the bound Alipay account string. hasBindAlipayAccount turns it into a yes/no answer.
 */
package com.alibaba.wireless.pay.support.bind.response;

import android.text.TextUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The member's bound Alipay account, empty when none is bound.
 */
public class FindMemberByUserIdResponseData implements IMTOPDataObject {
    private String alipayAccount;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    /**
     * TextUtils.isEmpty treats null and a zero-length string alike, so either one reads as not
     * bound.
     */
    public boolean hasBindAlipayAccount() {
        return !TextUtils.isEmpty(alipayAccount);
    }
}
